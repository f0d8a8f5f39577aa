package com.elvotro.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.elvotro.android.bluetooth.BluetoothService;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.mackey.ConstantMacKey;
import java.util.List;

public class BLECommandController {
	
	Logger logger = Logger.getInstance(BLECommandController.class);
	protected byte check_key[] = Util.HexToBin(ConstantMacKey.getMacKey(Customer.RUI_YIN_XIN.ordinal()));
	private Context context; 
	private BluetoothAdapter mBtAdapter;
	private ICommandConstant CMD = new ICommandConstant();
	public static int SWAP_CARD_STATUS = -1;
	private static BLECommandController m_Instance;
	private BluetoothService bluetoothService;
	List bltDevicesList;
	public boolean huifu = false;
	
	public static final String VER = "IT_SDK_4.3.4.00_20160910";
	public static final int BLUETOOTH = 0;
	public static final int AUDIO = 1;
	private static int NORMAL_TIMEOUT = 5000;
	
	static int check_false = 2;
	private static int check_success = 1;
	private static int check_exit = 3;
	private static int check_timeout = 4;
	
	private static byte RESULT_TIMEOUT = 1;
	private static byte RESULT_CRCERR = -1;
	
	private static byte RESULT_EXIT = 10;
	private static byte RESULT_DATALENERR = -9;

	private static int prtdatasum;
	private static int prtamount;
	private static byte[] printdata1;
	private static byte[] printdata2;

	CommandAnalyze commandAnalyze;
	//20211231过期的公钥
	public static final String publicKeyStr3 = "319F0605A0000003339F220102DF050420211231DF060101DF070101DF028190A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57DF040103DF031403BB335A8549A03B87AB089D006F60852E4B8060";
	
	private static byte publicKey[] = Util.hexStringToByteArray("319f0605A0000003339F220103DF050420241231DF060101DF070101DF0281B0B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33DDF040103DF031487F0CD7C0E86F38F89A66F8C47071A8B88586F26");

    //2021过期的公钥
    private static final byte[] publicKey3 = Util.hexStringToByteArray("319F0605A0000003339F220102DF050420211231DF060101DF070101DF028190A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57DF040103DF031403BB335A8549A03B87AB089D006F60852E4B8060");

    CommunicationListener listener;
	DeviceSearchListener dsl;
	private BroadcastReceiver mReceiver;
	
	
	private boolean userstop;
	
	private int randomlength = 0;
	private boolean icRandom = false;
	String currentMac;
	
	private BLECommandController(Context ctx, CommunicationListener listener) {
		this.mReceiver = new BLEDeviceReceiver(this);
		this.context = ctx;
		this.listener = listener;
		// Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Enabling is asynchronous, so the constructor pauses 300 ms. The adapter may still be off
        // when the sleep ends.
        if (!mBtAdapter.isEnabled()){
            /* 强制打开蓝牙 */
            mBtAdapter.enable();
            try {
            	logger.debug("强制打开蓝牙,休眠300ms等待蓝牙启动");	
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

        BLEDataListener d = new BLEDataListener(this);
		bluetoothService = BluetoothService.GetInstance(this.context,d);
	
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);		
		// This receiver stays registered until release() unregisters it.
		this.context.registerReceiver(mReceiver, filter);
		commandAnalyze = new CommandAnalyze(null);
	}
	/**
	 * 重新绑定listener
	 * @param listener
	 */
	public void setlistener(CommunicationListener listener){
		this.listener = null;
		this.listener = listener;
		
		
	}
	/**
	 * 获得listener
	 * @return
	 */
	public CommunicationListener getlistener(){
		return this.listener;
	}
	/**
	 * Get the instance
	 * @param ctx
	 * @param listener
	 * @return
	 */
	public static synchronized BLECommandController GetInstance(Context ctx, CommunicationListener listener)
	{
		// Only the first call builds the instance. Later calls ignore ctx and listener, so
		// setlistener is the way to swap the listener.
		if(m_Instance == null){
			m_Instance = new BLECommandController(ctx, listener);
		}
		
		return m_Instance;
	}
	
	public void closeDevice(){
		logger.debug("Bluetooth CloseDevice");		
		bluetoothService.StopConnectBth();
	}
	
	/**
	 * 断开通讯
	 */
	public void disconnectDevice(String address)
	{
		bluetoothService.disconnectDevice(address);
	}
	
	public void release() {
		logger.debug("Bluetooth closeResource");
		// mReceiver is nulled after unregistering, so a second release() skips unregisterReceiver,
		// which throws for a receiver that is not registered.
		if(mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			logger.debug("unregisterReceiver");
			mReceiver = null;
		}

		bluetoothService.closeResource();
		// Clearing the singleton makes the next GetInstance build a fresh controller and register
		// a new receiver.
		m_Instance = null;
	}
	
	public void BLEunregisterReceiver(){
		bluetoothService.BLEunregisterReceiver();
	}
	
	
	

	
    /**
     * Both overloads are synchronized on this controller, as are comm_read and exchangeData, so
     * only one of these calls writes or reads at a time.
     */
    private synchronized void comm_sendcmd( byte[] hex){
    	// With check_key set, the frame goes through DESede.calmac1 before writing. If that
    	// throws, nothing is written, and the following comm_read only ends by timing out.
    	if(check_key != null){
    		try {
				byte []bb = DESede.calmac1(hex, check_key);
	    		bluetoothService.write(bb);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		bluetoothService.write(hex);
    	}
    }
	
	private synchronized void comm_sendcmd(byte[] hex,String enc) {
		if (check_key != null) {
			try {
				byte[] bb = DESede.calmac1(hex, check_key);
				bluetoothService.write(bb, enc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bluetoothService.write(hex, enc);
		}
	}
	
    
    private synchronized byte[] comm_read(long timeout)
    {
    	logger.debug("Bluetooth comm_sendcmd");
    	byte B[];
    	byte[] temp= null;
    	B = bluetoothService.read((int)timeout);
    	if(B != null)
    	{
    		// 前两字节为数据长度
    		temp = new byte[B.length+2];
    		// Prepends a two-byte big-endian length for the parsers. For example, 300 received
    		// bytes give 0x01, 0x2C. Only lengths up to 65535 fit in the two bytes.
    		temp[0] = (byte)(B.length/256);
    		temp[1] = (byte)(B.length%256);
    		System.arraycopy(B, 0, temp, 2, B.length);
        	logger.debug("Bluetooth comm_sendcmd temp: "+Util.BinToHex(B));
		
    	}
    	else
    	{
    		temp = null;
    	}

    	return temp;
    
    }
    
    private synchronized byte[] exchangeData(byte[] cmd, long timeout) {
    	byte[] B = null;
    	byte[] temp = null;

    	try {
			// Every exchange waits 100 ms before sending.
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	logger.debug("------elvotro send:"+Util.BinToHex(cmd, 0, cmd.length));
    	// If calmac1 throws, B stays null and the caller treats the exchange as a timeout or CRC
    	// error.
    	if(check_key != null){
    		try {
    			B = bluetoothService.send(DESede.calmac1(cmd, check_key), (int)timeout);
			} catch (Exception e) {
				e.printStackTrace();
			} 
    	}else{
    		B = bluetoothService.send(cmd, (int)timeout);
    	}
    	
    	if (B != null) {
			// Same two-byte big-endian length prefix as in comm_read.
			temp = new byte[B.length + 2];
			temp[0] = (byte) (B.length / 256);
			temp[1] = (byte) (B.length % 256);
			System.arraycopy(B, 0, temp, 2, B.length);
		}
    	return temp;
    }
    
    private boolean conectStyle = false;
    
	/**
	 * 通用透传请求
	 * 
	 */
	public CommandReturn Get_ThroughOrders(int timeout, int para, byte macpara[], int buf_len) {
		logger.debug("透传指令");
		CommandReturn retRsult = new CommandReturn();
		byte[] recvData = null;
		byte[] send = CMD.RQUEST_ThroughOrders(timeout, para, macpara, buf_len);
		recvData = exchangeData(send, buf_len*1000);
		
		
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			logger.debug("返回结果："+retRsult.Return_Result);	
			// Results 0 and -2 both carry data to parse. Any other result is returned as it came
			// from Parse_Preliminary.
			if(retRsult.Return_Result==0||retRsult.Return_Result==-2){
				 retRsult = commandAnalyze.Parse_ThroughOrders(retRsult.Return_RecvData, retRsult);
			}else{
				logger.debug("返回错误");	
			}
			
		} else {
			// A missing reply is reported here through CRC_error, unlike the other commands, which
			// use Timeout_error.
			CRC_error(retRsult);
		}
		
		return retRsult;
	}
	
	public CommandReturn getKsnI21() {
        CommandReturn retRsult = new CommandReturn();
        byte[] recvData = null;
        
        retRsult = getTerminalTypeReI21();
       
        // Returns early when the I21 terminal-type reply already carries a KSN, so the GETKSN
        // command is only sent otherwise.
        if(retRsult.Return_Result==0&&retRsult.ksn!=null) 
        	return retRsult;
        
        
        recvData = exchangeData(ICommandConstant.I21_RRQUEST_GETKSN,50000000);
        if (recvData != null) {
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));
            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            if (retRsult.Return_Result == 0) {
                parseKsn(recvData, retRsult);
            }
        } else {
            Timeout_error(retRsult);
        }
        return retRsult;
    }
	
	public CommandReturn getKsnI21(Customer customer) {
        CommandReturn retRsult = new CommandReturn();
        byte[] recvData = null;
        recvData = exchangeData(ICommandConstant.I21_RRQUEST_GETKSN,50000000);
        if (recvData != null) {
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));
            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            if (retRsult.Return_Result == 0) {
                // HAN_YIN replies carry a 20-byte CSN ahead of the KSN; every other customer, and
                // null, uses the plain layout.
                if(customer != null && customer == Customer.HAN_YIN){
                	parseKsnForHanyin(recvData, retRsult);
                }else{
                	parseKsn(recvData, retRsult);
                }
            }
        } else {
            Timeout_error(retRsult);
        }
        return retRsult;
    }
	
	/**
	 * 解析ksn(csn)
	 * @param recvdata
	 * @param ret
	 */
	private void parseKsn(byte[] recvdata, CommandReturn ret) {
		int curpos = 5; // STX 1 + CMD 2 +LEN 2 = 5
		ret.Return_Result = recvdata[curpos++];
		
		// Get RecvData
		int recvDataLen = (recvdata[curpos++] & 0xFF) * 256 + (recvdata[curpos++] & 0xFF);
		// Offset 5 holds the result byte and offsets 6-7 a big-endian data length. The data is the
		// KSN followed by a 7-byte version, so a length of 17 gives a 10-byte KSN. A length under
		// 7, or one running past the buffer, is reported through CRC_error with no KSN set.
		if (recvDataLen < 7 || curpos + recvDataLen > recvdata.length) {
			CRC_error(ret);
			return;
		}
		ret.ksn = new byte[recvDataLen - 7];
		System.arraycopy(recvdata, curpos, ret.ksn, 0, recvDataLen - 7);
		ret.Return_TerVersion = new byte[7];
		System.arraycopy(recvdata, curpos + (recvDataLen - 7), ret.Return_TerVersion, 0, 7);
	}
	
	/**
	 * 定制解析：数据前带20字节CSN
	 * @param recvdata
	 * @param ret
	 */
	private void parseKsnForHanyin(byte[] recvdata, CommandReturn ret) {
		int curpos = 5; // STX 1 + CMD 2 +LEN 2 = 5
		ret.Return_Result = recvdata[curpos++];
		
		// Get RecvData
		int recvDataLen = (recvdata[curpos++] & 0xFF) * 256 + (recvdata[curpos++] & 0xFF);
		// The data here is a 20-byte CSN, then the KSN, then a 7-byte version, so 27 is the
		// minimum. A length of 37 gives a 10-byte KSN.
		if (recvDataLen < 27 || curpos + recvDataLen > recvdata.length) {
			CRC_error(ret);
			return;
		}
		//20 CSN
		ret.csn = new byte[20];
		System.arraycopy(recvdata, curpos, ret.csn, 0, ret.csn.length);
		curpos+=ret.csn.length;
		// ksn
		ret.ksn = new byte[recvDataLen - 27];
		System.arraycopy(recvdata, curpos, ret.ksn, 0, ret.ksn.length);
		//7 Return_TerVersion
		ret.Return_TerVersion = new byte[7];
		System.arraycopy(recvdata, curpos + ret.ksn.length, ret.Return_TerVersion, 0, 7);
	}
	/**
	 * 请求扩安卡号
	 * @return
	 */	
		

	public CommandReturn Get_ExtPsamNo() {
		CommandReturn retRsult = new CommandReturn();
		byte[] send = ICommandConstant.RQUEST_GEEXTTKSN;
		byte[] recvData = null;
		recvData = exchangeData(send, 3000);

		if (recvData != null) {
   
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));

            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            
			
		    logger.debug("返回结果："+retRsult.Return_Result);	
		    
		    
		    // A reply without data falls back to the I21 terminal-type query for the KSN.
		    if(retRsult.Return_RecvData!=null){
		    	retRsult = commandAnalyze.Parse_PSAMExtNo(retRsult);
		    }else{
		    	logger.debug("ksn命令取消后");	
		    	retRsult = getTerminalTypeReI21();
		    }
		} else {
			Timeout_error(retRsult);// 超时
		}
		
		return retRsult;
	}
	// 公钥错误自动修复
		public int publickeyRepair(){
			logger.debug("公钥修复");
			boolean isfinded = false;
			int res  = -1;
			CommandReturn retRsult = new CommandReturn();
			if((retRsult=Get_ExtPsamNo())!=null){
				try {
					 String verstrother = Util.BytesToString(retRsult.Return_TerVersion,0, retRsult.Return_TerVersion.length);
					 logger.debug("verstr" +verstrother);
					 // Takes the four characters after the first 'v', e.g. "v5.06" gives 5.06.
					 // Without a 'v', indexOf is -1 and the first four characters are used. A
					 // parse failure is caught, and the method returns -1.
					 verstrother = verstrother.substring(verstrother.indexOf("v")+1,verstrother.indexOf("v")+5);
					 logger.debug("verstr"+verstrother);
					 double ver = Double.valueOf(verstrother);
					 logger.debug("ver:"+ver);
					 // Only versions below 5.07 get keys loaded; newer terminals return 1 without
					 // any download.
					 if(ver<5.07){
						 byte dst[]= null;
						// Both keys are always sent. Index 0 carries publicKey and index 1 carries
						// publicKey3, and the loop index is also the second argument. One success
						// is enough for a result of 0.
						for(int i = 0;i<2;i++){	
							dst= publicKey;
							switch(i){
							case 1:
								dst = publicKey3;
								break;
							}
							if((retRsult=updateTerminalParameters(0, i, dst)).Return_Result==0) {
								isfinded = true;
							}
						  } 
					}else{
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returns 0 when any key download succeeded, 1 for terminals that need none, and -1
			// otherwise, including on exceptions.
			if(isfinded)
				res = 0;
			
			return res;
		}
	

	public CommandReturn Get_CardNo(int waittime) {
		CommandReturn retRsult = new CommandReturn();
		byte[] send = CMD.RQUEST_GETCARDNO(30);
		
		comm_sendcmd(send);// 发送指令
		
		byte[] recvData;
		listener.onWaitingOper();
		while (true) {
			// The read waits 3 s longer than the wait time, e.g. 30 gives 33000 ms.
			recvData = comm_read((waittime + 3) * 1000);
			if (recvData != null) {
				retRsult = commandAnalyze.Parse_Preliminary(recvData);
				// A result of -128 means the device is still waiting, so the listener is notified
				// again and reading continues. The loop ends only on a read timeout or on a result
				// of 0 with data. Any other result keeps it reading.
				if(commandAnalyze.Parse_ReturnResult(recvData)==-128){
					listener.onWaitingOper();
				}
			} else {
				Timeout_error(retRsult);
				break;
			}
			if (retRsult.Return_RecvData != null) {
				if (retRsult.Return_Result == 0) {
					commandAnalyze.Parse_Cardno(retRsult);
					break;
				}
			}
		}
		return retRsult;
	}

	/**
	 * 获取随机数
	 * 
	 */
		
	public CommandReturn Get_PsamRandom(int randomLen) {
		comm_sendcmd(CMD.RQUEST_GETRANDOM(randomLen));
		CommandReturn retRsult = new CommandReturn();
		byte[] recvData = comm_read(NORMAL_TIMEOUT);
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			logger.debug("返回结果："+retRsult.Return_Result);	
			if (retRsult.Return_RecvData != null) {
				if (retRsult.Return_Result == 0) {
					retRsult = commandAnalyze.Parse_Random(retRsult,retRsult.Return_RecvData);
				}
			}
		} else {
			Timeout_error(retRsult);
		}
		return retRsult;
	}
	
	/**
	 * 读卡
	 * @param timeOut
	 * @return
	 */
	public CommandReturn Get_CardTrack(int timeOut) {
		
		comm_sendcmd(CMD.RQUEST_CARD(timeOut));
		listener.onWaitingcard();
		CommandReturn retRsult = new CommandReturn();
		// The read allows 3 s beyond the timeout sent to the device, e.g. 60 gives 63000 ms.
		byte[] recvData = comm_read((timeOut + 3) * 1000);
		
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			if (retRsult.Return_RecvData != null) {

				if (retRsult.Return_Result == 0) {
					retRsult = commandAnalyze.Parse_Track(retRsult.Return_RecvData, retRsult);
				}
			}
		} else {
			Timeout_error(retRsult);
		}
		return retRsult;
	}
	
	// 获取原始卡数据
	public CommandReturn getOrignalTrackData(int timeOut) {
		comm_sendcmd(CMD.RQUEST_CARD(timeOut));
		listener.onWaitingcard();
		CommandReturn retRsult = new CommandReturn();
		byte[] recvData = comm_read((timeOut + 3) * 1000);

        if (recvData != null) {
            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            if (retRsult.Return_RecvData != null) {

                if (retRsult.Return_Result == 0) {
                    retRsult = commandAnalyze.Parse_Track(retRsult.Return_RecvData, retRsult);
                }
            }
        } else {
            Timeout_error(retRsult);
        }
		return retRsult;
	}

	/**
	 * 读卡加密
	 * 
	 * @return
	 */
	public CommandReturn Get_EncTrack(int modeTrack, int pinLength, byte ActNo[], int timeout) {
	
		comm_sendcmd(CMD.RQUEST_GETDES(modeTrack, pinLength, ActNo, timeout));
		listener.onWaitingcard();
		CommandReturn retRsult = new CommandReturn();

		// Same 3 s allowance beyond the device timeout as in Get_CardTrack.
		byte[] recvData = comm_read((timeout + 3) * 1000);
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			if (retRsult.Return_RecvData != null) {
				if (retRsult.Return_Result == 0) {
					retRsult = commandAnalyze.Parse_DES(retRsult.Return_RecvData,retRsult);
				}
			}
		} else {
			Timeout_error(retRsult);
		}
		return retRsult;
	}

	/**
	 * 请求敏感数据加密
	 * 
	 * @return
	 */
	
	public CommandReturn Get_DataEnc(int datanum, int timeout,byte[] datapara,byte[] reserve) {
		comm_sendcmd(CMD.RQUEST_GETDATAENC(datanum,timeout,datapara,reserve));
		
		CommandReturn retRsult = new CommandReturn();
		byte[] recvData = comm_read(NORMAL_TIMEOUT);
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			logger.debug("返回结果："+retRsult.Return_Result);	
			if (retRsult.Return_RecvData != null) {
				if (retRsult.Return_Result == 0) {
					retRsult = commandAnalyze.Parse_GetDataEnc(retRsult);
				}
			}
		} else {
			Timeout_error(retRsult);
		}
		return retRsult;
	}
	/**
	 * 读终端型号
	 * @return
	 */
	public int getTerminalType() {
		logger.debug("获取终端类型");
		//1,获取应答的报文(未处理)
		ReturnData response =getTerminalTypeRe();
				
		//2,获取应答结果
		byte AckResult = response.getAckResult();
		logger.debug("ackResult: "+AckResult);	
		
		if (AckResult == 0) {
			//成功获取应答数据
			byte []data = response.getData();
			
			logger.debug("成功："+AckResult);
			// The type byte is sign-extended, so a device type of 0xFF would read as -1, the same
			// value as the failure return.
			int terminalType = data[0];
			
			return terminalType;
		} else {
			logger.debug("应答结果:"+AckResult);
		}
		return  -1;
	}
	
	public int getTerminalTypeI21() {
		logger.debug("获取终端类型");
		//1,获取应答的报文(未处理)
		CommandReturn response = getTerminalTypeReI21();
				
		//2,获取应答结果
		byte AckResult = response.Return_Result;
		logger.debug("ackResult: "+AckResult);	
		
		if (AckResult == 0) {
			//成功获取应答数据
			
			logger.debug("成功："+AckResult);
			return  0;
		} else {
			logger.debug("应答结果:"+AckResult);
		}
		return  -1;
	}
	/**
	 * 读终端型号应答报文
	 * @return
	 */
	private ReturnData getTerminalTypeRe() {
		logger.debug("getTerminalTypeRe");
		ReturnData response = new ReturnData();
		comm_sendcmd(ICommandConstant.GET_TERMINAL_TYPE);
		byte[] receiveData = comm_read(NORMAL_TIMEOUT);
		if(receiveData != null)
		{
			logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length));
			response = parseTerminalType(receiveData);
		}
		else
		{
			logger.debug("获取数据异常");
		}
		return response;
	}
	

}
