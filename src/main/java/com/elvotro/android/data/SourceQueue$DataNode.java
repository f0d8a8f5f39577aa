package com.elvotro.android.data;

import java.util.Arrays;

/**
 * One slot of the ring, with proNode pointing to the previous slot. data may be longer than
 * dataLength, and only the first dataLength bytes are valid.
 */
public class SourceQueue$DataNode
{
	private SourceQueue$DataNode nextNode = null;
	private SourceQueue$DataNode proNode = null;
	// BUFFER数据buffer
	private byte[] data = null;
	private int index = 0;
	// 数据长度
	int dataLength = 0;

	public SourceQueue$DataNode()
	{

	}

	public SourceQueue$DataNode(int index)
	{
		this.index = index;
	}

	public SourceQueue$DataNode(SourceQueue$DataNode next, SourceQueue$DataNode pro)
	{
		this.nextNode = next;
		this.proNode = pro;
	}

	/**
	 * Copies the input, so later changes to the caller's array do not reach the node.
	 */
	public SourceQueue$DataNode(byte[] data, SourceQueue$DataNode next, SourceQueue$DataNode pro)
	{
		this.dataLength = data.length;
		this.data = new byte[dataLength];
		System.arraycopy(data, 0, this.data, 0, dataLength);

		this.nextNode = next;
		this.proNode = pro;
	}

	/**
	 * Returns false without touching the node when data is null or the range does not fit.
	 */
	public boolean updateData(byte[] data, int offset, int length)
	{
		try
		{
			if (data == null || length > data.length - offset)
			{
				return false;
			}
			dataLength = length;
			// The buffer is reused when large enough and only ever grows. The unused tail is
			// zeroed after the copy.
			if (this.data == null || this.data.length < dataLength)
			{
				this.data = new byte[dataLength];
			}
			System.arraycopy(data, offset, this.data, 0, dataLength);
			// 将不用的部分填0
			Arrays.fill(this.data, dataLength, this.data.length, (byte) 0);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateData(byte[] data)
	{
		return updateData(data, 0, data.length);
	}

	public void setNextNode(SourceQueue$DataNode next)
	{
		this.nextNode = next;
	}

	public byte[] getMData()
	{
		return this.data;
	}

	public SourceQueue$DataNode getNextNode()
	{
		return this.nextNode;
	}

	public void setProNode(SourceQueue$DataNode pro)
	{
		this.proNode = pro;
	}

	public SourceQueue$DataNode getProNode()
	{
		return this.proNode;
	}
}
