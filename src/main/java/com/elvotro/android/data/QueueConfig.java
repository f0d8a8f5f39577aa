/*
 * Ties a SourceQueue to its ring size; the queue also uses this object as the lock for all its
 * state.
 */
package com.elvotro.android.data;

class QueueConfig
{
	final SourceQueue queue;
	int capacity = 0;

	public QueueConfig(SourceQueue sourceQueue, int capacity)
	{
		this.queue = sourceQueue;
		this.capacity = capacity;
	}
}
