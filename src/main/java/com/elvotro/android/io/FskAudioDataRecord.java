/*
 * Records played audio bytes into a wave file in a directory the caller picks.
 * createRecordFilePath must succeed first. It builds WaveFileParams from the operator's input code
 * params, creates the directory chain and the file, and only then stores the directory and file
 * name. setRecordReceveData refuses any change until both are stored. While the flag is on,
 * recordData appends each buffer, and turning the flag off closes the file.
 */
package com.elvotro.android.io;

import com.elvotro.android.audio.AudioOperatorImp;
import com.elvotro.android.lib.Logger;

import java.io.File;
import java.io.IOException;

public class FskAudioDataRecord{
	static Logger logger = Logger.getInstance(FskAudioDataRecord.class);

	private AudioOperatorImp audioOperator=null;
	private Boolean recordReceiveData=false;
	private String recordDir=null;
	private String recordFileName=null;
	private WaveFileParams waveFileParams=null;
	
	public FskAudioDataRecord(AudioOperatorImp audioOperator) {
		logger.debug("FskStreamImp is initing.....");
		this.audioOperator=audioOperator;
	}	
	public boolean setRecordReceveData(boolean recordReceiveData) {
		// Returns false without touching the flag until createRecordFilePath has stored both
		// names, so a first failed setup keeps recording off.
		if(recordDir==null||recordFileName==null){
			return false;
		}
		synchronized (this.recordReceiveData) {
			this.recordReceiveData = recordReceiveData;
		}
		if(!recordReceiveData&&waveFileParams!=null){
			waveFileParams.closeFile();
		}
	    return true;		
	}
	public boolean getRecordReceveData() {
		synchronized (recordReceiveData) {
			return recordReceiveData;
		}
	}
	/**
	 * Appends audio data to the record file while recording is on.
	 */
	public void recordData(byte[] buffer, int size) {
		if (waveFileParams!=null&&recordReceiveData) {
			waveFileParams.appendData(buffer, size);
		}
	}
	
	/**
	 * Creates the wave record file {@code fileName} in {@code Dir}.
	 * @throws IOException
	 */
	public void createRecordFilePath(String Dir,String fileName) throws IOException {
		try {
			waveFileParams=new WaveFileParams(audioOperator.getInFskCodeParams());
			createDir(Dir);
			waveFileParams.createFile(Dir + File.separator + fileName);
			logger.debug(fileName+"");
		} catch (Exception e) {
			// Any failure from building the params, the directory or the file reaches the caller
			// as an IOException carrying only the message.
			throw new IOException(e.getMessage());
		}
		// Stored only after the file was created, so an exception above leaves the previous
		// directory and name in place.
		this.recordDir=Dir;
		this.recordFileName=fileName;
	}
	
    public String createDir(String dirPath)
    {
        File myFile = new File(dirPath);
        if (!myFile.exists()) {
	        // Each prefix is built from the root: "sd/rec" checks "/sd" and then "/sd/rec",
	        // creating whichever is missing.
	        String[] dir = dirPath.split("/");
	        StringBuffer sbPath = new StringBuffer();
	        // holds the result of the last mkdir call
	        boolean flag = false;

	        for (int i = 0; i < dir.length; i++)
	        {
	            sbPath.append("/").append(dir[i]);

	            File subDir = new File(sbPath.toString());

	            if (!subDir.exists())
	            {
	                flag = subDir.mkdir();
	            }
	        }
	
	        // flag holds only the last mkdir result, so null is returned when no mkdir ran or the
	        // last one failed; createRecordFilePath ignores this return value.
	        if (!flag)
	        {
	            dirPath = null;
	        }
        }
        return dirPath;
    }	

}
