package com.elvotro.android.io;

/**
 * Thread that starts decoding on the stream's decoder
 * while the stream is running.
 */
class DecodeThread extends Thread
{
	final FskInputStream stream;
	DecodeThread(FskInputStream stream){
		this.stream = stream;
	}
	@Override
	public void run() {
		// Checked once at start; if the stream is stopped, decoding never begins.
		if(stream.running){
			stream.decoder.beginDecode();
		}
	}
	
}
