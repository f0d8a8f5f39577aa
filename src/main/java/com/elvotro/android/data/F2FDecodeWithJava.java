/*
 * Pulls PCM sample buffers from a SourceQueue in a polling loop, feeds them to a shared decode
 * instance and writes each finished frame into an FskDecodeResult. beginDecode runs on the
 * caller's thread until stopDecode clears the volatile running flag from another thread.
 * updateCodeParamt can change the decoder's sampling parameters while the loop runs.
 */
package com.elvotro.android.data;

import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.decode;
import com.elvotro.android.lib.Logger;

public class F2FDecodeWithJava implements FskDecodeImpl {
	  FskDecodeResult result=null;
	  private SourceQueue queue=null;
	  private Boolean sampleFlag;
	  private PhoneParameter phoneParameter;
	  private FskCodeParams params=null;
	  private volatile boolean running=true;
	  static Logger logger = Logger.getInstance(F2FDecodeWithJava.class);
	  /**
	   * Static, so constructing another instance replaces the decoder that every instance's loop
	   * uses.
	   */
	  private static decode decoder=null;
	  public F2FDecodeWithJava(FskCodeParams params,SourceQueue queue, FskDecodeResult result,Boolean sampleF, PhoneParameter p1){
		  this.params=params;
		  this.queue=queue;
		  this.result=result;
		  // Turns off the leader check that addResultWithHeader applies at frame start; this class
		  // itself queues frames through addResultWithNoHeader.
		  this.result.setCheckHeadLeaderCode(false);
		  this.sampleFlag= sampleF;
		  this.phoneParameter = p1;
		  decoder=new decode(p1);
		  decoder.setSamplePara(params);
	  }
	  @Override 
	      public void beginDecode() {
			result.decodeFlag=result.DECODING;
			int size=-1;
			byte[] readBuff=null;
			while (running) {
	            try {
					// Polls every 10 ms while the queue is empty instead of blocking on it.
					if (queue.size()<=0) {
						Thread.sleep(10);
						continue;
					}
					// the first read takes the queued buffer, later reads refill it
					if (readBuff==null){
						readBuff = queue.get();
						if (readBuff==null)size=-1;
						else size=readBuff.length;
					}else{
						// Reuses the first buffer, so each later read is bounded by that buffer's
						// length.
						size=queue.read(readBuff);
					}
					decoder.inputsample(readBuff, size);
					decoder.getsamples(sampleFlag);
	                decode.DecodeList data =decoder.GetFskData();
	                if (data!= null) {
	                	// Flag 2 is treated as success and flag 3 as failure, which queues two
	                	// zero bytes; any other flag leaves the result unchanged. E.g. a 6-byte
	                	// decoded frame yields d[1] to d[4].
	                	if(data.DecodeList_flag==2){
	                		// strip the first and the last byte of the decoded frame
	    					byte[] d=data.DecodeList_result;
	                		byte[] aa=new byte[d.length-2];
	                		System.arraycopy(d, 1, aa, 0, aa.length);
	    					result.addResultWithNoHeader(aa, 0, aa.length);
	    					result.decodeFlag=result.DECODEOK;
	                	}else if(data.DecodeList_flag==3){
	                		result.decodeFlag=result.DECODEERR;
	    					result.addResultWithNoHeader(new byte[2], 0, 2);
	                	}
	                }                
	            } catch (Exception e) {
				}
			}
			
		}


		@Override
		public void stopDecode() {
		  	running=false;
		}
		@Override 
		public boolean getDecodeState(){
			return false;
		}
		@Override
		public FskDecodeResult getFskDecodeResult() {
			return null;
		}
		@Override
		public void updateCodeParamt(FskCodeParams params) {
			this.params=params;
			decoder.setSamplePara(params);
		}	
}
