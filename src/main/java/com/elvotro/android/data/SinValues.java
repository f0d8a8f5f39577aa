/*
 * Precomputes one full sine period sampled at 3000 evenly spaced angles, as doubles and as samples
 * scaled to signed 16-bit and 8-bit peaks, and maps a phase angle in radians to an index into
 * those tables.
 */
package com.elvotro.android.data;

public class SinValues
{
	public static final double PI2 = Math.PI * 2.0;
	public static final double[] SIN_VALUES_D = new double[3000];
	public static final byte[] SIN_VALUES_8 = new byte[3000];
	public static final short[] SIN_VALUES_16 = new short[3000];

	public static int MAX_VALUE_16 = 32767;
	public static final int MAX_VALUE_8 = 127;

	static
	{
		for (int i = 0; i < 3000; i++)
		{
			SIN_VALUES_D[i] = Math.sin((PI2 / 3000) * i);
			SIN_VALUES_16[i] = (short) (SIN_VALUES_D[i] * MAX_VALUE_16);
			SIN_VALUES_8[i] = (byte) (SIN_VALUES_D[i] * MAX_VALUE_8);
		}
	}

	/**
	 * Rebuilds only the 16-bit table for a new peak; the double and 8-bit tables keep their
	 * values.
	 */
	public static void initSIN_VALUES_16(int max_value)
	{
		for (int i = 0; i < 3000; i++)
		{
			MAX_VALUE_16 = max_value;
			SIN_VALUES_16[i] = (short) (SIN_VALUES_D[i] * MAX_VALUE_16);
		}
	}

	/**
	 * 根据相位角，返回正弦表中的索引
	 */
	public static int getSinValueIndex(double angle)
	{
		// Only one period is subtracted, so callers keep the angle non-negative and below 4*PI;
		// for example PI maps to 1500 and 2*PI to 0.
		if (angle >= PI2)
		{
			angle -= PI2;
		}

		return (int) (angle * (3000 / PI2));
	}
}
