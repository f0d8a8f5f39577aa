/*
 * Turns written bytes and loose bits into modulated audio. The constructor holds a class-wide lock
 * while it claims the play device and picks an F2F or FSK encoder from the operator's output
 * command type. write collects bytes in a 1024-byte buffer and flushes when it fills, while
 * writeBit collects bits in a BitSet. flush encodes each pending group, puts the optional head
 * code in front, and hands the result to playAndRecord, which feeds the device, the recorder and
 * the listener. write, writeBit and flush all share one lock, and close stops play and recording.
 */
package com.elvotro.android.io;

import android.os.Environment;

import com.elvotro.android.audio.AudioOperatorImp;
import com.elvotro.android.data.CommandType;
import com.elvotro.android.data.F2FEncode;
import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.data.FskEnCodeResult;
import com.elvotro.android.data.FskEncode;
import com.elvotro.android.data.SinValues;
import com.elvotro.android.lib.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.BitSet;

public class FskOutputStream extends OutputStream  {
	static Logger logger = Logger.getInstance(FskOutputStream.class);
	
	private AudioOperatorImp audioOperator=null;
	private F2FEncode f2fEncode=null;
	private FskEncode fskEncode=null;
	private ByteBuffer buffer=null;
	private byte[] outBuffer=null;
	/**
	 * Guards buffer, bitSet and bitPosition so bytes, bits and flushes from different threads do
	 * not interleave.
	 */
	private Byte lock=new Byte((byte)0x00);
	FskAudioDataRecord audioDataRecord=null;
	OnListenerOutputDate outputListener=null;
	private boolean isOpen=true;
	/**
	 * Static so that two streams built at the same time cannot both pass the play-state check and
	 * open the device.
	 */
	private static Byte initLock=new Byte((byte)0x00);
	/**
	 * Put in front of every flushed block; it stays null until setHeadcode or updateCodeParams
	 * runs, and blocks are played without it until then.
	 */
	private byte[] headCode=null;
	BitSet bitSet=new BitSet(10240);
	/**
	 * Index of the next free bit in bitSet; flush resets it to 0.
	 */
	int bitPosition=0;
	
	/**
	 * Opens the play device and creates the encoder for the output code type.
	 * @throws FskOutputStreamInitException
	 */
	public FskOutputStream(AudioOperatorImp audioOperator,boolean isMaster,boolean receiveFeedback,int boundRate) throws FskOutputStreamInitException
			  {
           synchronized(initLock){
			this.audioOperator=audioOperator;
			// A play device that is already running makes construction fail before anything else
			// is changed.
			if(this.audioOperator.getPlayAudioState()){
				   throw new FskOutputStreamInitException("Play Audio is opened");
			  }
			this.audioOperator.setPlayAudioState(false);
			if(!this.audioOperator.startInitPlay(receiveFeedback)){
		       throw new FskOutputStreamInitException("Play Audio device open failed");
			}
			// If the command type is neither F2F nor FSK, both encoders stay null.
			if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.F2FTYPE){
				f2fEncode=new F2FEncode(this.audioOperator.getOutFskCodeParams(),isMaster,boundRate);
			}else if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.FSKTYPE){
				fskEncode=new FskEncode(this.audioOperator.getOutFskCodeParams(),isMaster,boundRate);
			}
			this.buffer=ByteBuffer.allocate(1024);
			// Sized to the buffer's limit of 1024, so a full buffer copies out in one get.
			this.outBuffer=new byte[this.buffer.limit()];
	        audioDataRecord=new FskAudioDataRecord(this.audioOperator);
	        logger.debug("FskOutputStream is inited.....");	           
           } 
		}
	
	/**
	 * Write byte
	 */
	@Override
	public void write(int oneByte) throws IOException {
		if(!isOpen){
			throw new IOException("FskOutputStream is close");
		}
		synchronized (lock) {
			this.buffer.put((byte)oneByte);
			// When the buffer is full, flush runs inside this lock; Java monitors are re-entrant,
			// so the same thread enters flush's synchronized block again.
			if(this.buffer.position()==this.buffer.limit()){
				this.flush();
			}
		}
	}

	public void updateCodeParams(FskCodeParams fskCodeParams, int boundRate) {

		if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.F2FTYPE){
			if(f2fEncode!=null) {
				f2fEncode.updateCodeParam(fskCodeParams, boundRate);
			}
		}else if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.FSKTYPE){
			if(fskEncode!=null) {
				fskEncode.updateCodeParam(fskCodeParams, boundRate);
			}
		}
		// The head code is encoded again so it matches the new parameters.
		setHeadcode();
	}

	public void setHeadcode() {
		if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.F2FTYPE){
			try {
				if(f2fEncode != null) {
					headCode = f2fEncode.encodeHead();
				}
			} catch (Exception e) {
				logger.debug("f2fEncode encodeHead Exception");
				e.printStackTrace();
			}
		}
		if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.FSKTYPE){
			try {
				if(fskEncode != null){
					headCode =fskEncode.encodeHead();
				}
			} catch (Exception e) {
				logger.debug("fskEncode encodeHead Exception");
				e.printStackTrace();
			}
		}
	}

	public void writeBit(byte oneByte,int length) throws IOException {
		if(!isOpen){
			throw new IOException("FskOutputStream is close");
		}
		synchronized (lock) {
			for(int bit=0;bit<length;bit++){
				// Takes the lowest bit first: oneByte 0x05 with length 3 stores true, false, true.
				boolean isSet=((oneByte>>bit)&0x01)!=0;
				bitSet.set(bitPosition++, isSet);
			}
		}
	}

	/**
	 * Encodes and plays the buffered bytes and the written bits.
	 */
	@Override
	public void flush() throws IOException {

		if(!isOpen){
			throw new IOException("FskOutputStream is close");
		}
		synchronized (lock) {

			int len=this.buffer.position();
			
		if(len>0){
			this.buffer.position(0);
			// get moves the position to len, so the checks and encode calls below read len from
			// position().
			this.buffer.get(outBuffer, 0, len);
			FskEnCodeResult result=null;
			if(this.buffer.position()>0){
				if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.F2FTYPE){
					result=f2fEncode.encode(outBuffer, 0, this.buffer.position());
				}else if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.FSKTYPE){
					result=fskEncode.encode(outBuffer, 0, this.buffer.position());
				}
				// The played block is headCode followed by the first result.index bytes of the
				// encoded code.
				if(headCode != null){
					byte codes[] = new byte[headCode.length+result.index];
					System.arraycopy(headCode, 0, codes, 0, headCode.length);
					System.arraycopy(result.code,0, codes,headCode.length,result.index);
					playAndRecord(codes, codes.length);
				}else{
					playAndRecord(result.code, result.index);
				}
			}
		   // Resets the position so the next write starts at the beginning.
		   this.buffer.position(0);
		}

			if(bitPosition>0) {
				// pack the written bits into bytes, lowest bit first
				byte[] bits = new byte[((bitPosition + 7) / 8)];
				for (int byteX = 0; byteX < bits.length; byteX++) {
					for (int bitX = 0; bitX < 8; bitX++) {
						boolean isSet = bitSet.get(byteX * 8 + bitX);
						bits[byteX] |= isSet ? (0x01 << bitX) : 0x00;
					}
				}

				FskEnCodeResult result = null;

				// Bits are encoded with the encoder matching the command type.
				if(this.audioOperator.getOutFskCodeParams().getCommandType()==CommandType.FSKTYPE){
					result = fskEncode.encode(bits, 0, bits.length);
				}else{
					result = f2fEncode.encode(bits, 0, bits.length);
				}

				if (headCode != null) {
					byte codes[] = new byte[headCode.length + result.index];
					System.arraycopy(headCode, 0, codes, 0, headCode.length);
					System.arraycopy(result.code, 0, codes, headCode.length, result.index);
					playAndRecord(codes, codes.length);
				} else {
					playAndRecord(result.code, result.index);
				}
				// Resetting the position and clearing the set after playing keeps old bits out of
				// the next flush.
				bitPosition = 0;
				bitSet.clear();
			}
		}
	}
	
	private void playAndRecord(byte[] buffer,int len) {
		// Exceptions from playing, recording or the listener are printed and swallowed, so flush
		// never reports them.
		try{
			this.audioOperator.playAudio(buffer,len);
			if(audioDataRecord.getRecordReceveData()){
				audioDataRecord.recordData(buffer, len);
			}
			if(outputListener!=null){
				outputListener.onOutputDate(buffer, len);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	@Override
	public void close() throws IOException {
		// A second close throws instead of stopping the device again.
		if(!isOpen){
			throw new IOException("FskOutputStream is close");
		}
		isOpen=false;
		if(audioOperator!=null){
			audioOperator.stopPlayAudio();
		}
		// Closes the record file when a record path was set; otherwise the call returns false and
		// does nothing.
		audioDataRecord.setRecordReceveData(false);
		logger.debug("FskOutputStream is closeed.....");
	}
	
	public boolean setSampleMaxValue(int value){
		if(!isOpen){
			return false;
		}
		// Only 2-byte samples are handled: the shared 16-bit sine table in SinValues is rebuilt
		// with the given maximum, and any other sample length returns false.
		if(audioOperator.getOutFskCodeParams().getSampleByteLength()==2){
			SinValues.initSIN_VALUES_16(value);
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Turns recording of the played audio data on or off.
	 */
	public boolean setRecordReceveData(boolean enable){		
		return audioDataRecord.setRecordReceveData(enable);
	}	
	public boolean getRecordReceveData(){		
		return audioDataRecord.getRecordReceveData();
	}	
	/**
	 * set Record Dir and Filename
	 */
	public void createRecordFilePath(String Dir,String fileName) throws IOException{
		// The record file is created only when external storage is mounted; otherwise the method
		// logs and returns without error, so setRecordReceveData keeps returning false.
		String sdStatus = Environment.getExternalStorageState();    
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)){  
        	logger.debug("\u6ca1SD\u5361");
        }else{  
        	audioDataRecord.createRecordFilePath(Dir, fileName);
        	logger.debug("\u6709SD\u5361");
        } 
	}
	public void setOutputListener(OnListenerOutputDate outputListener) {
		this.outputListener = outputListener;
	}
	
	public static interface OnListenerOutputDate{
		public void onOutputDate(byte[] data,int len);
	}
	public int getHeadLength() {
		// Returns f2fEncode.count1 when the F2F encoder exists, otherwise 0.
		if(f2fEncode != null)
			return f2fEncode.count1;
		return 0;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing FskOutputStream; the
	 * constructor throws it on itself.
	 */
	public class FskOutputStreamInitException extends Exception {
		public FskOutputStreamInitException(String  msg){
			super(msg);
		}
	}


}
