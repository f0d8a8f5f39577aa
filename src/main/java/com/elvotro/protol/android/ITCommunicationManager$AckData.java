package com.elvotro.protol.android;

/**
 * Result of one acknowledgement read. Status starts as check_false, so a status that is never set
 * counts as failure.
 */
public class ITCommunicationManager$AckData {
	
	// 应答状态，取值为 check_* 之一
	int status;
	// 收到的应答原始数据
	byte[] response;
	
	public ITCommunicationManager$AckData(ITCommunicationManager manager)
	{
		this.manager = manager;
		status = ITCommunicationManager.check_false;
	}
	
    final ITCommunicationManager manager;
}
