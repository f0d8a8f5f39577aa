/*
 * Pairs a decode result, fixed at construction, with a mutable int state that starts at zero.
 */
package com.elvotro.android.data;

class DecodeResultHolder
{
	final FskDecodeResult result;

	DecodeResultHolder(FskDecodeResult fskDecodeResult)
	{
		this.result = fskDecodeResult;
		state = 0;
	}

	int state;
}
