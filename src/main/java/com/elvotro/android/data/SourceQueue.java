/*
 * Buffers byte chunks in a circular doubly linked ring of nodes, eight at first, that grows by one
 * node whenever a put finds every node full. put copies each chunk into the write node and moves
 * on, get hands back the rest of the head chunk, and read drains bytes across chunk boundaries,
 * keeping a partial offset into the head node between calls. Each state change locks on the shared
 * QueueConfig, whose capacity is the ring size the indices wrap around. DataNode is the ring slot,
 * reused in place rather than reallocated for each chunk.
 */
package com.elvotro.android.data;

import java.util.Arrays;
import com.elvotro.android.lib.Logger;

public class SourceQueue
{
	static Logger logger = Logger.getInstance(SourceQueue.class);
	
	private DataNode writeNode;
	private DataNode readNode;
	// 读取队列头的索引位置
	private int readIndex = 0;
	// 插入队列的索引位置
	private int writeIndex = 0;
	// 队列当前的长度
	private int count = 0;
	// 队列的长度
	private QueueConfig config = new QueueConfig(this, 8);

	/**
	 * Bytes of readNode already taken by read; get skips them as well, and both reset it to zero
	 * when they leave a node.
	 */
	private int readOffset = 0;
	/**
	 * Total copied by the current read call, -1 until its first copy and after an exception.
	 */
	private int lastReadLength = 0;

	public SourceQueue()
	{
		initNodes();
	}

	/**
	 * 循环队列
	 */
	private void initNodes()
	{
		writeNode = new DataNode(0);
		writeNode.setNextNode(writeNode);
		writeNode.setProNode(writeNode);
		DataNode tmp = null;
		// Each new node is linked in right after the previous one, keeping next and previous links
		// consistent around the ring.
		for (int i = 1; i < config.capacity; i++)
		{
			tmp = new DataNode(i);
			tmp.setNextNode(writeNode.getNextNode());
			tmp.setProNode(writeNode);
			tmp.getNextNode().setProNode(tmp);
			writeNode.setNextNode(tmp);
			writeNode = tmp;
		}
		// The loop leaves writeNode on the last node created, so one step forward reaches node 0,
		// where reading and writing both start.
		writeNode = writeNode.getNextNode();
		readNode = writeNode;
	}

	public void put(byte[] buffer)
	{
		put(buffer, 0, buffer.length);
	}

	/**
	 * 插入数据
	 */
	public void put(byte[] buffer, int offset, int length)
	{
		synchronized (config)
		{
			// 如果缓冲区满了，并且有数据，增加配额
			try
			{
				// Equal indices with a nonzero count mean every node holds unread data, so a new
				// node is spliced in instead of overwriting.
				if (readIndex == writeIndex && count > 0)
				{
					config.capacity += 1;
					// The new node sits between writeNode's predecessor and writeNode; as
					// writeNode is then the same node as readNode, the new chunk is read after
					// every chunk already queued. writeNode and writeIndex stay put, so the next
					// put on a full ring grows it again.
					DataNode newNode = new DataNode(writeNode, writeNode.getProNode());
					newNode.updateData(buffer, offset, length);
					newNode.getProNode().setNextNode(newNode);
					writeNode.setProNode(newNode);
				}
				else
				{
					writeNode.updateData(buffer, offset, length);
					writeNode = writeNode.getNextNode();
					// Pre-increment then wrap: with capacity 8, writeIndex 7 becomes 0.
					writeIndex = ++writeIndex % config.capacity;
				}
				// Skipped when a step above throws, so count only rises once the chunk is linked
				// in.
				count++;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取队列对象
	 */
	public byte[] get()
	{
		byte[] dataTmp = null;
		synchronized (config)
		{
			try
			{
				if (count > 0)
				{
					// Returns just the unread tail of the head chunk, so bytes already taken by
					// read aren't returned twice; with nothing queued the result is null.
					dataTmp = new byte[readNode.dataLength - readOffset];
					System.arraycopy(readNode.getMData(), readOffset, dataTmp, 0, dataTmp.length);
					readNode = readNode.getNextNode();
					readIndex = ++readIndex % config.capacity;
					count--;
					readOffset = 0;
				}
			}
			catch (Exception e)
			{
				dataTmp = null;
				e.printStackTrace();
			}
		}
		return dataTmp;
	}

	/**
	 * 获取一坨数据，如果不够，尽可能多获取
	 */
	public int read(byte[] buffer)
	{
		if (buffer == null)
		{
			return -1;
		}
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offSet, int length)
	{
		// A null buffer or a length that doesn't fit after offSet gives -1 with nothing read.
		if (buffer == null || length > (buffer.length - offSet))
		{
			return -1;
		}
		int tmpLen = length;
		int result;
		synchronized (config)
		{
			// With an empty queue or a zero length the loop never runs, so the result stays -1
			// rather than 0.
			lastReadLength = -1;
			// 每次只拿要求长度的数据，队列中剩下的数据下次再拿
			try
			{
				while (count > 0 && tmpLen > 0)
				{
					byte[] src = readNode.getMData();
					// Example: chunks of 4 and 5 bytes, length 6. The first pass trims tmpLen to
					// 4, drains that node and moves on; tmpLen becomes 6 minus 4 = 2. The second
					// pass copies 2, leaves readOffset at 2, and the call returns 6.
					if (readNode.dataLength - readOffset < tmpLen)
					{
						tmpLen = readNode.dataLength - readOffset;
					}
					System.arraycopy(src, readOffset, buffer, offSet, tmpLen);
					readOffset += tmpLen;
					// Only a fully drained node is released; a partial read leaves readNode and
					// count in place for the next call.
					if (readOffset == readNode.dataLength)
					{
						readOffset = 0;
						count--;
						readIndex = ++readIndex % config.capacity;
						readNode = readNode.getNextNode();
					}
					lastReadLength = tmpLen + (lastReadLength < 0 ? 0 : lastReadLength);
					offSet += tmpLen;
					tmpLen = length - lastReadLength;
				}
			}
			catch (Exception e)
			{
				lastReadLength = -1;
				e.printStackTrace();
			}
			result = lastReadLength;
		}

		return result;
	}

	public boolean empty()
	{
		synchronized (config)
		{
			return count <= 0;
		}
	}

	public int size()
	{
		synchronized (config)
		{
			return count;
		}
	}

	public void clear()
	{
		synchronized (config)
		{
			// Node arrays and any nodes added by growth stay; only the counters and positions are
			// reset.
			count = 0;
			readIndex = 0;
			writeIndex = 0;
			// 读写位置重新对齐，避免读到旧数据
			readNode = writeNode;
			readOffset = 0;
		}
	}

	/**
	 * Demo: puts seven chunks of 4 to 10 bytes, fewer than the eight nodes, so the ring doesn't
	 * grow; the 49 bytes fit the 100-byte buffer, so the first read returns all of them.
	 */
	public static void main(String[] args)
	{
		SourceQueue queue = new SourceQueue();
		for (int t = 4; t <= 10; t++)
		{
			byte[] datas = new byte[t];
			for (int i = 0; i < datas.length; i++)
			{
				datas[i] = (byte) i;
				System.out.print(datas[i] + ",");
			}
			System.out.println();
			queue.put(datas);
		}

		System.out.println();

		int l;
		byte[] buffer = new byte[100];

		while (!queue.empty())
		{
			if ((l = queue.read(buffer)) > 0)
			{
				System.out.println("length:" + l);

				byte b;
				for (int i = 0; i < l; i++)
				{
					b = buffer[i];
					System.out.print(buffer[i] + ",");
				}

				System.out.println();
			}
		}
		System.out.println("end  :" + System.currentTimeMillis());
		System.out.println("================");

	}

	/**
	 * One ring slot: a reusable byte array whose first dataLength bytes are valid, plus links to
	 * the next and previous node.
	 */
	public static class DataNode
	{
		private DataNode nextNode = null;
		private DataNode proNode = null;
		// BUFFER数据buffer
		private byte[] data = null;
		private int index = 0;
		// 数据长度
		int dataLength = 0;

		public DataNode()
		{

		}

		public DataNode(int index)
		{
			this.index = index;
		}

		public DataNode(DataNode next, DataNode pro)
		{
			this.nextNode = next;
			this.proNode = pro;
		}

		/**
		 * Copies the given array, so later changes by the caller don't reach the node.
		 */
		public DataNode(byte[] data, DataNode next, DataNode pro)
		{
			this.dataLength = data.length;
			this.data = new byte[dataLength];
			System.arraycopy(data, 0, this.data, 0, dataLength);

			this.nextNode = next;
			this.proNode = pro;
		}

		public boolean updateData(byte[] data, int offset, int length)
		{
			try
			{
				// A null array or a slice running past its end returns false and leaves the node
				// unchanged.
				if (data == null || length > data.length - offset)
				{
					return false;
				}
				dataLength = length;
				// The array is replaced only when too small, so it never shrinks; a node that once
				// held 10 bytes keeps a 10-byte array after storing 4.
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

		public void setNextNode(DataNode next)
		{
			this.nextNode = next;
		}

		public byte[] getMData()
		{
			return this.data;
		}

		public DataNode getNextNode()
		{
			return this.nextNode;
		}

		public void setProNode(DataNode pro)
		{
			this.proNode = pro;
		}

		public DataNode getProNode()
		{
			return this.proNode;
		}
	}
}
