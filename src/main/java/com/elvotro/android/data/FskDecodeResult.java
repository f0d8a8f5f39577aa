/*
 * Collects decoded bytes and hands them to readers through the resultDataList queue. Without
 * header mode, bytes and chunks go straight to the queue. With header mode, addResultWithHeader
 * assembles bytes into frames in data, checks the length and XOR checksum and queues only the
 * payload. A ReadTimerOut thread started in the constructor flushes a half-built frame after about
 * a second without input. Frame assembly locks dataIndexObject, and reads from the queue lock
 * resultDataList.
 */
package com.elvotro.android.data;

import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;

public class FskDecodeResult {	
	static Logger logger = Logger.getInstance(FskDecodeResult.class);
	
	public static final int ZERO = -65536;
	public static final int ONE = 65534; 
	
	public static final int DECODING = 0;
	public static final int DECODEOK = 1;
	public static final int DECODEERR = 2;
	private boolean headerEnabled = false;

	boolean readTimerRunning = true;
	protected SourceQueue resultDataList=null;	
	protected int decodeFlag;
    public int getdecodeFlag(){
    	return decodeFlag;
    }
    public void setReadTimerBool(boolean rtb){
    	  this.readTimerRunning=rtb;
    }
    public void setdecodeFlag(int df){
    	this.decodeFlag=df;
    }
    
	public FskDecodeResult(boolean headerEnabled) {
		this(headerEnabled, true);
	}
	 
	public FskDecodeResult(boolean headerEnabled, boolean checkHeadLeaderCode) {
		this.headerEnabled = headerEnabled;
		//this is new resultlist
		resultDataList = new SourceQueue(); 
		this.checkHeadLeaderCode = checkHeadLeaderCode;
		// The timer thread is created only in header mode and runs until setReadTimerBool(false)
		// is called.
		if(headerEnabled){
			readTimer = new ReadTimerOut();
			readTimer.setName("input read timeout");
			readTimer.start();
		}
	}

	public void addResult(byte data) {
		if(headerEnabled){
			addResultWithHeader(data);
		}else{
			addResultWithNoHeader(data);
		}
	} 

	public void addResult(byte[] data, int index, int len) {
		if(headerEnabled){
			addResultWithHeader(data, index, len);
		}else{
			addResultWithNoHeader(data, index, len);
		}
	}	 

	protected byte[] data=null;// buffer for a single byte or for the frame being assembled
	/**
	 * Reuses the single-element array held in data for every byte.
	 */
	public void addResultWithNoHeader(byte data) {
		synchronized (resultDataList) {
			if(this.data==null)this.data=new byte[1];
			this.data[0]=data;
			resultDataList.put(this.data);
		}
	}	
	public void addResultWithNoHeader(byte[] data, int index, int len) {
		// Null input, or a range past the end of the array, is dropped without notice.
		if (data == null || data.length < (index + len)) return;
		synchronized (dataIndexObject) {
			resultDataList.put(data, index, len);
		}	
	} 
	public void addResultWithHeader(byte[] data, int index, int len) {
		synchronized (dataIndexObject) {
			if (data == null || data.length < (index + len))
				return;
			for (int i = index; i < index + len; i++) {
				addResult(data[i]);
			}
		}
	}
    private int headerLength = 0x04;
	private int expectedLength = 0;
	protected DecodeResultHolder dataIndexObject=new DecodeResultHolder(this);;
	protected boolean checkHeadLeaderCode = true;

	private boolean skipFrame = false;
	private byte[] headerBytes = new byte[5];
    private int headerIndex = 0;
    private ReadTimerOut readTimer = null;
    public static final int READ_OUT_TIME = 1000;
    public static final int READ_OUT_WAIT_TIME = 100;
    Integer ReadTimeout = READ_OUT_TIME;
    public void addResultWithHeader(byte data) {
		synchronized (dataIndexObject) {
			// At frame start with the check enabled, a byte is kept only when checkDataHeader
			// accepts it as a 0x4D preceded by the expected leader.
			if (dataIndexObject.state == 0 && checkHeadLeaderCode) {
				checkDataHeader(data);
				if (skipFrame) {
					return;
				}
			}
			if (this.data == null) {
				this.data = new byte[512];// stores the frame being assembled
				dataIndexObject.state = 0;
			} else if (dataIndexObject.state >= this.data.length) {
				byte[] t = this.data;				
				this.data = new byte[dataIndexObject.state + 256];
				System.arraycopy(t,0, this.data,0,dataIndexObject.state);	
				t=null;
			}
			this.data[dataIndexObject.state] = data;
			dataIndexObject.state++;
			// Each byte restarts the silence countdown that ReadTimerOut reads.
			synchronized (ReadTimeout) {
				ReadTimeout = READ_OUT_TIME;
			}
			// bytes 1 and 2 hold the payload length
			if(dataIndexObject.state == 3){
				// Adds 4 for the 0x4D, the two length bytes and the checksum; e.g. a stated length
				// of 2 gives 6.
				expectedLength = TypeConversion.bytesToShortEx(this.data, 1) + headerLength; 
			}
			// A frame is closed when state reaches expectedLength, and its bytes XOR to 0 when
			// intact. Either way, state and expectedLength reset, so a frame with a bad checksum
			// is dropped.
			if (dataIndexObject.state >= headerLength && expectedLength== dataIndexObject.state ) {
					if ((checkSun(this.data, 0, dataIndexObject.state)) == 0) {
						// A frame with an empty payload passes the check but queues nothing;
						// otherwise bytes 3 to state-2 are queued, e.g. 2 payload bytes out of 6.
						if(dataIndexObject.state > headerLength){
							synchronized (resultDataList) {
								resultDataList.put(this.data, 3,
										(dataIndexObject.state - 4));
							}							
						}
						dataIndexObject.state = 0;						
						expectedLength = 0;	
					}else{
						dataIndexObject.state = 0;						
						expectedLength = 0;
					}
			}
		}
	}

	/**
	 * Accepts only 0x4D. The byte just before it may be 0x55, 0xFF, 0xFD, 0xF5 or 0xD5, and the
	 * four older history bytes must all be 0x55; anything else sets skipFrame. The history starts
	 * as zeros, so no byte passes until five bytes have been seen.
	 */
	public void checkDataHeader(byte data) {
		skipFrame = false;
        if(data == 0x4D) {
        	headerIndex=0;
	        while(headerIndex < headerBytes.length) {
		        switch(headerBytes[headerIndex]) {
		        case (byte) 0xFF:
		        case (byte) 0xFD:
		        case (byte) 0xF5:
		        case (byte) 0xD5:
		        	skipFrame |= (headerIndex > 0);
		        	break;
		        case (byte) 0x55:
		        	break;
		        default:
		        	skipFrame = true;
		        	break;
		        }
		        headerIndex++;
	        }
        }else{
        	skipFrame=true;
        }
        headerIndex= headerBytes.length-1;
        while (headerIndex>0){
        	headerBytes[headerIndex]=headerBytes[headerIndex - 1];// shift the history of received bytes
        	--headerIndex;
        }
        headerBytes[0]=data;
	}

	/**
	 * XOR of all bytes in the range; it is 0 for an intact frame, since buildFrame's last byte is
	 * the XOR of the rest.
	 */
	public byte checkSun(byte[] data, int index, int len) {
		int r = 0x00;
		int end = index + len;
		for (int i = index; i < end; i++) {
			r ^= data[i];
		}

		return (byte) r;
	}
	
	public int getDataIndex() {
		int ret=0;
		synchronized(dataIndexObject){
			ret = dataIndexObject.state;
		}
		return ret;
	}
	
	public int getData(byte[] cache,int offset,int cacheSize) {
		int ls=0;
		synchronized(resultDataList){
			ls=resultDataList.read(cache,offset,cacheSize);
		}		
		return ls;
	}
	public byte[] getData() {	
					byte[] ls=null;
					synchronized(resultDataList){
						ls=resultDataList.get();	
					}
			return ls;
	}
	public int getResultSize() {
		return resultDataList.size();
	}

	public void setCheckHeadLeaderCode(boolean enbale) {
		this.checkHeadLeaderCode = enbale;
	}

	public boolean isCheckHeaderData() {
		return this.headerEnabled;
	}
    // flushes a partly received frame when no byte arrived within READ_OUT_TIME
    public class ReadTimerOut extends Thread{
         /**
          * Every 100 ms removes 100 from ReadTimeout. After about ten quiet ticks (1000 ms), any
          * partial frame is queued as it is, without a check, and assembly restarts at state 0.
          */
         public void run(){
        	 while(readTimerRunning){
        		 synchronized (ReadTimeout) {
					ReadTimeout=ReadTimeout-READ_OUT_WAIT_TIME;
					if(ReadTimeout<=0){						
					 if(dataIndexObject.state > 0 ){						
						resultDataList.put(data,0,dataIndexObject.state);
					 }
	            		dataIndexObject.state=0; 
				   }
        		 }
        		 try {
					Thread.sleep(READ_OUT_WAIT_TIME);
				} catch (Exception e) {}     		      		 
        	 }
         }
    }
}
