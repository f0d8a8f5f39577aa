/*
 * Pairs one audio operator with at most one input stream and one output stream. The constructor
 * builds an AudioOperatorAndroid from the send and receive params and fails if capture or play is
 * already running. getFskInputStream and getFskOutputStream create their stream only while the
 * matching device is idle and return the existing stream while it runs. They refuse when the
 * device is busy but this socket has no stream of its own. close shuts the output and then the
 * input, spinning until the input reports that it has stopped.
 */
package com.elvotro.android.io;

import com.elvotro.android.audio.AudioOperatorAndroid;
import com.elvotro.android.audio.AudioOperatorImp;
import com.elvotro.android.data.CommandType;
import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.lib.Logger;

import java.io.IOException;

public class FskSocket {
	static Logger logger = Logger.getInstance(FskSocket.class);
	public  static final FskCodeParams DEFAULT_FSKCODEPARAMS=new FskCodeParams(2200,1200,8000,2,1200,CommandType.FSKTYPE);
	public  static final FskCodeParams DEFAULT_F2FCODEPARAMS=new FskCodeParams(2000,1000,8000,2,1000,CommandType.F2FTYPE);
	public  static final boolean DEFAULT_CHECKHEADERDATA=false;
	
	private FskInputStream audioInputStream=null;
	private FskOutputStream audioOutputStream=null;
	private boolean isMaster=false;
	private AudioOperatorImp audioOperator=null;
	private boolean isOpen=true;
	private FskCodeParams sendCodeParams = null;
	private FskCodeParams receiveCodeParams = null;
	private PhoneParameter phoneParameter;

	public FskSocket(boolean isMaster, FskCodeParams sendCodeParams, FskCodeParams receiveParams, PhoneParameter phoneParameter) throws FskSocketException {
		this.isMaster=isMaster;
		this.sendCodeParams = sendCodeParams;
		this.receiveCodeParams = receiveParams;
		this.phoneParameter = phoneParameter;
		// The operator is built before the busy check, so it exists even when the constructor
		// throws.
		audioOperator=new AudioOperatorAndroid(this.sendCodeParams,this.receiveCodeParams, this.phoneParameter);

		synchronized (this) {
			if(audioOperator.getCaptureAudioState()||audioOperator.getPlayAudioState()){
				throw new FskSocketException("audio is using....");
			}
		}
	}
	/**
	 * getFskInputStream
	 * @return the input stream, newly created while capture is not running
	 * @throws FskSocketException
	 */
	public FskInputStream getFskInputStream(Boolean saveAudioToFile, Boolean useFeedback) throws FskSocketException {
		if(!isOpen){
			throw new FskSocketException("FskSocket is close");
		}
		// Null params are rejected before any device state is read.
		if(sendCodeParams == null || receiveCodeParams == null){
			throw new FskSocketException("FskCodeParams is null");
		}
		try {
			synchronized (this) {
				// A capturing device with no stream from this socket means another owner holds it.
				if(audioInputStream==null&&audioOperator.getCaptureAudioState()){
					throw new FskSocketException("Audio is using by other");
				}
				// While capture runs and a stream exists, that stream is returned unchanged and
				// the new flags are ignored.
				if(!audioOperator.getCaptureAudioState()){
					audioInputStream=new FskInputStream(audioOperator, isMaster, saveAudioToFile, this.phoneParameter);
				}
			}
		}catch (Exception e) {
			// Every failure, including the FskSocketException thrown above, is rethrown with the
			// fixed message "FskInputStream is null".
			e.printStackTrace();    	
			throw new FskSocketException("FskInputStream is null");
		}	
		return audioInputStream;
	}
	 /**
	  * getFskOutputStream 
	  * @return the output stream, newly created while play is not running
	  * @throws FskSocketException
	  */
	public FskOutputStream getFskOutputStream(Boolean openFeedback,int bandWidthRate) throws FskSocketException {
		if(!isOpen){
			throw new FskSocketException("FskSocket is close");
		}
		if(sendCodeParams == null || receiveCodeParams == null){
			throw new FskSocketException("FskCodeParams is null");
		}
		try {
			synchronized (this) {
				if(audioOutputStream==null&&audioOperator.getPlayAudioState()){
					throw new FskSocketException("Audio is using by other");
				}
				if(!audioOperator.getPlayAudioState()){
					audioOutputStream=new FskOutputStream(audioOperator,this.isMaster,openFeedback,bandWidthRate);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();    		
			// The original message is kept, so construction errors such as "Play Audio is opened"
			// reach the caller.
			throw new FskSocketException(e.getMessage());

		}
		return audioOutputStream;
	}

	/**
	 * Only the fields change; the operator was built from the earlier values and is not rebuilt
	 * here.
	 */
	public void updateCodeParams(FskCodeParams sendCodeParams, FskCodeParams receiveCodeParams){
		this.sendCodeParams = sendCodeParams;
		this.receiveCodeParams = receiveCodeParams;
	}
	public static class FskSocketException extends IOException{
		public FskSocketException(String  error){
			super(error);
		}
	}
	/**
	 * close this Socket
	 */
	public void close(){
		if(!isOpen){
			return;
		}
		// Each close sits in its own try, so a failure closing the output does not prevent the
		// input from closing.
		try {
			if(audioOutputStream!=null){
				audioOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(audioInputStream!=null){
				audioInputStream.close();
				// wait until the input stream has stopped
				while(!audioInputStream.getStopState()){					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set only after both closes, so a second call returns at once.
		isOpen=false;
	}
	public AudioOperatorImp getAudioOperator() {
		return audioOperator;
	}

}
