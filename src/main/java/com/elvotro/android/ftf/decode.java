/*
 * Turns 16-bit audio samples into checked FSK frames. inputsample stores one batch of samples in
 * volumeBuff, and getsamples copies that batch after 80 kept samples from the previous batch, then
 * runs decode on each sample. decode is a state machine that waits for signal, sets an amplitude
 * threshold and then reports widths between edges. getsamples merges these widths into bitBuf,
 * decodebyte finds a sync head and turns widths into bits, and at the end of a burst getrecdata
 * packs the bits into bytes. Frames that pass checkChecksum are queued as DecodeList items for
 * GetFskData. state, markPos, phase and the thresholds are static, so every instance shares them,
 * and setSamplePara must run before inputsample or getsamples because it allocates the buffers.
 */
package com.elvotro.android.ftf;

import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;

import java.util.ArrayList;

public class decode
{
	Logger logger = Logger.getInstance(decode.class);

	// FSK解码相关变量
	private PhoneParameter phoneParam;
	/**
	 * True when the phone's decode parameter is "0"; in receive state this selects the path that
	 * zeroes quiet samples and flags low-amplitude widths with 0x80, instead of the plain
	 * sign-change path.
	 */
	private Boolean decodeParamZero;

	/**
	 * state uses WAIT and DECODING, plus literal 3 for threshold calibration and literal 2 for
	 * receiving; DecodeFlag uses all four values.
	 */
	public static final int WAIT = 0;// 解码模块：上一轮解码已有数据接收，等待外部调用，读取解码的数据
	public static final int DECODING = 1;// 解码模块：解码状态，还有后继数据
	public static final int DECODEOK = 2;// 解码模块：解码成功状态
	public static final int DECODEERR = 3;// 解码模块：解码错误状态

	/**
	 * 当解码结束时保存的错误信息的描述（Decodes the end save the error message description）
	 */
	public static String ErrDesc = "";
	/**
	 * 解码数据的临时存储缓冲区长度（采样点个数）
	 */
	public static int STORELENGTH;
	static double threshold = 500; // 信号幅度阈值

	/**
	 * Set to 2.5 times the calibrated threshold before the 500 floor is applied, so it can fall
	 * below 1250.
	 */
	static double highThreshold = 0; // 保存高强度信号边沿阈值（threshold*2.5）
	private static int warmupDelta = 2;
	private static int syncMaxWaves = 4;
	private static int syncMinWaves = 3;
	private static int startDelay = 1;
	private static int highWaitDelay = 5;
	private static int syncPeriod = 3;

	/**
	 * Defaults only; setSamplePara overwrites both.
	 */
	private static int boundRate = 1000;
	private static int sampleRate = 8000;

	/**
	 * 判断同步头的临界宽度（采样点数）
	 */
	private static int criticalPoint = 3;
	/**
	 * 高频信号半个波的采样点数
	 */
	private static int halfWavePoint = 2;

	/**
	 * 宽度大于等于该值时直接判为bit 1
	 */
	private static int bitThreshold = 50;

	/**
	 * 判断接受到同步头点，下限
	 */
	private static int pointLow = 0;
	/**
	 * 判断接受到同步头点，上限
	 */
	private static int pointHigh = 0;

	static int state = 0; // 解码状态
	static int markPos = 0; // 标志边沿绝对位置
	static int phase = 0; // 保存FSK解码过程所处阶段（0=空闲态，1=接收中态，2=接收结束）

	/**
	 * FIFO of DecodeList items; GetFskData removes from the front.
	 */
	private ArrayList decodeQueue = new ArrayList(); // 解码数据队列
	VolumeBuff volumeBuff;
	/**
	 * 字节型解码结果数组 HEX字符串
	 */
	public String DecodeResult = "";
	/**
	 * 解码的标志 0＝等待，1=解码有数，2=解码成功 3=解码错误
	 */
	public int DecodeFlag = 0;
	/**
	 * 是否有声音数据（开始采样并且有数据）
	 */
	public Boolean InDataPrepare = false;
	/**
	 * 解码数据的缓冲区，长度是传过来的数据加上80
	 */
	private short[] sampleBuf;
	/**
	 * Holds widths as Byte; the 0x80 bit marks a low-amplitude width until it is merged away.
	 */
	private ArrayList bitBuf = new ArrayList(); // 波形宽度缓冲区
	private ArrayList outBits = new ArrayList(); // 输出bit缓冲区
	/**
	 * 返回解码数据存储 BYTE型
	 */
	public byte[] Decodebuffer = new byte[1024];
	public int bufferlength = 0;

	private byte lastByte;
	private int prevLength;
	long elapsed = 0;
	int lastEdge = 0; // 保存上一个边沿位置
	long absSum = 0; // 采样点样本幅度绝对值总和变量
	long prevTick = 0; // 过去的时间片
	long lastTick = 0; // 最新时间片
	long waitTick = 0; // 等待时间片
	int index;
	int streak; // 连续小变化点计数
	int counter = 0;
	int subCounter = 0;
	int warmupCount = 0; // 预热尺寸
	int byteSum = 0; // 宽度求和
	int accum = 0; // 宽度累加器
	int periodCount = 0; // 同步头持续的位周期数
	int pulseCount = 0; // 脉冲波个数
	int windowReset = 0;
	int sizeMark = 0; // 已转换的宽度个数

	int curPos; // absolute position of current cycle's i point
	int scanPos; // scan position within current cycle 包含于当前周期点扫描位置
	int segLen; // number of samples since previous cycle 自前一周期点采样点个数
	private Boolean headFound = false;

	public decode(PhoneParameter phoneParam)
	{
		this.phoneParam = phoneParam;
		// getDecodeprm must return non-null, since equals is called on its result.
		decodeParamZero = phoneParam.getDecodeprm().equals("0");
	}

	/**
	 * 进行解码的必要采样参数
	 * 
	 * @param fskCodeParams
	 */
	public void setSamplePara(FskCodeParams fskCodeParams)
	{
		// With sampleRate 8000 and boundRate 1000: pointLow = (int)6.4 = 6, pointHigh = (int)10.1
		// = 10, and criticalPoint = (int)2.67 + 1 = 3, which is about a third of a bit period.
		sampleRate = fskCodeParams.getSampleF();
		logger.debug("current decode frequency=" + sampleRate);
		logger.debug("fskCodeParams.getF0:" + fskCodeParams.getF0());
		logger.debug("fskCodeParams.getF1:" + fskCodeParams.getF1());
		logger.debug("fskCodeParams.getBoundRate():" + fskCodeParams.getBoundRate());
		boundRate = fskCodeParams.getBoundRate();

		if (boundRate == 3000)
		{
			pointLow = (int) (0.85 * sampleRate / boundRate);
			pointHigh = (int) (1.15 * sampleRate / boundRate + 0.5);
		}
		else
		{
			pointLow = (int) (0.8 * sampleRate / boundRate);
			pointHigh = (int) (1.2 * sampleRate / boundRate + 0.5);
		}

		if (boundRate < 3000)
		{
			criticalPoint = (int) (1.0 * sampleRate / (boundRate * 3)) + 1;
		}
		else
		{
			criticalPoint = (int) (1.0 * sampleRate / (boundRate * 3) + 0.5);
		}

		logger.debug("point is " + pointLow + "-" + pointHigh + " critical point is " + criticalPoint);

		// Integer division by boundRate/1000 needs boundRate of at least 1000, or the divisor is
		// zero; 8000 and 1000 give 10 samples.
		bitThreshold = 10 * sampleRate / (8000 * (fskCodeParams.getBoundRate() / 1000));
		halfWavePoint = sampleRate / fskCodeParams.getF0() / 2;
		logger.debug("high frequency point in half wave is " + halfWavePoint);
		logger.debug("critical point is " + criticalPoint);

		// 存储数据长度
		STORELENGTH = (fskCodeParams.getBufferSizeInBytes() / 2) + 100;
		volumeBuff = new VolumeBuff();
		volumeBuff.storebuffer = new short[STORELENGTH];
		// 解码处理数据长度
		sampleBuf = new short[STORELENGTH + 80];
		// A zero prevLength makes the first getsamples treat the first 80 zeroed samples of
		// sampleBuf as history.
		prevLength = 0;
		DecodeFlag = 0;
	}

	/**
	 * 数据解码，逐点处理
	 * 
	 * @param sampleBuf
	 * @param i
	 * @return 0，自前一周期点采样点个数+128 或 自前一周期点采样点个数
	 */
	public byte decode(short[] sampleBuf, int i)
	{
		// Leaves WAIT only after the 3-sample and 21-sample average magnitudes reach threshold and
		// then 100 warm-up samples pass; reads back to i-20, so i must be at least 20.
		if (state == WAIT)
		{
			// 连续3点平均值小于阈值
			if (((Math.abs(sampleBuf[i - 2]) + Math.abs(sampleBuf[i - 1]) + Math.abs(sampleBuf[i])) / 3) < threshold)
			{
				return 0;
			}
			// 最近21个点平均值小于阈值
			absSum = 0;
			if (i - 20 < 0)
			{
				return 0;
			}
			index = i - 20;
			while (index <= i)
			{
				absSum += Math.abs(sampleBuf[index]);
				index++;
			}
			absSum /= 21;
			if (absSum < threshold)
			{
				return 0;
			}
			// Counts loud samples; the test holds when two neighbouring samples share a sign and
			// are nonzero. Once 30 such samples have occurred, each further one restarts the
			// warm-up count, because streak is only cleared by a sign change.
			if (warmupCount < 100)
			{
				if (Math.abs(sampleBuf[i] - sampleBuf[i - 1]) < Math.abs(sampleBuf[i - 1]) + Math.abs(sampleBuf[i]))
				{
					streak++;
					if (streak >= 30)
					{
						warmupCount = 0;
					}
				}
				else
				{
					streak = 0;
				}
				warmupCount++;
			}
			else
			{
				state = DECODING;
				markPos = i;
				return 0;
			}
		}// STATE 0
		else if (state == DECODING)
		{
			// 连续10个点平均值小于阈值
			if (i < (markPos + 10))
			{
				return 0;
			}
			absSum = 0;
			for (index = i - 9; index <= i; index++)
			{
				absSum += Math.abs(sampleBuf[index]);
			}
			absSum /= 10;
			if (absSum < threshold)
			{
				state = WAIT;
				warmupCount = 0;
				streak = 0;
				return 0;
			}
			state = 3;// 计算阈值
			markPos = i;
			return 0;
		}// STATE 1
		else if (state == 3)
		{
			// At exactly markPos+30, the threshold is set to 2% of the peak-to-peak of samples
			// markPos+2..markPos+30. min and max start at 0, so the range always includes 0.
			// Example: -20000..20000 gives 800 and a highThreshold of 2000; a range of 10000 gives
			// 200, raised to 500 with highThreshold left at 500.
			if (i < (markPos + 30))
			{
				return 0;
			}
			else if (i == (markPos + 30))
			{
				short max, min;
				max = min = 0;
				for (int m = markPos + 2; m <= markPos + 30; m++)
				{
					if (max <= sampleBuf[m])
					{
						max = sampleBuf[m];
					}
					if (min > sampleBuf[m])
					{
						min = sampleBuf[m];
					}
				}
				threshold = Math.abs(max - min) * 0.02;

				highThreshold = threshold * 2.5;
				if (threshold < 500)
				{
					threshold = 500;
				}
				return 0;
			}

			// 连续10个点平均值小于阈值
			absSum = 0;
			for (index = i - 9; index <= i; index++)
			{
				absSum += Math.abs(sampleBuf[index]);
			}
			absSum /= 10;
			if (absSum < threshold)
			{
				state = WAIT;
				warmupCount = 0;
				streak = 0;
				return 0;
			}
			// Enters receive with phase 1; lastEdge starts here, so the first width is measured
			// from this sample.
			state = 2;// 接收数据
			phase = 1;
			sizeMark = 0;
			markPos = i;
			lastEdge = i;
			return 0;
		}// state=3
		else if (state == 2)
		{
			// 超过60个点没有边沿，接收结束
			if ((i - lastEdge) > 60)
			{
				state = WAIT;
				streak = 0;
				warmupCount = 0;
				phase = 2;
				threshold = 500;
				return (byte) (i - lastEdge);
			}

			// 连续3点平均值小于阈值
			absSum = 0;
			if (((Math.abs(sampleBuf[i - 2]) + Math.abs(sampleBuf[i - 1]) + Math.abs(sampleBuf[i])) / 3) < threshold)
			{
				for (index = i - 20; index <= i; index++)
				{
					absSum += Math.abs(sampleBuf[index]);
				}
				absSum /= 21;
				if (absSum < threshold)
				{
					state = WAIT;
					warmupCount = 0;
					streak = 0;
					phase = 2;
					threshold = 500;
					return 0;
				}
			}
			// Samples under threshold become 0. The early return fires when neighbours are equal
			// or share a sign, so an edge is a sign change or a move into or out of zero.
			if (decodeParamZero)
			{
				if (Math.abs(sampleBuf[i]) < threshold)
				{
					sampleBuf[i] = 0;
				}

				if (Math.abs(sampleBuf[i] - sampleBuf[i - 1]) == 0
						|| (Math.abs(sampleBuf[i] - sampleBuf[i - 1]) < Math
								.abs(sampleBuf[i] + sampleBuf[i - 1])))
				{
					return 0;
				}

				curPos = i;
				segLen = curPos - lastEdge;
				scanPos = lastEdge;
				lastEdge = curPos;

				// A short segment is flagged with +128 when its mean magnitude is under twice
				// highThreshold. Example: with halfWavePoint 2, a 1-sample segment averaging 1000
				// against highThreshold 1250 returns 129.
				if (segLen < halfWavePoint) // 在高频率区（半波）
				{
					absSum = 0;
					windowReset = 0;
					while (scanPos < curPos)
					{
						absSum = absSum + Math.abs(sampleBuf[scanPos]);
						scanPos++;
					}
					if ((absSum / segLen) < (highThreshold * 2))
					{
						return (byte) (segLen + 128);
					}
					else
					{
						return (byte) segLen;
					}
				}
				else
				// 在低频率区（波）
				{
					// A longer segment is flagged only when no sample in it reaches highThreshold.
					while ((scanPos < curPos) && Math.abs(sampleBuf[scanPos]) < highThreshold)
					{
						scanPos++;
					}
					if (scanPos == curPos) // 全波点都小于高阈值
					{
						return (byte) (segLen + 128);
					}
					else
					{
						return (byte) segLen;
					}
				}
			}
			else
			{
				// An edge here is a sign change, or a move to zero, after a nonzero sample; the
				// width is never flagged.
				if ((Math.abs(sampleBuf[i] - sampleBuf[i - 1]) >= Math.abs(sampleBuf[i]
						+ sampleBuf[i - 1]))
						&& (sampleBuf[i - 1] != 0))
				{
					curPos = i;
					segLen = curPos - lastEdge;
					scanPos = lastEdge;
					lastEdge = curPos;
					return (byte) segLen;
				}
				else
				{
					return 0;
				}
			}

		}// STATE 2
		return 0;
	}

	/**
	 * 解码宽度为bit
	 * 
	 * @param src
	 * @param i
	 */
	public void decodebyte(ArrayList src, final int i)
	{

		// After the head, a width of at least bitThreshold is a 1. Other widths are summed until
		// accum reaches pointLow: 2 pulses give 1 and 4 or more give 0. A sum inside the range
		// with 3 pulses keeps summing, while a sum above pointHigh with 3 pulses gives 1. Example
		// with range 6..10: widths 4,4 make 8 in 2 pulses, giving 1.
		if (headFound) // 搜索到同步头
		{
			if (((Byte) (src.get(i))).byteValue() >= bitThreshold)
			{
				outBits.add((byte) (1));
			}
			else
			{
				accum += ((Byte) (src.get(i))).byteValue();
				pulseCount++;
				if (accum >= pointLow)
				{
					if (accum <= pointHigh)
					{
						if (pulseCount == 2)
						{
							outBits.add((byte) (1));
							accum = 0;
							pulseCount = 0;
						}
						else if (pulseCount >= 4)
						{
							outBits.add((byte) (0));
							accum = 0;
							pulseCount = 0;
						}
					}
					else
					{
						if (pulseCount == 2)
						{
							outBits.add((byte) (1));
							accum = 0;
							pulseCount = 0;
						}
						else if (pulseCount == 3)
						{
							outBits.add((byte) (1));
							accum = 0;
							pulseCount = 0;
						}
						else if (pulseCount >= 4)
						{
							outBits.add((byte) (0));
							accum = 0;
							pulseCount = 0;
						}
					}
				}
			}
		}

		else
		// 没有搜索到同步头的寻找同步头
		{
			// Reads src[i..i+4], so callers pass an index at least 4 below the last element. A
			// short width starts a head when four widths fill one bit period and the fifth is
			// long, but only if accum already spans more than 20 bit periods. Example: 168 samples
			// at 8000/1000 gives 21.
			if (((Byte) (src.get(i))).byteValue() <= criticalPoint)
			{
				byteSum = ((Byte) (src.get(i))).byteValue() + ((Byte) (src.get(i + 1))).byteValue()
						+ ((Byte) (src.get(i + 2))).byteValue() + ((Byte) (src.get(i + 3))).byteValue();
				if ((pointLow <= byteSum) && (byteSum <= pointHigh))
				{
					if (((Byte) (src.get(i + 4))).byteValue() >= criticalPoint)
					{
						periodCount = (int) (accum * 1.0 * boundRate / sampleRate + 0.5);
						if (periodCount > 20)
						{
							accum = ((Byte) (src.get(i))).byteValue();
							pulseCount = 1;
							headFound = true;
							logger.debug("has catch data head , count=" + accum);
						}
					}
				}
				else
				{
					byteSum = ((Byte) (src.get(i))).byteValue() + ((Byte) (src.get(i + 1))).byteValue();
					if ((pointLow <= byteSum) && (byteSum <= pointHigh))
					{
						accum += ((Byte) (src.get(i))).byteValue();
					}
					else
					{
						accum = 0;
					}
				}
			}
			else
			{
				// Long widths, the low tone, keep extending the run that precedes the head.
				accum += ((Byte) (src.get(i))).byteValue();
			}
		}
	}

	/**
	 * 输出每帧获得的byte数据 bit数组
	 * 
	 * @param src
	 * @return
	 */
	public byte[] getrecdata(byte[] src)
	{
		int i = 0;
		int j = 0;
		int before = 0;
		int length = src.length;
		byte temp = 0;

		bufferlength = 0;

		// Frames bytes as a 0 start bit, then 8 data bits LSB first, then one skipped stop
		// position. The shift puts each new bit at bit 7, so 1,0,0,0,0,0,0,0 gives 0x01, and an
		// unfinished final byte is dropped.
		while (i < length)
		{
			temp = src[i];
			if (src[i] == 0)
			{
				// A run of 20 or more 1 bits before a start bit discards the bytes collected so
				// far.
				if (before >= 20)
				// 一次没有收到数据需要重新接受数据，防止断的时候接受来的一点数据添加在后面
				{
					bufferlength = 0;
					temp = 0;
				}
				before = 0;
				j = 0;
				i++;
				while (j < 8)
				{
					if (i >= length)
					{
						return Decodebuffer;
					}
					temp = (byte) ((temp >> 1) & 0x7f | (src[i] << 7) & 0x80);
					if (src[i] == 1)
					{
						before++;
					}
					else
					{
						before = 0;
					}
					i++;
					j++;
				}
				if (i < length)
				{
					if (src[i] == 1)
					{
						before++;
					}
					else
					{
						before = 0;
					}
				}
				i++;
				if (bufferlength >= Decodebuffer.length)
				{
					return Decodebuffer;
				}
				Decodebuffer[bufferlength] = temp;
				bufferlength++;
			}
			else
			{
				i++;
				before++;
			}
		}
		return Decodebuffer;
	}

	/**
	 * 作用是收集一个缓存数据
	 * 
	 * @param sample
	 * @param A
	 * @return 是否收集完成
	 */
	public boolean inputsample(byte[] sample, int A)
	{
		// Takes A bytes as A/2 samples, via TypeConversion.bytesToShort on each pair. An odd A, or
		// more than 2*STORELENGTH bytes, returns false and leaves the buffer unchanged.
		if ((A % 2) != 0)// 数据长度必须是偶数
		{
			return false;
		}

		if (A <= 2 * STORELENGTH)
		{
			for (int i = 0; i < A; i += 2) // 16位一个点
			{
				volumeBuff.storebuffer[i / 2] = TypeConversion.bytesToShort(sample, i);
			}
			volumeBuff.lenth = A / 2;
			InDataPrepare = true;

			return true;
		}
		return false;
	}

	public DecodeList GetFskData()
	{
		// Returns null when the queue is empty.
		DecodeList decodelist = null;

		if (decodeQueue.size() > 0)
		{
			decodelist = (DecodeList) (decodeQueue.get(0));
			decodeQueue.remove(0);
		}

		return decodelist;
	}

	/**
	 * 读出解码采样点并做采样的算法
	 * 
	 * @param echodatabackversion 不影响处理
	 */
	public void getsamples(Boolean echodatabackversion)
	{
		int length = prevLength + 80;
		// Moves the last 80 samples of the previous batch to the front, so the look-back of up to
		// 20 samples works across batches.
		System.arraycopy(sampleBuf, length - 80, sampleBuf, 0, 80); // 保留上一批末尾的80个点
		System.arraycopy(volumeBuff.storebuffer, 0, sampleBuf, 80, volumeBuff.lenth);
		// Rebases positions that lay in the kept tail. Example: prevLength 1000 gives length 1080,
		// and lastEdge 1050 becomes 80-(1080-1050) = 50.
		if (markPos >= length - 80)
		{
			markPos = 80 - (length - markPos);
		}
		if (lastEdge >= length - 80)
		{
			lastEdge = 80 - (length - lastEdge);
		}
		int A = 80 + volumeBuff.lenth; // 得到数据接受总大小
		prevLength = volumeBuff.lenth;
		InDataPrepare = false;

		for (int i = 80; i < A; i++)
		{
			lastByte = decode(sampleBuf, i);
			if (phase == 1) // 收数据中
			{
				DecodeFlag = DECODING;
				if (lastByte != 0)
				{
					int size = bitBuf.size();
					if (size < 2) // 前两个宽度直接加入
					{
						// The first two widths are stored with the 0x80 flag cleared.
						bitBuf.add((byte) (lastByte & 0x7f));
					}
					else if ((lastByte & 0x80) == 0x80) // 当前为低幅度宽度（带0x80标记）
					{
						// Merges consecutive flagged widths and keeps the flag. Example: a stored
						// 0x83 and a new 0x82 become 0x82+3 = 0x85.
						if ((((Byte) bitBuf.get(size - 1)).byteValue() & 0x80) == 0x80)
						{
							lastByte += (((Byte) bitBuf.get(size - 1)).byteValue() & 0x7f);
							bitBuf.set(size - 1, lastByte);
						}
						else
						{
							try
							{
								bitBuf.add(lastByte);
							}
							catch (Exception e)
							{
								logger.debug("Decodebit.add(out)异常");
							}
						}
					}
					else
					{
						// A flagged width before an unflagged one is shared out between its
						// neighbours. Example: previous 4, flagged 2 and current 4 give beta =
						// round(2*4/8) = 1, so both end at 5 and the flagged entry is replaced.
						if ((((Byte) bitBuf.get(size - 1)).byteValue() & 0x80) == 0x80)
						{
							// 前一个为低幅度宽度时，按比例分配给前两个宽度
							byte alpha = 0;
							byte beta = 0;
							alpha = (byte) (((Byte) bitBuf.get(size - 1)).byteValue() - 0x80);
							beta = (byte) (0.5 + ((double) alpha * (double) (((Byte) bitBuf.get(size - 2))
									.byteValue()) / (double) (((Byte) bitBuf.get(size - 2)).byteValue() + lastByte)));
							bitBuf.set(size - 2, (byte) (((Byte) bitBuf.get(size - 2)).byteValue() + beta));
							bitBuf.set(size - 1, (byte) (lastByte + alpha - beta));
						}
						else
						{
							// 直接加入bitBuf
							try
							{
								bitBuf.add(lastByte);
							}
							catch (Exception e)
							{
								logger.debug("Decodebit.add(out)异常");
							}
						}
					}
					// At six widths, accum is seeded with the first two. Later, each new unflagged
					// width decodes the entry four places back, which later merges, touching at
					// most size-2, no longer change.
					if (bitBuf.size() == 6) // 累加同步部分前两个宽度
					{
						accum = ((Byte) bitBuf.get(0)).byteValue() + ((Byte) bitBuf.get(1)).byteValue();
						sizeMark = 5;
					}
					else if ((bitBuf.size() > 6)
							&& ((((Byte) bitBuf.get(bitBuf.size() - 1)).byteValue() & 0x80) != 0x80)
							&& (bitBuf.size() > sizeMark)) // 最后一个宽度不是低幅度时，转换成bit
					{
						decodebyte(bitBuf, bitBuf.size() - 5);
						sizeMark = bitBuf.size();
					}
				} // lastbyte != 0
			}// 收数据中

			if (phase == 2) // 接收结束
			{
				// Three or fewer widths are treated as noise; continue skips the frame handling
				// below.
				if (bitBuf.size() <= 3) // 疑似干扰，重新初始化
				{
					bufferlength = 0; // 解码区域长度为0
					DecodeResult = null;
					elapsed = 0;
					byteSum = 0;
					accum = 0;
					periodCount = 0;
					bitBuf.clear(); // 清空bitbuff
					phase = 0;
					DecodeFlag = WAIT;

					threshold = 500;
					continue;
				}

				// Flushes the three widths not yet decoded. If the last width is short, a sentinel
				// longer than bitThreshold is appended, so the last one is decoded and a final 1
				// is emitted.
				if (headFound)
				{
					decodebyte(bitBuf, bitBuf.size() - 4);
					decodebyte(bitBuf, bitBuf.size() - 3);
					decodebyte(bitBuf, bitBuf.size() - 2);
					if (((Byte) bitBuf.get(bitBuf.size() - 1)).byteValue() <= bitThreshold)
					{
						bitBuf.add((byte) (bitThreshold + 1));
						decodebyte(bitBuf, bitBuf.size() - 2);
						decodebyte(bitBuf, bitBuf.size() - 1);
					}
					// 输出byte型数据
					int size = outBits.size();
					byte[] outbuf = new byte[size]; // 输出byte数组缓冲区
					for (int j = 0; j < size; j++)
					{
						outbuf[j] = (byte) ((Byte) outBits.get(j));
					}
					outBits.clear(); // 输出byte缓冲区清空
					getrecdata(outbuf);
				}
				logger.debug("recv fskbuf=" + Util.BinToHex(Decodebuffer, 0, bufferlength));
				elapsed = 0;
				accum = 0;
				headFound = false;
				periodCount = 0;
				bitBuf.clear();
				phase = 0;

				// 第一个字符标准性判定和最后校验和判定
				if ((bufferlength >= 10) && (Decodebuffer[0] == 0x6d))
				{
					if (checkChecksum(Decodebuffer))
					{
						bufferlength = 0;
						DecodeFlag = DECODEOK;
						logger.debug("recv data=" + DecodeResult);
					}
					else
					{
						logger.error("校验和错误 ");
						bufferlength = 0;
						DecodeResult = null;
						DecodeFlag = DECODEERR;
					}
					DecodeList decodelist = new DecodeList();
					decodelist.DecodeList_flag = DecodeFlag;
					if (DecodeFlag == DECODEOK)
					{
						decodelist.DecodeList_result = Util.HexToBin(DecodeResult);
					}
					else
					{
						decodelist.DecodeList_result = null;
					}
					try
					{
						decodeQueue.add(decodelist);
					}
					catch (Exception e)
					{
						logger.debug("DecodeArrayList.add(decodelist)异常");
					}
					DecodeFlag = WAIT;
				}
				bufferlength = 0;
			}// phase==2
		}
	}

	// 验证BYTE校验和是否正确
	private Boolean checkChecksum(byte[] src)
	{
		int A = 0;
		byte result = 0;
		int len = 0;

		// Length is Util.UnB(src[1])*256 + Util.UnB(src[2]). bufferlength must cover 3 header
		// bytes, len data bytes and 1 checksum. Example: len 6 XORs bytes 0..8 against byte 9, and
		// DecodeResult takes bytes 0..9.
		len = Util.UnB(src[1]) * 256 + Util.UnB(src[2]);
		if (bufferlength < len + 4)
			return false;

		for (A = 0; A < len + 3; A++)
		{
			result = (byte) (result ^ src[A]);
		}
		if (result != src[A])
		{
			return false;
		}
		DecodeResult = Util.BinToHex(src, 0, A + 1);
		return true;
	}

	public class DecodeList
	{
		public int DecodeList_flag;
		public byte[] DecodeList_result;
	}

	/**
	 * storebuffer holds one input batch; lenth counts its valid samples.
	 */
	public class VolumeBuff
	{
		public short[] storebuffer;
		public int lenth;
	}
}
