/*
 * Drives a card terminal over Bluetooth and turns its replies into CommandReturn or ReturnData
 * values. Each public command builds a request and sends it, wrapped by DESede.calmac1 whenever
 * check_key is set. It then reads the reply. Every reply is given a two-byte length prefix, so the
 * parsers find the result at index 5, the data length at 6-7 and the data from 8. Card-transaction
 * commands first wait for a 0x80 acknowledgement through waitACK, then loop over status frames,
 * reporting progress to listener until a final frame arrives. State shared between calls includes
 * the singleton, userstop, randomlength, the static SWAP_CARD_STATUS and the static print buffers
 * filled by EncodeData.
 */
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
import com.elvotro.android.lib.SecurityUtils;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.android.lib.YeepayUtil;
import com.elvotro.cswiper4.CommandConstant;
import com.elvotro.mackey.ConstantMacKey;
import com.elvotro.protol.android.icdata.Field55Test;
import com.elvotro.protol.android.icdata.TlvData;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 蓝牙命令控制器类
 * <p>
 * Sends device commands, waits for the replies and maps them to CommandReturn. Progress is
 * reported through listener, so listener and commandAnalyze must be set before any command is
 * called.
 */
public class BLECommandController {
	
	/**
	 * Every trace in this class goes through this logger, including hex dumps of whole sent and
	 * received frames.
	 */
	Logger logger = Logger.getInstance(BLECommandController.class);
	/**
	 * MAC key bytes taken from ConstantMacKey for one Customer ordinal. While this is non-null,
	 * comm_sendcmd and exchangeData pass each outgoing frame through DESede.calmac1 before writing
	 * it, and Parse_ReturnCheck pulls a 4-byte check value out of replies.
	 */
	protected byte check_key[] = Util.HexToBin(ConstantMacKey.getMacKey(Customer.RUI_YIN_XIN.ordinal()));
	/**
	 * Holds the mReceiver registration until release, and supplies the prompt strings that
	 * statEmvSwiper fetches through YeepayUtil.
	 */
	private Context context; 
	/**
	 * Default adapter, fetched once in the constructor and reused by openDevice, searchDevices and
	 * stopSearchDevices.
	 */
	private BluetoothAdapter mBtAdapter;
	/**
	 * Request builder. Some requests are built through this instance and others statically through
	 * ICommandConstant or CommandConstant.
	 */
	private ICommandConstant CMD = new ICommandConstant();
	/**
	 * 刷卡方式，0：使用非接卡
	 * Static, so it is shared by every controller instance. It is 0 while waiting for a card and
	 * becomes 1 only after the PIN prompt.
	 */
	public static int SWAP_CARD_STATUS = -1; // 当前刷卡任务进行的状态 0 开始 ，1 后续
	/**
	 * Filled by GetInstance and cleared by release, so a GetInstance call after release builds a
	 * fresh controller that registers its receiver again.
	 */
	private static BLECommandController m_Instance;
	/**
	 * Transport obtained from BluetoothService.GetInstance. Every write, read, send-and-receive
	 * and timeout reset in this class goes through it.
	 */
	private BluetoothService bluetoothService;
	/**
	 * Raw list that searchDevices creates on the first scan and empties at the start of each later
	 * one.
	 */
	List bltDevicesList;
	public boolean huifu = false;// 是否截取2、3磁道明文数据返回
	
	/**
	 * getLibVersion assembles the same text from separate literals, so both must be changed
	 * together.
	 */
	public static final String VER = "IT_SDK_4.3.4.00_20160910";
	public static final int BLUETOOTH = 0;
	public static final int AUDIO = 1;
	// 超时时间
	private static int NORMAL_TIMEOUT = 5000;
	
	/**
	 * Outcome codes carried in BLECheckState.checkResult. isAcceptSuccess assigns check_success
	 * for a 0x80 reply and check_false otherwise. A check_false whose payload is null means no
	 * reply at all, and callers map it to RESULT_CRCERR.
	 */
	static int check_false = 2;
	private static int check_success = 1;
	private static int check_exit = 3;
	private static int check_timeout = 4;
	
	//任务返回的类型
	private static byte RESULT_TIMEOUT = 1;
	/**
	 * Values written into Return_Result by the ACK handling: RESULT_TIMEOUT (1) for the
	 * check_timeout outcome, RESULT_CRCERR (-1) when the ACK read returned nothing.
	 */
	private static byte RESULT_CRCERR = -1;
	
	/**
	 * RESULT_EXIT (10) is also reported by getTerminalParameters and both getTerminalTypeReI21
	 * forms when bytes 3-4 of the reply hold 0x09 0x07.
	 */
	private static byte RESULT_EXIT = 10;
	/**
	 * RESULT_DATALENERR (-9) marks a print body that EncodeData could not split, or a Get_TMK2
	 * reply whose length field runs past the frame.
	 */
	private static byte RESULT_DATALENERR = -9;

	/**
	 * Static print state written by EncodeData and read straight afterwards by Set_PtrData.
	 * prtdatasum is the number of extra packets (0 or 1), prtamount is passed through, and
	 * printdata1 and printdata2 are the packet bodies. Being static, it is shared by every
	 * instance.
	 */
	private static int prtdatasum;
	private static int prtamount;
	private static byte[] printdata1;
	private static byte[] printdata2;

	/**
	 * Reply parser, created in the constructor with a null argument. Most commands run its
	 * Parse_Preliminary to split the header before applying a command-specific parse.
	 */
	CommandAnalyze commandAnalyze;
	//20211231过期的公钥
	public static final String publicKeyStr3 = "319F0605A0000003339F220102DF050420211231DF060101DF070101DF028190A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57DF040103DF031403BB335A8549A03B87AB089D006F60852E4B8060";
	
	/**
	 * Decoded from its hex text when the class loads. publickeyRepair sends it as parameter type 0
	 * through updateTerminalParameters, and publicKey3 as type 1.
	 */
	private static byte publicKey[] = Util.hexStringToByteArray("319f0605A0000003339F220103DF050420241231DF060101DF070101DF0281B0B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33DDF040103DF031487F0CD7C0E86F38F89A66F8C47071A8B88586F26");

    //2021过期的公钥
    private static final byte[] publicKey3 = Util.hexStringToByteArray("319F0605A0000003339F220102DF050420211231DF060101DF070101DF028190A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57DF040103DF031403BB335A8549A03B87AB089D006F60852E4B8060");

    /**
     * Set by the constructor and by setlistener. Waiting prompts, errors, CRC_error and
     * Timeout_error all call it, so a null listener makes those paths throw NullPointerException.
     */
    CommunicationListener listener;
	/**
	 * Search listener stored by searchDevices for the duration of a scan.
	 */
	DeviceSearchListener dsl;
	/**
	 * Registered in the constructor for the found, bond, scan-mode, adapter-state, ACL-disconnect
	 * and discovery-finished broadcasts. release unregisters it once and nulls it, so a second
	 * release skips the unregister call.
	 */
	private BroadcastReceiver mReceiver;
	
	
	/**
	 * Set true by Get_CommExit, Cmd_Displayi36 and the test commands. When comm_read returns null
	 * inside a transaction loop, a true value is cleared and Timeout_error is skipped, so a stop
	 * requested by the caller is not reported as a timeout.
	 */
	private boolean userstop;
	
	/**
	 * Number of random bytes that trail the track data. Each transaction call sets it to 8 or 4
	 * before sending its request, and parseStatEmvSwiperSecondEx later cuts randomlength * 2 hex
	 * characters from the end of the track string.
	 */
	private int randomlength = 0;// 随机数长度
	private boolean icRandom = false;
	/**
	 * Address stored by openDevice, and only after bluetoothService.init reports success.
	 */
	String currentMac;
	
	/**
	 * Builds the single instance. It fetches the adapter, switches Bluetooth on if needed, hands a
	 * BLEDataListener to BluetoothService and registers mReceiver. The context keeps that
	 * registration until release unregisters it, so it must outlive the controller.
	 */
	private BLECommandController(Context ctx, CommunicationListener listener) {
		this.mReceiver = new BLEDeviceReceiver(this);
		this.context = ctx;
		this.listener = listener;
		// Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // When the adapter is off, enable() is requested and the thread sleeps 300 ms. enable()
        // returns before the radio is on, and nothing checks afterwards that it came up.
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

        // The data listener receives this controller and is handed to BluetoothService.GetInstance
        // together with the context.
        BLEDataListener d = new BLEDataListener(this);
		bluetoothService = BluetoothService.GetInstance(this.context,d);
	
		// One filter covers six actions, so mReceiver also hears discovery results for
		// searchDevices and link drops while a command is running.
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);		
		this.context.registerReceiver(mReceiver, filter);
		// The parser gets a null argument; the listener is not passed to it.
		commandAnalyze = new CommandAnalyze(null);
	}
	/**
	 * 重新绑定listener
	 * @param listener
	 */
	public void setlistener(CommunicationListener listener){
		// The null assignment has no effect beyond the next line. Passing null here makes every
		// later listener callback throw NullPointerException.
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
		// Only the first call builds the controller, so the ctx and listener given to later calls
		// are ignored; setlistener is the way to swap listeners. synchronized stops two concurrent
		// first calls from building two instances.
		if(m_Instance == null){
			m_Instance = new BLECommandController(ctx, listener);
		}
		
		return m_Instance;
	}
	
	/**
	 * Stops the service's connection only. The receiver and singleton stay in place, unlike
	 * release.
	 */
	public void closeDevice(){
		logger.debug("Bluetooth CloseDevice");		
		bluetoothService.StopConnectBth();
	}
	
	/**
	 * 断开通讯
	 */
	public void disconnectDevice(String address)
	{
		// Forwards the address to the service; currentMac is left as it was.
		bluetoothService.disconnectDevice(address);
	}
	
	/**
	 * Full tear-down: unregisters mReceiver once, closes service resources and clears m_Instance.
	 * The old instance should not be used after this.
	 */
	public void release() {
		logger.debug("Bluetooth closeResource");
		if(mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			logger.debug("unregisterReceiver");
			mReceiver = null;
		}

		bluetoothService.closeResource();
		m_Instance = null;
	}
	
	/**
	 * Delegates to the service's own receiver. mReceiver, registered in the constructor, stays
	 * registered until release.
	 */
	public void BLEunregisterReceiver(){
		bluetoothService.BLEunregisterReceiver();
	}
	
	
	

	
    /**
     * Writes a frame without waiting for a reply. When check_key is set, the frame is first
     * wrapped by DESede.calmac1. If that throws, the stack trace is printed and nothing is
     * written, so the following comm_read simply times out. The lock on this controller is shared
     * with comm_read and exchangeData.
     */
    private synchronized void comm_sendcmd( byte[] hex){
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
	
	/**
	 * Same as the one-argument form, but uses the service's two-argument write with enc. Only
	 * getTerminalTypeReI21(String) uses it.
	 */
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
	
    
    /**
     * Blocks for up to timeout ms waiting for one reply and prefixes it with its length. Example:
     * a 12-byte reply becomes 14 bytes, 0x00 0x0C followed by the reply, so every parser reads the
     * version at 2, the command at 3-4, the result at 5, the data length at 6-7 and the data from
     * 8. Because the method is synchronized, other synchronized calls wait until it returns;
     * comm_reset is not synchronized and can still run.
     */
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
    		// Big-endian length. Example: a 300-byte reply gives temp[0]=1 and temp[1]=44, since
    		// 300 = 256 + 44. Lengths above 65535 lose their high bits.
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
    
    /**
     * Sends a request and collects its reply in one service call, returning the same
     * length-prefixed form as comm_read. It always pauses 100 ms first. If calmac1 throws, nothing
     * is received and null is returned, which callers treat like a timeout.
     */
    private synchronized byte[] exchangeData(byte[] cmd, long timeout) {
    	byte[] B = null;
    	byte[] temp = null;

    	try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	// cmd must be non-null, since this log line reads its length.
    	logger.debug("------elvotro send:"+Util.BinToHex(cmd, 0, cmd.length));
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
			temp = new byte[B.length + 2];
			temp[0] = (byte) (B.length / 256);
			temp[1] = (byte) (B.length % 256);
			System.arraycopy(B, 0, temp, 2, B.length);
		}
    	return temp;
    }
    
    /**
     * Connection style handed to the service by openDevice. Changing it through setConectStyle
     * affects only later openDevice calls.
     */
    private boolean conectStyle = false;
    
	/**
	 * 通用透传请求
	 * 
	 */
	public CommandReturn Get_ThroughOrders(int channel, int order, byte orderData[], int timeout) {
		// timeout is in seconds: it goes into the request, and multiplied by 1000 it becomes the
		// read timeout, so 10 waits 10000 ms. Results 0 and -2 both go on to Parse_ThroughOrders;
		// any other result is returned as Parse_Preliminary left it. A null reply is reported
		// through CRC_error, not Timeout_error.
		logger.debug("透传指令");
		CommandReturn retRsult = new CommandReturn();
		byte[] recvData = null;
		byte[] send = CMD.RQUEST_ThroughOrders(channel, order, orderData, timeout);
		recvData = exchangeData(send, timeout*1000);
		
		
		if (recvData != null) {
			retRsult = commandAnalyze.Parse_Preliminary(recvData);
			logger.debug("返回结果："+retRsult.Return_Result);	
			if(retRsult.Return_Result==0||retRsult.Return_Result==-2){
				 retRsult = commandAnalyze.Parse_ThroughOrders(retRsult.Return_RecvData, retRsult);
			}else{
				logger.debug("返回错误");	
			}
			
		} else {
			CRC_error(retRsult);
		}
		
		return retRsult;
	}
	
	/**
	 * Tries the terminal-type query first and returns it when that succeeded and carried a ksn.
	 * Only otherwise does it send the dedicated KSN request, whose read timeout of 50000000 ms is
	 * close to 14 hours.
	 */
	public CommandReturn getKsnI21() {
        CommandReturn retRsult = new CommandReturn();
        byte[] recvData = null;
        
        retRsult = getTerminalTypeReI21();
       
        if(retRsult.Return_Result==0&&retRsult.ksn!=null) 
        	return retRsult;
        
        
        recvData = exchangeData(ICommandConstant.I21_RRQUEST_GETKSN,50000000);
        if (recvData != null) {
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));
            // Only a zero result reaches parseKsn, which overwrites Return_Result with the same
            // byte and splits the data; any other result is returned as Parse_Preliminary produced
            // it.
            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            if (retRsult.Return_Result == 0) {
                parseKsn(recvData, retRsult);
            }
        } else {
            Timeout_error(retRsult);
        }
        return retRsult;
    }
	
	/**
	 * Same KSN request without the terminal-type attempt. customer only selects the data layout,
	 * and a null customer falls through to parseKsn.
	 */
	public CommandReturn getKsnI21(Customer customer) {
        CommandReturn retRsult = new CommandReturn();
        byte[] recvData = null;
        recvData = exchangeData(ICommandConstant.I21_RRQUEST_GETKSN,50000000);
        if (recvData != null) {
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));
            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            if (retRsult.Return_Result == 0) {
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
		// Reads the result at 5 and the data length at 6-7, then splits the data: the last 7 bytes
		// are the terminal version and everything before them is the ksn. Example: length 17 gives
		// a 10-byte ksn from bytes 8-17 and the version from 18-24. A length under 7, or one past
		// the frame end, goes to CRC_error and leaves ksn null.
		int curpos = 5; // STX 1 + CMD 2 +LEN 2 = 5
		ret.Return_Result = recvdata[curpos++];
		
		// Get RecvData
		int recvDataLen = (recvdata[curpos++] & 0xFF) * 256 + (recvdata[curpos++] & 0xFF);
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
		// Same header as parseKsn, but the data carries a 20-byte CSN in front of the ksn and the
		// 7 version bytes, so at least 27 bytes are required. Example: length 37 gives the CSN at
		// 8-27, a 10-byte ksn at 28-37 and the version at 38-44.
		int curpos = 5; // STX 1 + CMD 2 +LEN 2 = 5
		ret.Return_Result = recvdata[curpos++];
		
		// Get RecvData
		int recvDataLen = (recvdata[curpos++] & 0xFF) * 256 + (recvdata[curpos++] & 0xFF);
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
		// Uses exchangeData with a 3000 ms timeout. A reply that carries data goes to
		// Parse_PSAMExtNo whatever its result. A reply without data triggers a second query
		// through getTerminalTypeReI21, and that result is returned instead.
		CommandReturn retRsult = new CommandReturn();
		byte[] send = ICommandConstant.RQUEST_GEEXTTKSN;
		byte[] recvData = null;
		recvData = exchangeData(send, 3000);

		if (recvData != null) {
   
            logger.debug("recvdata data " + Util.BinToHex(recvData, 0, recvData.length));

            retRsult = commandAnalyze.Parse_Preliminary(recvData);
            
			
		    logger.debug("返回结果："+retRsult.Return_Result);	
		    
		    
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
			// Returns 1 when the terminal version is 5.07 or higher, 0 when at least one of the
			// two key sets was accepted, and -1 otherwise, including every case where reading the
			// version throws.
			logger.debug("公钥修复");
			boolean isfinded = false;
			int res  = -1;
			CommandReturn retRsult = new CommandReturn();
			if((retRsult=Get_ExtPsamNo())!=null){
				try {
					 // A null Return_TerVersion throws here, and the catch turns that into -1.
					 String verstrother = Util.BytesToString(retRsult.Return_TerVersion,0, retRsult.Return_TerVersion.length);
					 logger.debug("verstr" +verstrother);
					 // Takes the four characters after the first 'v': text containing v5.05 yields
					 // "5.05", which is below 5.07 and triggers the update. With no 'v', indexOf
					 // returns -1 and the first four characters are used instead.
					 verstrother = verstrother.substring(verstrother.indexOf("v")+1,verstrother.indexOf("v")+5);
					 logger.debug("verstr"+verstrother);
					 double ver = Double.valueOf(verstrother);
					 logger.debug("ver:"+ver);
					 // Below 5.07 both sets are sent: i=0 sends publicKey and i=1 sends
					 // publicKey3, each with Index 0 and ParamsType i. A failure of the first does
					 // not stop the second.
					 if(ver<5.07){
						 byte dst[]= null;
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
			if(isfinded)
				res = 0;
			
			return res;
		}
	

	/**
	 * The read waits 3 s longer than the waittime sent in the request, so 30 gives 33000 ms. Only
	 * a zero result with data reaches Parse_Cardno; other results return what Parse_Preliminary
	 * produced.
	 */
	public CommandReturn Get_CardNo(int waittime) {
		CommandReturn retRsult = new CommandReturn();
		byte[] send = CMD.RQUEST_GETCARDNO(waittime);
		
		comm_sendcmd(send);// 发送指令
		
		byte[] recvData;
		listener.onWaitingOper();
		while (true) {
			recvData = comm_read((waittime + 3) * 1000);
			if (recvData != null) {
				retRsult = commandAnalyze.Parse_Preliminary(recvData);
				// A result of -128 means the device is still waiting, so the listener is notified
				// again and reading continues. Any other result, or a read timeout, ends the loop.
				if(commandAnalyze.Parse_ReturnResult(recvData)==-128){
					listener.onWaitingOper();
					continue;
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
			break;
		}
		return retRsult;
	}

	/**
	 * 获取随机数
	 * 
	 */
		
	public CommandReturn Get_PsamRandom(int randomLen) {
		// This is the single-reply pattern shared by the simple commands below. It sends, reads
		// within NORMAL_TIMEOUT (5000 ms), runs Parse_Preliminary, and applies the specific parser
		// only to a zero result with data. A null read goes to Timeout_error.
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
		
		// onWaitingcard fires after the request is written and before the read, which waits
		// timeOut + 3 s. A zero result with data is split by Parse_Track.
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
	
	// 获取原始卡数据
	public CommandReturn getOrignalTrackData(int timeOut) {
		// Sends the same RQUEST_CARD request as Get_CardTrack and parses it with the same
		// Parse_Track, so both return the same fields.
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
	public CommandReturn Get_EncTrack(int modeTrack, int cardSource, byte ActNo[], int timeout) {
	
		// modeTrack, cardSource, ActNo and timeout all go into RQUEST_GETDES. The read waits
		// timeout + 3 s, and a zero result is handed to Parse_DES.
		comm_sendcmd(CMD.RQUEST_GETDES(modeTrack, cardSource, ActNo, timeout));
		listener.onWaitingcard();
		CommandReturn retRsult = new CommandReturn();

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
	
	public CommandReturn Get_DataEnc(int datanum, int flag,byte[] datapara,byte[] reserve) {
		// Makes no listener call, and the reply must arrive within NORMAL_TIMEOUT.
		comm_sendcmd(CMD.RQUEST_GETDATAENC(datanum,flag,datapara,reserve));
		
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
		// Returns the first of the four type bytes that parseTerminalType copies, as a signed int,
		// so 0xF0 becomes -16. -1 covers no reply, a non-zero result and a frame shorter than 12
		// bytes, and also matches a type byte of 0xFF.
		logger.debug("获取终端类型");
		//1,获取应答的报文(未处理)
		ReturnData response =getTerminalTypeRe();
				
		//2,获取应答结果
		byte AckResult = response.getAckResult();
		logger.debug("ackResult: "+AckResult);	
		
		if (AckResult == 0) {
			//成功获取应答数据
			byte []data = response.getData();
			if (data == null) {
				return -1;
			}
			
			logger.debug("成功："+AckResult);
			int terminalType = data[0];
			
			return terminalType;
		} else {
			logger.debug("应答结果:"+AckResult);
		}
		return  -1;
	}
	
	/**
	 * Reduces getTerminalTypeReI21 to 0 for a zero result and -1 otherwise; the fields it parsed
	 * are dropped.
	 */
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
		// On a null read it returns an empty ReturnData, whose null data makes getTerminalType
		// return -1.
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
	


    /**
     * 功能说明：设置显示信息
     */
    public CommandReturn setShowMsg(byte[] data) {
        // Appends data unchanged after the SET_SHOW_MSG prefix. Unlike initStore and transPin, it
        // adds no length field of its own. Returns null rather than an error-filled CommandReturn
        // when no reply arrives.
        logger.debug("setShowMsg");
        byte[] cmd = new byte[ICommandConstant.SET_SHOW_MSG.length + data.length];
        System.arraycopy(ICommandConstant.SET_SHOW_MSG, 0, cmd, 0, ICommandConstant.SET_SHOW_MSG.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.SET_SHOW_MSG.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTerminalParameters(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：获取终端参数
     */
    public CommandReturn getTerminalParameters(byte[] data) {
        // Same prefix-plus-data build as setShowMsg. A reply whose bytes 3-4 are 0x09 0x07 becomes
        // RESULT_EXIT (10) without further parsing. Returns null when nothing arrives.
        logger.debug("getTerminalParameters");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_PARAMETERS.length + data.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_PARAMETERS, 0, cmd, 0, ICommandConstant.GET_TERMINAL_PARAMETERS.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.GET_TERMINAL_PARAMETERS.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            if(receiveData.length > 4 && receiveData[3] == 9 && receiveData[4] == 7) {
                cmdRet = new CommandReturn();
                cmdRet.Return_Result = RESULT_EXIT;
            } else {
                cmdRet = parseTerminalParameters(receiveData);
            }
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：同步时间
     */
    public CommandReturn syncTime(Date date) {
        // The yyyyMMddHHmmss text has 14 digits, matching the 7 bytes reserved after SYNC_TIME at
        // two digits per BCD byte. SimpleDateFormat formats in the device's default time zone.
        logger.debug("syncTime");
        byte[] cmd = new byte[ICommandConstant.SYNC_TIME.length + 7];
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        byte[] date1 = Util.StringToBcd(timestamp);
        System.arraycopy(ICommandConstant.SYNC_TIME, 0, cmd, 0, ICommandConstant.SYNC_TIME.length);
        System.arraycopy(date1, 0, cmd, ICommandConstant.SYNC_TIME.length, date1.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：保存参数
     */
    public CommandReturn saveParameters(byte[] data) {
        // Judges success only from the result byte, read through parseSyncTime; returns null when
        // nothing arrives.
        logger.debug("saveParameters");
        byte[] cmd = new byte[ICommandConstant.SAVE_PARAMETER.length + data.length];
        System.arraycopy(ICommandConstant.SAVE_PARAMETER, 0, cmd, 0, ICommandConstant.SAVE_PARAMETER.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.SAVE_PARAMETER.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：初始化存储
     */
    public CommandReturn initStore() {
        // The reply is judged only by its result byte through parseSyncTime, and null is returned
        // when nothing arrives.
        logger.debug("initStore");
        // 两字节长度 0x0003，后跟三个字节 0
        byte[] cmd = new byte[ICommandConstant.INIT_STORE.length + 2 + 1 + 2];
        System.arraycopy(ICommandConstant.INIT_STORE, 0, cmd, 0, ICommandConstant.INIT_STORE.length);
        int findex = ICommandConstant.INIT_STORE.length;
        cmd[findex] = 0;
        cmd[findex + 1] = 3;
        findex += 2;
        cmd[findex] = 0x00;
        cmd[findex + 1] = 0x00;
        cmd[findex + 2] = 0x00;
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;

    }

    /**
     *  功能描述：获取列表检验数据
     */
    public CommandReturn getListData(byte[] data) {
        // Shares the INIT_STORE prefix with initStore but appends caller data. The reply goes to
        // parseListData, which splits it into an 8-byte key and the remaining value.
        logger.debug("getListData");
        byte[] cmd = new byte[ICommandConstant.INIT_STORE.length + data.length];
        System.arraycopy(ICommandConstant.INIT_STORE, 0, cmd, 0, ICommandConstant.INIT_STORE.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.INIT_STORE.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseListData(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     *  功能说明：PIN输入
     */
    public CommandReturn transPin(byte[] splitter, byte[] pinblock) {
        // Body layout: a 2-byte length, the splitter length, the splitter, the pinblock length,
        // then the pinblock. The length counts everything after itself. Example: an 8-byte
        // splitter and an 8-byte pinblock give length 18 (0x00 0x12) and a 20-byte body. Each part
        // must be under 256 bytes, since its own length fits in one byte.
        byte[] cmdData = new byte[3 + splitter.length + 1 + pinblock.length];
        cmdData[0] = (byte) ((1 + splitter.length + 1 + pinblock.length) / 256);
        cmdData[1] = (byte) ((1 + splitter.length + 1 + pinblock.length) % 256);
        cmdData[2] = (byte) splitter.length;
        int findex = 3;
        System.arraycopy(splitter, 0, cmdData, findex, splitter.length);
        findex += splitter.length;
        cmdData[findex] = (byte) pinblock.length;
        findex += 1;
        System.arraycopy(pinblock, 0, cmdData, findex, pinblock.length);
        findex += splitter.length;
        logger.debug("transPin");
        byte[] cmd = new byte[ICommandConstant.TRANS_PIN.length + cmdData.length];
        System.arraycopy(ICommandConstant.TRANS_PIN, 0, cmd, 0, ICommandConstant.TRANS_PIN.length);
        System.arraycopy(cmdData, 0, cmd, ICommandConstant.TRANS_PIN.length, cmdData.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTransPin(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     *  功能说明：Kshua的密文PIN输入
     */
    public CommandReturn transPinForKshua(String ksn, String pin, String pinKey) {
        // Builds a clear PIN block and XORs it with pinKey. It then derives a one-time key from
        // the first 16 ksn characters and encrypts the block with it, and transPin sends the fixed
        // key buffer with the result.
        String pinLable = "0";

        // The block text is '0', the PIN length in decimal, the digits, then 'F' padding up to 16
        // hex characters. Example: a 4-digit PIN gives 6 characters plus 10 'F', which HexToBin
        // turns into 8 bytes. A PIN of 10 or more digits writes a two-digit length.
        String structPin = pinLable + String.valueOf(pin.length()) + pin;
        if(structPin.length() < 16) {
            int padLength = 16 - structPin.length();
            for (int i = 0; i < padLength; i++) {
                structPin += "F";
            }
        }
        logger.debug("补位后的密码长度 " + structPin.length());

        byte[] pinBlock = Util.HexToBin(structPin);

        byte[] pinKeyByte = Util.HexToBin(pinKey);

        // The loop runs over pinKeyByte, so pinKey must not decode to more bytes than the 8-byte
        // pin block.
        for (int i = 0; i < pinKeyByte.length; i++)
            pinBlock[i] = ((byte) (pinBlock[i] ^ pinKeyByte[i]));
        logger.debug("格式化后的pin:" + Util.BinToHex(pinBlock, 0, pinBlock.length));

        // substring throws unless ksn has at least 16 characters.
        String ksndes=ksn.substring(0, 16);
        logger.debug("ksndes:" + ksndes);

        //用来运算出本次使用的密钥
        String keyBuf = "12345678";
        // The fixed eight-character buffer is turned into bytes with the platform default charset.
        // It is used both for key derivation and as the splitter handed to transPin.
        byte[] byKey = keyBuf.getBytes();

        //将ksn的前16位重复拼接后经subKey得到本次使用的des密钥
        SecurityUtils ad = new SecurityUtils();
        byte[] desKey = ad.subKey(Util.HexToBin(ksndes + ksndes), byKey);
        logger.debug("本次临时密钥:" + Util.BinToHex(desKey, 0, desKey.length));

        //进行des加密算法
        return transPin(byKey, ad.encryptoCBCKey2(pinBlock, desKey));
    }

    /**
     * 功能说明：获取终端类型
     */
    public CommandReturn getTerminalTypeReNew() {
        // Parses the bit-masked layout of parseTerminalTypeNew. When no terminal number came back,
        // because its mask bit was clear or the frame was cut short, it re-queries with
        // Get_ExtPsamNo and returns that result instead. Returns null when no reply arrives.
        logger.debug("getTerminalTypeRe");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_TYPE.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_TYPE, 0, cmd, 0, ICommandConstant.GET_TERMINAL_TYPE.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);

        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            ReturnData terminalType = parseTerminalTypeNew(receiveData);
            if(terminalType.getTerminalNum() == null) {
                logger.debug("设备类型命令获取数据信息太少，改用ksn命令");
                return Get_ExtPsamNo();
            }
            cmdRet = new CommandReturn();
            cmdRet.Return_UNIONPAY21 = terminalType.getReturn_UNIONPAY21();
            cmdRet.Return_Result = terminalType.getAckResult();
            cmdRet.deviceType = terminalType.getTerminalType();
            cmdRet.btMac = terminalType.getMacAddress();
            cmdRet.versionDate = terminalType.getVersionDate();
            cmdRet.btVersion = terminalType.getBtVersion();
            cmdRet.btName = terminalType.getBtName();
            cmdRet.terminalNum = terminalType.getTerminalNum();
            cmdRet.versionNum = terminalType.getVersionNum();
            //psamNo 可能为空
            cmdRet.Return_PSAMNo = terminalType.getPsamNum();
            cmdRet.TMK = terminalType.isTMK();
            cmdRet.PINkey = terminalType.isPINkey();
            cmdRet.MACkey = terminalType.isMACkey();
            cmdRet.DESkey = terminalType.isDESkey();
            // ksn is only filled on this path. Without a PSAM number, the terminal-number bytes
            // are copied into both Return_PSAMNo and ksn.
            if(cmdRet.Return_PSAMNo == null) {//psam为空
                cmdRet.Return_PSAMNo = terminalType.getTerminalNum();
                cmdRet.ksn = terminalType.getTerminalNum();
            }
            // Return_TerSerialNo receives its own copy of the terminal-number bytes.
            if(cmdRet.Return_TerSerialNo == null && terminalType.getTerminalNum() != null) {
                cmdRet.Return_TerSerialNo = new byte[terminalType.getTerminalNum().length];
                System.arraycopy(terminalType.getTerminalNum(), 0, cmdRet.Return_TerSerialNo, 0, terminalType.getTerminalNum().length);
            }

        }
        else {
            logger.debug("获取数据异常");
        }

        return cmdRet;

    }

    /**
     * 功能说明：获取终端时间
     */
    public CommandReturn getTerminalTime() {
        // The reply holds the result at 5 and 7 time bytes from index 8, copied by
        // parseTerminalTime. The thread id and name are only logged.
        logger.debug("getTerminalTime");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_TIME.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_TIME, 0, cmd, 0, ICommandConstant.GET_TERMINAL_TIME.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);

        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTerminalTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }

        Thread thread = Thread.currentThread();
        logger.debug("getTerminalTime thread.getId(): " + thread.getId());
        logger.debug("getTerminalTime thread.getName(): " + thread.getName());

        return cmdRet;
    }

    /**
     * 功能说明：获取终端类型
     */
    public CommandReturn getTerminalTypeReI21() {
        // The length check makes index 5 readable. Result 0x99 is returned as it is, command bytes
        // 0x09 0x07 give RESULT_EXIT, and result 0 is parsed by parseTerminalTypeI21. Any other
        // result leaves Return_Result as the new CommandReturn had it.
        logger.debug("getTerminalTypeRe");
        CommandReturn cmdRet = new CommandReturn();
        comm_sendcmd(ICommandConstant.GET_TERMINAL_TYPE);
        byte[] res = comm_read(NORMAL_TIMEOUT);
        if(res != null && res.length > 5) {
            logger.debug("res[5] = " + res[5]);
            logger.debug("res[3] = " + res[3]);
            // As a signed byte (byte) 0x99 is -103, the same value the String overload writes as
            // -0x67.
            if(res[5] == (byte) 0x99) {
                cmdRet.Return_Result = (byte) 0x99;
                return cmdRet;
            }
            if(res[3] == 9 && res[4] == 7) {
                cmdRet.Return_Result = RESULT_EXIT;
                return cmdRet;
            }
            if(res[5] == 0) {
                logger.debug("receiveData: " + Util.BinToHex(res, 0, res.length));
                parseTerminalTypeI21(cmdRet, res);
            }
            else {
                logger.debug("获取数据异常");
            }

        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：获取 IC 信息，每次读取等待十秒
     */
    public CommandReturn getReadICDetail() {
        // Collects an answer spread over several frames, each adding one ICDetail entry. Result
        // 0x80 means more frames follow. Result 0 marks the last frame, which also fills the
        // header fields through the local Parse_Preliminary. A null read, a bad length or any
        // other result ends the loop, keeping what was gathered.
        logger.debug("getReadICDetail");
        byte[] res;
        CommandReturn cmdRet = new CommandReturn();
        cmdRet.ICDetail = new ArrayList<byte[]>();
        Boolean isopen = true;
        comm_sendcmd(ICommandConstant.GET_ICDETAIL);
        byte[] icDetailChunk = null;
        byte[] buffer = null;
        while (isopen) {
            res = comm_read(10 * 1000);
            if(res == null) {
                logger.debug("获取数据异常");
                break;
            }
            // The length is validated before indexes 5 and up are read, so a short frame stops the
            // loop instead of throwing.
            int detailLen = icDetailLength(res);
            if(detailLen < 0) {
                logger.debug("获取数据异常");
                break;
            }
            if(res[5] == (byte) 0x80) {// more data follows
                icDetailChunk = new byte[detailLen];
                System.arraycopy(res, 10, icDetailChunk, 0, icDetailChunk.length);
                cmdRet.ICDetail.add(icDetailChunk);
                isopen = res[5] == (byte) 0x80;
                continue;
            }
            else if(res[5] == (byte) 0x00) {
                Parse_Preliminary(res, cmdRet);
                buffer = new byte[detailLen];
                System.arraycopy(res, 10, buffer, 0, buffer.length);
                cmdRet.ICDetail.add(buffer);
                isopen = false;
                break;
            }
            else {
                break;
            }
        }
        return cmdRet;
    }

    /**
     * The payload starts at 10, two bytes past the data-length field, so its length is the value
     * at 6-7 minus 2. Example: 0x00 0x12 (18) copies 16 bytes from 10-25, which needs a frame of
     * at least 26 bytes. Returns -1 for frames under 10 bytes or lengths that fall outside the
     * frame.
     */
    private int icDetailLength(byte[] res) {
        if(res.length < 10) {
            return -1;
        }
        int len = (res[6] & 0xFF) * 256 + (res[7] & 0xFF) - 2;
        if(len < 0 || len > res.length - 10) {
            return -1;
        }
        return len;
    }

    /**
     * 功能说明：获取终端校验和
     */
    public CommandReturn getTerminalCheckSum() {
        // The whole data field is copied into Terminalcheck only for a zero result with data;
        // otherwise the header fields from Parse_Preliminary are all that is returned.
        logger.debug("getTerminalCheckSum");
        CommandReturn cmdRet = new CommandReturn();
        comm_sendcmd(ICommandConstant.GET_CHECKSUM);
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            Parse_Preliminary(receiveData, cmdRet);
            if(cmdRet.Return_Result == 0 && cmdRet.Return_RecvData != null) {
                logger.debug("receiveData: " + Util.BinToHex(cmdRet.Return_RecvData, 0, cmdRet.Return_RecvData.length));
                cmdRet.Terminalcheck = new byte[cmdRet.Return_RecvData.length];
                System.arraycopy(cmdRet.Return_RecvData, 0, cmdRet.Terminalcheck, 0, cmdRet.Terminalcheck.length);
            }
            else {
                logger.debug("获取数据异常");
            }
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    //Parse the Received Message,that is ,parse all of the message

    private void Parse_Preliminary(byte[] res, CommandReturn rtn) {
        // Local header splitter used by the I21-style commands instead of commandAnalyze. It fills
        // the version, command, result, data and check value of a length-prefixed frame. Frames
        // under 8 bytes leave rtn untouched.
        if(res == null || res.length < 8) {
            return;
        }
        rtn.Return_Version = Parse_ReturnVersion(res);//version numbers
        rtn.Return_Cmd = Parse_ReturnCmd(res);//command code
        rtn.Return_Result = Parse_ReturnResult(res);//Response Status
        rtn.Return_RecvData = Parse_ReturnData(res);//data
        rtn.Return_CheckValue = Parse_ReturnCheck(res);//Checksum
        TypeConversion.byte2hex(rtn.Return_Cmd);


    }

    //返回版本号
    private byte Parse_ReturnVersion(byte[] res) {
        // Byte 2 is the first byte after the length prefix.
        return res[2];
    }

    //返回命令码
    private byte[] Parse_ReturnCmd(byte[] res) {
        // The command code is the two bytes at 3-4, the same pair tested against 0x09 0x07
        // elsewhere.
        byte[] result = new byte[2];
        System.arraycopy(res, 3, result, 0, result.length);
        return result;
    }

    //返回响应结果
    private byte Parse_ReturnResult(byte[] res) {
        // Result byte at index 5. 0 means success, 0x80 an ACK, and 0x84 to 0x91 intermediate or
        // final card statuses.
        return res[5];
    }

    //返回校验和
    private byte[] Parse_ReturnCheck(byte[] res) {
        // The prefix at 0-1 holds the reply length n, so checkPos n-2 points at the last 4 bytes
        // of the n+2 byte buffer. Example: n=20 gives a 22-byte buffer, checkPos 18 and bytes
        // 18-21. Returns null when check_key is null or the position falls outside the buffer.
        if(check_key != null) {
            byte[] result;
            result = new byte[4];//return check
            int checkPos = Util.UnB(res[0]) * 256 + Util.UnB(res[1]) - 2;
            if(checkPos < 0 || checkPos > res.length - result.length) {
                return null;
            }
            System.arraycopy(res, checkPos, result, 0, result.length);
            return result;
        }
        else {
            return null;
        }
    }

    //返回数据
    private byte[] Parse_ReturnData(byte[] res) {
        // Data length is big-endian at 6-7 and the data starts at 8, so 0x00 0x05 copies bytes
        // 8-12. A zero length, or one longer than the rest of the buffer, gives null.
        byte[] result;
        int brdLen = Util.UnB(res[6]) * 256 + Util.UnB(res[7]);
        if(brdLen != 0 && brdLen <= res.length - 8) {
            result = new byte[brdLen];//return data
            System.arraycopy(res, 8, result, 0, result.length);
            return result;
        }
        return null;
    }

    /**
     * userstop is set and comm_reset called before the send. comm_reset is not synchronized, so it
     * can reach the service while another thread waits in comm_read, and userstop then tells that
     * thread's loop that its null read was requested. Only the preliminary parse is applied to the
     * reply.
     */
    public CommandReturn Cmd_Displayi36(byte[] data, int priority, int count) {
        CommandReturn Result = new CommandReturn();
        byte[] cmd = CMD.RQUEST_DISPLAYI36(data, priority, count);
        byte[] receiveData = null;
        userstop = true;
        comm_reset();
        comm_sendcmd(cmd);
        receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {//if receive the response
            //analyze the respose
            Result = commandAnalyze.Parse_Preliminary(receiveData);
        }
        return Result;
    }

    //显示信息
    public CommandReturn Cmd_Display(byte[] data, int timeout) {
        // Waits only for the ACK. An ACK with result 0x80 returns 0 without further reads. An
        // empty ACK read gives RESULT_CRCERR and onError(-1). A reply with another result is
        // parsed, and that result is returned.
        CommandReturn Result = new CommandReturn();
        byte[] cmd = CMD.RQUEST_DISPLAY(data, timeout);
        BLECheckState recvackdata = waitACK(cmd);
        if(recvackdata.checkResult == check_timeout) {
            listener.onError(-1, "没有收到应答信息");
            Result.Return_Result = RESULT_TIMEOUT;//timeout
            logger.debug("没有收到应答信息");
            return Result;
        }
        if(recvackdata.checkResult == check_exit) {
            Result.Return_Result = RESULT_EXIT;//exit
            logger.debug("USER EXIT");
            return Result;
        }
        if(recvackdata.checkResult == check_false) {
            if(recvackdata.payload == null) {
                Result.Return_Result = RESULT_CRCERR;//checksum error(CRC error)
                listener.onError(-1, "应答信息校验和错误");
                logger.debug("应答信息校验和错误");
                return Result;
            }
            logger.debug("recvackdata.Ack_Recv: " + recvackdata.payload);
            Parse_Preliminary(recvackdata.payload, Result);
            logger.debug("应答信息错误，应答结果为" + Util.toHex(Result.Return_Result));
            return Result;
        }
        logger.debug("收到了应答");
        Result.Return_Result = 0;
        return Result;
    }


	/**
	 * Same flow as the no-argument form, but writes through the two-argument comm_sendcmd with
	 * mTerminalVersion.
	 */
	public CommandReturn getTerminalTypeReI21(String mTerminalVersion) {
		logger.debug("getTerminalTypeRe");
		CommandReturn cr =new CommandReturn();
		comm_sendcmd(ICommandConstant.GET_TERMINAL_TYPE,mTerminalVersion);
		byte[] res=comm_read(NORMAL_TIMEOUT);
		if(res==null){
			logger.debug("获取数据异常");	
		}else{
			logger.debug("res[5] = "+res[5]);	
			logger.debug("res[3] = "+res[3]);	
			// -0x67 is the signed form of 0x99.
			if(res[5] == -0x67){//0x99
				cr.Return_Result = -0x67;//0x99
				return cr;
			}else if(res[3] == 0x09 && res[4] == 0x07){
				cr.Return_Result = RESULT_EXIT;
				return cr;
			}
			else if(res[5] == 0){
				logger.debug("receiveData: "+Util.BinToHex(res, 0, res.length));
				parseTerminalTypeI21(cr, res);
			}else{
				logger.debug("获取数据异常");	
			}
		}
		return cr;
		
		
		
	}

		
	/**
	 * The body after QUERY_IC_RECORD is rsultindex, a 2-byte length 0x00 0x02, then the two record
	 * indexes. The loop ends only on result 0 (parsed) or 0x01 (onTimeout). Every other status, a
	 * null read included, is reported through onQueryIcRecord and reading goes on, so the call
	 * blocks as long as neither arrives.
	 */
	public CommandReturn  queryIcRecord( byte recordindex,byte  recordIndex1,byte rsultindex){
		logger.debug("queryIcRecord");
		CommandReturn cr =new CommandReturn();
		
		byte[] sendData = new byte[ICommandConstant.QUERY_IC_RECORD.length + 5];
		int index = 0;
		System.arraycopy(ICommandConstant.QUERY_IC_RECORD, 0, sendData, index, ICommandConstant.QUERY_IC_RECORD.length);
		index +=  ICommandConstant.QUERY_IC_RECORD.length;
		sendData[index ++] = rsultindex;
		sendData[index ++] =0;
		sendData[index ++]= 2;
		sendData[index ++] = recordindex;
		sendData[index ++] = recordIndex1;
		comm_sendcmd(sendData);
		
		listener.onQueryIcRecord(0, "请挥卡或者插入IC卡");
		while(true){
			byte[] res=this.comm_read(NORMAL_TIMEOUT);
			if(res==null){
				// keeps waiting until a response arrives
				logger.debug("获取数据异常");	
				listener.onQueryIcRecord(5, "未收到数据");
			}else{
				logger.debug("receiveData: "+Util.BinToHex(res, 0, res.length));
				// Codes passed to onQueryIcRecord: 1 for 0x84, 2 for 0x86, 3 for 0x8A, 4 for an
				// unknown result and 5 for no data.
				if(res[5] == 0){
					parseIcRecord(cr, res);
					break;
				}else if(res[5] ==(byte) 0x84){
					listener.onQueryIcRecord(1, "已插入IC卡，请勿拔出");
				}else if(res[5] ==(byte) 0x86){
					listener.onQueryIcRecord(2, "IC卡操作失败，请重新挥卡或者刷卡");
				}else if(res[5] ==(byte) 0x8A){
					listener.onQueryIcRecord(3, "NFC通道读取数据中，请勿拿走卡片");
				}
				else if(res[5] ==(byte) 0x01){
					//timeout;
					listener.onTimeout();
					break;
				}else{
					logger.debug("获取数据异常");	
					listener.onQueryIcRecord(4, "应答未知");
				}
				
			}
		}
		return cr;
	}
	
	/**
	 * Reads one reply only. Result 0 is parsed into cr. Any other outcome is reported through the
	 * listener (codes 1 to 6, or onTimeout for 0x01), and cr comes back with Return_Result
	 * untouched by this method.
	 */
	public CommandReturn  uploadOfflineTradeRecord(byte recordindex){
		logger.debug("uploadOfflineTradeRecord");
		CommandReturn cr =new CommandReturn();
		
		byte[] sendData =new byte[ICommandConstant.UPLOAD_OFFLINE_TRADE_RECORD.length+1];
		int index = 0;
		System.arraycopy(ICommandConstant.UPLOAD_OFFLINE_TRADE_RECORD, 0, sendData, index, ICommandConstant.UPLOAD_OFFLINE_TRADE_RECORD.length);
		index +=  ICommandConstant.UPLOAD_OFFLINE_TRADE_RECORD.length;
		sendData[index ++] = recordindex;
		
		comm_sendcmd(sendData);
		byte[] res=this.comm_read(NORMAL_TIMEOUT);
		if(res==null){
			logger.debug("获取数据异常");	
			listener.onUploadOfflineTradeRecord(5, "未收到数据");
		}else{
			logger.debug("receiveData: "+Util.BinToHex(res, 0, res.length));
			if(res[5] == 0){
				parseUploadOfflineTradeRecord(cr,res);
				
			}else if(res[5] ==(byte) 0x84){
				listener.onUploadOfflineTradeRecord(1, "已插入IC卡，请勿拔出");
			}else if(res[5] ==(byte) 0x86){
				listener.onUploadOfflineTradeRecord(2, "IC卡操作失败，请重新挥卡或者刷卡");
			}else if(res[5] ==(byte) 0x8A){
				listener.onUploadOfflineTradeRecord(3, "NFC通道读取数据中，请勿拿走卡片");
			}
			else if( res[5] ==(byte) 0x96){
				// 0x96, reported as code 6, is handled only by this command.
				listener.onUploadOfflineTradeRecord(6, "脱机交易记录为空");
			}
			else if(res[5] ==(byte) 0x01){
				//timeout;
				listener.onTimeout();
			}else{
				logger.debug("获取数据异常");	
				listener.onUploadOfflineTradeRecord(4, "应答未知");
			}
			
		}
		return cr;
	}
		
	/**
	 * Layout from index 5: result, 2-byte length, last-package flag, attribute (1, 2 or 3), record
	 * count, record length, then count records of that length. fits(res, 6, 6) guarantees bytes
	 * 6-11 before any of them is read.
	 */
	private CommandReturn parseIcRecord(CommandReturn cr,
			byte[] res) {
		int index = 5; 
		
		cr.Return_Result=res[index];
		if(cr.Return_Result!=0)
			return cr;
		index++;
		if(!fits(res, index, 6))
			return cr;
		int len =(res[index]&0xff)*255+(res[index+1]&0xff);
		index += 2;//data Len
		// isLastPackage is true when byte 8 is 0.
		cr.isLastPackage = res[index++]==0;
		// Attribute values other than 1, 2 or 3 leave icRecordAttribute unset.
		if(res[index]==1)
			cr.icRecordAttribute = IcRecordAttribute.DIAN_ZHI_XIAN_JIN;
		else if(res[index]==2)
			cr.icRecordAttribute = IcRecordAttribute.TRADE_RECORD;
		else if(res[index]==3)
			cr.icRecordAttribute = IcRecordAttribute.QUAN_CUN_CORD;
		index++;
		// Count and length are signed bytes. Values 0x80 and above read as negative, so the loop
		// runs zero times or fits rejects the record length.
		byte recordCount = res[index];
		cr.icRecordContent = new ArrayList<byte[]>();
		index++;
		byte recordLen = res[index];
		index++;
		// Example: count 3 and length 16 need bytes 12-59. A frame that ends earlier keeps only
		// the whole records that fit.
		for(int i=0;i<recordCount;i++){
			if(!fits(res, index, recordLen))
				break;
			byte[] dArray = new byte[recordLen];
			System.arraycopy(res, index, dArray, 0, recordLen);
			index = index + recordLen;
			cr.icRecordContent.add(dArray);
		}
		
		return cr;
	}
	
	/**
	 * Layout after the result: 2-byte length, serial length, serial, 3 CVM bytes, 2-byte EMV
	 * length, EMV data. Example: serial length 2 puts the serial at 9-10, the CVM at 11-13, the
	 * EMV length at 14-15 and the data from 16. A frame that runs short at any step returns cr
	 * with the fields read so far.
	 */
	private CommandReturn parseUploadOfflineTradeRecord(CommandReturn cr,
			byte[] res) {
		int 	index =5;
		
		cr.Return_Result=res[index];
		if(cr.Return_Result!=0)
			return cr;
		index++;
		if(!fits(res, index, 3))
			return cr;
		int len =(res[index]&0xff)*255+(res[index+1]&0xff);
		index += 2;
		cr.CardSerialLen = res[index]&0xff;
		index++;
		// The +5 covers the 3 CVM bytes and the 2-byte EMV length, so one test guards all three
		// reads.
		if(!fits(res, index, cr.CardSerialLen + 5))
			return cr;
		cr.CardSerial = new byte[cr.CardSerialLen];
		System.arraycopy(res, index, cr.CardSerial, 0, cr.CardSerialLen);
		index += cr.CardSerialLen;
		cr.CVM = new byte[3];
		System.arraycopy(res, index, cr.CVM, 0, 3);
		index += 3;
		int len_emvdatainfo = (res[index]&0xff)*256+(res[index+1]&0xff);
		index += 2;
		if(!fits(res, index, len_emvdatainfo))
			return cr;
		cr.emvDataInfo = new byte[len_emvdatainfo];
		System.arraycopy(res, index, cr.emvDataInfo, 0, len_emvdatainfo);
		index += len_emvdatainfo;
		
		return cr;
	}
	
	/**
	 * The raw frame and the result are stored in every case. Bytes 8-11 become the data only when
	 * the result is 0 and the frame has at least 12 bytes.
	 */
	private ReturnData parseTerminalType(byte[] data){
		ReturnData returnData = new ReturnData();
		returnData.setReceiveData(data);
		int terminalTypeStartIndex = 8;
		byte[] terminalType = new byte[4];
		returnData.setAckResult(data[5]);
		if(data[5] != 0 || data.length < terminalTypeStartIndex + terminalType.length )
		{
			return  returnData;
		}
		System.arraycopy(data, terminalTypeStartIndex, terminalType, 0, terminalType.length);
		returnData.setData(terminalType);
		return returnData;
	}
	
	/**
	 * Expects a frame of at least 15 bytes, since it copies 7 bytes from index 8 without a length
	 * test.
	 */
	private CommandReturn parseTerminalTime(byte[] data){
		CommandReturn cr = new CommandReturn();
		int timeFieldStartIndex = 8;
		cr.Return_Result = data[5];
		cr.terminalTime = new byte[7];
		System.arraycopy(data, timeFieldStartIndex, cr.terminalTime, 0, cr.terminalTime.length);
		return cr;
		
	}
	
	/**
	 * Generic layout of result, 2-byte length and data. terminalParameters stays unset when the
	 * length runs past the frame.
	 */
	private CommandReturn parseTerminalParameters(byte[] res){
		int index =5; 
		CommandReturn cr =new CommandReturn();
		cr.Return_Result = res[index];
		index++;
		if(!fits(res, index, 2))
			return cr;
		int len=(res[index]&0xff)*256+(res[index+1]&0xff);
		index += 2;
		if(!fits(res, index, len))
			return cr;
		cr.terminalParameters= new byte[len];
		System.arraycopy(res, index, cr.terminalParameters, 0, len);
		index += len;
		
		return cr;
		
	}
	
	/**
	 * Reads only byte 5, so syncTime, saveParameters and initStore judge success from the result
	 * byte alone.
	 */
	private CommandReturn parseSyncTime(byte[] data){
		CommandReturn cr = new CommandReturn();
		int resultFildIndex = 8;
		cr.Return_Result=data[5];
		return cr;
		
	}
	
	/**
	 * The data is copied only for result 0 and only when the declared length fits inside the
	 * frame.
	 */
	private CommandReturn parseTransPin(byte[] res){
		int index =5; 
		CommandReturn cr =new CommandReturn();
		cr.Return_Result = res[index];
		if(cr.Return_Result==0){
			index++;
			if(!fits(res, index, 2))
				return cr;
			int len_transPin = (res[index]&0xff)*256+(res[index+1]&0xff);
			index += 2;
			if(!fits(res, index, len_transPin))
				return cr;
			cr.transPin= new byte[len_transPin];
			System.arraycopy(res, index, cr.transPin, 0, len_transPin);
			index += len_transPin;
		}
		return cr;
	}
	
	/**
	 * Data of at least 8 bytes is split into an 8-byte key field and a value field holding the
	 * rest. Example: length 20 gives 8 + 12 bytes. Shorter or overrunning data leaves both fields
	 * null.
	 */
	private CommandReturn parseListData(byte[] res){
		int index =5; 
		CommandReturn cr =new CommandReturn();
		cr.Return_Result = res[index];
		if(cr.Return_Result==0){
			index++;
			if(!fits(res, index, 2))
				return cr;
			int len_transPin = (res[index]&0xff)*256+(res[index+1]&0xff);
			index += 2;
			if(len_transPin < 8 || !fits(res, index, len_transPin))
				return cr;
	
			cr.yeepayKey = new byte[8];
			System.arraycopy(res, index, cr.yeepayKey, 0, 8);
			index += 8;
			cr.yeepayValue = new byte[len_transPin-8];
			System.arraycopy(res, index, cr.yeepayValue, 0, cr.yeepayValue.length);
			index += cr.yeepayValue.length;
		}
		return cr;
		
	}
	
	/**
	 * Layout: result at 5, terminal type at 8, a skipped byte at 9, then two mask bytes at 10 and
	 * 11, followed by optional fields in mask-bit order. Each field is guarded by fits or
	 * fitsPrefixed. At the first truncated field the method returns with what it has, and
	 * getTerminalTypeReNew only checks whether a terminal number is among it.
	 */
	private  ReturnData parseTerminalTypeNew(byte[] data){
		ReturnData returnData = new ReturnData();
		returnData.setReceiveData(data);
		int index = 8;
		int position = 2;
		byte[] val = new byte[4];
		int temp = 0;
		returnData.setAckResult(data[5]);
		// Requires bytes 8-11 before the type and both mask bytes are read.
		if(!fits(data, index, position + 2))
			return returnData;
		returnData.setTerminalType(data[index]);
		logger.debug("设备类型:"+returnData.getTerminalType());
		index += position;
		byte fieldMask = data[index];//1字节数据掩码0
		index++;
		byte fieldMask2 = data[index];
		//终端号
		if((fieldMask & 1) == 1){
			index++;
			if(!fitsPrefixed(data, index))
				return returnData;
			byte termnianlNumLen = data[index];
			index++;
			byte[] termnianlNum = new byte[termnianlNumLen];
			System.arraycopy(data, index, termnianlNum, 0, termnianlNum.length);
			returnData.setTerminalNum(termnianlNum);
			logger.debug("终端号: "+Util.BinToHex(termnianlNum, 0, termnianlNum.length));
			index += termnianlNum.length;
		}
		//版本号
		temp = (fieldMask & 2)>>1;
		if(temp == 1){
			if(!fitsPrefixed(data, index))
				return returnData;
			byte versionNumLen = data[index];
			index ++;
			byte[] versionNum = new byte[versionNumLen];
			System.arraycopy(data, index, versionNum, 0, versionNum.length);
			returnData.setVersionNum(versionNum);
			logger.debug("版本号: "+ new String(versionNum, 0, versionNum.length));
			index = index + versionNum.length;
		}
		//蓝牙名称
		temp = (fieldMask & 4)>>2;
		if(temp == 1){
			if(!fitsPrefixed(data, index))
				return returnData;
			byte btNameLen = data[index];
			index ++;
			byte[] btName = new byte[btNameLen];
			System.arraycopy(data, index, btName, 0, btName.length);
			returnData.setBtName(btName);
			logger.debug("蓝牙名称: "+ new String(btName, 0, btName.length));
			index = index + btName.length;
		}
		//蓝牙版本
		temp = (fieldMask & 8)>>3;
		if(temp == 1){
			if(!fitsPrefixed(data, index))
				return returnData;
			byte btVersionLen = data[index];
			index ++;
			byte[] btVersion = new byte[btVersionLen];
			System.arraycopy(data, index, btVersion, 0, btVersion.length);
			returnData.setBtVersion(btVersion);
			logger.debug("蓝牙版本: "+ new String(btVersion, 0, btVersion.length));
			index = index + btVersion.length;
		}
		//mac地址
		temp = (fieldMask & 16)>>4;
		if(temp == 1){
			if(!fitsPrefixed(data, index))
				return returnData;
			byte macAddressLen = data[index];
			index ++;
			byte[] macAddress = new byte[macAddressLen];
			System.arraycopy(data, index, macAddress, 0, macAddress.length);
			returnData.setMacAddress(macAddress);
			logger.debug("mac地址: "+ new String(macAddress, 0, macAddress.length));
			index = index + macAddress.length;
		}
		//bit5版本日期
		temp = (fieldMask & 32)>>5;
		if(temp == 1){
			if(!fitsPrefixed(data, index))
				return returnData;
			byte versionDateLen = data[index];
			index ++;
			byte[] versionDate = new byte[versionDateLen];
			System.arraycopy(data, index, versionDate, 0, versionDate.length);
			returnData.setVersionDate(versionDate);
			logger.debug("版本日期: "+ new String(versionDate, 0, versionDate.length));
			index = index + versionDate.length;
		}
		//bit6:PSAMNUM
		temp = (fieldMask & 64)>>6;
		// Bit 6: the length byte counts 2 leading bytes plus the PSAM number, so the copy starts 3
		// bytes past the length byte. Example: length 10 copies 8 bytes. A length under 2 stops
		// the parse.
		if(temp == 1){
			if(!fits(data, index, 1) || data[index] < 2 || !fits(data, index, data[index] + 1))
				return returnData;
			byte psamNumLen = data[index];
			byte[] psamNum = new byte[psamNumLen-2];
			if(data[index+1]==0x90 && data[index+2]==0x90)
				logger.debug("psam卡卡号:ok");
			index +=3;
			System.arraycopy(data, index, psamNum, 0, psamNum.length);
			returnData.setPsamNum(psamNum);
			logger.debug("psam卡卡号: "+Util.BinToHex(psamNum, 0, psamNum.length));
			index = index + psamNum.length;
		}
		
		//bit7:是否有密钥
		temp = (fieldMask & 128)>>7;
		// Bit 7 adds one flag byte, whose bits 0-3 become the four key booleans.
		if(temp ==1){
			logger.debug("有密钥");
			if(!fits(data, index, 1))
				return returnData;
			byte[] pikey = new byte[1];
			System.arraycopy(data, index, pikey, 0, pikey.length);
			if((pikey[0] & (byte)0x01  ) == 1){//bit0:有无TMK;
				returnData.setTMK(true);
			}
			if((pikey[0] & (byte)0x02  ) == 2){//bit1:有无PINkey;
				returnData.setPINkey(true);
			}
			if((pikey[0] & (byte)0x04  ) == 4){//bit2:有无MACkey;
				returnData.setMACkey(true);
			}
			if((pikey[0] & (byte)0x08  ) == 8){//bit3:有无DESkey;
				returnData.setDESkey(true);
			}
		}
		
		// The second mask byte is honoured only for terminal type 10 with 0x80 in the version byte
		// at index 2.
		if(returnData.getTerminalType()==10 && data[2]==(byte)0x80){
			//bit0: 磁道打包格式
			if((fieldMask2 & 0x01) == 1){
				if(!fitsPrefixed(data, index))
					return returnData;
				// The track packing field is only logged and skipped.
				byte len = data[index];
				index++;
				byte[] a =new byte[len];
				System.arraycopy(data, index, a, 0, a.length);
				logger.debug("磁道打包格式: "+Util.BinToHex(a,0,a.length));
				index += a.length;
			}
			//bit1: HSM格式
			if(((fieldMask2 & 0x02) >> 1) == 1){
				// The HSM field must hold at least one byte, since b[0] is read.
				if(!fitsPrefixed(data, index) || data[index] < 1)
					return returnData;
				byte len = data[index];
				index++;
				byte[] b =new byte[len];
				System.arraycopy(data, index, b, 0, b.length);
				logger.debug("hsm格式: "+Util.BinToHex(b));
				index += b.length;
				//bit0: HSM支持；bit1 :HSM是否有效； 0000 0000(可能会有其他值)
				if(( b[0] & 0x01) == 1){ //支持HSM
					logger.debug("HSM支持");
					if(( b[0] & 0x02) == 2){ //有效
						logger.debug("HSM有效");
						if(!fits(data, index, 1))
							return returnData;
						byte tusnLen = data[index];
						// The TUSN is accepted only when it is 9 to 50 bytes long, lies wholly
						// inside the frame, is all ASCII letters and digits, and starts with the
						// fixed six-character prefix. Only then are the flag and the serial set.
						// Example: a 20-byte TUSN passes the size test.
						if(tusnLen >0){
							byte[] tusn = new byte[tusnLen];
							index++;
							if(tusn.length > (9-1) && tusn.length < (52 -1) && data.length > index+tusn.length){
								System.arraycopy(data, index, tusn, 0, tusn.length);
								logger.debug("TUSN: "+Util.BinToHex(tusn));
								if(checkASCII(tusn)){
									if(new String(tusn).substring(0, 6).equals("000030")){
										logger.debug("支持上送银联21号文数据");
										returnData.setReturn_UNIONPAY21(true);
										returnData.setTerminalSerialNo(tusn);
									}
								}
								index += tusn.length;
							}
						}
					}else{
						logger.debug("HSM无效");
					}
				}else{
					logger.debug("HSM不支持");
				}
			}
			
		}
		
		
		return returnData;
	}
	
	// true if len bytes starting at offset lie inside buf
	private static boolean fits(byte[] buf, int offset, int len){
		// Comparing len with buf.length - offset avoids the int overflow that offset + len could
		// reach. Example with a 10-byte buffer: offset 8 with len 2 passes, len 3 fails, and
		// offset 10 with len 0 passes.
		return offset >= 0 && len >= 0 && offset <= buf.length && len <= buf.length - offset;
	}
	
	// true if a one-byte length at offset and the bytes it announces lie inside buf
	private static boolean fitsPrefixed(byte[] buf, int offset){
		// The length byte is signed, so 0x80-0xFF read as negative and fail the len >= 0 test
		// inside fits.
		return fits(buf, offset, 1) && fits(buf, offset + 1, buf[offset]);
	}
	
	// true only if every byte is a digit or an ASCII letter
	private boolean checkASCII(byte[] tusn){
		// Accepts 0x30-0x39, 0x41-0x5A and 0x61-0x7A only. An empty array returns true.
		boolean a 	=true;
		for(int i=0;i<tusn.length;i++){
			if(!((tusn[i]> (byte)0x2f && tusn[i]< (byte)0x3a)||(tusn[i]> (byte)0x40 && tusn[i]< (byte)0x5b)||(tusn[i]> (byte)0x60 && tusn[i]< (byte)0x7b))){
				logger.debug("非ASCII码");
				a = false;
				break;
			}
		}
		
		return a;
	}
	
	private void parseTerminalTypeI21(CommandReturn cr,
			byte[] res) {
		// Layout: result at 5, length at 6-7, then 4 flag bytes at 8-11 whose first byte is the
		// device type, then length-prefixed fields from 12. Characters 7 down to 2 of
		// Util.byteTo8char(flagI21[2]) each gate one field, in the order ksn, Return_TerSerialNo,
		// Bluetooth name, Bluetooth version, MAC, version date. A truncated field ends the parse
		// and keeps the earlier fields.
		int index = 5;
		cr.Return_Result =res[index];
		index+=1;
		if(!fits(res, index, 6))
			return;
		int len = res[index]*256+res[index+1];
		index+=2;
		cr.flagI21 = new byte[4];
		System.arraycopy(res, index, cr.flagI21, 0, 4);
		cr.deviceType = cr.flagI21[0];
		index+=4;
		
		char[] data = Util.byteTo8char(cr.flagI21[2]);
		if(data[7] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			// The ksn is also copied into Return_PSAMNo as a separate array.
			cr.ksn = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.ksn, 0, cr.ksn.length);
			index +=cr.ksn.length;
			logger.debug("上送终端ksn: "+Util.BinToHex(cr.ksn, 0, cr.ksn.length));
			cr.Return_PSAMNo = new byte[cr.ksn.length];
			System.arraycopy(cr.ksn, 0, cr.Return_PSAMNo,0, cr.ksn.length);
		}else {
			logger.debug("不上终端ksn");
		}
		
		if(data[6] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.Return_TerSerialNo = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.Return_TerSerialNo, 0, cr.Return_TerSerialNo.length);
			index +=cr.Return_TerSerialNo.length;
			logger.debug("上送终端版本号: "+new String(cr.Return_TerSerialNo));
		}else {
			logger.debug("不上送终端版本号");
		}
		if(data[5] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.btName = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.btName, 0, cr.btName.length);
			index +=cr.btName.length;
			logger.debug("上送蓝牙名称: "+new String(cr.btName));
		}else {
			logger.debug("不上送蓝牙名称");
		}
		if(data[4] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.btVersion = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.btVersion, 0, cr.btVersion.length);
			index +=cr.btVersion.length;
			logger.debug("上送蓝牙版本号: "+new String(cr.btVersion));
			
		}else {
			logger.debug("不上送蓝牙版本号");
		}
		if(data[3] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.btMac = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.btMac, 0, cr.btMac.length);
			index +=cr.btMac.length;
			logger.debug("上送蓝牙MAC地址: "+new String(cr.btMac));
			
		}else {
			logger.debug("不上送蓝牙MAC地址");
		}
		if(data[2] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.versionDate = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.versionDate, 0, cr.versionDate.length);
			index +=cr.versionDate.length;
			logger.debug("上送版本日期: "+new String(cr.versionDate));
		}else {
			logger.debug("不上送版本日期");
		}
		
	}

	
	

	/**
	 * IC卡参数更新
	 * 
	 * @param Index
	 *            第Index组参数
	 * @param updateParamsData
	 *            更新参数数据
	 */
	public CommandReturn updateTerminalParameters(int Index, int ParamsType,
			byte[] updateParamsData) {
		// Only the preliminary result is examined. publickeyRepair treats Return_Result 0 as
		// acceptance.
		logger.debug("IC卡参数下载命令");
		CommandReturn comret = new CommandReturn();

		byte[] cmd = CMD.getUpdateTerminalParametersCommand(Index, ParamsType,
				updateParamsData);

		comm_sendcmd(cmd);

		byte[] recvdata = comm_read(NORMAL_TIMEOUT);

		if (recvdata != null) {
			comret = commandAnalyze.Parse_Preliminary(recvdata);

		} else {
			Timeout_error(comret);
		}

		return comret;
	}

	/**
	 * Waits NORMAL_TIMEOUT + 10000, i.e. 15000 ms. Command bytes 0x09 0x07 return Return_Result 1.
	 * A zero result also goes to Parse_resuiltScriptIC with the whole frame.
	 */
	public CommandReturn secondIssuanceRe(String amount, byte[] ic55data) {
		logger.debug("IC卡回写命令");
		CommandReturn comret = new CommandReturn();

		byte[] cmd = CMD.getSecondIssuanceCommand(amount, ic55data);
		comm_sendcmd(cmd);

		byte[] recvdata = comm_read(NORMAL_TIMEOUT+10000);

		if (recvdata != null) {

			if ((recvdata[3] == (byte) 0x09) && (recvdata[4] == (byte) 0x07)) {

				comret.Return_Result = 1;
				return comret;

			} else {

				logger.debug("recvdata 解析返回数据: "
						+ Util.BinToHex(recvdata, 0, recvdata.length));
				comret = commandAnalyze.Parse_Preliminary(recvdata);

				if (comret.Return_Result == 0) {
					logger.debug("解析返回数据");
					comret = commandAnalyze.Parse_resuiltScriptIC(recvdata,
							comret);

				}

			}

		} else {
			Timeout_error(comret);

		}

		return comret;
	}

	/**
	 * IC卡交易命令，等待刷卡/插卡/挥卡并解析返回的卡数据
	 */
	public CommandReturn statEmvSwiperI21(byte bActionType,
			byte[] ImodePort, byte[] btPasswd, String transtime,
			byte[] nCardTypes, int watingTime, TransactionInfo transinfo,
			ProtocolType blueType) {
		// Decodes the random-source bit, sends through waitACK, then reads status frames until a
		// final one arrives. Intermediate statuses only notify the listener and fall through to
		// the next read. Results 0x8C and 0x87 return at once. Any other result, including 0 and
		// 1, is handled in the last branch, which always returns.
		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();
		// Cleared at the start, so only a stop requested during this call suppresses the timeout
		// report.
		userstop = false;


		

		// ImodePort首字节按位展开，ports[0]为最低位
		char[] characters = Util.byteToBinaryStr(ImodePort[0]).toCharArray();
		boolean[] ports = new boolean[8];
		for (int i = 7; i >= 0; i--) {
			if (characters[i] == '1') {

				ports[7 - i] = true;
			} else {
				ports[7 - i] = false;
			}

		}
		
		/**
		 * 最低位未置位时随机数部分传入null，随机数长度为8，否则为4
		 */	
		if (!ports[0]) {
			// btPasswd is dropped from the request. randomlength tells parseStatEmvSwiperSecondEx
			// how many random bytes trail the track data.
			btPasswd=null;
			randomlength=8;
		}else{
			randomlength=4;
		}
	
		// The request must be answered with 0x80 within NORMAL_TIMEOUT before any card status is
		// read.
		BLECheckState checkState = waitACK(CMD.getStatEmvSwiperCommandI21(
				watingTime, bActionType, ImodePort,
				btPasswd, transtime, nCardTypes, transinfo));// 验证信息
		byte[] recvdata = null;

		if (checkState.checkResult == check_timeout) {
			comret.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return comret;
		}

		if (checkState.checkResult == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return comret;
		}

		if (checkState.checkResult == check_false) {
			if (checkState.payload == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return comret;
			} else {

				comret = commandAnalyze.Parse_Preliminary(checkState.payload);

				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;

			}
		}

		listener.onWaitingOper();
		while (true) {

			// Each read waits watingTime + 3 s, so 60 gives 63000 ms. A null read ends the loop.
			recvdata = comm_read((watingTime + 3) * 1000);

			if (recvdata != null) {
				comret = commandAnalyze.Parse_Preliminary(recvdata);

				// Signed literals used below: -0x7c is 0x84, -0x7A is 0x86, -0x7f is 0x81, -0x75
				// is 0x8B, -0x74 is 0x8C, -0x77 is 0x89, -0x78 is 0x88, -0x79 is 0x87 and -0x76 is
				// 0x8A; 0x8A is ignored.
				if (comret.Return_Result == -0x7c) {
					listener.onICWaitingOper();
				} else if (comret.Return_Result == -0x7A) {
					logger.debug("IC卡操作失败, 继续插卡");
					listener.onError(-2001, "IC卡操作失败, 继续插卡");

				} else if (comret.Return_Result == -0x7f) {

					logger.debug("磁条卡操作失败, 继续插卡");
					listener.onError(-2001, "磁条卡操作失败, 继续刷卡");

				} else if (comret.Return_Result == -0x75) {

					logger.debug("使用非接卡");
					SWAP_CARD_STATUS = 0;
					listener.onNfcSwipingcard();

				} else if (comret.Return_Result == -0x74) {
					logger.debug("读非接卡失败");
					return comret;

				} else if (comret.Return_Result == -0x77) {
					logger.debug("请移除卡片");
					listener.onRemoveCard(0, "请移除卡片");
				} else if (comret.Return_Result == -0x78) { // 提示用户输入密码
					logger.debug("提示用户输入密码");
					listener.onWaitingPin();
				} else if (comret.Return_Result == -0x79) {
					logger.debug("IC卡操作失败");
					return comret;
				} else if (comret.Return_Result == -0x76) {

				} else {// 返回数据正确
					if (comret.Return_Result == -0x75) { // 非接
						logger.debug("读非接卡失败");
						return comret;
					}

					// Result 1 is the terminal's user timeout, reported through onTimeout.
					if (comret.Return_Result == 1) {
						logger.debug("用户刷卡超时");
						listener.onTimeout();
						return comret;
					}
					// Command bytes 0x09 0x07 end the call with Return_Result 1 instead of being
					// parsed.
					if ((recvdata[3] == (byte) 0x09)
							&& (recvdata[4] == (byte) 0x07)) {

						comret.Return_Result = 1;
						return comret;

					}else
					if (comret.Return_Result == 0) {

						logger.debug("cardbyte data length: "
								+ recvdata.length);

						ReturnData returnData = null;
						
							returnData = parseStatEmvSwiperSecondEx(recvdata,
									watingTime, blueType, null);

						// Return_Result is replaced by the parsed ack, which is 0 on this path.
						comret.Return_Result = returnData.getAckResult();
						comret.orignalTrack = returnData.getData();
						// The PSAM number is the ksn when one was parsed, otherwise the PSAM
						// number field.
						if(returnData.getKsn()==null){
							comret.Return_PSAMNo = returnData.getPasmNo();
						}else{
							comret.Return_PSAMNo = returnData.getKsn();
						}
						comret.encTrack = returnData.getCardData();
						comret.Return_PSAMTrack = returnData.getCardData();
						comret.trackLengths = returnData
								.getCardTrackEncypedLength();
						comret.orignalTrackLengths = returnData
								.getCardTrackLength();
						StringBuffer buf = new StringBuffer();
						if ((comret.trackLengths != null)
								&& (comret.trackLengths.length == 3)) {

							buf.append("track1Length1:"
									+ comret.trackLengths[0] + "\n");
							buf.append("track1Length2:"
									+ comret.trackLengths[1] + "\n");
							buf.append("track1Length3:"
									+ comret.trackLengths[2] + "\n");

						} else {

							buf.append("comret.trackLengths is null" + "\n");
						}

						if ((comret.orignalTrackLengths != null)
								&& (comret.orignalTrackLengths.length == 3)) {

							buf.append("orignalTrack1Length1:"
									+ comret.orignalTrackLengths[0] + "\n");
							buf.append("orignalTrack1Length2:"
									+ comret.orignalTrackLengths[1] + "\n");
							buf.append("orignalTrack1Length3:"
									+ comret.orignalTrackLengths[2] + "\n");

						} else {

							buf.append("comret.orignalTrackLengths is null"
									+ "\n");
						}

						logger.debug("statEmvSwiperI21 ProtocolType buf.toString(): "
								+ buf.toString());

						// Splits the track block: trackLengths[1] bytes of track 2 from the start,
						// then trackLengths[2] bytes of track 3. Example: a 24-byte block with
						// lengths {0,16,8} gives track 2 from bytes 0-15 and track 3 from 16-23.
						// The guard keeps both slices inside the block.
						if ((comret.trackLengths != null)
								&& (comret.trackLengths.length == 3)
								&& (comret.Return_PSAMTrack != null)
								&& (comret.trackLengths[1] >= 0)
								&& (comret.trackLengths[2] >= 0)
								&& ((long) comret.trackLengths[1]
										+ comret.trackLengths[2] <= comret.Return_PSAMTrack.length)) {
							comret.Return_Track2 = new byte[comret.trackLengths[1]];
							System.arraycopy(comret.Return_PSAMTrack, 0,
									comret.Return_Track2, 0,
									comret.Return_Track2.length);

							if (comret.trackLengths[2] > 0) {
								comret.Return_Track3 = new byte[comret.trackLengths[2]];
								System.arraycopy(comret.Return_PSAMTrack,
										comret.trackLengths[1],
										comret.Return_Track3, 0,
										comret.Return_Track3.length);

							}
						}

						comret.Return_PSAMRandom = returnData.getRandomData();
						
						comret.Return_CardNo = returnData.getCardNoData();
						comret.Return_ENCCardNo = returnData.getCardNoData();
						
						
						comret.Return_PAN = returnData.getPan();
						comret.cardexpiryDate = returnData.getCardValidDate();
						comret.Return_PSAMMAC = returnData.getMac();

						comret.CardType = returnData.getCardType();

						comret.Return_PSAMRandom = returnData.getRandomData();
						comret.CardSerial = returnData.getCardSeriNo();

						// IC卡55域数据
						comret.emvDataInfo = returnData.getIc55Data();
						// 持卡人姓名
						comret.name = returnData.getName();

					}
					return comret;

				}

			} else {
				// userstop true means the caller stopped the command, so the flag is cleared and
				// no timeout is reported.
				if (userstop == true) {

					userstop = false;

				} else {
					Timeout_error(comret);
				}

				break;

			}
		}

		return comret;

	}

	public CommandReturn statEmvSwiperI21(byte bActionType,
			byte[] ImodePort, byte[] btPasswd, String transtime,
			byte[] nCardTypes, int watingTime, TransactionInfo transinfo) {
		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();
		// Same flow as the ProtocolType overload, but parsing uses a null type, so the random is
		// cut from the end of the track. The PSAM number comes only from the ksn, and 0x8B and
		// 0x8A are both reported as code 22 through onQueryIcRecord.
		userstop = false;
		


		// ImodePort首字节按位展开，ports[0]为最低位
		char[] characters = Util.byteToBinaryStr(ImodePort[0]).toCharArray();
		boolean[] ports = new boolean[8];
		for (int i = 7; i >= 0; i--) {
			if (characters[i] == '1') {

				ports[7 - i] = true;
			} else {
				ports[7 - i] = false;
			}

		}

		/**
		 * 最低位未置位时随机数部分传入null，随机数长度为8，否则为4
		 */	
		if (!ports[0]) {
			btPasswd=null;
			randomlength=8;
		}else{
			randomlength=4;
		}
		BLECheckState checkState = waitACK(CMD.getStatEmvSwiperCommandI21(
				watingTime, bActionType, ImodePort,
				btPasswd, transtime, nCardTypes, transinfo));// 验证信息
		byte[] recvdata = null;

		if (checkState.checkResult == check_timeout) {
			comret.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return comret;
		}

		if (checkState.checkResult == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return comret;
		}

		if (checkState.checkResult == check_false) {
			if (checkState.payload == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return comret;
			} else {
				// An exception here leaves comret as the instance created at the start, which is
				// what gets returned.
				try {

					comret = commandAnalyze.Parse_Preliminary(checkState.payload);
				} catch (Exception e) {
					e.printStackTrace();
				}


				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;

			}
		}

		listener.onWaitingOper();
		while (true) {

			recvdata = comm_read((watingTime + 3) * 1000);

			if (recvdata != null) {

				comret = commandAnalyze.Parse_Preliminary(recvdata);

				if (comret.Return_Result == -0x7c) {
					listener.onICWaitingOper();
				} else if (comret.Return_Result == -0x7A) {
					logger.debug("IC卡操作失败, 继续插卡");
					listener.onError(-2001, "IC卡操作失败, 继续插卡");

				} else if (comret.Return_Result == -0x7f) {

					logger.debug("磁条卡操作失败, 继续插卡");
					listener.onError(-2001, "磁条卡操作失败, 继续刷卡");

				} else if (comret.Return_Result == -0x78) { // 提示用户输入密码
					logger.debug("提示用户输入密码");
					listener.onWaitingPin();
				} else if (comret.Return_Result == -0x75) {

					logger.debug("使用非接卡");
					SWAP_CARD_STATUS = 0;
					listener.onQueryIcRecord(22, "非接卡已接触");

				} else if (comret.Return_Result == -0x76) {

					logger.debug("使用非接卡");
					SWAP_CARD_STATUS = 0;
					listener.onQueryIcRecord(22, "非接卡已接触");

				} else if (comret.Return_Result == -0x77) {
					logger.debug("请移除卡片");
					listener.onRemoveCard(0, "请移除卡片");
				}

				else {// 返回数据正确
					// Among results outside the status list, 0x8C and 0x87 return unparsed.
					if (comret.Return_Result == -0x74) { // 非接
						logger.debug("读非接卡失败");
						return comret;
					} else if (comret.Return_Result == -0x79) {
						logger.debug("IC卡操作失败");
						return comret;

					}

					if (comret.Return_Result == 1) {
						logger.debug("用户刷卡超时");
						listener.onTimeout();
						return comret;
					}
					if ((recvdata[3] == (byte) 0x09)
							&& (recvdata[4] == (byte) 0x07)) {

						comret.Return_Result = 1;
						return comret;

					}
					if (comret.Return_Result == 0) {

						logger.debug("cardbyte data length: "
								+ recvdata.length);

						try {

							// Parsing errors are caught, so comret may come back only partly
							// filled. Unlike the ProtocolType overload, this one does not fill
							// Return_Track2 or Return_Track3.
							ReturnData returnData = parseStatEmvSwiperSecondEx(
									recvdata, watingTime, null, null);

							comret.Return_Result = returnData.getAckResult();
							comret.orignalTrack = returnData.getData();
							comret.Return_PSAMNo = returnData.getKsn();
							comret.encTrack = returnData.getCardData();
							comret.Return_PSAMTrack = returnData.getCardData();
							comret.trackLengths = returnData
									.getCardTrackEncypedLength();
							comret.orignalTrackLengths = returnData
									.getCardTrackLength();
							StringBuffer buf = new StringBuffer();
							if ((comret.trackLengths != null)
									&& (comret.trackLengths.length == 3)) {

								buf.append("track1Length1:"
										+ comret.trackLengths[0] + "\n");
								buf.append("track1Length2:"
										+ comret.trackLengths[1] + "\n");
								buf.append("track1Length3:"
										+ comret.trackLengths[2] + "\n");

							} else {

								buf.append("comret.trackLengths is null");
							}

							if ((comret.orignalTrackLengths != null)
									&& (comret.orignalTrackLengths.length == 3)) {

								buf.append("orignalTrack1Length1:"
										+ comret.orignalTrackLengths[0] + "\n");
								buf.append("orignalTrack1Length2:"
										+ comret.orignalTrackLengths[1] + "\n");
								buf.append("orignalTrack1Length3:"
										+ comret.orignalTrackLengths[2] + "\n");

							} else {

								buf.append("comret.orignalTrackLengths is null");
							}

							logger.debug("statEmvSwiperI21 buf.toString()"
									+ buf.toString());

							comret.Return_PSAMRandom = returnData
									.getRandomData();
							comret.Return_CardNo = returnData.getCardNoData();
							comret.Return_ENCCardNo = returnData.getCardNoData();
							
							
							comret.Return_PAN = returnData.getPan();
							comret.cardexpiryDate = returnData
									.getCardValidDate();
							comret.Return_PSAMMAC = returnData.getMac();

							comret.CardType = returnData.getCardType();

							comret.Return_PSAMRandom = returnData
									.getRandomData();
							comret.CardSerial = returnData.getCardSeriNo();

							// IC卡55域数据
							comret.emvDataInfo = returnData.getIc55Data();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					return comret;

				}
			} else {
				if (userstop == true) {

					userstop = false;

				} else {
					Timeout_error(comret);
				}

				break;

			}
		}

		return comret;

	}

	



	    /**
	     * Title: statEmvSwiperI21<br>
	     * Description:<br>
	     * IC卡交易命令：发送刷卡命令，等待并解析刷卡结果。
	     *
	     * @param cardMode
	     *            刷卡模式.
	     * @param randomData
	     *            第一个字节的最低位为0时随机数由刷卡器产生，other 不传；为1时随机数由双方产生.
	     * @param other
	     *            POS端的随机数.
	     * @param amount
	     *            交易金额.
	     * @param location
	     *            附加数据.
	     * @param userTime
	     *            等待用户刷卡的秒数.
	     * @param info
	     *            交易信息.
	     * @param customer
	     *            客户.
	     * @return 刷卡结果
	     */
	    public CommandReturn statEmvSwiperI21(byte cardMode, byte[] randomData,byte[] other,String amount,byte[] location,int userTime,TransactionInfo info,Customer customer) {
	        // Same send and ACK handling as the other transaction calls. In the loop, 0x84, 0x86,
	        // 0x81, 0x88 and 0x8B (-124, -122, -127, -120, -117) notify and continue. Any other
	        // result breaks out and is judged after the loop.
	        logger.debug("IC卡交易命令");

	        CommandReturn comret = new CommandReturn();
	        BLECheckState checkstate;
	        userstop = false;

	        String binstring = Util.byteToBinaryStr(randomData[0]);
	        char[] numarray = binstring.toCharArray();
	        boolean[] randomdata = new boolean[8];
	        for (int i = 7; i >= 0; i--) {
	            if (numarray[i] == '1') {
	                randomdata[7 - i] = true;
	            } else {
	                randomdata[7 - i] = false;
	            }
	        }

	        // randomdata[0] is the lowest bit of randomData[0]. When it is clear, other is dropped
	        // and randomlength is 8; when set, it is 4.
	        if(!randomdata[0]){
                other=null;
                logger.debug("随机数由爱刷产生，所以传null");
                randomlength= 8;
            }else{
                logger.debug("随机数由双方产生");
                //随机数由双方产生
                randomlength = 4;
            }
	        // 0. 整合发送字节 ，然后发送
	        checkstate = waitACK(CMD.getStatEmvSwiperCommandI21(userTime, cardMode, randomData, other,amount,location,info,customer));
	        // 验证返回数据的格式和CRC码
	        if (checkstate.checkResult == check_timeout) {
	            comret.Return_Result = RESULT_TIMEOUT;
	            logger.debug("没有收到应答信息");
	            return comret;
	        } else if (checkstate.checkResult == check_exit) {
	            comret.Return_Result = RESULT_EXIT;
	            logger.debug("用户退出");
	            return comret;
	        } else if (checkstate.checkResult == check_false) {
	            if (checkstate.payload == null) {
	                comret.Return_Result = RESULT_CRCERR;
	                listener.onError(-1, "应答信息校验和错误");
	                logger.debug("应答信息校验和错误");
	                return comret;
	            } else {
	                comret = commandAnalyze.Parse_Preliminary(checkstate.payload);
	                logger.debug("应答信息错误，应答结果为"+Util.toHex(comret.Return_Result));
	                return comret;
	            }
	        }


	        listener.onWaitingOper();
	        byte[] tmpbuffer;

	        // 1. 循环读取并检查返回的数据
	        while (true) {
	            // 读取刷卡结果
	            tmpbuffer = comm_read((userTime+3) * 1000);
	            if (tmpbuffer == null) {
	                // A null read returns at once, after the userstop test.
	                if (userstop == true) {
	                    userstop = false;
	                } else {
	                    Timeout_error(comret);
	                }
	                return comret;
	            } else {
	                comret = commandAnalyze.Parse_Preliminary(tmpbuffer);

	                if (comret.Return_Result == -124) {
	                    //添加显示提示
	                    listener.onICWaitingOper();
	                    continue;
	                } else if (comret.Return_Result == -122) {
	                	logger.debug("IC卡操作失败, 继续插卡");
	                	listener.onError(-2001, "IC卡操作失败, 继续插卡");
	                    continue;
	                } else if (comret.Return_Result == -127) {
	                	logger.debug("磁条卡操作失败, 继续插卡");
	                	listener.onError(-2001, "磁条卡操作失败, 继续刷卡");
	                    continue;
	                } else if (comret.Return_Result == -120) {
	                	logger.debug("提示用户输入密码");
	                	listener.onWaitingPin();
	                    continue;
	                } else if (comret.Return_Result == -117) {
	                	logger.debug("使用非接卡");
	                	SWAP_CARD_STATUS = 0;
	                	listener.onICWaitingOper();
	                	continue;
	                }

	                break;
	            }
	        }
	        // After the loop, 0x8C (-116) and 0x87 (-121) return unparsed, 1 reports onTimeout,
	        // command bytes 0x09 0x07 give 1, and only 0 is parsed with customer passed on.
	        if (comret.Return_Result == -116) {
	        	logger.debug("读非接卡失败");
	            return comret;
	        } else if (comret.Return_Result == -121) {
	        	logger.debug("IC卡操作失败");
	            return comret;
	        } else if (comret.Return_Result == 1) {
	        	logger.debug("用户刷卡超时");
	        	listener.onTimeout();
	            return comret;
	        }else if(tmpbuffer[3]==(byte) 0x09 && tmpbuffer[4]==(byte) 0x07){
	        	comret.Return_Result= (byte)0x01;
	        	return comret;
	        }else if (comret.Return_Result == 0) {
	        	logger.debug("cardbyte data length: "+tmpbuffer.length);
	        	// customer decides in parseStatEmvSwiperSecondEx whether the random comes from
	        	// getRandom or from the end of the track.
	        	ReturnData value = parseStatEmvSwiperSecondEx(tmpbuffer, userTime, null,customer);

	        	comret.Return_Result = value.getAckResult();
	        	comret.orignalTrack = value.getData();
	        	comret.Return_PSAMNo = value.getKsn();
	        	comret.encTrack = value.getCardData();
	        	comret.Return_PSAMTrack = value.getCardData();
				comret.trackLengths = value.getCardTrackEncypedLength();
				comret.orignalTrackLengths = value.getCardTrackLength();

				StringBuffer buf=new StringBuffer();
				if(comret.trackLengths!=null && comret.trackLengths.length==3){
					buf.append("track1Length1:"+comret.trackLengths[0]+"\n");
		        	buf.append("track1Length2:"+comret.trackLengths[1]+"\n");
		        	buf.append("track1Length3:"+comret.trackLengths[2]+"\n");
				}else{
		        	buf.append("comret.trackLengths is null");
				}

				if(comret.orignalTrackLengths!=null && comret.orignalTrackLengths.length==3){
					buf.append("orignalTrack1Length1:"+comret.orignalTrackLengths[0]+"\n");
					buf.append("orignalTrack1Length2:"+comret.orignalTrackLengths[1]+"\n");
					buf.append("orignalTrack1Length3:"+comret.orignalTrackLengths[2]+"\n");
	        	}else{
		        	buf.append("comret.orignalTrackLengths is null");
	        	}
				logger.debug("statEmvSwiperI21 Customer buf.toString()"+buf.toString());

        	comret.Return_PSAMRandom = value.getRandomData();
	        comret.Return_CardNo = value.getCardNoData();
	        comret.Return_ENCCardNo = value.getCardNoData();

				comret.orignalTrackLengths = value.getCardTrackLength();

        	comret.Return_PAN = value.getPan();
        	comret.cardexpiryDate = value.getCardValidDate();
        	comret.Return_PSAMMAC = value.getMac();
        	comret.CardType = value.getCardType();
            comret.CardSerial= value.getCardSeriNo();
            comret.emvDataInfo = value.getIc55Data();
        	}

	        return comret;
	    }


	    public byte[] psamEnc(int keyIndex,byte[] inData,byte[] random){
	        // Returns the data field of a reply whose command bytes are 0x02 0x04 and whose result
	        // is 0; anything else, including no reply, gives null. Example: length 0x00 0x08
	        // returns bytes 8-15.
	        logger.debug("psamEnc()");
	        comm_sendcmd(CommandConstant.RRQUEST_PSAMENC(keyIndex,inData,random));
	        byte[] readbuffer = comm_read(NORMAL_TIMEOUT);
	        byte[] ret = null;
	        if (readbuffer != null && readbuffer.length >= 8 && readbuffer[3] == (byte)0x02 && readbuffer[4] == (byte)0x04 && readbuffer[5] == (byte)0x00	) {
	            int dataLength = (readbuffer[6]&0xFF)*256+(readbuffer[7]&0xFF);
	            if (dataLength <= readbuffer.length - 8) {
	                ret = new byte[dataLength];
	                System.arraycopy(readbuffer, 8, ret, 0, ret.length);
	            }
	        }
	        return ret;
	    }

	    public byte[] psamDec(int keyIndex,byte[] inData,byte[] random){
	        // Same as psamEnc, but expects command bytes 0x02 0x22.
	        logger.debug("psamDec()");
	        comm_sendcmd(CommandConstant.RRQUEST_PSAMDEC(keyIndex,inData,random));
	        byte[] readbuffer = comm_read(NORMAL_TIMEOUT);
	        byte[] ret = null;
	        if (readbuffer != null && readbuffer.length >= 8 && readbuffer[3] == (byte)0x02 && readbuffer[4] == (byte)0x22 && readbuffer[5] == (byte)0x00) {
	            int dataLength = (readbuffer[6]&0xFF)*256+(readbuffer[7]&0xFF);
	            if (dataLength <= readbuffer.length - 8) {
	                ret = new byte[dataLength];
	                System.arraycopy(readbuffer, 8, ret, 0, ret.length);
	            }
	        }
	        return ret;
	    }


	 public CommandReturn statEmvSwiperI21ForHanxin(byte cardMode, byte[] randomData,byte[] other,String amount,byte[] location,int userTime,TransactionInfo info) {
	        // Variant of the Customer overload with its own request builder. 0x8B is not in its
	        // continue list, so that status ends the call unparsed. Parsing uses a fixed Customer
	        // constant, and a separate random from getRandom replaces getRandomData when present.
	        logger.debug("IC卡交易命令");
	        logger.debug("statEmvSwiperI21ForHanxin");
	        CommandReturn comret = new CommandReturn();
	        BLECheckState checkstate;
	        userstop = false;

	        String binstring = Util.byteToBinaryStr(randomData[0]);
	        char[] numarray = binstring.toCharArray();
	        boolean[] randomdata = new boolean[8];
	        for (int i = 7; i >= 0; i--) {
	            if (numarray[i] == '1') {
	                randomdata[7 - i] = true;
	            } else {
	                randomdata[7 - i] = false;
	            }
	        }

	        if(!randomdata[0]){
                other=null;
                randomlength= 8;
            }else{
                //随机数由双方产生
                randomlength = 4;
            }
	        // 0. 整合发送字节 ，然后发送
	        checkstate = waitACK(CMD.getStatEmvSwiperCommandI21ForHanxin(userTime, cardMode, randomData, other,amount,location,info));
	        // 验证返回数据的格式和CRC码
	        if (checkstate.checkResult == check_timeout) {
	            comret.Return_Result = RESULT_TIMEOUT;
	            logger.debug("没有收到应答信息");
	            return comret;
	        } else if (checkstate.checkResult == check_exit) {
	            comret.Return_Result = RESULT_EXIT;
	            logger.debug("用户退出");
	            return comret;
	        } else if (checkstate.checkResult == check_false) {
	            if (checkstate.payload == null) {
	                comret.Return_Result = RESULT_CRCERR;
	                listener.onError(-1, "应答信息校验和错误");
	                logger.debug("应答信息校验和错误");
	                return comret;
	            } else {
	                comret = commandAnalyze.Parse_Preliminary(checkstate.payload);
	                logger.debug("应答信息错误，应答结果为"+Util.toHex(comret.Return_Result));
	                return comret;
	            }
	        }


	        listener.onWaitingOper();
	        byte[] tmpbuffer;

	        // 1. 循环读取并检查返回的数据
	        while (true) {
	            // 读取刷卡结果
	            tmpbuffer = comm_read((userTime+3) * 1000);
	            if (tmpbuffer == null) {
	                if (userstop == true) {
	                    userstop = false;
	                } else {
	                    Timeout_error(comret);
	                }
	                return comret;
	            } else {
	                comret = commandAnalyze.Parse_Preliminary(tmpbuffer);

	                if (comret.Return_Result == -124) {
	                    //添加显示提示
	                    listener.onICWaitingOper();
	                    continue;
	                } else if (comret.Return_Result == -122) {
	                	logger.debug("IC卡操作失败, 继续插卡");
	                	listener.onError(-2001, "IC卡操作失败, 继续插卡");
	                    continue;
	                } else if (comret.Return_Result == -127) {
	                	logger.debug("磁条卡操作失败, 继续插卡");
	                	listener.onError(-2001, "磁条卡操作失败, 继续刷卡");
	                    continue;
	                } else if (comret.Return_Result == -120) {
	                	logger.debug("提示用户输入密码");
	                	listener.onWaitingPin();
	                    continue;
	                }

	                break;
	            }
	        }
	        if (comret.Return_Result == -121) {
	            logger.debug("IC卡操作失败");
	            return comret;
	        } else if (comret.Return_Result == 1) {
	        	logger.debug("用户刷卡超时");
	        	listener.onTimeout();
	            return comret;
	        } else if (comret.Return_Result == 0) {
	        	logger.debug("cardbyte data length: "+tmpbuffer.length);
	        	ReturnData value = parseStatEmvSwiperSecondEx(tmpbuffer, userTime, null,Customer.HAN_XIN);

	        	comret.Return_Result = value.getAckResult();
	        	comret.orignalTrack = value.getData();
	        	comret.Return_PSAMNo = value.getKsn();
	        	comret.encTrack = value.getCardData();
	        	comret.Return_PSAMTrack = value.getCardData();
				comret.trackLengths = value.getCardTrackEncypedLength();

				comret.trackLengths = value.getCardTrackEncypedLength();
				comret.orignalTrackLengths = value.getCardTrackLength();
	        	comret.Return_PSAMRandom = value.getRandomData();
	        	comret.Return_CardNo = value.getCardNoData();
	        	comret.Return_ENCCardNo = value.getCardNoData();
	        	comret.Return_PAN = value.getPan();
	        	comret.cardexpiryDate = value.getCardValidDate();
	        	comret.Return_PSAMMAC = value.getMac();
	        	comret.CardType = value.getCardType();
	        	comret.Return_PSAMRandom = value.getRandomData();
	        	// 有单独返回的随机数时以它为准
	        	if (value.getRandom() != null) {
	        		comret.Return_PSAMRandom = value.getRandom();
	        	}
	        	comret.CardSerial = value.getCardSeriNo();
	        	comret.emvDataInfo = value.getIc55Data();
	        }

	        return comret;
	}

    private ReturnData parseStatEmvSwiperThirdEx(byte[] srcData) {
        // Parses a result-0 card reply whose card type sits at byte 12, after the length at 6-7
        // and four control-flag bytes at 8-11. Type 1 takes the full IC layout. A value whose low
        // two bits are 3 takes the contactless layouts and returns. Every other type falls through
        // to the short layout at the end. Index and negative-size errors are caught, returning the
        // fields parsed so far.
        ReturnData retval = new ReturnData();
        retval.setReceiveData(srcData);
        try {
        byte offset0 = 5;
        byte ret_code = srcData[offset0++];
        retval.setAckResult(ret_code);
        // offset0 is already 6 after the post-increment, so this reads byte 12.
        byte cardType = srcData[offset0 + 6];
        if (ret_code == 0) {
            if (cardType == 1) {//IC卡 
            	int iKernelLength =(srcData[offset0] * 256) + (srcData[offset0 + 1]);
                int kernelControlOffset = offset0 + 2;
                byte[] binControlFlag = new byte[4];
                binControlFlag[0] = srcData[kernelControlOffset];
                binControlFlag[1] = srcData[kernelControlOffset + 1];
                binControlFlag[2] = srcData[kernelControlOffset + 2];
                binControlFlag[3] = srcData[kernelControlOffset + 3];
                retval.setControlFlag(binControlFlag);
                int _offset = kernelControlOffset + 4;

                // The type-1 layout from 12 is: type, card-data length and data, optional random,
                // optional encrypted and original track lengths, 4-byte expiry, card number,
                // optional 8-byte PAN, serial, 3-byte CVM, field-55 length and data, ksn, optional
                // 8-byte MAC and an optional name.
                retval.setCardType(srcData[_offset++]);

                // This length is signed, so 0x80 or above throws NegativeArraySizeException and
                // the parse ends at the catch.
                byte cardDataLength = srcData[_offset];
                retval.setCardDataLength(cardDataLength);
                _offset++;

                byte[] cardData = new byte[cardDataLength];
                System.arraycopy(srcData, _offset, cardData, 0, cardData.length);
                retval.setCardData(cardData);
                _offset += cardData.length;

                /*第一个字节*/
                
                String FieldByte1 = Util.byteToBinaryStr(binControlFlag[0]) ;
                char[] FieldByte1Arr = FieldByte1.toCharArray();
                
                String FieldByte4 = Util.byteToBinaryStr(binControlFlag[3]) ;
                char[] FieldByte4Arr = FieldByte4.toCharArray();
                
                // bFieldByte1[k] is bit k of control byte 0 and bFieldByte4[k] bit k of control
                // byte 3, lowest bit at index 0.
                boolean[] bFieldByte1 = new boolean[8];
                boolean[] bFieldByte4 = new boolean[8];
                for(int i=7;i>=0;i--)
                {
                	if(FieldByte1Arr[i] == '1')
                	{
                		bFieldByte1[7-i] = true;
                	}else{
                		bFieldByte1[7-i] = false;
                	}
                	if(FieldByte4Arr[i] == '1')
                	{
                		bFieldByte4[7-i] = true;
                	}else{
                		bFieldByte4[7-i] = false;
                	}
                }

                // Bit 1 of control byte 3 means a length-prefixed random follows the card data.
                if (bFieldByte4[1] == true) {
                    byte randomLength = srcData[_offset];
                    retval.setRandomLen(randomLength);
                    _offset++;

                    byte[] Random = new byte[randomLength];
                    System.arraycopy(srcData, _offset, Random, 0, randomLength);
                    retval.setRandom(Random);
                    _offset += randomLength;
                }
                // Control byte 0 bit 7 adds three encrypted track lengths; bit 3 adds three
                // original lengths.
                if (bFieldByte1[7] == true) {
                    byte[] encryptedLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            encryptedLengths, 0, encryptedLengths.length);
                    retval.setCardTrackEncypedLength(encryptedLengths);
                    _offset += encryptedLengths.length;
                }
                if (bFieldByte1[3] == true) {
                    logger.debug("终端上送磁道的原始长度");
                    byte[] orignalTrackLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            orignalTrackLengths, 0, orignalTrackLengths.length);
                    retval.setCardTrackLength(orignalTrackLengths);
                    _offset += orignalTrackLengths.length;
                } else {
                    logger.debug("终端不上送磁道的原始长度");
                }

                byte[] ValidDate = new byte[4];
                System.arraycopy(srcData, _offset, ValidDate, 0, ValidDate.length);
                retval.setCardValidDate(ValidDate);
                _offset += ValidDate.length;

                byte cardNoLength = srcData[_offset];
                retval.setCardNoLength(cardNoLength);
                _offset++;

                byte[] cardNo = new byte[cardNoLength];
                System.arraycopy(srcData, _offset, cardNo, 0, cardNo.length);
                retval.setCardNoData(cardNo);
                _offset += cardNo.length;

                // Bit 5 clear means an 8-byte PAN follows; set means there is none.
                if (bFieldByte1[5] == false) {
                    byte[] pan = new byte[8];
                    System.arraycopy(srcData, _offset, pan, 0, pan.length);
                    retval.setPan(pan);
                    _offset += pan.length;
                }

                byte cardSeriNoLength = srcData[_offset];
                retval.setCardSeriNoLength(cardSeriNoLength);
                _offset++;
                byte[] cardSeriNo = new byte[cardSeriNoLength];
                System.arraycopy(srcData, _offset, cardSeriNo, 0, cardSeriNo.length);
                retval.setCardSeriNo(cardSeriNo);
                _offset += cardSeriNo.length;


                //cvm
                byte[] cvm = new byte[3];
                System.arraycopy(srcData, _offset, cvm, 0, cvm.length);
                retval.setCvm(cvm);
                _offset += cvm.length;

                // The high byte is taken signed and the low byte is corrected to 0-255. Example:
                // 0x01 0x20 gives 256 + 32 = 288. A high byte of 0x80 or more gives a negative
                // size and the parse stops at the catch.
                int _bs0 = srcData[_offset++] * 256;
                int _bs1 = srcData[_offset++];
                if (_bs1 < 0) {
                    _bs1 += 256;
                }

                int ic55Length = _bs0 + _bs1;
                retval.setIc55DataLength(ic55Length);

                byte[] ic55Data = new byte[ic55Length];
                System.arraycopy(srcData, _offset, ic55Data, 0, ic55Data.length);
                retval.setIc55Data(ic55Data);
                _offset += ic55Data.length;

                byte ksnLength = srcData[_offset];
                retval.setKsnLength(ksnLength);
                _offset++;

                byte[] _ksn = new byte[ksnLength];
                System.arraycopy(srcData, _offset, _ksn, 0, _ksn.length);
                retval.setKsn(_ksn);
                _offset += ksnLength;

                // Control byte 0 bit 1 adds an 8-byte MAC after the ksn.
                if (bFieldByte1[1] == true) {
                    byte[] mac = new byte[8];
                    System.arraycopy(srcData, _offset, mac, 0, mac.length);
                    retval.setMac(mac);
                    _offset += mac.length;
                }
                // The name is optional trailing data. It is read only when bytes remain and the
                // length is positive and fits inside the frame.
                if (srcData.length > _offset) {
                    byte nameLength = srcData[_offset];
                    logger.debug("name length:" + nameLength);
                    if (nameLength >0 && (_offset + nameLength + 1) <= srcData.length) {
                        //名字
                        _offset++;
                        byte[] nameByte = new byte[nameLength];
                        System.arraycopy(srcData, _offset, nameByte, 0, nameByte.length);
                        retval.setName(new String(nameByte));
                    }
                }
            } else {
            	int iKernelLength =(srcData[offset0] * 256) + (srcData[offset0 + 1]);
            	int kernelControlOffset = offset0 + 2;
                byte[] binControlFlag = new byte[4];
                binControlFlag[0] = srcData[kernelControlOffset];
                binControlFlag[1] = srcData[kernelControlOffset + 1];
                binControlFlag[2] = srcData[kernelControlOffset + 2];
                binControlFlag[3] = srcData[kernelControlOffset + 3];
                retval.setControlFlag(binControlFlag);

                int _offset = kernelControlOffset + 4;

                // In byte 12, bits 0-1 give the trade type, bit 5 only logs whether an offline
                // record is pending, and bit 4 selects the layout that has a result byte at 13.
                byte nfcTradeType = (byte) (srcData[_offset] & 0x03);
                retval.setCardType(nfcTradeType);
                if (nfcTradeType == 3) {
                	
                	logger.debug("非接卡");
        			if((srcData[_offset]&0x20)==0x20)
        			{
        				logger.debug("终端是否存在待上送的脱机交易 :是");
        			}else{
        				logger.debug("终端是否存在待上送的脱机交易 :否");
        			}
                	if ((srcData[_offset] & 0x10) == 0x10) {

                		logger.debug("卡交易方式 :脱机\t");
                		// The NFC result is 1 for online with full fields, 2 for offline declined
                		// with one reason byte, and 3 for offline approved with the same field
                		// list as 1.
                		retval.setNfcResult(srcData[_offset + 1]);
                		int index = 2;
                		if (retval.getNfcResult() == 1) {//联机
                			retval.setTradeTye(TradeType.ONLINE_TRADE);
                			logger.debug("联机交易");
                			// Full contactless order: track-plus-random block, lengths (control
                			// byte 0 bits 7 and 3), 4-byte expiry, card number, PAN unless bit 5,
                			// serial, 3-byte CVM, 6-byte cash balance when control byte 3 bit 3,
                			// field 55, PSAM number, terminal number when control byte 1 bit 5,
                			// and MAC when control byte 0 bit 1.
                			byte trackLength = srcData[_offset + index++];
                			byte[] track_random = new byte[trackLength];
                			System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                			index += track_random.length;
                			retval.setCardData(track_random);
                			logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));

                			byte[] randomData = new byte[4];
                			// The random is the last 4 bytes of the block just copied, so a
                			// 28-byte block gives its bytes 24-27. The block itself still contains
                			// them.
                			System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                			retval.setRandomData(randomData);
                			logger.debug("随机数: " + Util.BinToHex(randomData));

                			byte[] trackLengths = null;
                			if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                				logger.debug("上送了密文磁道长度");
                				trackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                				index += trackLengths.length;
                				retval.setCardTrackEncypedLength(trackLengths);
                				logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                			}else{
                				logger.debug("没有上送密文磁道长度");
                			}
                			byte[] orignalTrackLengths = null;
                			if ((binControlFlag[0] & 0x08) == 0x08) {
                				logger.debug("上送了明文磁道长度");
                				orignalTrackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                				index += orignalTrackLengths.length;
                				retval.setCardTrackLength(orignalTrackLengths);
                				logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                			}else{
                				logger.debug("没有上送明文磁道长度");
                			}

                			logger.debug("有卡有效期");
                			byte[] ValidDate = new byte[4];
                			System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                			index += ValidDate.length;
                			retval.setCardValidDate(ValidDate);
                			logger.debug("卡有效期: " + Util.BinToHex(ValidDate));

                			byte cardNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardNo = new byte[cardNoLength];
                			System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                			index += cardNoLength;

                			logger.debug("有卡号");
                			retval.setCardNoData(cardNo);
                			logger.debug("卡号: " + Util.BinToHex(cardNo));

                			if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                				logger.debug("没有pan");
                			} else {
                				logger.debug("有pan");
                				byte[] pan = new byte[8];
                				System.arraycopy(srcData, _offset + index, pan, 0, 8);
                				index += pan.length;
                				retval.setPan(pan);
                				logger.debug("pan: " + Util.BinToHex(pan));
                			}

                			byte cardSeriNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardSeriNo = new byte[cardSeriNoLength];
                			System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);

                			index += cardSeriNo.length;

                			retval.setCardSeriNo(cardSeriNo);
                			logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                			byte[] cvm = new byte[3];
                			System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);

                			index += cvm.length;

                			retval.setCvm(cvm);
                			logger.debug("CVM: " + Util.BinToHex(cvm));

                			if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {

                				logger.debug("上送了电子现金余额");
                				byte[] electronicCashBalances = new byte[6];
                				System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                				retval.setElectronicCashBalances(electronicCashBalances);
                				logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                				index += electronicCashBalances.length;
                			} else {
                				logger.debug("没有上送电子现金余额");
                			}

                			int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                			index += 2;

                			byte[] ic55Data = new byte[ic55Length];
                			System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                			retval.setIc55Data(ic55Data);
                			index += ic55Data.length;
                			logger.debug("55域: " + Util.BinToHex(ic55Data));

                			byte PasmNoLength = srcData[_offset + index];
                			index++;

                			byte[] PasmNo = new byte[PasmNoLength];
                			System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                			index += PasmNo.length;

                			retval.setPasmNo(PasmNo);
                			logger.debug("psam卡号: " + Util.BinToHex(PasmNo));

                			if ((binControlFlag[1] & 0x20) == 0x20)/**有终端号*/ {
                				byte terminalNumLength = srcData[_offset + index];
                				index++;
                				byte[] terminalNum = new byte[terminalNumLength];
                				System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                				index += terminalNum.length;

                				retval.setTerminalNum(terminalNum);
                				logger.debug("终端号: " + Util.BinToHex(terminalNum));
                			} else {
                				logger.debug("无终端号");
                			}

                			if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                				byte[] mac = new byte[8];
                				System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                				index += mac.length;
                				retval.setMac(mac);
                				logger.debug("mac: " + Util.BinToHex(mac));
                			} else {
                				logger.debug("无mac");
                			}

                		} else if (retval.getNfcResult() == 2) {
                			logger.debug("脱机交易拒绝");
                			// A declined offline trade carries only its reason byte after the
                			// result.
                			retval.setOfflineTradeFailExcuse(srcData[_offset + index]);
                			retval.setTradeTye(TradeType.OFFLINE_TRADE);
                		} else if (retval.getNfcResult() == 3) {
                			retval.setTradeTye(TradeType.OFFLINE_TRADE);
                			logger.debug("脱机批准");

                			byte trackLength = srcData[_offset + index++];
                			byte[] track_random = new byte[trackLength];
                			System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                			index += track_random.length;
                			retval.setCardData(track_random);
                			logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));

                			byte[] randomData = new byte[4];
                			System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                			retval.setRandomData(randomData);
                			logger.debug("随机数: " + Util.BinToHex(randomData));

                			byte[] trackLengths = null;
                			if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                				logger.debug("上送了密文磁道长度");
                				trackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                				index += trackLengths.length;
                				retval.setCardTrackEncypedLength(trackLengths);
                				logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                			}else{
                				logger.debug("没有上送密文磁道长度");
                			}
                			byte[] orignalTrackLengths = null;
                			if ((binControlFlag[0] & 0x08) == 0x08) {
                				logger.debug("上送了明文磁道长度");
                				orignalTrackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                				index += orignalTrackLengths.length;
                				retval.setCardTrackLength(orignalTrackLengths);
                				logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                			}else{
                				logger.debug("没有上送明文磁道长度");
                			}

                			logger.debug("有卡有效期");
                			byte[] ValidDate = new byte[4];
                			System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                			index += ValidDate.length;
                			retval.setCardValidDate(ValidDate);
                			logger.debug("卡有效期: " + Util.BinToHex(ValidDate));

                			byte cardNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardNo = new byte[cardNoLength];
                			System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                			index += cardNo.length;
                			logger.debug("有卡号");
                			retval.setCardNoData(cardNo);
                			logger.debug("卡号: " + Util.BinToHex(cardNo));

                			if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                				logger.debug("没有pan");
                			} else {
                				logger.debug("有pan");
                				byte[] pan = new byte[8];
                				System.arraycopy(srcData, _offset + index, pan, 0, 8);
                				index += pan.length;
                				retval.setPan(pan);
                				logger.debug("pan: " + Util.BinToHex(pan));
                			}

                			byte cardSeriNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardSeriNo = new byte[cardSeriNoLength];
                			System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);
                			index += cardSeriNo.length;

                			retval.setCardSeriNo(cardSeriNo);
                			logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                			byte[] cvm = new byte[3];
                			System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);
                			index += cvm.length;

                			retval.setCvm(cvm);
                			logger.debug("CVM: " + Util.BinToHex(cvm));

                			if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {
                				logger.debug("上送了电子现金余额");
                				byte[] electronicCashBalances = new byte[6];
                				System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                				retval.setElectronicCashBalances(electronicCashBalances);

                				logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                				index += electronicCashBalances.length;
                			} else {
                				logger.debug("没有上送电子现金余额");
                			}

                			int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                			index += 2;

                			byte[] ic55Data = new byte[ic55Length];
                			System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                			retval.setIc55Data(ic55Data);
                			index += ic55Data.length;
                			logger.debug("55域: " + Util.BinToHex(ic55Data));

                			byte PasmNoLength = srcData[_offset + index];
                			index++;
                			byte[] PasmNo = new byte[PasmNoLength];
                			System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                			index += PasmNo.length;
                			retval.setPasmNo(PasmNo);
                			logger.debug("psam卡号: " + Util.BinToHex(PasmNo));
                			if (((byte) (binControlFlag[1] & 0x20)) == 0x20)/**有终端号*/ {
                				byte terminalNumLength = srcData[_offset + index];
                				index++;
                				byte[] terminalNum = new byte[terminalNumLength];
                				System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                				index += terminalNum.length;
                				retval.setTerminalNum(terminalNum);
                				logger.debug("终端号: " + Util.BinToHex(terminalNum));
                			} else {
                				logger.debug("无终端号");
                			}

                			if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                				byte[] mac = new byte[8];
                				System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                				index += mac.length;
                				retval.setMac(mac);
                				logger.debug("mac: " + Util.BinToHex(mac));
                			} else {
                				logger.debug("无mac");
                			}
                		}

                	}else{
                		logger.debug("卡交易方式 :联机\t");
                		
                		// Without bit 4 there is no result byte, so the track length sits at 13,
                		// index starts at 1, and the length is read unsigned.
                		int index = 1;
                		retval.setTradeTye(TradeType.ONLINE_TRADE);

                		int trackLen = srcData[_offset + index++] & 0xFF; 
                		
                		logger.debug("trackLen: "+trackLen);
                		
                		byte[] track_random = new byte[trackLen];
                		System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                		index += track_random.length;
                		retval.setCardData(track_random);
                		logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));
                		
                		byte[] randomData = new byte[4];
                		System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                		retval.setRandomData(randomData);
                		logger.debug("随机数: " + Util.BinToHex(randomData));
                		
                		byte[] trackLengths = null;
                		if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                			logger.debug("上送了密文磁道长度");
                			trackLengths = new byte[3];
                			System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                			index += trackLengths.length;
                			retval.setCardTrackEncypedLength(trackLengths);
                			logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                		}else{
                			logger.debug("没有上送密文磁道长度");
                		}
                		byte[] orignalTrackLengths = null;
                		if ((binControlFlag[0] & 0x08) == 0x08) {
                			logger.debug("上送了明文磁道长度");
                			orignalTrackLengths = new byte[3];
                			System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                			index += orignalTrackLengths.length;
                			retval.setCardTrackLength(orignalTrackLengths);
                			logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                		}else{
                			logger.debug("没有上送明文磁道长度");
                		}
                		
                		logger.debug("有卡有效期");
                		byte[] ValidDate = new byte[4];
                		System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                		index += ValidDate.length;
                		retval.setCardValidDate(ValidDate);
                		logger.debug("卡有效期: " + Util.BinToHex(ValidDate));
                		logger.debug("有卡号");
                		byte cardNoLength = srcData[_offset + index];
                		logger.debug("cardNoLen: "+cardNoLength);
                		
                		index++;
                		byte[] cardNo = new byte[cardNoLength];
                		System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                		index += cardNo.length;
                		retval.setCardNoData(cardNo);
                		logger.debug("卡号: " + Util.BinToHex(cardNo));
                		if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                			logger.debug("没有pan");
                		} else {
                			logger.debug("有pan");
                			byte[] pan = new byte[8];
                			System.arraycopy(srcData, _offset + index, pan, 0, 8);
                			index += pan.length;
                			retval.setPan(pan);
                			logger.debug("pan: " + Util.BinToHex(pan));
                		}

                		byte cardSeriNoLength = srcData[_offset + index];
                		index++;
                		byte[] cardSeriNo = new byte[cardSeriNoLength];
                		System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);

                		index += cardSeriNo.length;

                		retval.setCardSeriNo(cardSeriNo);
                		logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                		byte[] cvm = new byte[3];
                		System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);

                		index += cvm.length;

                		retval.setCvm(cvm);
                		logger.debug("CVM: " + Util.BinToHex(cvm));

                		if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {

                			logger.debug("上送了电子现金余额");
                			byte[] electronicCashBalances = new byte[6];
                			System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                			retval.setElectronicCashBalances(electronicCashBalances);
                			logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                			index += electronicCashBalances.length;
                		} else {
                			logger.debug("没有上送电子现金余额");
                		}

                		int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                		index += 2;

                		byte[] ic55Data = new byte[ic55Length];
                		System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                		retval.setIc55Data(ic55Data);
                		index += ic55Data.length;
                		logger.debug("55域: " + Util.BinToHex(ic55Data));

                		byte PasmNoLength = srcData[_offset + index];
                		index++;

                		byte[] PasmNo = new byte[PasmNoLength];
                		System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                		index += PasmNo.length;

                		retval.setPasmNo(PasmNo);
                		logger.debug("psam卡号: " + Util.BinToHex(PasmNo));

                		if ((binControlFlag[1] & 0x20) == 0x20)/**有终端号*/ {
                			byte terminalNumLength = srcData[_offset + index];
                			index++;
                			byte[] terminalNum = new byte[terminalNumLength];
                			System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                			index += terminalNum.length;

                			retval.setTerminalNum(terminalNum);
                			logger.debug("终端号: " + Util.BinToHex(terminalNum));
                		} else {
                			logger.debug("无终端号");
                		}

                		if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                			byte[] mac = new byte[8];
                			System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                			index += mac.length;
                			retval.setMac(mac);
                			logger.debug("有macdestcomretReturn_PSAMMAC: " + Util.BinToHex(mac));
                		} else {
                			logger.debug("无mac");
                		}
                	
                	}
                	// Contactless replies return here and never reach the short layout below.
                	return retval;
                }

                // 接触卡
                _offset++;
                // The copy uses the length read by TypeConversion, while setCardDataLength stores
                // the raw signed byte.
                int cardDataLength = (int) TypeConversion.bytesToSingleNum(srcData, _offset, 1);
                retval.setCardDataLength(srcData[_offset]);
                _offset++;

                byte[] cardData = new byte[cardDataLength];
                System.arraycopy(srcData, _offset, cardData, 0, cardData.length);
                retval.setCardData(cardData);
                _offset += cardData.length;

                /*第一个字节*/
                char[] FieldByte1Arr = Util.byteToBinaryStr(binControlFlag[0]).toCharArray();
                char[] FieldByte4Arr = Util.byteToBinaryStr(binControlFlag[3]).toCharArray();

                boolean[] bFieldByte1 = new boolean[8];
                boolean[] bFieldByte4 = new boolean[8];
                for(int i=7;i>=0;i--)
                {
                	if(FieldByte1Arr[i] == '1')
                	{
                		bFieldByte1[7-i] = true;
                	}else{
                		bFieldByte1[7-i] = false;
                	}
                	if(FieldByte4Arr[i] == '1')
                	{
                		bFieldByte4[7-i] = true;
                	}else{
                		bFieldByte4[7-i] = false;
                	}
                }

                if (bFieldByte4[1] == true) {
                    byte randomLength = srcData[_offset];
                    retval.setRandomLen(randomLength);
                    _offset++;

                    byte[] Random = new byte[randomLength];
                    System.arraycopy(srcData, _offset, Random, 0, randomLength);
                    retval.setRandom(Random);
                    _offset += randomLength;
                }
                if (bFieldByte1[7] == true) {
                    byte[] encryptedLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            encryptedLengths, 0, encryptedLengths.length);
                    retval.setCardTrackEncypedLength(encryptedLengths);
                    _offset += encryptedLengths.length;
                }
                if (bFieldByte1[3] == true) {
                    byte[] orignalTrackLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            orignalTrackLengths, 0, orignalTrackLengths.length);
                    retval.setCardTrackLength(orignalTrackLengths);
                    _offset += orignalTrackLengths.length;
                }

                byte[] ValidDate = new byte[4];
                System.arraycopy(srcData, _offset, ValidDate, 0, ValidDate.length);
                retval.setCardValidDate(ValidDate);
                _offset += ValidDate.length;

                byte cardNoLength = srcData[_offset];
                retval.setCardNoLength(cardNoLength);
                _offset++;

                byte[] cardNo = new byte[cardNoLength];
                System.arraycopy(srcData, _offset, cardNo, 0, cardNo.length);
                retval.setCardNoData(cardNo);
                _offset += cardNo.length;

                if (bFieldByte1[5] == false) {
                    byte[] pan = new byte[8];
                    System.arraycopy(srcData, _offset, pan, 0, pan.length);
                    retval.setPan(pan);
                    _offset += pan.length;
                }

                byte ksnLength = srcData[_offset];
                retval.setKsnLength(ksnLength);
                _offset++;

                byte[] _ksn = new byte[ksnLength];
                System.arraycopy(srcData, _offset, _ksn, 0, _ksn.length);
                retval.setKsn(_ksn);

                if (bFieldByte1[1] == true) {
                    // The MAC offset is computed past the ksn without moving _offset.
                    int macOffset = _offset + ksnLength;
                    byte[] mac = new byte[8];
                    System.arraycopy(srcData, macOffset, mac, 0, mac.length);
                    retval.setMac(mac);
                }
            }
            logger.debug("ic卡返回数据解析完成");

        } else if (ret_code == (byte) 0x86) {
            // A non-zero result keeps only the result and the raw frame; both branches log the
            // same way.
            logger.debug("ic卡操作失败,ackResult:" + ret_code);
        } else {
            logger.debug("ic卡操作失败,ackResult:" + ret_code);
        }
        } catch (IndexOutOfBoundsException e) {
            // Short or inconsistent frames end parsing here instead of propagating to the
            // transaction call.
            logger.debug("ic卡返回数据长度不符: " + e.getMessage());
        } catch (NegativeArraySizeException e) {
            logger.debug("ic卡返回数据长度不符: " + e.getMessage());
        }
        return retval;
    }

    private ReturnData parseStatEmvSwiperSecondEx(final byte[] data,int waitTime,ProtocolType type,Customer customer) {
        // Entry point for transaction replies. Result-0 frames go to parseStatEmvSwiperThirdEx.
        // The track block is then post-processed: the random is split off unless the block is
        // marked clear, and when huifu is set the encrypted tracks are cut to their clear lengths.
        // Most of the rest builds log text; waitTime is not read.
        int acknowledge_CardDataLength=0,
        acknowledge_CardControlFlag_Length = 4,acknowledge_CardType_Length =1,acknowledge_CardDataLength_Length =1,
        acknowledge_CardTrackEncyptedLength_Length =3,acknowledge_CardTrackLength_Length =3,
        acknowledge_CardValidDate_Length =4;
        
        ReturnData returnData = new ReturnData();
        returnData.setReceiveData(data);
        // The frame must have at least 6 bytes, since byte 5 is read directly.
        byte acknowledge_AckResult =data[5];
        returnData.setAckResult(acknowledge_AckResult);
        boolean []bytePos = new boolean[8];
        
        
        if(acknowledge_AckResult==0){
        	returnData = parseStatEmvSwiperThirdEx(data);
        	logger.debug("刷卡数据解析完成，正返回显示到界面");
        	// A non-zero result from ThirdEx returns early, before any track handling.
        	if(returnData.getAckResult()!=0){
        		return returnData;
        	}
        } else if (acknowledge_AckResult == 0x00) {
        	logger.debug("已刷卡，返回刷卡数据");
            int dataPos = 1;
            int Custom_Length = data[6] * 256 + data[6 + dataPos];
            byte[] controlFlags = new byte[4];
            System.arraycopy(data, 6+dataPos+1, controlFlags, 0, 4);
            returnData.setControlFlag(controlFlags);
            // control flag bits of the first byte, lowest bit at index 0
            char[] controlflageArray = Util.byteToBinaryStr(controlFlags[0]).toCharArray();
            for (int i = 7; i >= 0; i--) {
                if (controlflageArray[i] == '1') {
                    bytePos[7 - i] = true;
                } else {
                    bytePos[7 - i] = false;
                }
            }
            
            int cardTypeValue = data[6 + acknowledge_CardControlFlag_Length + dataPos + 1] & 0x0f;
            returnData.setCardType((byte) cardTypeValue);
            if(cardTypeValue==0x03){
            	return returnData;
            }
            int index = 6+acknowledge_CardControlFlag_Length + acknowledge_CardType_Length+dataPos+1;
            acknowledge_CardDataLength = (int) TypeConversion.bytesToSingleNum(data, index, acknowledge_CardDataLength_Length);
            returnData.setCardDataLength((byte) acknowledge_CardDataLength);
            index = index + acknowledge_CardDataLength_Length;
            byte[] cardDataBufs = new byte[acknowledge_CardDataLength];
            System.arraycopy(data, index, cardDataBufs, 0, cardDataBufs.length);
            returnData.setCardData(cardDataBufs);
            
            int temp = acknowledge_CardDataLength;
            if (bytePos[7] == true) {
            	logger.debug("终端上送磁道密文长度");
                byte[] cardTrackEncypedLengthBufs = new byte[acknowledge_CardTrackEncyptedLength_Length];
                System.arraycopy(data, index + temp, cardTrackEncypedLengthBufs, 0, cardTrackEncypedLengthBufs.length);
                returnData.setCardTrackEncypedLength(cardTrackEncypedLengthBufs);
                temp = temp + acknowledge_CardTrackEncyptedLength_Length;
            } else {
            	logger.debug("终端不上送磁道密文长度");
            }

            if (bytePos[3] == true) {
            	logger.debug("终端上送磁道的原始长度");
                byte[] cardTrackLengthBufs = new byte[acknowledge_CardTrackLength_Length];
                System.arraycopy(data, index + temp, cardTrackLengthBufs, 0, cardTrackLengthBufs.length);
                returnData.setCardTrackLength(cardTrackLengthBufs);
                temp = temp + acknowledge_CardTrackLength_Length;
            } else {
            	logger.debug("终端不上送磁道的原始长度");
            }
            
            byte[] cardValidDateBufs = new byte[acknowledge_CardValidDate_Length];
            System.arraycopy(data, index + temp, cardValidDateBufs, 0, cardValidDateBufs.length);
            returnData.setCardValidDate(cardValidDateBufs);
            temp = temp + acknowledge_CardValidDate_Length;
            
            int cardNoLength = (int) data[index+temp];
            returnData.setCardNoLength((byte) cardNoLength);
            temp  = temp+1;
            byte[] cardNoDatas = new byte[cardNoLength];
            System.arraycopy(data, index + temp, cardNoDatas, 0, cardNoDatas.length);
            returnData.setCardNoData(cardNoDatas);
            temp  =   temp + cardNoLength;

            if (bytePos[5] == false) {
                byte[] cardPanData = new byte[8];
                System.arraycopy(data, index + temp, cardPanData, 0, cardPanData.length);
                returnData.setPan(cardPanData);
                temp = temp + cardPanData.length;
            }
            
            int ksnLength = (int) data[index+temp];
            returnData.setKsnLength((byte) ksnLength);
            temp  = temp+1;
            
            byte[] cardKsnData = new byte[ksnLength];
            System.arraycopy(data, index + temp, cardKsnData, 0, cardKsnData.length);
            returnData.setKsn(cardKsnData);
            temp  =temp +ksnLength;
            if (bytePos[1] == true) {
                byte[] macData = new byte[8];
                System.arraycopy(data, index + temp, macData, 0, macData.length);
                returnData.setMac(macData);
            }
        }

        String ksn = "";
        if (returnData.getKsn() != null) {
        	ksn = Util.BinToHex(returnData.getKsn(), 0, returnData.getKsn().length);
        }
        String trackortek = "";
        if (returnData.getCardData() != null) {
            trackortek = Util.BinToHex(returnData.getCardData(), 0, returnData.getCardData().length);
        }
        int length1 = 0;
        int length2 = 0;
        int length3 = 0;
       // length1-3 start from the encrypted lengths and are overwritten by the original lengths
       // when those were sent, so the huifu step uses clear lengths when available.
       if (returnData.getCardTrackEncypedLength() != null && returnData.getCardTrackEncypedLength().length>=3 ) {
        	length1 = returnData.getCardTrackEncypedLength()[0];
            length2 = returnData.getCardTrackEncypedLength()[1];
            length3 = returnData.getCardTrackEncypedLength()[2];
        }
        if (returnData.getCardTrackLength() != null && returnData.getCardTrackLength().length>=3) {
            length1 = returnData.getCardTrackLength()[0];
            length2 = returnData.getCardTrackLength()[1];
            length3 = returnData.getCardTrackLength()[2];
        }
        
        String stochastic = "";
        if (returnData.getRandomData() != null) {
        	stochastic = Util.BinToHex(returnData.getRandomData(), 0, returnData.getRandomData().length);
        }

        String number= "";
        if (returnData.getCardNoData() != null) {
            number = new String(returnData.getCardNoData());
        }

        String PanTek = "";
        if (returnData.getPan() != null) {
        	PanTek = Util.BinToHex(returnData.getPan(), 0, returnData.getPan().length);
        }
        
        String ValidDate = "";
        if (returnData.getCardValidDate() != null) {
        	ValidDate = new String(returnData.getCardValidDate());
        }
        
        String Mac="";
        if (returnData.getMac() != null) {
            Mac = Util.BinToHex(returnData.getMac(),0,returnData.getMac().length);
        }
        byte cardType = returnData.getCardType();
        
        byte[] cardSn = returnData.getCardSeriNo();
        byte[] tag55 = returnData.getIc55Data();
        
        if(returnData.getName()!=null){
            logger.debug("name:" + returnData.getName());
        }

        // Control byte 0 bit 4 marks the track block as clear text. The random stays inside it and
        // nothing is cut.
        if ((returnData.getControlFlag()[0] & 0x10) == 16) {
        	logger.debug("磁道明文");
        } else {
            logger.debug("磁道原始数据:" + trackortek);

            // For the two listed Customer values, the separate random from getRandom becomes the
            // random data and the block is left whole.
            if(customer!=null&&(customer==Customer.HAN_YIN||customer==Customer.HAN_XIN)){
                if(returnData.getRandom() != null){
                    String str = Util.BinToHex(returnData.getRandom());
                    returnData.setRandomData(Util.HexToBin(str));
                    stochastic = str;
                }
            }else if(type == null || type == ProtocolType.PROTOCOL_32 ){
                // the random data is appended to the end of the track data
                String str = trackortek.substring(trackortek.length() - (randomlength * 2));
                // The cut uses randomlength from the transaction call: 4 removes the last 8 hex
                // characters. Example: a 20-byte block is 40 characters, giving a 4-byte random
                // and a 16-byte track. Other protocol types keep the block as it is.
                returnData.setRandomData(Util.HexToBin(str));
                stochastic = str;
                String dan2 = trackortek.substring(0,
                        trackortek.length() - (randomlength * 2));
                trackortek = dan2;
            }
            returnData.setCardData(Util.HexToBin(trackortek));
            
        }

        logger.debug("ksn:" + ksn);
        logger.debug("磁道长度:" + trackortek.length());
        logger.debug("1磁道长度:" + length1);
        logger.debug("2磁道长度:" + length2);
        logger.debug("3磁道长度:" + length3);
        logger.debug("随机数:" + stochastic);
        logger.debug("卡号长度:" + number.length());
        if (PanTek != null) {
            logger.debug("PAN:" + PanTek);
        }
        logger.debug("卡有效期:" + ValidDate);
        if (Mac != null) {
            logger.debug("MAC:" + Mac);
        }
        logger.debug("卡类型:" + cardType);
        
        if(cardSn != null){
            logger.debug("卡序列号:" + Util.BinToHex(cardSn, 0, cardSn.length));
        }
        if(tag55 != null){
            logger.debug("IC卡55域数据长度:" + tag55.length);
        }
        
        // Example: encrypted track 2 of 12 bytes is 24 hex characters. A clear length of 19 is
        // odd, so it becomes 20 and the first 20 characters, 10 bytes, are kept. With a positive
        // track-3 length both prefixes are joined without padding. The lengths become {0, length2,
        // length3}, with length2 after padding.
        if (huifu && hasValidTrackLengths(returnData.getCardTrackEncypedLength(), trackortek.length(), length2, length3)) {
            int length22 = returnData.getCardTrackEncypedLength()[1];
            String trackNo2 = trackortek.substring(0000, returnData.getCardTrackEncypedLength()[1] * 2);
            logger.debug("2磁道密文长度:"+length22+"2磁道明文长度:"+length2);
            logger.debug("2磁道密文"+trackNo2);
            logger.debug("2磁道明文"+trackNo2.substring(0,length2));
            int length33 = returnData.getCardTrackEncypedLength()[2];
            if(length33>0){
            String trackNo3 = trackortek.substring(length22 * 2);
            logger.debug("3磁道密文长度:"+length33+"3磁道明文长度:"+length3);
            logger.debug("3磁道密文"+trackNo3);
            logger.debug("3磁道明文"+trackNo3.substring(0,length3));
            returnData.setCardData(Util.HexToBin(trackNo2.substring(0000, length2)+trackNo3.substring(0000, length3)));
            }else{
            	if(length2%2==1){
					logger.debug("2磁道为奇数补0");
					length2++;
					trackNo2 = trackNo2 + 0;
				}
            returnData.setCardData(Util.HexToBin(trackNo2.substring(0000,length2)));
            }
            byte[] mm = new byte[3];
            mm[1] =  (byte) length2;
            mm[2] =  (byte) length3;
            returnData.setCardTrackEncypedLength(mm);
        }
	
        return returnData;
    }

    public CommandReturn statEmvSwiper(int transType, int offset, int amount, int feeamount, byte[] flag, byte[] track, String Message,
            byte[] tagDatas, int iTimeOut, TransactionInfo transactionInfo) {


        // Sends the standard request, or the variant carrying the read-card and PIN prompts when
        // the top bit of flag[2] is set. It then waits for the ACK and loops over status frames. A
        // success is parsed by commandAnalyze.parse_EmvSwiper, followed by contactless payment
        // classification and the optional huifu rebuild.
        logger.debug("IC卡交易命令");
		CommandReturn cr =  new CommandReturn();

		String readCardMsg = YeepayUtil.getReadCardMsg(this.context);
		String inputCardMsg = YeepayUtil.getInputPinMsg(this.context);

		logger.debug("readCardMsg: " + readCardMsg);
		logger.debug("inputCardMsg: " + inputCardMsg);
		byte[] _cmd;
		logger.debug("flag[2]: " + (0x00ff &(flag[2])));
		// the top bit of flag byte 2 selects the Yeepay variant of the command
		byte payment_scenario = (byte) ((0x00ff &(flag[2])) >> 7);
		
		// Example: flag[2] 0x81 shifts to 1 and picks the variant, while 0x01 shifts to 0.
		if(payment_scenario == (byte)0x01){
			logger.debug("易宝IC卡交易");
			_cmd = CMD.getStatEmvSwiperCommandForYeepay((byte) transType, offset, amount, feeamount,
					flag, track, Message, tagDatas, transactionInfo, iTimeOut,readCardMsg,inputCardMsg);
		}else{
			_cmd = CMD.getStatEmvSwiperCommand((byte) transType, offset, amount, feeamount,
					flag, track, Message, tagDatas, transactionInfo, iTimeOut);
		}
		
		BLECheckState mCheck_State = waitACK(_cmd);
		if (mCheck_State.checkResult == check_timeout) {
			cr.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return cr;
		}
		if (mCheck_State.checkResult == check_exit) {
			cr.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return cr;
		}
		if (mCheck_State.checkResult == check_false) {

			if(mCheck_State.payload == null){
				cr.Return_Result = RESULT_CRCERR;
				listener.onError(-1,"应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return cr;
			}else{
			cr = commandAnalyze.Parse_Preliminary(mCheck_State.payload);
			logger.debug("应答信息错误，应答结果为"+ Util.toHex(cr.Return_Result));
			return cr;
			}
		}
		
		
		listener.onWaitingOper();
		// Set to 0 once the ACK arrives; it becomes 1 only when the terminal asks for the PIN.
		SWAP_CARD_STATUS = 0;
		byte[] mBytes = null;
		long readTimeout = (iTimeOut + 3) * 1000;
		// intermediate status reports keep the wait going until a final answer arrives
		while (true) {
			mBytes = comm_read(readTimeout);
			if (mBytes == null) {
				Timeout_error( cr);
				return cr;
			}
			cr = commandAnalyze.Parse_Preliminary(mBytes);
			// Continuing statuses here: -0x7C is 0x84, -0x7A is 0x86, -0x78 is 0x88 (sets status
			// 1) and -0x76 is 0x8A.
			if (cr.Return_Result == -0x7C) {
				listener.onICWaitingOper();
				SWAP_CARD_STATUS = 0;
				continue;
			}
			if (cr.Return_Result == -0x7A) {
				logger.debug("IC卡操作失败, 继续插卡");
				SWAP_CARD_STATUS = 0;
				continue;
			}
			if (cr.Return_Result == -0x78) {
				logger.debug("提示用户输入密码");
				SWAP_CARD_STATUS = 1;
				listener.onWaitingPin();
				continue;
			}
			if (cr.Return_Result == -0x76) {
				logger.debug("使用非接卡");
				SWAP_CARD_STATUS = 0;
				listener.onICWaitingOper();
				continue;
			}
			break;
		}
		// Final statuses returned unparsed: -0x75 (0x8B), -0x79 (0x87), 0x01, and -0x6F (0x91),
		// which also calls onError.
		if (cr.Return_Result == -0x75) {
			logger.debug("读非接卡失败");
			return cr;
		}
		if (cr.Return_Result == -0x79) {
			logger.debug("IC卡操作失败");
			return cr;
		}
		if (cr.Return_Result == 0x01) {
			logger.debug("用户刷卡超时");
			return cr;
		}
		if (cr.Return_Result == -0x6F) {
			listener.onError(-1,"交易终止");
			logger.debug("交易终止");
			return cr;
		}
		if (cr.Return_Result == (byte) 0x00) {
			cr = commandAnalyze.parse_EmvSwiper(transType, cr.Return_RecvData, cr, null);
			// For CardType 3, field 55 is split into TLVs and the first 9F10 tag sets nfcQuickType
			// and nfcPayType. Characters 18-21 of its hex value are bytes 9-10. 0701 sets 1 and 1,
			// 0702 sets 1 and 0, any other pair sets nfcQuickType 0, and a value under 22
			// characters sets nothing.
			if(cr != null && cr.CardType == 0x03){
				
				// emvDataInfo must be non-null here, since its length is read.
				List<TlvData> list = Field55Test.parseFiled55Data(Util.BinToHex(cr.emvDataInfo,0,cr.emvDataInfo.length));
				boolean isContain = false;
				for (TlvData tlvData : list) {
					if("9F10".equalsIgnoreCase(tlvData.getTag())){
						isContain = true;
						
						logger.debug("Dreamer 9F10: "+tlvData.getValue());
						if(tlvData.getValue().length()>=22){
							
							String temp9F10 = tlvData.getValue().substring(18, 22);
							logger.debug("temp9F10: "+temp9F10);
							if("0701".equalsIgnoreCase(temp9F10)){
								logger.debug("apple pay");
								cr.nfcQuickType = 1;
								cr.nfcPayType = 1;
							}else if("0702".equalsIgnoreCase(temp9F10)){
								logger.debug("android pay");
								cr.nfcQuickType = 1;
								cr.nfcPayType = 0;
							}else{
								logger.debug("实体 pay");
								cr.nfcQuickType = 0;
							}
						}
						
						
						break;
					}
				}
				logger.debug("是否存在Tag9F10: "+isContain);
			}
			
			// Same clear-length rebuild as in parseStatEmvSwiperSecondEx, applied to
			// Return_PSAMTrack; trackLengths is not replaced.
			if (huifu && hasValidTrackLengths(cr)) {
				int length22 = cr.trackLengths[1];
				int length2 = cr.orignalTrackLengths[1];
				String tracktek = Util.BinToHex(cr.Return_PSAMTrack, 0000,
						cr.Return_PSAMTrack.length);
				String trackNo2 = tracktek.substring(0000, cr.trackLengths[1] * 2);
				logger.debug("2磁道密文长度:"+length22+"2磁道明文长度:"+length2);
				logger.debug("2磁道密文"+trackNo2);
				logger.debug("2磁道明文"+trackNo2.substring(0,length2));
				int length33 = cr.trackLengths[2];
				int length3= cr.orignalTrackLengths[2];
				if(length33>0){
					String trackNo3 = tracktek.substring(length22 * 2);
					logger.debug("3磁道密文长度:"+length33+"3磁道明文长度:"+length3);
					logger.debug("3磁道密文"+trackNo3);
					logger.debug("3磁道明文"+trackNo3.substring(0,length3));
				cr.Return_PSAMTrack = Util.HexToBin(trackNo2.substring(0000, length2)+trackNo3.substring(0000, length3));
				}else{
					if(length2%2==1){
						logger.debug("2磁道为奇数补0");
						length2++;
						trackNo2 = trackNo2 + 0;
					}
				cr.Return_PSAMTrack = Util.HexToBin(trackNo2.substring(0000, length2));
				}
			}
			
		} else {
			logger.debug("未知应答： "+ cr.Return_Result);
		}
		return cr;
	}



	/**
	 * IC卡交易
	 * 
	 * @return CommandReturn
	 */
	public CommandReturn statEmvSwiper(int transType, int offset, int amount,
			int feeamount, byte[] flag, byte[] track, String Message,
			byte[] tagDatas, int iTimeOut, TransactionInfo transactioninfo,
			Customer customer) {

		// Same steps as the overload above, with the status bytes written through unsigned casts
		// and customer passed to parse_EmvSwiper. A non-zero final result returns right after
		// logging.
		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();

		String readCardMsg = YeepayUtil.getReadCardMsg(context);
		String inputCardMsg = YeepayUtil.getInputPinMsg(context);

		logger.debug("readCardMsg: " + readCardMsg);
		logger.debug("inputCardMsg: " + inputCardMsg);
		byte[] cmd = null;
		logger.debug("flag[2]: " + (flag[2] & 0xFF));
		if (((byte) (((flag[2] & 0xFF) >> 7)) == 1)) {
			logger.debug("易宝IC卡交易");
			cmd = CMD.getStatEmvSwiperCommandForYeepay((byte) transType,
					offset, amount, feeamount, flag, track, Message, tagDatas,
					transactioninfo, iTimeOut, readCardMsg, inputCardMsg);
		} else {
			cmd = CMD.getStatEmvSwiperCommand((byte) transType, offset, amount,
					feeamount, flag, track, Message, tagDatas, transactioninfo,
					iTimeOut);
		}

		BLECheckState checkState = waitACK(cmd);

		if (checkState.checkResult == check_timeout) {
			// 接收应答超时
			comret.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return comret;
		} else if (checkState.checkResult == check_exit) {
			// 用户取消
			comret.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return comret;
		} else if (checkState.checkResult == check_false) {
			// 应答信息校验和错误
			if (checkState.payload == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return comret;
			} else {
				comret = commandAnalyze.Parse_Preliminary(checkState.payload);
				// 解析返回的数据
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			// 通知外部可以刷卡了
			listener.onWaitingOper();
			SWAP_CARD_STATUS = 0;
		}

		byte[] cardbyte;
		while (true) {
			cardbyte = comm_read((iTimeOut + 3) * 1000);
			if (cardbyte != null) {
				comret = commandAnalyze.Parse_Preliminary(cardbyte);

				// (byte) 0x84 is the same value as -0x7C in the overload above; the other casts
				// map the same way.
				if (comret.Return_Result == (byte) 0x84) {

					listener.onICWaitingOper();// 等待IC卡操作

					SWAP_CARD_STATUS = 0;

					continue;

				} else if (comret.Return_Result == (byte) 0x86) {

					logger.debug("IC卡操作失败, 继续插卡");

					SWAP_CARD_STATUS = 0;

					continue;

				} else if (comret.Return_Result == (byte) 0x88) {
					// 提示用户输入密码
					logger.debug("提示用户输入密码");

					SWAP_CARD_STATUS = 1;

					listener.onWaitingPin();
					continue;

				} else if (comret.Return_Result == (byte) 0x8A) {
					logger.debug("使用非接卡");

					SWAP_CARD_STATUS = 0;
					listener.onICWaitingOper();
					continue;
				} else {
					break;
				}
			} else {
				break;
			}
		}

		if (cardbyte == null) {
			// 接收应答超时
			Timeout_error(comret);
			return comret;
		}

		if (comret.Return_Result == (byte) 0x8B) {
			logger.debug("读非接卡失败");
			return comret;
		}

		if (comret.Return_Result == (byte) 0x87) {
			logger.debug("IC卡操作失败");
			return comret;
		}

		if (comret.Return_Result == 1) {
			logger.debug("用户刷卡超时");
			return comret;
		}

		if (comret.Return_Result == (byte) 0x91) {
			listener.onError(-1, "交易终止");
			logger.debug("交易终止");
			return comret;
		}

		if (comret.Return_Result == 0) {
			// 成功
			comret = commandAnalyze.parse_EmvSwiper(transType,
					comret.Return_RecvData, comret, customer);

			if (comret != null && comret.CardType == 3) {
				// 如果卡片是IC卡
				String filed55 = Util.BinToHex(comret.emvDataInfo, 0,
						comret.emvDataInfo.length);
				List<TlvData> parseFiled55Data = Field55Test
						.parseFiled55Data(filed55);
				boolean isExistTag9F10 = false;
				for (TlvData tlvData : parseFiled55Data) {
					if ("9F10".equalsIgnoreCase(tlvData.getTag())) {
						// 说明存在Tag9F10标签
						isExistTag9F10 = true;
						logger.debug("Dreamer 9F10: " + tlvData.getValue());
						String temp9F10 = null;
						if (tlvData.getValue().length() >= 22) {
							temp9F10 = tlvData.getValue().substring(18, 22);
							logger.debug("temp9F10: " + temp9F10);
							if ("0701".equalsIgnoreCase(temp9F10)) {
								logger.debug("apple pay");
								comret.nfcQuickType = 1;
								comret.nfcPayType = 1;
							} else if ("0702".equalsIgnoreCase(temp9F10)) {
								logger.debug("android pay");
								comret.nfcQuickType = 1;
								comret.nfcPayType = 0;
							} else {
								// 没有匹配 9f10
								logger.debug("实体 pay");
								comret.nfcQuickType = 0;
							}
						}
						break;
					}
				}
				logger.debug("是否存在Tag9F10: " + isExistTag9F10);
			}
			// hasValidTrackLengths has already rejected negative values of trackLengths[1], so the
			// byte-typed lengths below index within the hex string.
			if (huifu && hasValidTrackLengths(comret)) {
				// 处理磁道返回数据
				byte userTrackLen1 = comret.trackLengths[1];// 取得2磁道的密文长度
				int orignalTrackLen1 = comret.orignalTrackLengths[1];// 取得2磁道的明文长度

				String tempTrack = Util.BinToHex(comret.Return_PSAMTrack, 0,
						comret.Return_PSAMTrack.length);
				String encpriv1 = tempTrack.substring(0, userTrackLen1 * 2);
				logger.debug("2磁道密文长度:" + userTrackLen1 + "2磁道明文长度:"
						+ orignalTrackLen1);
				logger.debug("2磁道密文" + encpriv1);
				logger.debug("2磁道明文"
						+ encpriv1.substring(0, orignalTrackLen1));

				byte userTrackLen2 = comret.trackLengths[2];// 取得3磁道的密文长度
				byte orignalTrackLen2 = comret.orignalTrackLengths[2];// 取得3磁道的明文长度

				if (userTrackLen2 > 0) {
					String encpriv2 = tempTrack.substring(userTrackLen1 * 2);

					logger.debug("3磁道密文长度:" + userTrackLen2 + "3磁道明文长度:"
							+ orignalTrackLen2);
					logger.debug("3磁道密文" + encpriv2);
					logger.debug("3磁道明文"
							+ encpriv2.substring(0, orignalTrackLen2));
					// 重新拼接数据
					comret.Return_PSAMTrack = Util.HexToBin(encpriv1.substring(
							0, orignalTrackLen1)
							+ encpriv2.substring(0, orignalTrackLen2));
				} else {
					// Example: a clear length of 19 becomes 20, and 10 bytes are kept.
					if (orignalTrackLen1 % 2 == 1) {
						logger.debug("2磁道为奇数补0");
						String encpriv3 = encpriv1 + (0);
						orignalTrackLen1 = orignalTrackLen1 + 1;
						encpriv1 = encpriv3;
					}
					comret.Return_PSAMTrack = Util.HexToBin(encpriv1.substring(
							0, orignalTrackLen1));
				}

			}
		} else {
			// 交易失败
			logger.debug("未知应答： " + comret.Return_Result);
			return comret;
		}
		return comret;
	}

	/**
	 * Lengths are compared as hex-character counts because the caller slices a hex string.
	 * Example: a 20-byte Return_PSAMTrack gives 40 hex chars. trackLengths[1]=12 gives 24, so
	 * orignalTrackLengths[1] must be 0..24 and orignalTrackLengths[2] 0..16.
	 */
	private static boolean hasValidTrackLengths(CommandReturn comret) {
		if (comret.orignalTrackLengths == null
				|| comret.orignalTrackLengths.length < 3
				|| comret.Return_PSAMTrack == null) {
			return false;
		}
		return hasValidTrackLengths(comret.trackLengths, comret.Return_PSAMTrack.length * 2,
				comret.orignalTrackLengths[1], comret.orignalTrackLengths[2]);
	}

	/**
	 * encLengths[1] and encLengths[2] are the encrypted track 2 and 3 lengths in bytes, hexLen the
	 * hex characters of the track data, and orignalLen1 and orignalLen2 the plain track 2 and 3
	 * lengths in hex characters.
	 */
	private static boolean hasValidTrackLengths(byte[] encLengths, int hexLen, int orignalLen1, int orignalLen2) {
		if (encLengths == null || encLengths.length < 3) {
			return false;
		}
		// The encrypted length is converted from bytes to hex characters before the comparisons.
		int encLen1 = encLengths[1] * 2;
		if (encLen1 < 0 || encLen1 > hexLen) {
			return false;
		}
		if (orignalLen1 < 0 || orignalLen1 > encLen1) {
			return false;
		}
		// The track-3 clear length is checked only when an encrypted track 3 exists, matching the
		// only branch that slices it.
		if (encLengths[2] > 0 && (orignalLen2 < 0 || orignalLen2 > hexLen - encLen1)) {
			return false;
		}
		return true;
	}

	private BLECheckState waitACK(byte[] send_buffer) {
		// Sends the frame and returns isAcceptSuccess's verdict on the very next reply.
		int checkResult = 0;
		BLECheckState checkState = new BLECheckState(this);
		comm_sendcmd(send_buffer);
		BLECheckState state = isAcceptSuccess();

		checkResult = state.checkResult;
		return state;
	}

	private BLECheckState isAcceptSuccess() {
		// Reads one reply within NORMAL_TIMEOUT, and result 0x80 counts as the ACK. payload holds
		// the raw reply in every case, so callers can tell no reply (null payload) from a refusal,
		// which they parse.
		BLECheckState checkState = new BLECheckState(this);
		byte[] recv_buffer = comm_read(NORMAL_TIMEOUT);

		checkState.payload = recv_buffer;
		if (recv_buffer == null) {
			logger.debug("recv ack null");
			checkState.checkResult = check_false;
			return checkState;
		} else {
			byte result = commandAnalyze.Parse_ReturnResult(recv_buffer);
			if (result == (byte) 0x80) {
				logger.debug("recv ack ok");
				checkState.checkResult = check_success;
				return checkState;
			} else {
				logger.debug("recv ack false");
				checkState.checkResult = check_false;
				return checkState;
			}
		}
	}

	public CommandReturn statEmvSwiperi36(byte step, int amount, int offset,
			int feeamount, byte[] bit8Param, byte[] iType, String TagCmd,
			byte[] tagDatas, int iTimeOut, TransactionInfo transactioninfo,
			ProtocolType ptype, String pinpsamid) {
		// A clear bit 0 in bit8Param[0] drops iType and sets randomlength 8. In the loop, 0x84,
		// 0x86, 0x81, 0x8B, 0x89, 0x88 and 0x8A (-124, -122, -127, -117, -119, -120, -118)
		// continue, the last one silently. 0x8C and 0x87 return at once. Anything else breaks out.
		logger.debug("I36交易命令");
		CommandReturn comret = new CommandReturn();
		userstop = false;
		char[] bTMP = Util.byteToBinaryStr(bit8Param[0]).toCharArray();
		boolean[] btmp = new boolean[8];
		for (int i = 7; i >= 0; i--) {
			if (bTMP[i] == '1') {
				btmp[7 - i] = true;
			} else {
				btmp[7 - i] = false;
			}
		}
		if (btmp[0] == false) {
			iType = null;
			randomlength = 8;
		} else {
			randomlength = 4;
		}

		byte[] cmd = CMD.getStatEmvSwiperCommandi36(step, amount, offset,
				feeamount, bit8Param, iType, TagCmd, tagDatas,
				transactioninfo, iTimeOut, pinpsamid);

		BLECheckState checkState = waitACK(cmd);
		byte[] cardbyte = null;

		if (checkState.checkResult == check_timeout) {
			// 接收应答超时
			comret.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return comret;
		} else if (checkState.checkResult == check_exit) {
			// 用户取消
			comret.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return comret;
		} else if (checkState.checkResult == check_false) {
			// 应答信息校验和错误
			if (checkState.payload == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return comret;
			} else {
				comret = commandAnalyze.Parse_Preliminary(checkState.payload);
				// 解析返回的数据
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			// 通知外部可以刷卡了
			listener.onWaitingOper();
		}

		while (true) {

			cardbyte = comm_read((iTimeOut + 3) * 1000);
			if (cardbyte != null) {
				comret = commandAnalyze.Parse_Preliminary(cardbyte);
				if (comret.Return_Result == -124) {

					listener.onICWaitingOper();// 插入IC卡

					continue;
				} else if (comret.Return_Result == -122) {

					logger.debug("IC卡操作失败, 继续插卡");
					listener.onError(-2001, "IC卡操作失败, 继续插卡");

					continue;
				} else if (comret.Return_Result == -127) {

					logger.debug("磁条卡操作失败, 继续插卡");

					listener.onError(-2001, "磁条卡操作失败, 继续刷卡");

					continue;
				} else if (comret.Return_Result == -117) {
					logger.debug("使用非接卡");

					SWAP_CARD_STATUS = 0;

					listener.onNfcSwipingcard();// 等待刷卡
					continue;
				} else if (comret.Return_Result == -116) {
					logger.debug("读非接卡失败"); // Nfc操作失败
					return comret;
				} else if (comret.Return_Result == -119) {
					logger.debug("请移除卡片");
					listener.onRemoveCard(0, "请移除卡片");
					continue;

				} else if (comret.Return_Result == -120) {
					logger.debug("提示用户输入密码");
					listener.onWaitingPin();

					continue;
				} else if (comret.Return_Result == -121) {
					logger.debug("IC卡操作失败");

					return comret;
				} else if (comret.Return_Result == -118) {
					continue;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// A null read ends here: with userstop set it is cleared silently, otherwise Timeout_error
		// is called.
		if (cardbyte == null) {
			if (userstop) {
				userstop = false;
			} else {
				Timeout_error(comret);
			}
			return comret;
		}

		if (comret.Return_Result == -117) {
			logger.debug("读非接卡失败");

			return comret;
		}

		if (comret.Return_Result == 1) {
			logger.debug("用户刷卡超时");
			listener.onTimeout();
			return comret;
		}

		// Command bytes 9 and 7 end the call with Return_Result 1.
		if (cardbyte[3] == (byte) 9 && cardbyte[4] == (byte) 7) {
			comret.Return_Result = 1;
			return comret;
		}

		if (comret.Return_Result == 0) {
			String carddateinfo = Util.BinToHex(cardbyte, 0, cardbyte.length);
			logger.debug("cardbyte data: " + carddateinfo);

			ReturnData returnData = null;
			returnData = parseStatEmvSwiperSecondEx(cardbyte, iTimeOut, ptype,
					null);

			comret.Return_Result = returnData.getAckResult();
			comret.orignalTrack = returnData.getData();
			if (returnData.getKsn() == null) {
				comret.Return_PSAMNo = returnData.getPasmNo();
			} else {
				comret.Return_PSAMNo = returnData.getKsn();
			}
			comret.encTrack = returnData.getCardData();
			comret.Return_PSAMTrack = returnData.getCardData();
			comret.trackLengths = returnData.getCardTrackEncypedLength();
			comret.orignalTrackLengths = returnData.getCardTrackLength();

			StringBuffer buf = new StringBuffer();
			if (comret.trackLengths != null && comret.trackLengths.length == 3) {
				buf.append("track1Length1:").append(comret.trackLengths[0])
						.append("\n");
				buf.append("track1Length2:").append(comret.trackLengths[1])
						.append("\n");
				buf.append("track1Length3:").append(comret.trackLengths[2])
						.append("\n");
			} else {
				buf.append("comret.trackLengths is null").append("\n");
			}
			if (comret.orignalTrackLengths != null
					&& comret.orignalTrackLengths.length == 3) {
				buf.append("orignalTrack1Length1:")
						.append(comret.orignalTrackLengths[0]).append("\n");
				buf.append("orignalTrack1Length2:")
						.append(comret.orignalTrackLengths[1]).append("\n");
				buf.append("orignalTrack1Length3:")
						.append(comret.orignalTrackLengths[2]).append("\n");
			} else {
				buf.append("comret.orignalTrackLengths is null").append("\n");
			}

			logger.debug("statEmvSwiperI21 ProtocolType buf.toString(): "
					+ buf.toString());

			byte[] tPSAMTrack2 = null;
			byte[] tPSAMTrack3 = null;
			// Track 2 and track 3 are bounded separately, so track 2 is kept even when track 3
			// would run past the block.
			if (comret.trackLengths != null && comret.trackLengths.length == 3
					&& comret.Return_PSAMTrack != null
					&& comret.trackLengths[1] >= 0
					&& comret.trackLengths[1] <= comret.Return_PSAMTrack.length) {
				// 根据tracklength 来处理每个磁道的密文
				tPSAMTrack2 = new byte[comret.trackLengths[1]];
				System.arraycopy(comret.Return_PSAMTrack, 0, tPSAMTrack2, 0,
						tPSAMTrack2.length);
				comret.Return_Track2 = tPSAMTrack2;
				if (comret.trackLengths[2] > 0
						&& comret.trackLengths[1] + comret.trackLengths[2] <= comret.Return_PSAMTrack.length) {
					tPSAMTrack3 = new byte[comret.trackLengths[2]];
					System.arraycopy(comret.Return_PSAMTrack,
							comret.trackLengths[1], tPSAMTrack3, 0,
							tPSAMTrack3.length);
					comret.Return_Track3 = tPSAMTrack3;
				}
			}

			comret.Return_PSAMRandom = returnData.getRandomData();

			comret.Return_CardNo = returnData.getCardNoData();
			comret.Return_ENCCardNo = returnData.getCardNoData();
			comret.Return_PAN = returnData.getPan();

			comret.cardexpiryDate = returnData.getCardValidDate();
			comret.Return_PSAMMAC = returnData.getMac();
			comret.CardType = returnData.getCardType();
			comret.Return_PSAMRandom = returnData.getRandomData();
			comret.CardSerial = returnData.getCardSeriNo();
			comret.emvDataInfo = returnData.getIc55Data();

			comret.name = returnData.getName();
		}
		return comret;
	}

	public CommandReturn Get_ExtCtrlConOperator(int offset, int bitmap1,
			int bitmap2, int amount, byte enc, byte[] flag, byte[] data,
			byte[] extdata, int iTimeOut) {
		// Waits for the ACK, then makes one data read of iTimeOut + 3 s. A zero result with data
		// goes to parse_ExtCtrlOper together with offset.
		byte[] cmd_buffer = CMD.RQUEST_ExtCtrlConOper(offset, bitmap1, bitmap2,
				amount, enc, flag, data, extdata, iTimeOut);

		CommandReturn comret = new CommandReturn();

		// 确认命令发送成功
		BLECheckState checkState = waitACK(cmd_buffer);
		if (checkState.checkResult == check_timeout) {
			// 接收应答超时
			comret.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return comret;
		} else if (checkState.checkResult == check_exit) {
			// 用户取消
			comret.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return comret;
		} else if (checkState.checkResult == check_false) {
			// 应答信息校验和错误
			if (checkState.payload == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.debug("应答信息校验和错误");
				return comret;
			} else {
				comret = commandAnalyze.Parse_Preliminary(checkState.payload);
				// 解析返回的数据
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			// 通知外部可以刷卡了
			listener.onWaitingOper();
		}

		byte[] pack_buffer = comm_read((iTimeOut + 3) * 1000);

		if (pack_buffer == null) {
			// 接收应答超时
			Timeout_error(comret);

		} else {
			comret = commandAnalyze.Parse_Preliminary(pack_buffer);// 分析包
			if (comret.Return_RecvData != null) {
				if (comret.Return_Result == 0) {
					// 接收正确，进入内层解析
					comret = commandAnalyze.parse_ExtCtrlOper(offset,
							comret.Return_RecvData, comret);
				}
			}
		}

		return comret;
	}

	public CommandReturn Get_CommExit() {
		// Same stop sequence as Cmd_Displayi36, then RQUEST_EXIT is sent and one reply parsed.
		// When nothing answers, the fresh CommandReturn comes back without a timeout report.
		userstop = true;
		comm_reset();
		comm_sendcmd(CMD.RQUEST_EXIT);
		CommandReturn comret = new CommandReturn();

		byte[] pack = comm_read(NORMAL_TIMEOUT);

		if (pack != null) {
			// 解析数据包
			comret = commandAnalyze.Parse_Preliminary(pack);
		}
		return comret;
	}
	
	  public CommandReturn bigDataTest(byte[] bigData)
	  {
		// Sends the caller's bytes as they are, apart from the MAC wrap, after the same stop
		// sequence.
		userstop = true;
		comm_reset();
		comm_sendcmd(bigData);
		CommandReturn comret = new CommandReturn();

		byte[] pack = comm_read(NORMAL_TIMEOUT);

		if (pack != null) {
			comret = commandAnalyze.Parse_Preliminary(pack);

		}
		return comret;
	  }
	  
	  public CommandReturn longdataTest()
	  {
		// Sends CMD.LONGDATA after the same stop sequence and returns the preliminary parse.
		userstop = true;
		comm_reset();
		comm_sendcmd(CMD.LONGDATA);
		CommandReturn comret = new CommandReturn();

		byte[] pack = comm_read(NORMAL_TIMEOUT);

		if (pack != null) {

			comret = commandAnalyze.Parse_Preliminary(pack);

		}
		return comret;
	  }


	public void comm_reset() {
		// Passes -2000 to setTimeOutTime and discards any exception, so callers never see this
		// step fail.
		try {
			logger.debug("撤销上次命令");
			bluetoothService.setTimeOutTime(-2000L);
		} catch (Exception e) {

		}
	}

	public CommandReturn Get_PIN(int _pinmode, int _keylen, byte[] _tip,
			byte[] _keyid, byte[] _csea, int timeout) {
		// onWaitingPin fires after the request is written. The read waits timeout + 3 s, and a
		// zero result with data goes to Parse_PIN.
		comm_sendcmd(CMD.RQUEST_GETPIN(_pinmode, _keylen, _tip, _keyid, _csea,
				timeout));
		listener.onWaitingPin();
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read((timeout + 3) * 1000);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
			if ((ret.Return_RecvData != null)) {
				if (ret.Return_Result == 0)
					ret = commandAnalyze.Parse_PIN(ret.Return_RecvData, ret); // 解析返回命令
			}
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 获取mac(加密) Andpay算法
	 */
	public CommandReturn calculateMac(int macMode, int checkMode, int MacLen,
			byte[] keyIndex, byte[] IV, byte[] data) {
		// Uses CMD's alternative MAC builder with mode, check mode, MAC length, key index, IV and
		// data; the reply is parsed like Get_MAC's.
		logger.debug("getMAC()");
		comm_sendcmd(CMD.GET_MAC_ForAndpay(macMode, checkMode, MacLen,
				keyIndex, IV, data));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
			if ((ret.Return_RecvData != null)) {
				if (ret.Return_Result == 0)
					ret = commandAnalyze.Parse_GetMAC(ret);
			}
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 获取mac(加密)
	 */
	public CommandReturn Get_MAC(int _macmode, int _len, byte[] _keyid,
			byte[] _maclist) {
		// The short form passes false as the last flag.
		return Get_MAC(_macmode, _len, _keyid, _maclist, false);
	}

	/*
	 * 获取mac(加密)
	 */
	public CommandReturn Get_MAC(int _macmode, int _len, byte[] _keyid,
			byte[] _maclist, boolean andapy) {
		// The flag only shapes the request built by ICommandConstant.RQUEST_GETMAC; the reply is
		// parsed the same way either way.
		logger.debug("getMAC()");
		comm_sendcmd(ICommandConstant.RQUEST_GETMAC(_macmode, _len, _keyid,
				_maclist, andapy));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
			if ((ret.Return_RecvData != null)) {
				if (ret.Return_Result == 0)
					ret = commandAnalyze.Parse_GetMAC(ret);
			}
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 校验mac
	 */
	public CommandReturn Get_CheckMAC(int _applen, int _totallen,
			byte[] _maclist, byte[] _mac2) {
		// Only the preliminary parse is applied, so Return_Result is the whole answer.
		logger.debug("CheckMAC()");
		comm_sendcmd(CMD.RQUEST_CHECKMAC(_applen, _totallen, _maclist, _mac2));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回的结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 打印小票数据
	 */
	private CommandReturn Set_PtrData(int _packnum, int _totalnum,
			int _prtamount, byte[] _body, int timeout) {
		// Sends one packet, _packnum of _totalnum, then waits timeout + 3 s for its reply.
		comm_sendcmd(CMD.RQUEST_PRTDATA(_packnum, _totalnum, _prtamount,
				_body));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read((timeout + 3) * 1000);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 每个字符串打印数据开头加入标志字符
	 */
	public static byte[] SetFlagData(String data) {
		// The first two characters of data are folded into one flag byte from their low nibbles,
		// so "12" (0x31 0x32) gives 0x12. The second byte is the length of the rest, which is
		// copied unchanged. Example: "12" followed by 5 bytes gives 0x12, 0x05 and the 5 bytes.
		// The GB2312 form must be at least 2 bytes long.
		byte[] str = null;
		try {
			str = data.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] str2 = new byte[str.length];
		str2[0] = (byte) (str[0] << 4 | str[1] & 0x0F);
		str2[1] = (byte) (str.length - 2);
		System.arraycopy(str, 2, str2, 2, str.length - 2);

		return str2;
	}

	/*
	 * 将多个字符串拆包并按照协议拼接
	 */
	private static boolean EncodeData(int _amount, String[] _body) {
		// Splits the encoded strings into at most two packets using running totals. Example: 500,
		// 300 and 400 bytes give totals 500 and 800 in packet one (2 strings), and 1200 starts
		// packet two (1 string). printdata1 is then 801 bytes with count byte 2, and printdata2
		// 401 bytes with count byte 1.
		prtamount = _amount;

		int num = 0, a = 1, b = 1, i = 0, j = 0;
		int onenum = 0, onedlen = 0, twonum = 0, twodlen = 0;
		// 计算拆包个数
		byte[][] str2 = new byte[_body.length][];
		for (i = 0; i < _body.length; i++) {
			str2[i] = new byte[_body[i].length()];
			str2[i] = SetFlagData(_body[i]);
		}
		for (i = 0; i < _body.length; i++) {
			num += str2[i].length;
			// Recomputed on every total, so its last value chooses one or two packets. A first
			// string of 900 bytes or more, or a total of 1800 or more, returns false.
			prtdatasum = num / 900;
			switch (prtdatasum) {
			case 0:
				onenum = i;
				onedlen = num;
				break;
			case 1:
				if (i == 0)
					return false;
				twonum = i - onenum;
				twodlen = num - onedlen;
				break;
			default:
				return false;
			}
		}

		for (i = 0; i <= prtdatasum; i++) {
			if (i == 0) {
				printdata1 = new byte[onedlen + 1];
				printdata1[0] = (byte) (onenum + 1);
				for (j = 0; j <= onenum; j++) {
					System.arraycopy(str2[j], 0, printdata1, a,
							str2[j].length);
					a += str2[j].length;
				}
			} else {
				printdata2 = new byte[twodlen + 1];
				printdata2[0] = (byte) (twonum + 0);
				for (j = onenum + 1; j <= twonum + onenum; j++) {
					System.arraycopy(str2[j], 0, printdata2, b,
							str2[j].length);
					b += str2[j].length;
				}
			}
		}
		if (twodlen + 1 > 900)
			return false;
		return true;
	}

	/*
	 * 打印小票
	 */
	public CommandReturn Set_PtrData(int _amount, String[] _body, int timeout) {
		// Sends one packet as 1 of 1, or two as 1 of 2 and 2 of 2, the second only after the first
		// returned 0. When encoding fails nothing is sent and RESULT_DATALENERR is returned.
		CommandReturn ret = new CommandReturn();
		if (EncodeData(_amount, _body)) {
			if (prtdatasum == 0) {
				ret = Set_PtrData(1, 1, prtamount, printdata1, timeout);
			} else if (prtdatasum == 1) {
				ret = Set_PtrData(1, 2, prtamount, printdata1, timeout);
				if (ret.Return_Result == 0)
					ret = Set_PtrData(2, 2, prtamount, printdata2, timeout);
			}

		} else {
			ret.Return_Result = RESULT_DATALENERR;
		}
		return ret;

	}

	/*
	 * 更新主控密钥，索引为0
	 */
	public CommandReturn Get_RenewKey(byte[] _encrykey, byte[] _checkkey,
			byte[] _sn) {
		// Delegates with source index 0.
		return Get_RenewKey(0, _encrykey, _checkkey, _sn);
	}

	/*
	 * 更新主控密钥，指定索引
	 */
	public CommandReturn Get_RenewKey(int _mk_srcindex, byte[] _encrykey,
			byte[] _checkkey, byte[] _sn) {
		// Only the preliminary result is returned.
		comm_sendcmd(CMD.RQUEST_RENEWKEY(_mk_srcindex, _encrykey, _checkkey,
				_sn));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 更新TMK 单条密钥，索引为0
	 */
	public CommandReturn Get_TMK(byte[] _tmk) {
		// Wraps the key in one ResponseHolder with code 0, which has the same effect as Get_TMK(0,
		// _tmk).
		ArrayList list = new ArrayList();
		ResponseHolder res = new ResponseHolder(this);
		res.setCode(0x00);
		res.setBytes(_tmk);
		list.add(res);

		return Get_TMK(list);
	}

	/*
	 * 更新TMK 单条密钥，指定索引
	 */
	public CommandReturn Get_TMK(int _srcindex, byte[] _tmk) {
		ArrayList list = new ArrayList();
		ResponseHolder res = new ResponseHolder(this);
		res.setCode(_srcindex);
		res.setBytes(_tmk);
		list.add(res);

		return Get_TMK(list);
	}

	/*
	 * 更新TMK 多条密钥
	 */
	public CommandReturn Get_TMK(ArrayList _list) {

		// A null or empty list returns a fresh CommandReturn without sending anything. Each entry
		// adds its code, its byte length and its bytes as hex. The joined text is turned back into
		// bytes, and the entry count goes into the request. Every element must be a
		// ResponseHolder, or the cast throws.
		CommandReturn ret = new CommandReturn();
		if (_list == null || _list.size() <= 0)
			return ret;

		String data = "";
		for (int i = 0; i < _list.size(); i++) {
			ResponseHolder res = (ResponseHolder) _list.get(i);

			int len = res.getBytes().length;
			data += (Util.toHexString(res.getCode()) + Util.toHexString(len) + Util
					.BinToHex(res.getBytes(), 0, res.getBytes().length));
		}
		logger.debug("TMKS String :" + data);
		byte[] src = Util.HexToBin(data);

		comm_sendcmd(CMD.RQUEST_UPDATETMK(_list.size(), src));
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 更新TMK，多条密钥放入一个数据块
	 */
	public CommandReturn Get_TMK2(byte[] _list) {
		// On result 0, the data field (length at 6-7, bytes from 8) is returned in
		// Return_PSAMRandom. A length past the frame gives RESULT_DATALENERR.
		CommandReturn ret = new CommandReturn();

		comm_sendcmd(CMD.RQUEST_UPDATETMK2(_list));
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);// 解析返回命令
			logger.debug("返回结果：" + ret.Return_Result);
			if (ret.Return_Result == 0x00) {
				logger.debug("recvdata:"
						+ Util.BinToHex(recvdata, 0, recvdata.length));
				if (recvdata.length < 8) {
					ret.Return_Result = RESULT_DATALENERR;
					return ret;
				}
				int len = ((recvdata[6] & 0xFF) * 256 + (recvdata[7] & 0xFF));
				if (len > recvdata.length - 8) {
					ret.Return_Result = RESULT_DATALENERR;
					return ret;
				}
				byte data[] = new byte[len];
				System.arraycopy(recvdata, 8, data, 0, data.length);

				ret.Return_PSAMRandom = data;
			}
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	public CommandReturn Get_UpdataStandby(int _type, byte[] _data,
			int _status) {
		// Only the preliminary result is returned.
		comm_sendcmd(CMD.RQUEST_Standby(_type, _data, _status));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);// 解析返回命令
			logger.debug("返回结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 更新主屏幕提示
	 */
	public CommandReturn updateHomeScreen(String _tip1, String _tip2) {
		// Both prompt strings go into one request built statically by ICommandConstant.
		comm_sendcmd(ICommandConstant.updateHomeScreenCommand(_tip1, _tip2));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 更新厂商编号和终端编号
	 */
	public CommandReturn Get_RenewVendorTerID(byte[] _vendor, byte[] _terID) {
		// Only the preliminary result is returned.
		comm_sendcmd(CMD.RQUEST_RENEWVT(_vendor, _terID));
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/*
	 * 获取厂商编号和终端编号
	 */
	public CommandReturn Get_VendorTerID() {
		// A zero result with data is handed to Parse_VT, which fills ret in place.
		comm_sendcmd(ICommandConstant.RQUEST_VT);
		CommandReturn ret = new CommandReturn();
		byte recvdata[] = comm_read(NORMAL_TIMEOUT);
		if (recvdata != null) {
			ret = commandAnalyze.Parse_Preliminary(recvdata);
			logger.debug("返回结果：" + ret.Return_Result);
			if ((ret.Return_RecvData != null)) {
				if (ret.Return_Result == 0)
					commandAnalyze.Parse_VT(ret.Return_RecvData, ret);
			}
		} else {
			Timeout_error(ret);
		}
		return ret;
	}

	/**
	 * CRC错误
	 */
	private void CRC_error(CommandReturn _cr) {
		// Overwrites Return_Result with CommandAnalyze.RESULT_CRCERR and calls onError with code
		// 2; a null argument does nothing. It is used for malformed KSN replies and for a missing
		// pass-through reply.
		if (_cr != null) {
			_cr.Return_Result = CommandAnalyze.RESULT_CRCERR;
			listener.onError(2, "数据校验和错误");
			String msg = "返回结果" + Util.toHex(_cr.Return_Result);
			logger.debug(msg);
			msg = "校验和错误";
			logger.debug(msg);
		}
	}

	/**
	 * 超时错误
	 */
	private void Timeout_error(CommandReturn _cr) {
		// Sets CommandAnalyze.RESULT_TIMEOUT and calls onTimeout. Most commands use it when
		// comm_read or exchangeData returns null.
		if (_cr != null) {
			_cr.Return_Result = CommandAnalyze.RESULT_TIMEOUT;
			listener.onTimeout();
			String msg = "返回结果" + Util.toHex(_cr.Return_Result);
			logger.debug(msg);
			msg = "命令处理超时";
			logger.debug(msg);
		}
	}

	/**
	 * 获取库版本号
	 */
	public String getLibVersion() {
		// Must match VER, which holds the same text.
		return "IT_SDK_" + "4.3.4.00" + "_" + "20160910";
	}

	/**
	 * 判断是否连接 
	 */
	public boolean isConnected() {
		// Delegates to the service, without checking currentMac.
		return bluetoothService.isConnected();
	}

	/**
	 * 连接
	 * 
	 * @param mac
	 *            当前设备的Mac地址
	 * @return 0 连接成功 -1 连接失败
	 */
	public int openDevice(String mac) {
		// Switches Bluetooth on if needed and waits 200 ms. It cancels any running discovery,
		// hands conectStyle to the service and initialises the link to mac. currentMac changes
		// only on success.
		logger.debug("Bluetooth openDevice: " + mac);
		if (!mBtAdapter.isEnabled()) {
			mBtAdapter.enable();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		bluetoothService.setConectStyle(conectStyle);
		boolean result = bluetoothService.init(mac);

		if (result) {
			this.currentMac = mac;
			return 0;
		} else {
			return -1;
		}

	}

	/**
	 * 获得发送的方式
	 */
	public boolean isConectStyle() {
		return conectStyle;
	}

	/**
	 * 设置发送的方式
	 */
	public void setConectStyle(boolean conectStyle) {
		this.conectStyle = conectStyle;
	}

	/**
	 * 扫描设备
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void searchDevices(DeviceSearchListener dsl) {
		// Stores dsl and empties bltDevicesList, then starts discovery and returns at once.
		// Results arrive as broadcasts to mReceiver, which was registered for ACTION_FOUND and
		// ACTION_DISCOVERY_FINISHED.
		logger.debug("searchDevices");
		this.dsl = dsl;

		if (bltDevicesList == null) {
			bltDevicesList = new ArrayList();
		} else {
			bltDevicesList.clear();
		}

		if (mBtAdapter != null) {
			logger.debug("startDiscovery");
			mBtAdapter.startDiscovery();
		}
	}

	/**
	 * 停止扫描
	 * 
	 */
	public void stopSearchDevices() {
		// Cancels discovery started by searchDevices; dsl and bltDevicesList are left as they are.
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
	}
}
