/*
 * Turns bytes into 16-bit little-endian PCM audio of a phase-continuous two-tone sine, with a one
 * bit at f1Freq and a zero bit at f0Freq. encodeHead emits a preamble of alternating 0/1 bits and
 * a run of one bits, then saves the phase. encode resumes from that phase and sends each frame
 * byte as a 0 start bit, eight data bits low bit first and a 1 stop bit, followed by a tail of one
 * bits. SetOneBit renders one bit and advances the shared phase fields, so bits must be produced
 * in order.
 */
package com.elvotro.android.data;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;

import java.util.ArrayList;

public class FskEncode {

	Logger logger = Logger.getInstance(FskEncode.class);

	public static final int SINGLE_ZERO = 0;
	public static final int SINGLE_ONE = 1;

	private static double phaseUnused = 0;

	private FskCodeParams params = null;
	private boolean useHeader = false;

	private byte lastByte = 0;

	// param
	private static int sampleRate = 16000;
	/**
	 * Static: every constructor or updateCodeParam call overwrites these for all FskEncode
	 * instances.
	 */
	private static int boundRate = 1200;
	private static int f1Freq = 1200;
	private static int f0Freq = 2200;

	// used to count sample numbers.
	private double samplePhase = 0;
	private double phaseAccum = 0;
	private int bitSampleCount = 0;

	// used to backup last count (in order to continually count sample
	// numbers)
	private double savedSamplePhase = 0;
	private double savedPhaseAccum = 0;
        
	ArrayList bitList = new ArrayList();
	private int preambleBits = 80; // minimum number of 0/1 pairs in the head
	private int preambleSamples;// number of 0/1 pairs in the head

	private int trailerBits;// number of triple one bits after the data
	private int leaderBits = 80;// number of one bits after the 0/1 pairs

	private int unusedCounter = 0;

	public FskEncode(FskCodeParams params, boolean useHeader, int head_leader_time) {
		this.params = params;
		this.useHeader = useHeader;
		this.sampleRate = this.params.getSampleF();
		this.boundRate = this.params.getBoundRate();
		this.f1Freq = this.params.getF1();
		this.f0Freq = this.params.getF0();

		// With boundRate 1200, trailerBits = 60000/3000 = 20, i.e. 60 tail bits. head_leader_time
		// 200 gives 200*1200/2000 = 120 pairs, while 100 gives 60, which is raised to the floor of
		// 80.
		trailerBits = boundRate * 50 / 3000;
		if ((head_leader_time * boundRate / 2000) < preambleBits) {
			preambleSamples = preambleBits;
		} else {
			preambleSamples = head_leader_time * boundRate / 2000;
		}
	}

	public void updateCodeParam(FskCodeParams params, int head_leader_time) {
		this.params = params;
		this.sampleRate = this.params.getSampleF();
		this.boundRate = this.params.getBoundRate();
		this.f1Freq = this.params.getF1();
		this.f0Freq = this.params.getF0();

		
		trailerBits = boundRate * 50 / 3000;
		if ((head_leader_time * boundRate / 2000) < preambleBits) {
			preambleSamples = preambleBits;
		} else {
			preambleSamples = head_leader_time * boundRate / 2000;
		}
	}

	int checksum(byte[] bs, int startIndex, int length) {
		int sum = 0;
		for (int i = startIndex; i < startIndex + length; i++) {
			sum ^= bs[i];
		}
		return sum;
	}

	/**
	 * Layout: 0x4D, length high byte, length low byte, payload, then the XOR of all earlier bytes,
	 * so the whole frame XORs to 0 as FskDecodeResult expects.
	 */
	private byte[] buildFrame(byte[] data, int dataStartIndex, int dataLength) {
		int frameLength = dataLength + 3 + 1;
		byte[] frame = new byte[frameLength];

		System.arraycopy(data, dataStartIndex, frame, 3, dataLength);
		frame[0] = (byte) 0x4d;
		frame[1] = (byte) ((frameLength - 4) / (1 << 8));
		frame[2] = (byte) ((frameLength - 4) % (1 << 8));
		frame[frame.length - 1] = (byte) checksum(frame, 0, frame.length - 1);

		return frame;
	}

	/**
	 * Unlike encode, does not reset samplePhase or phaseAccum, so it continues from wherever the
	 * last rendered bit left off.
	 */
	public byte[] encodeHead() {
		bitSampleCount = 0;
		bitList.clear();
		if (preambleSamples != 0) {
			for (int i = 0; i < preambleSamples; i++) {
				bitList.add(SetOneBit(SINGLE_ZERO));
				bitList.add(SetOneBit(SINGLE_ONE));
			}
		}
		if (leaderBits != 0) {
			for (int i = 0; i < leaderBits; i++) {
				bitList.add(SetOneBit(SINGLE_ONE));
			}
		}
		// Each sample is written low byte first, then the high byte.
		byte[] result = new byte[bitSampleCount * 2];
		int index = 0;

		for (int i = 0; i < bitList.size(); i++) {
			for (int j = 0; j < ((short[]) bitList.get(i)).length; j++) {
				result[2 * index] = (byte) (((short[]) bitList.get(i))[j]);
				result[2 * index + 1] = (byte) (((short[]) bitList.get(i))[j] >> 8);
				index++;
			}
		}
		savedSamplePhase = samplePhase;
		savedPhaseAccum = phaseAccum;

		return result;
	}

	public FskEnCodeResult encode(byte[] data, int dataStartIndex, int dataLength) {
		byte[] frame;
		if (useHeader) {
			byte[] frame_schema = new byte[4 + dataLength];
			byte[] bb = buildFrame(data, dataStartIndex, dataLength);
			// The built frame plus 8 extra bytes that stay 0. The raw path below pads with 8 zeros
			// the same way, and each zero is sent as a start bit, eight zero bits and a stop bit.
			frame = new byte[frame_schema.length + 8];
			System.arraycopy(bb, 0, frame, 0, bb.length);

		} else {
			frame = new byte[dataLength + 8];
			System.arraycopy(data, dataStartIndex, frame, 0, dataLength);
		}
		logger.debug("_______________________ send fsk:"
				+ Util.BinToHex(frame, 0, frame.length));
		bitSampleCount = 0;
		bitList.clear();

		// Resumes from the phase saved at the end of the last encodeHead, or from 0 and 0 if none
		// ran.
		samplePhase = savedSamplePhase;
		phaseAccum = savedPhaseAccum;

		if (frame.length != 0) {
			for (int i = 0; i < frame.length; i++) {
				// first bit
				bitList.add(SetOneBit(SINGLE_ZERO));
				for (int j = 0; j < 8; j++) {
					if (((frame[i] >> j) & 1) == 1) {
						bitList.add(SetOneBit(SINGLE_ONE));
					} else {
						bitList.add(SetOneBit(SINGLE_ZERO));
					}
				}
				// end bit
				bitList.add(SetOneBit(SINGLE_ONE));
			}

		}

		for (int i = 0; i < trailerBits; i++) {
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
		FskEnCodeResult fe = new FskEnCodeResult();
		fe.code = result;
		fe.index = bitSampleCount * 2;
		return fe;
	}

	public short[] SetOneBit(int bb) {
		short[] block;
		double lastPhase = samplePhase;

		double sampleFrequency = 0;
		int sampleCount = 0;

		double sampleValD = 0.0;
		short sampleVal = 0;
		int i = 0, j = 0;

		// Whole samples per bit come from sampleRate/boundRate plus the carried fraction. At 16000
		// and 1200, 13.33 gives 13 samples and carries 0.33; the next bit's 13.67 gives 13 and
		// carries 0.67. Bits are therefore 13 or 14 samples long and average 13.33.
		samplePhase += (Double.valueOf(sampleRate) * (1.0) / Double.valueOf(boundRate));
		sampleCount = ((int) (samplePhase));
		samplePhase = samplePhase - Double.valueOf(sampleCount);
		block = new short[sampleCount];
		bitSampleCount += sampleCount;

		sampleFrequency = Double.valueOf(f0Freq);
		if (bb == SINGLE_ONE) {
			
			sampleFrequency = Double.valueOf(f1Freq);
		}

		for (j = 0; j < (sampleCount); j++) {
			// The first step is shortened to 1 - lastPhase of a sample period, finishing the
			// fraction the previous bit left, so the sine has no phase jump at bit edges.
			phaseAccum += 2 * Math.PI * sampleFrequency * (1.0 - lastPhase)
					/ Double.valueOf(sampleRate);
			lastPhase = 0.0;
			sampleValD = 32760 * Math.sin(phaseAccum);
			sampleVal = (short) (sampleValD);
			for (int k = 0; k < 0; ++k) {
				;
			}
			block[j] = sampleVal;
		}
		// Advances the phase by this bit's leftover fraction, which the next bit's first step
		// completes.
		phaseAccum += 2 * Math.PI * sampleFrequency * samplePhase / Double.valueOf(sampleRate);
		return block;
	}

	public FskEnCodeResult encode(byte[] data) {
		return encode(data, 0, data.length);
	}

}
