/*
 * Turns bytes into 16-bit little-endian PCM audio of a two-tone square wave: a one bit is played
 * at f1Freq and a zero bit at f0Freq, each lasting about sampleRate/boundRate samples. encodeHead
 * produces the leader tone and stores its ending phase. encode resumes from that phase, frames
 * each byte as a 0 start bit, eight data bits low bit first and a 1 stop bit, then appends a tail
 * of one bits. SetOneBit renders one bit and advances the shared phase fields, so bits must be
 * rendered in order.
 */
package com.elvotro.android.data;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;

import java.util.ArrayList;

public class F2FEncode {
	Logger logger=Logger.getInstance(F2FEncode.class);
	public static final int SINGLE_ZERO = 0;
	public static final int SINGLE_ONE = 1;
	private static double phaseUnusedA = 0;
	private static double phaseUnusedB = 0;

	private FskCodeParams params = null;
	private boolean useHeader = false;
	private byte lastByte = 0;

	/**
	 * Static: each constructor or updateCodeParam call overwrites these for every F2FEncode
	 * instance.
	 */
	private static int sampleRate = 16000;
	private static int boundRate = 1000;
	private static int f1Freq = 1000;
	private static int f0Freq = 2000;

	/**
	 * samplePhase keeps the fractional sample left over after a bit; phaseAccum is the running
	 * tone phase in radians.
	 */
	private double samplePhase = 0.01;
	private double phaseAccum = 0;
	private int bitSampleCount = 0;

	/**
	 * Phase state at the end of encodeHead, which encode restores so the data continues the head's
	 * waveform.
	 */
	private double savedSamplePhase = 0.01;
	private double savedPhaseAccum = 0;
	
	ArrayList bitList = new ArrayList();
	
	private int preambleBits = 0; // number of 0/1 pairs sent before the leader
	public int count1;// number of leader bits
	public int countend;
	
	public F2FEncode(FskCodeParams params,boolean useHeader,int head_leader_time){
		this.params = params;		
		this.useHeader = useHeader;		
		this.sampleRate = this.params.getSampleF();
		this.boundRate =this.params.getBoundRate();
		this.f1Freq = this.params.getF1();
		this.f0Freq = this.params.getF0();
		
		// E.g. head_leader_time 200 at boundRate 1000 gives 200 leader one bits; countend is
		// 1000*50/3000 = 16 after integer division, i.e. 48 tail bits.
		count1=head_leader_time * boundRate/1000;
		countend = boundRate * 50 /3000;
		logger.error("head length is "+head_leader_time+"\t  count1=   "+count1+"   countend= "+countend);
		}
	public void updateCodeParam(FskCodeParams params,int head_leader_time){
		this.params = params;		
		this.sampleRate = this.params.getSampleF();
		this.boundRate =this.params.getBoundRate();
		this.f1Freq = this.params.getF1();
		this.f0Freq = this.params.getF0();
		
		count1=head_leader_time * boundRate/1000;
		countend = boundRate * 50 /3000;
	}

	int checksum(byte[] bs, int startIndex, int length) {
		int sum = 0;
		for (int i = startIndex; i < startIndex + length; i++) {
			sum ^= bs[i];
		}
		return sum;
	}

	/**
	 * Layout: 0x4D, payload length high byte, low byte, payload, then the XOR of all earlier
	 * bytes, so the whole frame XORs to 0, which FskDecodeResult.checkSun tests. E.g. 300 payload
	 * bytes give length bytes 0x01 0x2C.
	 */
	private byte[] buildFrame(byte[] data, int dataStartIndex, int dataLength) {
		int frameLength = dataLength + 3 + 1;		
		byte[] frame = new byte[frameLength];

		System.arraycopy(data, dataStartIndex, frame, 3, dataLength);
		frame[0] = (byte) 0x4d;
		frame[1] = (byte) ((frameLength - 4) / 0x100);
		frame[2] = (byte) ((frameLength - 4) % 0x100);
		frame[frame.length - 1] = (byte) checksum(frame, 0, frame.length - 1);

		return frame;
	}

	/**
	 * Restarts the phase from its initial values; preambleBits is 0, so only the count1 one bits
	 * are emitted.
	 */
	public byte[] encodeHead() {
		bitSampleCount = 0;
		
		samplePhase = 0.01;
		phaseAccum = 0;
		
		bitList.clear();
		if (preambleBits != 0) {
			for (int i = 0; i < preambleBits; i++) {
				try {
					bitList.add(SetOneBit(SINGLE_ZERO));
					bitList.add(SetOneBit(SINGLE_ONE));
				} catch (Exception e) {
				}
			}
		}
		if (count1 != 0) {
			try {
				for (int i = 0; i < count1; i++) {
					bitList.add(SetOneBit(SINGLE_ONE));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Two bytes per sample: the low byte first, then the high byte taken with >> 8.
		byte[] result = new byte[bitSampleCount * 2];
		int index = 0;

		for (int i = 0; i < bitList.size(); i++) {
			for (int j = 0; j < ((short[]) bitList.get(i)).length; j++) {
				try {
					result[2 * index] = (byte) (((short[]) bitList.get(i))[j]);
					result[2 * index + 1] = (byte) (((short[]) bitList.get(i))[j] >> 8);

				} catch (Exception e) {
				}
				index++;
			}
		}
		savedSamplePhase = samplePhase;
		savedPhaseAccum = phaseAccum;		
		return result;	
	}

	public FskEnCodeResult encode(byte[] data,int dataStartIndex, int dataLength) {
		logger.debug("HEAND COUNT="+ count1);
		// With a header, the frame is buildFrame's output plus these eight 0x7F bytes, which
		// exactly fill the 8 extra bytes. Without a header, the raw data range is followed by
		// them.
		byte[] leader = new byte[] { 0x7f, 0x7f, 0x7f, 0x7f, 0x7f, 0x7f, 0x7f,
				0x7f };
		byte[] frame;
		if (useHeader) {
			byte[] frame_schema = new byte[4 + dataLength];
			byte[] bb = buildFrame(data, dataStartIndex, dataLength);
			frame = new byte[frame_schema.length + 8];
			System.arraycopy(bb, 0, frame, 0, bb.length);
			System.arraycopy(leader, 0, frame, bb.length, 8);	
		} else {
			frame = new byte[dataLength + 8];
			System.arraycopy(data, dataStartIndex, frame, 0, dataLength);
			System.arraycopy(leader, 0, frame, dataLength, 8);		
		}
		logger.debug("_______________________ send f2f:"+Util.BinToHex(frame,0, frame.length));
		bitSampleCount = 0;
		
		// Continues from the phase saved by the last encodeHead, or from 0.01 and 0 if it never
		// ran.
		samplePhase = savedSamplePhase;
		phaseAccum = savedPhaseAccum;
		
		bitList.clear();
		
		if (frame.length != 0) {
			for (int i = 0; i < frame.length; i++) {
				bitList.add(SetOneBit(SINGLE_ZERO));
				for (int j = 0; j < 8; j++) {
					if (((frame[i] >> j) & 1) == 1) {
						bitList.add(SetOneBit(SINGLE_ONE));
					} else {
						bitList.add(SetOneBit(SINGLE_ZERO));
					}
				}
				bitList.add(SetOneBit(SINGLE_ONE));	
			}
		}

		// Adds a tail of 3*countend one bits after the last stop bit.
		for (int i = 0; i < countend; i++) {
			bitList.add(SetOneBit(SINGLE_ONE));
			bitList.add(SetOneBit(SINGLE_ONE));
			bitList.add(SetOneBit(SINGLE_ONE));
		}
		byte[] result = new byte[bitSampleCount * 2];
		int index = 0;

		for (int i = 0; i < bitList.size(); i++) {
			for (int j = 0; j < ((short[]) bitList.get(i)).length; j++) {
				result[2 * index] = (byte) (((short[]) bitList.get(i))[j]);
				result[2 * index + 1] = (byte) (((short[]) bitList.get(i))[j] >> 8);
				index++;
			}
		}
		FskEnCodeResult fe=new FskEnCodeResult();
		fe.code=result;
		fe.index=bitSampleCount * 2;
		return fe;
	}
	public short[] SetOneBit(int bb) {
		short[] block;
		double lastPhase = samplePhase;

		double sampleFrequency = 0;
		int sampleCount = 0;

		double sampleValD = 0.0;
		short sampleVal = 0;
		int i = 0;
		int j = 0;

		// Samples per bit are sampleRate/boundRate plus the carried fraction; the whole part
		// becomes this bit's length and the rest carries over. With 16000, 1000 and the starting
		// 0.01: 16.01 gives 16 samples and carries 0.01.
		samplePhase += (Double.valueOf(sampleRate) * (1.0) / Double.valueOf(boundRate));
		sampleCount = (int) (samplePhase);
		samplePhase = samplePhase - Double.valueOf(sampleCount);
		block = new short[sampleCount];
		bitSampleCount += sampleCount;

		sampleFrequency = Double.valueOf(f0Freq);
		if (bb == SINGLE_ONE) {
			sampleFrequency = Double.valueOf(f1Freq);
		}

		for (j = 0; j < (sampleCount); j++) {
			// The first step covers only 1 - lastPhase of a sample period, completing the fraction
			// the previous bit left, so the phase stays continuous across bits.
			phaseAccum += 2.0 * Math.PI * sampleFrequency
					* (1.0 - lastPhase) / Double.valueOf(sampleRate);
			lastPhase = 0.0;
			sampleValD = 32760 * Math.sin(phaseAccum);
			sampleVal = (short) (sampleValD);
			// square wave: only the sign of the sine is kept
			if (sampleVal > 0) {
				sampleVal = 32760;
			} else {
				sampleVal = -32760;
			}
			block[j] = sampleVal;
		}
		// Advances the phase by this bit's leftover fraction, which the next bit's first step
		// completes.
		phaseAccum += 2.0 * Math.PI * sampleFrequency * samplePhase
				/ Double.valueOf(sampleRate);
		return block;
	}
	public FskEnCodeResult encode(byte[] data) {		
		return encode(data, 0, data.length);
	}
}
