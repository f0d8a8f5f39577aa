/*
 * Drives a card terminal connected through the phone's audio jack. Each public command opens the
 * link using per-phone audio settings, writes a request frame (signed when check_key is set),
 * reads the reply within a timeout and fills a CommandReturn. The phone settings come from a
 * database row matched on the device name, with fixed defaults when no row matches. The ringer
 * mode and music volume are forced before traffic. Many commands wait for an acknowledgement
 * through waitACK, with one resend, before the real reply. Parse_Preliminary splits every reply,
 * and command parsers copy out the fields. The singleton, comret and the static print buffers are
 * shared state, so commands must run one at a time.
 */
package com.elvotro.protol.android;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.elvotro.android.db.DBManager;
import com.elvotro.android.db.DBParameter;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SharedPreferencesUtils;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.cswiper4.CommandControl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public command is synchronous. It blocks the calling thread until a reply frame arrives,
 * the read fails, or the read timeout for that command passes.
 */
public class F2FCommandController
{
    /**
     * While this is null, comm_sendcmd writes frames unchanged, Parse_VerifyResult accepts every
     * reply and Parse_ReturnCheck returns null. Once Init sets it, outgoing frames pass through
     * DESede.calmac and replies are compared against DESede.Checkmac.
     */
    public byte[] check_key = null;
   
    /**
     * ReleaseDevice clears this, so the next GetInstance builds a fresh controller with the
     * context and listener it is given.
     */
    private static F2FCommandController m_Instance = null; 
  
    private F2FHeadsetReceiver serviceReceiver;
    private Context context;
    
    Logger logger = Logger.getInstance(F2FCommandController.class);

    /**
     * Values of DeviceDetectState read by isDevicePresent, where 0 means no detection result yet.
     * Only DEVICE_NODEVICE and WAITCONDETECT are tested there; any other value ends as "device not
     * present".
     */
    static int DEVICE_NODEVICE = 1;
    private static int DEVICE_ERROR = 2;
    private static int DEVICE_NORMAL = 3;
    static int WAITCONDETECT = 4;
    /**
     * Read timeout in milliseconds. It is used for acknowledgement frames and for commands that
     * wait on no user action.
     */
    private static int NORMAL_TIMEOUT = 5000;
    
    /**
     * Codes written into Return_Result for failures detected on the phone side. RESULT_DATALENERR
     * is used only when print data cannot be packed into at most two packs.
     */
    private static byte RESULT_TIMEOUT = 0x01;
    private static byte RESULT_CRCERR = (byte)0xFF;
    private static byte RESULT_EXIT = (byte)0x0A;
    private static byte RESULT_DATALENERR = (byte)0xF7;
    
    
    /**
     * AckData states. check_false is the default, and it covers both a missing frame and a frame
     * whose result byte is not 0x80.
     */
    static int check_false = 2;
    private static int check_success = 1;
    private static int check_exit = 3;
    private static int check_timeout = 4;
    
    /**
     * ReleaseDevice resets this to 0 and isDevicePresent polls it. It is package-visible, and this
     * class never sets it to a non-zero value itself.
     */
    int DeviceDetectState = 0;
    
    /**
     * Shared link object. Its input stream command.in may be null, which is why comm_sendcmd and
     * com_recv test it before calling pausesAudio.
     */
    CommandControl command = CommandControl.getInstance();
    /**
     * Holds the last frame returned by com_recv. Callers keep their own local copy, so this field
     * only mirrors the most recent read.
     */
    private byte[] recv= null;
    CommandStateChangedListener listener;
    
    private boolean WaitDecodeFlag=false;
    private AudioManager audioManager;
    /**
     * Pack buffers and counters filled by EncodeData and consumed by Set_PtrData. They are static
     * and shared by every caller, so encoding and sending one print job must happen as one
     * uninterrupted sequence.
     */
    private static byte[] printdata1;
    private static byte[] printdata2;
    private  String CurVersion = "sdk ver 3.11";
    private static int prtdatasum;
    private static int prtamount;
    /**
     * parameter is the raw database row and is null when no row matched. phoneParameter is
     * non-null after construction and is the object handed to the link.
     */
    private DBParameter parameter;
    private PhoneParameter phoneParameter;
    DBManager dboperator;
    
    /**
     * Result of the most recent command. Most commands assign a new object here before reading, so
     * a reference kept from an earlier call is not changed by later commands.
     */
    public CommandReturn comret;
    private ICommandConstant CMD = new ICommandConstant();
    
    /**
     * Second parser, used by the IC-card commands. It keeps its own copy of the key, set through
     * setcheck_key in Init.
     */
    CommandAnalyze commandAnalyze;

	/**
	 * The order of steps matters. The plug receiver is registered first. The database row is
	 * loaded before setAudioVolume because that method reads both parameter and phoneParameter.
	 * commandAnalyze is created last with a null key, which Init may later replace.
	 */
	private F2FCommandController(Context context,
			CommandStateChangedListener listener)
    {
        this.context = context;
       
        this.listener = listener;
        logger.debug("SDK ver: " + CurVersion);
       
        registerServiceReceiver();
        
        dboperator = DBManager.GetInstance(this.context);
        parameter=getphoneParameter(CommandControl.getDeviceName());
        // Copies the matched row field by field into a PhoneParameter, the type that
        // setf2fFrequency and connect accept.
        if (parameter!= null)
        {
        	phoneParameter = new PhoneParameter();
        	phoneParameter.setHeadlength(parameter.getHeadlength());
        	phoneParameter.setInSampleF(parameter.getInSampleF());
        	phoneParameter.setIsSoundeffect(parameter.getIsSoundeffect());
        	phoneParameter.setLastreading(parameter.getLastreading());
        	phoneParameter.setModelnumber(parameter.getModelnumber());
        	phoneParameter.setOSname(parameter.getModelnumber());
        	phoneParameter.setOutSampleF(parameter.getOutSampleF());
        	phoneParameter.setPausestype(parameter.getPausestype());
        	phoneParameter.setSendspeed(parameter.getSendspeed());
        	phoneParameter.setDecodeprm(parameter.getDecodeprm());
        	phoneParameter.setPlaytime(parameter.getPlaytime());
        	phoneParameter.setStreamVolumeflags(parameter.getStreamVolumeflags()); 
        	
		}
        // Defaults used when no row matched the device name: 8000 for both sample rates,
        // last-reading "0" and volume flags "4". With last-reading "0", every exchange toggles
        // pausesAudio on the input stream.
        if(phoneParameter ==null){
        	phoneParameter = new PhoneParameter();
        	logger.debug("null");
        	phoneParameter.setHeadlength("500");
        	phoneParameter.setInSampleF("8000");
        	phoneParameter.setIsSoundeffect("0");
        	phoneParameter.setLastreading("0");
        	phoneParameter.setModelnumber("unknow"); 
        	phoneParameter.setOSname("unknow");
        	phoneParameter.setOutSampleF("8000");
        	phoneParameter.setPausestype("1");
        	phoneParameter.setSendspeed("1");
        	phoneParameter.setDecodeprm("1");
        	phoneParameter.setPlaytime("0");
        	phoneParameter.setStreamVolumeflags("4");        
		}
        // Applied here once. Get_PsamNo, Get_MAC, Get_CheckMAC and Get_EncTrack apply it again
        // before they connect.
        setAudioVolume();
       
		// Starts with a null key. Until Init runs, IC-card replies are parsed without
		// verification.
		commandAnalyze = new CommandAnalyze(null);
    }
    
    
    /**
     * Later calls return the existing instance and ignore both arguments. A different listener
     * therefore takes effect only after ReleaseDevice has cleared the instance.
     */
    public static F2FCommandController GetInstance(Context context,
			CommandStateChangedListener listener) {
		if (m_Instance == null) {
			m_Instance = new F2FCommandController(context, listener);
			Log.i("Temp", "次初始化了。。。。。。。。。。。。。");
		} else
			Log.i("Temp", "未再次初始化");
		return m_Instance;
	}
    
    /**
     * Returns the first row whose model number matches phonemodel, or null when none matches,
     * which sends the constructor to its defaults. If the table holds no rows at all,
     * dboperator.init() runs before the filtered query.
     */
    private DBParameter getphoneParameter(String phonemodel) {
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("modelnumber=", phonemodel);
	    List<DBParameter> list = null;
	    logger.debug("手机型号:"+phonemodel);
	    dboperator = DBManager.GetInstance(context);
	    // Unfiltered query used only to count rows. size() is called on it directly, so the query
	    // must return a list here, not null.
	    list = dboperator.queryDBParameterList(null);
	    logger.debug("数据库总记录数"+list.size());
	    if(list.size() ==0){
	     dboperator.init();
	    }
	    list = dboperator.queryDBParameterList(map);
	    if (list != null && list.size() > 0) {
	     return list.get(0);
	    }
	    return null;
   }
    
    public CommandStateChangedListener getlistener(){
    	return listener;
    	
    }

    /**
     * Sets the key for both parsers at once. Passing null turns signing and reply verification off
     * again.
     */
    public void Init(byte[] key)
    {
        check_key =key;
        commandAnalyze.setcheck_key(key);
    }
    
    /**
     * Closes the link, unregisters the plug receiver, resets the detection state and clears the
     * singleton. A failure to close is only printed, so the remaining steps still run.
     */
    public void ReleaseDevice()
    {
        try
        {
        		logger.error("RELEASE DEVICE");
        		command.closeConnect();
        	}
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        unregisterServiceReceiver();
       
        DeviceDetectState = 0;
        if (m_Instance != null)
			m_Instance = null;
    }
    
    /**
     * Runs before every command. It sets the frequency from phoneParameter and connects with 5000
     * and true. A failure is passed to listener.OnConnectErr and is not rethrown, so the calling
     * command still goes on to send and read.
     */
    private void comm_connect()
    {
        try
        {	
        	logger.debug("phoneParameter is"+phoneParameter);
        	command.setf2fFrequency(phoneParameter);
            command.connect(5000,true,phoneParameter);
           
            // With last-reading "0", pausesAudio(true) is set right after connecting. comm_sendcmd
            // and com_recv set it again before writing and before reading.
            if (phoneParameter.getLastreading().equals("0")) {
            	command.in.pausesAudio(true);
			}
        }
        catch (IOException e)
        {
        	listener.OnConnectErr();
            e.printStackTrace();
        }
        
    }
    
    /**
     * Writes one request frame. With a key set, the bytes written are DESede.calmac(command_bytes,
     * check_key). If that call throws, listener.OnKeyError fires and nothing is written at all.
     */
    private void comm_sendcmd(byte[] command_bytes)
    {
    	if (phoneParameter.getLastreading().equals("0")) {
    		logger.debug("command: "+command);
    		logger.debug("command.in: "+command.in);
    	    if (command.in != null) {
    	    	command.in.pausesAudio(true);
		    }
		}
    	if (check_key != null)
        {
            try
            {
                command.write(DESede.calmac(command_bytes, check_key));
            }
            catch (Exception e)
            {
                listener.OnKeyError();
                logger.error("input key error");
            }
        }
        else
        {
            command.write(command_bytes);
        }
    }
 
    /**
     * Reads one reply frame within waittime milliseconds. With last-reading "0" and an open input
     * stream, pausesAudio(true) is set before the read and pausesAudio(false) after a read that
     * returns.
     */
    private byte[] com_recv(int waittime) throws IOException
    {
        try
        {	
        	  if (phoneParameter.getLastreading().equals("0") && command.in!=null) {
                  command.in.pausesAudio(true);
              }
           // If this read throws, the pausesAudio(false) below is skipped. That is why many
           // callers repeat pausesAudio(false) in their catch blocks.
           recv = command.read(waittime);
           if (phoneParameter.getLastreading().equals("0") && command.in!=null) {
        	   command.in.pausesAudio(false);
           }
        }
        catch (FskInputStreamUserStop e)
        {
            // User stop and other I/O failures are rethrown unchanged, so callers can map them
            // separately to RESULT_EXIT and RESULT_TIMEOUT.
            throw e;
        }
        catch (IOException e)
        {
        	throw e;
        }
        return recv;
    }
    
    /**
     * Reads one acknowledgement within NORMAL_TIMEOUT and turns it into an AckData state. A result
     * byte (offset 5) of 0x80 gives check_success. Any other result gives check_false with the
     * frame kept in data. A null frame gives check_false with data null. A user stop gives
     * check_exit, and any other I/O failure gives check_timeout.
     */
    private AckData isAcceptSuccess()
    {

		AckData re = new AckData(this);
		byte[] data;
		
		try {
			data = com_recv(NORMAL_TIMEOUT);
			re.data = data;
			if (data == null) {
				logger.error("recv ack null");
				re.state = check_false;
				return re;
			} else {
				// The result byte sits at offset 5, so an acknowledgement shorter than 6 bytes
				// would throw an index exception here.
				byte ackret = Parse_ReturnResult(data);
				if (ackret == (byte) 0x80) {
					logger.error("recv ack ok");
					re.state = check_success;
					return re;
				} else {
					logger.error("recv ack false");
					re.state = check_false;
					return re;
				}
			}
		}

		catch (FskInputStreamUserStop e) {
			re.state = check_exit;
			return re;
		} catch (IOException e) {

			re.state = check_timeout;

			return re;
		}
    }
    
    
    /**
     * Used when a read returns null instead of throwing. It sets RESULT_CRCERR and calls
     * OnCheckCRCErr. A null argument does nothing.
     */
    private void CRC_error(CommandReturn commandReturn)
    {
    	if (commandReturn!=null) {
    		commandReturn.Return_Result = (byte)RESULT_CRCERR;
    		listener.OnCheckCRCErr();
    		logger.debug("返回结果"+Util.toHex(commandReturn.Return_Result));
			logger.error("校验和错误");
		}
    }
    
    
    /**
     * Sets RESULT_TIMEOUT and calls listener.OnTimeout. Exit_error below sets RESULT_EXIT and
     * calls no listener method.
     */
    private void Timeout_error(CommandReturn commandReturn)
    {
    	if (commandReturn!=null) {
    		commandReturn.Return_Result = (byte)RESULT_TIMEOUT;
    		listener.OnTimeout();
    		logger.debug("返回结果"+Util.toHex(commandReturn.Return_Result));
			logger.error("命令处理超时");
		}
    }
    
    private void Exit_error(CommandReturn commandReturn){
    	if (commandReturn!=null) {
    		commandReturn.Return_Result = (byte)RESULT_EXIT;
    		logger.debug("返回结果"+Util.toHex(commandReturn.Return_Result));
    		logger.error("用户退出");
		}
    }
    
    /**
     * Pattern shared by most simple commands: adjust the volume, connect, send, read within
     * NORMAL_TIMEOUT, then run Parse_Preliminary and a command parser. Here Parse_PSAMNo runs
     * whenever data is present, even if Return_Result is not 0.
     */
    public CommandReturn Get_PsamNo()
    {
    	logger.debug("Get_PsamNo");
    	setAudioVolume();
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_GETKSN);
        comret = new CommandReturn();
        byte[] recv = null;
        int waittime = NORMAL_TIMEOUT;
        try
        {
            recv=com_recv(waittime);
            // Explicit resume for last-reading "0". command.in is used without a null check, so
            // this path relies on comm_connect having produced an input stream.
            if (phoneParameter.getLastreading().equals("0")) {
            	command.in.pausesAudio(false);
            }
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null)
                {
                    Parse_PSAMNo(comret);
                }
            }
            else
            {
            	// A null frame from the read counts as a check error. Timeouts never reach this
            	// branch because they arrive as IOException.
            	CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * inlen is only passed into the request. The random bytes are stored only when the result is
     * 0, unlike Get_PsamNo.
     */
    public CommandReturn Get_PsamRandom(int inlen)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_GETRANDOM(inlen));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_Random(comret.Return_RecvData,comret);
                }
            }
            else
            {
               CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }
    
    /**
     * Builds its result in a local object, so comm ret from the previous command stays as it was.
     * A null frame is reported here as a timeout, not as a check error.
     */
    public CommandReturn updateHomeScreen(String app, String Configuration)
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.updateHomeScreenCommand(app, Configuration));
        CommandReturn commandReturn = new CommandReturn();
        byte[] recv = null;
            try {
				recv=com_recv(NORMAL_TIMEOUT);
		            if (recv != null)
		            {
		                Parse_Preliminary(recv,commandReturn);
		                logger.debug("返回结果："+commandReturn.Return_Result);
		            }
		            else
		            {
		               Timeout_error(commandReturn);
		            }
			} catch (FskInputStreamUserStop e) {
				Exit_error(commandReturn);
			} catch (IOException e) {
				Timeout_error(commandReturn);
			}
        
        return commandReturn;
    }

    /**
     * The read allows (waittime+3)*1000 ms because the terminal waits for PIN entry; waittime 30
     * gives 33000 ms. waittime is in seconds, and values above about 2,147,480 would overflow the
     * product.
     */
    public CommandReturn Get_PIN(int type, int src, byte[] pin, byte[] data1, byte[] data2, int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_GETPIN(type, src, pin, data1, data2,waittime));
        // Fired after the request has been written and before the blocking read starts.
        listener.OnWaitingPin();
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_PIN(comret.Return_RecvData,comret);
                }
            }
            else
            {
               CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * The request is built with its last flag false. On result 0, the whole data field becomes the
     * MAC.
     */
    public CommandReturn Get_MAC(int type, int src, byte[] cardno, byte[] Data)
    {
    	logger.debug("getMAC()");
    	setAudioVolume();
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_GETMAC(type, src, cardno, Data,false));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
	            command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_GetMAC(comret);
                }
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Only the result code matters here, so the data field is not parsed.
     */
    public CommandReturn Get_CheckMAC(int type, int src, byte[] cardno, byte[] Data)
    {
    	logger.debug("CheckMAC()");
    	setAudioVolume();
        comm_connect();
        comm_sendcmd(CMD.RQUEST_CHECKMAC(type, src, cardno, Data));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
	            command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回的结果："+comret.Return_Result);
            }
            else
            {
               CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * On result 0, the data field is handed to Parse_GetDataEnc unchanged.
     */
    public CommandReturn Get_DataEnc(int datanum, int flag, byte[] datapara, byte[] reserve)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_GETDATAENC(datanum, flag, datapara, reserve));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_GetDataEnc(comret);
                }
            }
            else
            {
            	CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Stores the data array itself, not a copy, so Return_DataEnc and Return_RecvData refer to the
     * same array.
     */
    private void Parse_GetDataEnc(CommandReturn commandReturn)
    {
        if (commandReturn.Return_RecvData != null)
        {
        	commandReturn.Return_DataEnc = commandReturn.Return_RecvData;
            logger.debug("返回的DataEnc:"+Util.BinToHex(commandReturn.Return_DataEnc, 0, commandReturn.Return_DataEnc.length));
        }
    }

    /**
     * Waits for a card for waittime+3 seconds. On result 0, Parse_DES splits the data into track
     * cipher and PAN.
     */
    public CommandReturn Get_EncTrack(int modeTrack, int cardSource, byte[] ActNo, int waittime)
    {
    	setAudioVolume();
        comm_connect();
        comm_sendcmd(CMD.RQUEST_GETDES(modeTrack, cardSource, ActNo, waittime));
        listener.OnWaitingcard();
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_DES(comret.Return_RecvData,comret);
                }
            }
            else
            {
              CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * One step for card reading and entry. trackcontrol both builds the request and tells
     * Parse_ConOper which fields to expect. The listener hears OnWaitingOper before the read.
     */
    public CommandReturn Get_ConOperator(int trackcontrol, byte[] msg, byte[] msgdata, byte[] reserve, int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_ConOper(trackcontrol, msg, msgdata, reserve, waittime));
        listener.OnWaitingOper();
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_ConOper(trackcontrol, comret.Return_RecvData,comret);
                }
            }
            else
            {
             CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Field walk for a connection reply, with overflow checks that return early and keep the
     * fields already set. Example with 60 bytes and trackcontrol 1: byte 0 = 20, so the track is
     * bytes 1–20 and offset becomes 21. The PIN length is 60−21−26 = 13 (bytes 21–33). The PSAM
     * number is bytes 34–41, the serial number bytes 42–51 and the MAC bytes 52–59.
     */
    private void Parse_ConOper(int trackcontrol, byte[] responedate,CommandReturn commandReturn)
    {
        if (responedate == null)
        {
            return;
        }
        int CommandReturnlen = responedate.length;
        int offset=0;
        // Only trackcontrol 2 or 3 put a length-prefixed card number first. A length of 0 skips
        // the field.
        if (trackcontrol==2 || trackcontrol==3)
        {
            int len=Util.UnB(responedate[offset++]);
            if(offset+len>CommandReturnlen) return;
            if (len != 0)
            {
            	commandReturn.Return_CardNo = new byte[len];
                System.arraycopy(responedate, offset, commandReturn.Return_CardNo, 0, len);
                offset +=len;
                logger.debug("输入卡号："+Util.BinToHex(commandReturn.Return_CardNo, 0, commandReturn.Return_CardNo.length));
            }
        }
        if (offset >= CommandReturnlen)
        {
            return;
        }
        int len=Util.UnB(responedate[offset++]);
        if(offset+len>CommandReturnlen)
        {
            return;
        }
        if (len != 0)
        {
        	commandReturn.Return_PSAMTrack = new byte[len];
            System.arraycopy(responedate, offset, commandReturn.Return_PSAMTrack, 0, len);
            offset +=len;
            logger.debug("磁道密文："+Util.BinToHex(commandReturn.Return_PSAMTrack, 0, commandReturn.Return_PSAMTrack.length));
        }
        // The PIN field has no length byte. It takes whatever lies before the fixed 26-byte
        // trailer (8 PSAM, 10 serial, 8 MAC). With trackcontrol 0 there is no PIN, and the trailer
        // follows the track directly.
        if(trackcontrol!=0)
        {
            len=CommandReturnlen-offset-26;
            if(offset+len>CommandReturnlen)
            {
                return;
            }
            if(len>0)
            {
            	commandReturn.Return_PSAMPIN = new byte[len];
                System.arraycopy(responedate, offset, commandReturn.Return_PSAMPIN, 0, len);
                offset+=len;
                logger.debug("密码："+Util.BinToHex(commandReturn.Return_PSAMPIN, 0, commandReturn.Return_PSAMPIN.length));
            }
        }
        // Each fixed-size trailer field is copied only if all its bytes are present. A short frame
        // stops at the first field that does not fit.
        if(offset+8>CommandReturnlen)
        {
            return;
        }
        commandReturn.Return_PSAMNo = new byte[8];
        System.arraycopy(responedate, offset, commandReturn.Return_PSAMNo, 0, 8);
        offset+=8;
        logger.debug("PSAM卡号："+Util.BinToHex(commandReturn.Return_PSAMNo, 0, commandReturn.Return_PSAMNo.length));
        if (offset + 10 > CommandReturnlen)
        {
            return;
        }
        commandReturn.Return_TerSerialNo = new byte[10];
        System.arraycopy(responedate, offset, commandReturn.Return_TerSerialNo, 0, 10);
        offset+=10;
        logger.debug("终端序列号："+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, commandReturn.Return_TerSerialNo.length));
        if(offset+8>CommandReturnlen)
        {
            return;
        }
        commandReturn.Return_PSAMMAC = new byte[8];
        System.arraycopy(responedate, offset, commandReturn.Return_PSAMMAC, 0, 8);
        offset+=8;
        logger.debug("MAC："+Util.BinToHex(commandReturn.Return_PSAMMAC, 0, commandReturn.Return_PSAMMAC.length));
        
    }

    /**
     * Like Get_PsamNo, but Parse_PSAMExtNo also reads an optional version string. Parsing runs
     * whenever data is present, whatever the result.
     */
    public CommandReturn Get_ExtPsamNo()
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_GEEXTTKSN);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null)
                {
                    Parse_PSAMExtNo(comret);
                }
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }
    
    /**
     * Returns the first of the four type bytes, sign-extended to int, or -1 when the result byte
     * is not 0 or no type bytes were found. comm_connect runs here and again inside
     * getTerminalTypeRe.
     */
    public int getTerminalType()
    {
    	logger.debug("获取终端类型");
	    comm_connect();
	    ReturnData re = getTerminalTypeRe();
	    byte ackret = re.getAckResult();
	    logger.debug("ackResult: "+ackret);
	    if (ackret == (byte) 0x00 && re.getData() != null) {
	     byte[] buffer = re.getData();
	     logger.debug("成功："+ackret);
	     return buffer[0];
	    } else {
	     logger.debug("应答结果:"+ackret);
	     return -1;
	    }
    
    }
   
    /**
     * A failed read is only printed. re then stays a fresh ReturnData with no data, which
     * getTerminalType treats as failure.
     */
    private ReturnData getTerminalTypeRe() {
	    logger.debug("getTerminalTypeRe");
	    ReturnData re = new ReturnData();
	    comm_connect();
	    comm_sendcmd(ICommandConstant.GET_TERMINAL_TYPE);
	    byte[] receiveData = null;
	    try {
	     receiveData = com_recv(NORMAL_TIMEOUT);
	    } catch (IOException e) {
	     e.printStackTrace();
	    }
	    if (receiveData != null) {
	     logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length));
	     re = parseTerminalType(receiveData);
	    } else {
	     logger.debug("获取数据异常");
	    }
	    return re;
	   }
	
	   /**
	    * Reads the result at offset 5. When it is 0 and at least 12 bytes exist, it copies the
	    * four bytes at offsets 8–11. A frame shorter than 6 bytes throws an index exception.
	    */
	   private ReturnData parseTerminalType(byte[] passData) {
		    ReturnData re = new ReturnData();
		    re.setReceiveData(passData);
		    int startIndex = 8;
		    byte ackResult = passData[5];
		    byte[] buffer = new byte[4];
		    re.setAckResult(ackResult);
		    if (ackResult == (byte) 0x00 && passData.length >= startIndex + 4) {
		     System.arraycopy(passData, startIndex, buffer, 0, 4);
		     re.setData(buffer);
		    }
		    return re;
	   }
	   
	   /**
	    * Uses commandAnalyze instead of the local parsers and returns the object that parser
	    * builds. A user stop is caught as a plain IOException, so it ends as RESULT_TIMEOUT like
	    * any other read failure.
	    */
	   public CommandReturn updateTerminalParameters(int type,int src, byte[] data1)
	   {
		   logger.debug("IC卡参数下载命令");
	       comm_connect();
		    CommandReturn commandReturn = new CommandReturn();
		    comm_sendcmd(CMD.getUpdateTerminalParametersCommand(type, src, data1));
		    byte[] recv = null;
		    try {
		     recv = com_recv(NORMAL_TIMEOUT);
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
		    if (recv != null) {
		     commandReturn = commandAnalyze.Parse_Preliminary(recv);
		    } else {
		     Timeout_error(commandReturn);
		    }
		    return commandReturn;
	   }
	   
	   /**
	    * Same flow as updateTerminalParameters. On result 0 the same frame is parsed a second time
	    * by Parse_resuiltScriptIC, which receives and replaces the first result.
	    */
	   public CommandReturn secondIssuanceRe(String cmd, byte[] SecondIssuanceData)
	   {
			logger.debug("IC卡回写命令");
			comm_connect();
			CommandReturn commandReturn = new CommandReturn();
			comm_sendcmd(CMD.getSecondIssuanceCommand(cmd, SecondIssuanceData));
			byte[] recv = null;
			try {
				recv = com_recv(NORMAL_TIMEOUT);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (recv != null) {
				commandReturn = commandAnalyze.Parse_Preliminary(recv);
				if (commandReturn.Return_Result == 0x00) {
					logger.debug("解析返回数据");
					commandReturn = commandAnalyze.Parse_resuiltScriptIC(recv, commandReturn);
				}
			} else {
				Timeout_error(commandReturn);
			}
			return commandReturn;
		}
	   
	   /**
	    * Acknowledged IC-card transaction. waitACK must succeed before the long read.
	    * Acknowledgement failures map to RESULT_TIMEOUT, RESULT_EXIT or RESULT_CRCERR. A wrong
	    * acknowledgement with data returns the terminal's own result code.
	    */
	   public CommandReturn statEmvSwiper(
				int type,
			    int src, 
			    int icOperation,
			    int stm, 
			    byte[] delayForDisplyTime,
			    byte[] fallbackInfo, 
			    String AID, 
			    byte[] inputInfo, 
			    int waittime,
			    TransactionInfo transactionInfo) {
		
			logger.debug("IC卡交易命令");
			comm_connect();
			
			CommandReturn commandReturn = new CommandReturn();
		
			byte[] cmd = CMD.getStatEmvSwiperCommand((byte) type, src,
			    icOperation, stm, delayForDisplyTime, fallbackInfo,
			    AID, inputInfo, transactionInfo,waittime);
			
			AckData data = waitACK(cmd);
			
			// No acknowledgement at all returns at once, without any listener call.
			if (data.state == check_timeout) {
				commandReturn.Return_Result = RESULT_TIMEOUT;
				logger.error("没有收到应答信息");
				return commandReturn;
			} else if (data.state == check_exit) {
				commandReturn.Return_Result = RESULT_EXIT;
				logger.error("用户退出");
				return commandReturn;
			} else if (data.state == check_false) {
				// check_false with no frame means the acknowledgement read returned null.
				// check_false with a frame means the terminal answered with a result other than
				// 0x80.
				if (data.data == null) {
					commandReturn.Return_Result = RESULT_CRCERR;
					listener.onError(-1, "应答信息校验和错误");
					logger.error("应答信息校验和错误");
					return commandReturn;
				}else {
					commandReturn = commandAnalyze.Parse_Preliminary(data.data);
					logger.debug("应答信息错误，应答结果为"
							+ Util.toHex(commandReturn.Return_Result));
					return commandReturn;
				}
			} else {
				listener.onWaitingOper();
			}
			
			byte[] recv = null;
			try {
				// Read failures here, including user stop, are only printed. recv stays null and
				// the else branch reports a timeout.
				recv = com_recv((int) ((waittime + 3) * 1000));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (recv != null) {
				commandReturn = commandAnalyze.Parse_Preliminary(recv);
				// A result of 0x84 is an intermediate reply. onICWaitingOper fires and a second
				// frame is read with the same timeout. A result of 0x86 returns the parsed frame
				// at once.
				if (commandReturn.Return_Result == (byte) 0x84) {
					listener.onICWaitingOper();
					try {
						recv = com_recv((int) ((waittime + 3) * 1000));
					} catch (FskInputStreamUserStop e) {
						Exit_error(commandReturn);
						return commandReturn;
					} catch (IOException e) {
						Timeout_error(commandReturn);
						return commandReturn;
					}
				} else if (commandReturn.Return_Result == (byte) 0x86) {
					logger.debug("IC卡操作失败");
					return commandReturn;
				}
				
				// After 0x84 this parses the second frame. For any other result it parses the same
				// frame again, so the outcome is unchanged.
				commandReturn = commandAnalyze.Parse_Preliminary(recv);
				if (commandReturn.Return_RecvData != null
						&& commandReturn.Return_Result == 0) {
					commandReturn = commandAnalyze.parse_EmvSwiper(type, commandReturn.Return_RecvData,
							commandReturn, null);
				}
			} else {
				Timeout_error(commandReturn);
			}
			return commandReturn;
			}
	   
	   	/**
	   	 * Sends cmd and waits for its acknowledgement. Only check_false leads to the resend, so a
	   	 * timeout or user stop returns after one attempt. Two attempts can take up to twice
	   	 * NORMAL_TIMEOUT.
	   	 */
	   	private AckData waitACK(byte[] cmd){
	   		AckData data = new AckData(this);
	       	comm_sendcmd(cmd);
	       	
	       	data = isAcceptSuccess();
	       	
	       	// Resend once when the acknowledgement was missing or wrong
	       	if (data.state == check_false) {
	       		logger.error("send again");
	       		comm_sendcmd(cmd);
	       		data = isAcceptSuccess();
	       	}
	       	
	       	return data;
	   		
	   	}
	       
	   
    /**
     * Acknowledged variant of Get_ConOperator. Every acknowledgement failure and every read
     * failure below calls pausesAudio(false) before returning. After a successful read, the resume
     * inside com_recv is all that runs.
     */
    public CommandReturn Get_ExtConOperator(int trackcontrol, byte[] msg, byte[] msgdata, byte[] reserve, int waittime)
    {


        comm_connect();
        byte[] cmd = CMD.RQUEST_ExtConOper(trackcontrol, msg, msgdata, reserve, waittime);
        comret = new CommandReturn();
        AckData data = waitACK(cmd);
        
        if (data.state == check_timeout) {//没有收到数据
        	listener.OnNoAck();
        	comret.Return_Result = RESULT_TIMEOUT;
        	logger.error("没有收到应答信息");
        	command.in.pausesAudio(false);
			return comret;
        	
        }else if (data.state == check_exit) {//用户退出
        	comret.Return_Result = RESULT_EXIT;
        	logger.error("用户退出");
        	command.in.pausesAudio(false);
			return comret;
        	
        } else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				command.in.pausesAudio(false);
				return comret;
			} else {
				// A wrong acknowledgement is parsed like a reply, so the caller gets the
				// terminal's own result code instead of a local one.
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				command.in.pausesAudio(false);
				return comret;
			}
		}else {
			logger.error("收到了应答");
			listener.OnWaitingOper();
			// 等待用户输入
			byte[] recv = null;
	        try
	        {
	            // The long read starts only after the acknowledgement. The terminal's wait time
	            // plus 3 seconds covers user entry.
	            recv=com_recv((waittime+3)*1000);
	            if (recv != null)
	            {
	                Parse_Preliminary(recv,comret);
	                if (comret.Return_RecvData != null && comret.Return_Result == 0)
	                {
	                    Parse_ConOper(trackcontrol, comret.Return_RecvData,comret);
	                }
	            }
	            else
	            {
	                CRC_error(comret);
	                command.in.pausesAudio(false);
	            }
	        }
	        catch(FskInputStreamUserStop e)
	        {
	           Exit_error(comret);
	           command.in.pausesAudio(false);
	        }
	        catch(IOException e)
	        {
	        	Timeout_error(comret);
	        	command.in.pausesAudio(false);
	        }
	        return comret;
		}
    
    }

	/**
	 * 透传指令，返回的数据都保存在CommandReturn的ThroughDate中,命令字节保存在Order中
	 */

	public CommandReturn Get_ThroughOrders(int channel,int order,byte[] orderData,int waitTime) {
		// The read waits only waitTime*1000 ms, without the 3-second margin that the other
		// user-facing commands add.
		logger.debug("透传指令");
		comm_connect();
		
		byte[] cmd = CMD.RQUEST_ThroughOrders(channel, order,orderData, waitTime);
		
		comm_sendcmd(cmd);
		comret = new CommandReturn();
		
		byte[] recv = null;
		try {
			recv = com_recv(waitTime*1000);
			
			if (recv != null) {
				Parse_Preliminary(recv, comret);
				logger.debug("返回结果："+comret.Return_Result);

				// -2 is the value Parse_Preliminary sets when the reply's MAC does not verify.
				// Passthrough data is therefore still unpacked from a frame that failed
				// verification.
				if (comret.Return_Result == 0
						|| comret.Return_Result == -2) {

					Parse_ThroughOrders(comret.Return_RecvData, comret);
				}else {
					logger.debug("返回错误");
				}
			} else {
				CRC_error(comret);
			}
		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			Timeout_error(comret);
		}
		return comret;

	}

	/**
	 * The first byte becomes Return_Order and the rest is copied into Return_ThroughDate. Example:
	 * 0x05 0xAA 0xBB gives order 0x05 and two data bytes. A single byte gives an empty array.
	 */
	private void Parse_ThroughOrders(byte[] bydata, CommandReturn commandReturn) {
		if (bydata == null || bydata.length == 0) {
			return;
		}
		logger.debug("data"+Util.BinToHex(bydata, 0, bydata.length));
		commandReturn.Return_Order = bydata[0];
		commandReturn.Return_ThroughDate = new byte[bydata.length - 1];
		
		System.arraycopy(bydata, 1, commandReturn.Return_ThroughDate, 0,
				bydata.length - 1);
	}

    /**
     * Acknowledged connection step with separate controls. The reply is parsed by
     * parse_ExtCtrlOper with beControl as its field-selection argument.
     */
    public CommandReturn Get_ExtCtrlConOperator(int beControl, int trackControl, int pinControl, int cardNoControl, byte EMVControl, byte[] reserve, byte[] msg, byte[] msgData, int waittime)
    {
        comm_connect();
        byte[] cmd = CMD.RQUEST_ExtCtrlConOper(beControl, trackControl, pinControl, cardNoControl, EMVControl, reserve, msg, msgData, waittime);
        comret = new CommandReturn();
        
        AckData data = waitACK(cmd);
        
        if (data.state == check_timeout) {//没有收到数据
        	listener.OnNoAck();
        	comret.Return_Result = RESULT_TIMEOUT;
        	logger.error("没有收到应答信息");
        	command.in.pausesAudio(false);
			return comret;
        	
        }else if (data.state == check_exit) {//用户退出
        	comret.Return_Result = RESULT_EXIT;
        	logger.error("用户退出");
        	command.in.pausesAudio(false);
			return comret;
        	
        } else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				command.in.pausesAudio(false);
				return comret;
			} else {
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				command.in.pausesAudio(false);
				return comret;
			}
		}else {
			listener.OnWaitingOper();
			// 等待用户输入
			byte[] recv = null;
	        try
	        {
	            recv=com_recv(((waittime+3)*1000));
	            if (recv != null)
	            {
	                Parse_Preliminary(recv,comret);
	                if (comret.Return_RecvData != null && comret.Return_Result == 0)
	                {
	                    parse_ExtCtrlOper(beControl, comret.Return_RecvData,comret);
	                }
	            }
	            else
	            {
	                CRC_error(comret);
	            }
	            // Here pausesAudio(false) runs after every completed read, whether or not a frame
	            // arrived.
	            command.in.pausesAudio(false);
	        }
	        catch(FskInputStreamUserStop e)
	        {
	        	Exit_error(comret);
	        	command.in.pausesAudio(false);
	        }
	        catch(IOException e)
	        {
	        	Timeout_error(comret);
	        	command.in.pausesAudio(false);
	        }
	        
	        return comret;
		}
    }

    /**
     * Shorthand that passes key type 0.
     */
    public CommandReturn Get_RenewKey(byte[] masterkey, byte[] masterkeyinex, byte[] deskey)
    {
    	return Get_RenewKey(0,masterkey,masterkeyinex,deskey);
    	
    }
    
    
    /**
     * Only the result code is returned. A null frame counts as a check error.
     */
    public CommandReturn Get_RenewKey(int keytpe,byte[] masterkey, byte[] masterkeyinex, byte[] deskey)
    {
        comm_connect();
        
        comm_sendcmd(ICommandConstant.RQUEST_RENEWKEY(keytpe,masterkey,masterkeyinex,deskey));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
            }
            else
            {
            	CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * waittime only goes into the request. The read itself always uses NORMAL_TIMEOUT.
     */
    public CommandReturn Get_UpdataStandby(int type, byte[] data, int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_Standby(type, data, waittime));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
        	recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * vendor and terid are encoded by the request builder. The reply carries only a result code.
     */
    public CommandReturn Get_RenewVendorTerID(byte[] vendor, byte[] terid)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_RENEWVT(vendor, terid));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * On result 0, Parse_VT reads two length-prefixed fields, vendor then terminal id.
     */
    public CommandReturn Get_VendorTerID()
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_VT);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_VT(comret.Return_RecvData,comret);
                }
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Waits waittime+3 seconds for a card. On result 0, the whole data field becomes the card
     * number.
     */
    public CommandReturn Get_CardNo(int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_GETCARDNO(waittime));
        listener.OnWaitingcard();
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
           recv=com_recv((waittime+3)*1000);
           // Resume right after the read for last-reading "0". The catch blocks do the same when
           // the read throws.
           if (phoneParameter.getLastreading().equals("0")) {
        	logger.debug("非5800");
            command.in.pausesAudio(false);
		   }
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                if (comret.Return_RecvData != null && comret.Return_Result == 0)
                {
                    Parse_Cardno(comret);
                }
            }
            else
            {
              CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Stores the data array itself, so Return_CardNo and Return_RecvData refer to the same array.
     */
    private void Parse_Cardno(CommandReturn commandReturn)
    {
        if (commandReturn.Return_RecvData != null)
        {
        	commandReturn.Return_CardNo = commandReturn.Return_RecvData;
            logger.debug("card no="+Util.BinToHex(commandReturn.Return_CardNo, 0, commandReturn.Return_CardNo.length));
        }
    }

    /**
     * Waits for a swipe. On result 0, Parse_Track splits the data into PAN, track 2 and track 3.
     */
    public CommandReturn Get_CardTrack(int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_CARD(waittime));
        listener.OnWaitingcard();
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
            	command.in.pausesAudio(false);
			}
            if (recv != null){
                Parse_Preliminary(recv,comret);
                if (comret.Return_RecvData != null && comret.Return_Result == 0){
                    Parse_Track(comret.Return_RecvData,comret);
                }
            }else{
            	CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
               command.in.pausesAudio(false);
    	       Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Calls comm_reset before connecting, which calls command.in.stopRead() on the shared link.
     * isDevicePresent also uses this command as its probe and checks its result for 0.
     */
    public CommandReturn Get_CommExit()
    {
        comm_reset();
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_EXIT);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                
            }
            else
            {
                CRC_error(comret);
            }
            // Resumes input unconditionally, not only for last-reading "0".
            command.in.pausesAudio(false);
           
        }
        catch(FskInputStreamUserStop e)
        {
    		Exit_error(comret);
    		command.in.pausesAudio(false);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        	logger.error("time out ");
        	command.in.pausesAudio(false);
        }
        return comret;
    }

    /**
     * The battery data stays in Return_RecvData and is not copied elsewhere. The check below only
     * controls logging, and Return_CheckValue is non-null only when a key is set.
     */
    public CommandReturn Get_CommBattery()
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_BATLEVEL);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
            	command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                if (comret.Return_Result == 0 && comret.Return_CheckValue != null)
                {
                    logger.debug("get data="+Util.BinToHex(comret.Return_RecvData, 0, comret.Return_RecvData.length)+"   get checkvalue="+Util.BinToHex(comret.Return_CheckValue, 0, comret.Return_CheckValue.length));
                }
            }
            else
            {
            CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Asks for the previous reply again and chooses a parser from the command code echoed in
     * Return_Cmd. Parsing runs whenever data is present, even if the result is not 0.
     */
    public CommandReturn Get_CommReTrans(int keyOnlineFlag)
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_RETRANS);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
	            command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                if (comret.Return_RecvData != null)
                {
                    Parse_ReTrans(keyOnlineFlag,comret);
                }
            }
            else
            {
               CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * keyOnlineFlag is passed as the trackcontrol argument of the connection parsers, so it must
     * match the value the original command used. An unrecognised command code leaves only the
     * preliminary fields set.
     */
    private void Parse_ReTrans(int keyOnlineFlag, CommandReturn commandReturn)
    {
        byte[] temp = new byte[2];
        byte[] cmd = commandReturn.Return_Cmd;
        if (commandReturn.Return_RecvData != null)
        {
            if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PSAMNO))
            {
                Parse_PSAMNo(commandReturn);//PSAM卡号获取
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PSAMRANDOM))
            {
                Parse_Random(commandReturn.Return_RecvData, commandReturn);//获取随机数
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PIN))
            {
                Parse_PIN(commandReturn.Return_RecvData, commandReturn);//pin
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_MAC))
            {
                Parse_GetMAC(commandReturn);//MAC计算
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_DES))
            {
                Parse_DES(commandReturn.Return_RecvData, commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CONOPER))
            {
                Parse_ConOper(keyOnlineFlag, commandReturn.Return_RecvData, commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTPSAMNO))
            {
                Parse_PSAMExtNo(commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTCONOPER))
            {
                Parse_ConOper(keyOnlineFlag, commandReturn.Return_RecvData, commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_GETVT))
            {
                Parse_VT(commandReturn.Return_RecvData, commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTCTRLCONOPER))
            {
                parse_ExtCtrlOper(keyOnlineFlag, commandReturn.Return_RecvData, commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CARDNO))
            {
                Parse_Cardno(commandReturn);
            }
            else if (Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CARD))
            {
            	Parse_Track(commandReturn.Return_RecvData, commandReturn);
            }

        }
    }

    public CommandReturn Set_InfoRenew(int waittime, byte[] data)
    {
        return comret;
    }

    public CommandReturn Set_CloseTimeReset(int state)
    {
        return comret;
    }

    public CommandReturn Set_FSKParameter(boolean change, boolean isonlyset)
    {
        return comret;
    }

    /**
     * Only the result code is returned. Input is resumed after the read just as in the card
     * commands.
     */
    public CommandReturn Get_PtrState()
    {
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_PRTSTATE);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv(NORMAL_TIMEOUT);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
	            command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
            }
            else
            {
                CRC_error(comret);
            }

        }
        catch(FskInputStreamUserStop e)
        {
        	command.in.pausesAudio(false);
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Takes GB2312 bytes and packs the low nibbles of the first two bytes into byte 0. Byte 1 then
     * holds the count of the remaining bytes. Example: "12ABC" gives 0x31 0x32 0x41 0x42 0x43;
     * byte 0 becomes 0x10|0x02 = 0x12 and byte 1 becomes 3, so the output is 0x12 0x03 A B C. The
     * string must encode to at least two bytes.
     */
    public static byte[] SetFlagData(String DataIdata)
    {
        byte[] bodata, IDIREV;
        try
        {
            bodata = DataIdata.getBytes("GB2312");//传过来的数据

        }
        catch (UnsupportedEncodingException e)
        {
            bodata = null;
            e.printStackTrace();
        }
        // 2+(length-2) equals the input length, so the result is a copy of the modified array of
        // the same size.
        IDIREV=new byte[2+(bodata.length-2)];
        bodata[0] = (byte)(bodata[0] << 4);
        bodata[0] |= (bodata[1] & 0x0F);
        bodata[1]=(byte)(bodata.length-2);
        System.arraycopy(bodata, 0, IDIREV, 0, IDIREV.length);
        return IDIREV;
    }

    /**
     * Splits encoded lines into at most two packs of under 400 bytes. Example with lengths 150,
     * 200 and 120: the running sums are 150 and 350 (pack one, one_length 1), then 470 starts pack
     * two (two_length 1, two_dataLen 120). printdata1 is 351 bytes starting with 2, and printdata2
     * is 121 bytes starting with 1.
     */
    private static boolean EncodeData(int Amount, String[] PrintData)
    {
        byte[][] encodata = new byte[PrintData.length][];
        int sum_len = 0;
        int max_one_printData = 400;
        int temp1 = 1, temp2 = 1;
        prtamount = Amount;
        int one_length = 0, two_length = 0;
        int one_dataLen = 0, two_dataLen = 0;
        for (int i = 0; i < PrintData.length; i++)
        {
            encodata[i] = new byte[PrintData[i].length()];
            encodata[i] = SetFlagData(PrintData[i]);
        }
        for (int i = 0; i < PrintData.length; i++)
        {
            sum_len = sum_len + encodata[i].length;
            // prtdatasum is the running total divided by 400. Once it reaches 1 it never drops
            // back, so lines are never reordered between packs. A total of 800 or more returns
            // false.
            prtdatasum = sum_len / max_one_printData;
            switch (prtdatasum)
            {
                case 0:
                    one_length = i;
                    one_dataLen = sum_len;
                    break;
                case 1:
                    // A first line that alone reaches 400 bytes cannot go into pack one, so the
                    // data is rejected.
                    if (i == 0)
                        return false;
                    two_length = i - one_length;
                    two_dataLen = sum_len - one_dataLen;
                    break;
                default:
                    return false;
            }
        }
        // j covers pack one, and covers pack two only when prtdatasum ended at 1.
        for (int j = 0; j <= prtdatasum; j++)
        {
            if (j == 0)
            {
                printdata1 = new byte[one_dataLen + 1];
                // The leading byte counts the lines in the pack. one_length is the last index in
                // pack one, hence the +1.
                printdata1[0] = (byte)(one_length + 1);
                for (int i = 0; i <= one_length; i++)
                {
                    System.arraycopy(encodata[i], 0, printdata1, temp1, encodata[i].length);
                    temp1 = temp1 + encodata[i].length;
                }
            }
            else
            {
                printdata2 = new byte[two_dataLen + 1];
                printdata2[0] = (byte)(two_length);
                for (int i = one_length + 1; i <= two_length + one_length; i++)
                {
                    System.arraycopy(encodata[i], 0, printdata2, temp2, encodata[i].length);
                    temp2 = temp2 + encodata[i].length;
                }
            }
        }
        // Pack one always stays under 400 data bytes through the switch above. Only pack two,
        // including its count byte, is checked here.
        if (two_dataLen + 1 > max_one_printData)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 打印数据
     */
    public CommandReturn Set_PtrData(int Amount, String[] PrintData, int waittime)
    {
    	// Rejected data returns RESULT_DATALENERR without any device traffic. With two packs, the
    	// second is sent only if the first returned 0; otherwise the first pack's result is
    	// returned.
    	CommandReturn commandReturn = new CommandReturn();
        boolean right_data = EncodeData(Amount, PrintData);
        if (right_data)
        {
            if (prtdatasum == 0)
            {
                commandReturn = Set_PtrData(1, 1, prtamount, printdata1, waittime);
            }
            else if (prtdatasum == 1)
            {
                commandReturn = Set_PtrData(1, 2, prtamount, printdata1, waittime);
                if (commandReturn.Return_Result == 0)
                    commandReturn = Set_PtrData(2, 2, prtamount, printdata2, waittime);
            }
        }
        else
        {
        	commandReturn.Return_Result = RESULT_DATALENERR;
        }
        return commandReturn;
    }

    /**
     * Sends one pack. packnum and totalnum count from 1, and prtamount is passed through
     * unchanged. The read allows waittime+3 seconds for printing.
     */
    private CommandReturn Set_PtrData(int packnum, int totalnum, int prtamount, byte[] prtdata, int waittime)
    {
        comm_connect();
        comm_sendcmd(CMD.RQUEST_PRTDATA(packnum, totalnum, prtamount, prtdata));
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (phoneParameter.getLastreading().equals("0")) {
            	logger.debug("非5800");
            	command.in.pausesAudio(false);
			}
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
            }
            else
            {
            CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
    		command.in.pausesAudio(false);
    		Exit_error(comret);
        }
        catch(IOException e)
        {
        	command.in.pausesAudio(false);
        	Timeout_error(comret);
        }
        return comret;
    }

    /**
     * Acknowledged input request, following the same acknowledgement handling as
     * Get_ExtConOperator but with no pausesAudio calls. On result 0, the input bytes are taken
     * from the data field.
     */
    public CommandReturn Get_UserInput(int displyflag, int inputtype, int minnum, int maxnum, byte[] effecttime, byte[] displaymsg, int waittime)
    {
		comm_connect();
		comret = new CommandReturn();
		
		byte[] cmd = CMD.RQUEST_USERINPUT(displyflag, inputtype, minnum, maxnum, effecttime, displaymsg, waittime);
		
		AckData data = waitACK(cmd);
		
		if (data.state == check_timeout) {// 没有收到数据
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;

		} else if (data.state == check_exit) {// 用户退出
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;

		} else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		}else {
			
			logger.error("收到了应答");
			
			listener.OnWaitingOper();
			
			byte[] recv = null;
			try {
				recv = com_recv((int) ((waittime + 3) * 1000));
				if (recv != null) {
					Parse_Preliminary(recv, comret);
					if (comret.Return_RecvData != null
							&& comret.Return_Result == 0) {
						Parse_UserInput(comret);
					}
				} else {
					CRC_error(comret);
				}
			} catch (FskInputStreamUserStop e) {
				Exit_error(comret);
			} catch (IOException e) {
				Timeout_error(comret);
			}
			return comret;
		}
    }

    /**
     * Stores the data array itself as the user input.
     */
    private void Parse_UserInput(CommandReturn commandReturn)
    {
        
        if (commandReturn.Return_RecvData != null)
        {
        	commandReturn.Return_Userinput = commandReturn.Return_RecvData;
            logger.debug("用户输入"+Util.BinToHex(commandReturn.Return_Userinput, 0, commandReturn.Return_Userinput.length));
        }
    }

    /**
     * Acknowledged display request. Unlike Get_UserInput and Get_Cash, it fires no OnWaitingOper
     * after the acknowledgement. It reads only the result code within waitime+3 seconds.
     */
    public CommandReturn Cmd_Display(byte[] displaymsg, int waitime)
    {
    	comm_connect();
		comret = new CommandReturn();
		
		byte[] cmd = CMD.RQUEST_DISPLAY(displaymsg, waitime);
		
		AckData data = waitACK(cmd);
		
		if (data.state == check_timeout) {// 没有收到数据
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;

		} else if (data.state == check_exit) {// 用户退出
			comret.Return_Result = RESULT_EXIT;
			logger.error("USER EXIT");
			return comret;

		} else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			logger.debug("收到了应答");
			
			byte[] recv = null;
			try {
				recv = com_recv((waitime + 3) * 1000);
				if (recv != null) {
					Parse_Preliminary(recv, comret);
					logger.debug("回显结果"+Util.toHex(comret.Return_Result));
				} else {
					CRC_error(comret);
				}
			} catch (FskInputStreamUserStop e) {
				Exit_error(comret);
			} catch (IOException e) {
				Timeout_error(comret);
			}
			return comret;
		}
    }

    /**
     * Acknowledged amount entry. On result 0, the raw data field becomes Return_Cash. No amount
     * format is applied here.
     */
    public CommandReturn Get_Cash(int waittime)
    {
    	comm_connect();
		comret = new CommandReturn();
		
		byte[] cmd = CMD.RQUEST_GETCASH(waittime);
		
		AckData data = waitACK(cmd);
		
		if (data.state == check_timeout) {// 没有收到数据
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;

		} else if (data.state == check_exit) {// 用户退出
			comret.Return_Result = RESULT_EXIT;
			logger.error("USER EXIT");
			return comret;

		} else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			logger.error("收到了应答");
			listener.OnWaitingOper();
			// 等待用户输入
			byte[] recv = null;
			try {
				recv = com_recv((waittime + 3) * 1000);
				if (recv != null) {
					Parse_Preliminary(recv, comret);
					if (comret.Return_RecvData != null
							&& comret.Return_Result == 0) {
						Parse_Cash(comret);
					}
				} else {
					CRC_error(comret);
				}
			} catch (FskInputStreamUserStop e) {
				Exit_error(comret);
			} catch (IOException e) {
				Timeout_error(comret);
			}
			return comret;
		}
    }

    /**
     * Stores the data array itself, so Return_Cash and Return_RecvData are the same array.
     */
    private void Parse_Cash(CommandReturn commandReturn)
    {
        if (commandReturn.Return_RecvData != null)
        {
        	commandReturn.Return_Cash = commandReturn.Return_RecvData;
            logger.debug("用户输入金额"+Util.BinToHex(commandReturn.Return_Cash, 0, commandReturn.Return_Cash.length));
        }
    }

    /**
     * cmd is sent as given, signed when a key is set, so the caller builds the whole request. Only
     * the preliminary fields of the reply are filled.
     */
    public CommandReturn Cmd_Transfer_WithACK(byte[] cmd, int waitime)
    {
    	comm_connect();
		comret = new CommandReturn();
		
		
		AckData data = waitACK(cmd);
		
		if (data.state == check_timeout) {// 没有收到数据
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;

		} else if (data.state == check_exit) {// 用户退出
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;

		} else if (data.state == check_false) {
			if (data.data == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(data.data, comret);
				logger.debug("应答信息错误，应答结果为"
						+ Util.toHex(comret.Return_Result));
				return comret;
			}
		} else {
			listener.OnWaitingOper();

			byte[] recv = null;
			try {
				recv = com_recv((waitime + 3) * 1000);
				if (recv != null) {
					Parse_Preliminary(recv, comret);
				} else {
					CRC_error(comret);
				}
			} catch (FskInputStreamUserStop e) {
				Exit_error(comret);
			} catch (IOException e) {
				Timeout_error(comret);
			}
			return comret;
		}
    }

    
    /**
     * Same as Cmd_Transfer_WithACK without the acknowledgement step. The single read allows
     * waittime+3 seconds.
     */
    public CommandReturn Cmd_Transfer_WithoutACK(byte[] cmd,int waittime)
    {
        comm_connect();
        comm_sendcmd(cmd);
        comret = new CommandReturn();
        byte[] recv = null;
        try
        {
            recv=com_recv((waittime+3)*1000);
            if (recv != null)
            {
                Parse_Preliminary(recv,comret);
                logger.debug("返回结果："+comret.Return_Result);
            }
            else
            {
                CRC_error(comret);
            }
        }
        catch(FskInputStreamUserStop e)
        {
        	Exit_error(comret);
        }
        catch(IOException e)
        {
        	Timeout_error(comret);
        }
        return comret;
    }

  //返回值的解析
    private void Parse_Preliminary(byte[] recv, CommandReturn commandReturn)
    {
        // Layout read from the frame: bytes 0–1 total length, byte 2 version, bytes 3–4 command,
        // byte 5 result, bytes 6–7 data length, data from byte 8, and 4 check bytes at the end. A
        // reply shorter than 6 bytes throws at the fixed-offset reads.
        commandReturn.Return_Version = Parse_ReturnVersion(recv);
        commandReturn.Return_Cmd = Parse_ReturnCmd(recv);
        commandReturn.Return_Result = Parse_ReturnResult(recv);
        commandReturn.Return_RecvData = Parse_ReturnData(recv);
        commandReturn.Return_CheckValue = Parse_ReturnCheck(recv);
        String cmd =TypeConversion.byte2hex(commandReturn.Return_Cmd);
        // When the MAC check fails, the result is overwritten with -2 (0xFE as a byte). Replies
        // whose command code is 0200 are exempt and keep the terminal's result.
        if (!Parse_VerifyResult(recv, check_key)) {
        	if (!cmd.equals("0200")) {
        		logger.debug("校验不对返回 FE");
				commandReturn.Return_Result = -2;
			}
		} 
        
    }
    //解析版本
    private byte Parse_ReturnVersion(byte[] recv)
    {
        return recv[2];
    }
    //命令解析
    private byte[] Parse_ReturnCmd(byte[] recv)
    {
        byte[] temp = new byte[2];
        System.arraycopy(recv, 3, temp, 0, 2);
        return temp;
    }
    //命令结果
    private byte Parse_ReturnResult(byte[] recv)
    {
        return recv[5];
    }
    //校验结果
    private byte[] Parse_ReturnCheck(byte[] recv)
    {
        if (check_key != null)
        {
            // Example: a 14-byte frame whose bytes 0–1 are 0x00 0x0C gives 12−2 = 10. Since 10+4 ≤
            // 14, the check value is bytes 10–13. A header value that points past the frame gives
            // null.
            int length =Util.UnB(recv[0]) * 256 +Util.UnB(recv[1]) - 2;
            if (length < 0 || length + 4 > recv.length)
            {
                return null;
            }
            byte[] check = new byte[4];
            System.arraycopy(recv, length, check, 0, 4);
            return check;
        }
        else
        {
            return null;
        }
    }
    // 返回数据
    private byte[] Parse_ReturnData(byte[] recv)
    {
        byte[] RQUESTData;
        if (recv.length < 8)
        {
            return null;
        }
        // Example: bytes 6–7 = 0x00 0x02 gives data bytes 8–9. A declared length of 0, or one that
        // runs past the frame, gives null rather than a partial array.
        int length1 = Util.UnB(recv[6]) * 256 + Util.UnB(recv[7]);
        if (length1 != 0 && 8 + length1 <= recv.length)
        {
            RQUESTData = new byte[length1];
            System.arraycopy(recv, 8, RQUESTData, 0, length1);
            return RQUESTData;
        }
        else
        {
            return null;
        }
    }
    //psam解析
    private void Parse_PSAMNo(CommandReturn commandReturn)
    {
        // Fewer than 8 bytes gives no fields. 8 to 17 bytes gives only the 8-byte PSAM number. 18
        // or more also gives the 10-byte serial from bytes 8–17.
        if (commandReturn.Return_RecvData != null)
        {
            if (commandReturn.Return_RecvData.length < 8)
            {
            	commandReturn.Return_PSAMNo = null;
            	commandReturn.Return_TerSerialNo = null;
            }
            else
            {
                byte[] CardNo = new byte[8];
                System.arraycopy(commandReturn.Return_RecvData, 0, CardNo, 0, 8);
                commandReturn.Return_PSAMNo = CardNo;
                logger.debug("返回卡号："+Util.BinToHex(commandReturn.Return_PSAMNo, 0, commandReturn.Return_PSAMNo.length));
                if (commandReturn.Return_RecvData.length < 18)
                {
                	commandReturn.Return_TerSerialNo = null;
                }
                else
                {
                    CardNo = new byte[10];
                    System.arraycopy(commandReturn.Return_RecvData, 8, CardNo, 0, 10);
                    commandReturn.Return_TerSerialNo = CardNo;
                    logger.debug("返回终端号："+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, commandReturn.Return_TerSerialNo.length));
                }
            }
        }
        else
        {
        	commandReturn.Return_PSAMNo = null;
        	commandReturn.Return_TerSerialNo = null;
        }
    }

	/**
	 * Same layout as Parse_PSAMNo, plus an optional length-prefixed version at byte 18. Example
	 * with 26 bytes: byte 18 = 7 gives version bytes 19–25. A null data field leaves all three
	 * fields untouched.
	 */
	private void Parse_PSAMExtNo(CommandReturn commandReturn)
	{
		if (commandReturn.Return_RecvData != null) {
			if (commandReturn.Return_RecvData.length < 8) {
				commandReturn.Return_PSAMNo = null;
				commandReturn.Return_TerSerialNo = null;
				commandReturn.Return_TerVersion = null;
			} else {
				commandReturn.Return_PSAMNo = new byte[8];
				System.arraycopy(commandReturn.Return_RecvData, 0, commandReturn.Return_PSAMNo, 0, 8);
				logger.debug("PSAM卡号="+Util.BinToHex(commandReturn.Return_PSAMNo, 0, 8));
				if (commandReturn.Return_RecvData.length < 18) {
					commandReturn.Return_TerSerialNo = null;
					commandReturn.Return_TerVersion = null;
				} else {
					commandReturn.Return_TerSerialNo = new byte[10];
					System.arraycopy(commandReturn.Return_RecvData, 8,commandReturn.Return_TerSerialNo, 0, 10);
					
					logger.debug("   终端ID="+ Util.BinToHex(commandReturn.Return_TerSerialNo, 0,10));
					
					if (commandReturn.Return_RecvData.length > 18) {
						int offset = 18;
						int len = Util.UnB(commandReturn.Return_RecvData[offset++]); // 版本信息
						// A zero length, or one running past the data, leaves Return_TerVersion
						// unset rather than truncated.
						if (len != 0 && offset + len <= commandReturn.Return_RecvData.length) {
							commandReturn.Return_TerVersion = new byte[len];
							System.arraycopy(commandReturn.Return_RecvData,offset, commandReturn.Return_TerVersion, 0, len);
							logger.debug("    版本信息="+ Util.BytesToString(commandReturn.Return_TerVersion,0,commandReturn.Return_TerVersion.length));
						}
					} else{
						commandReturn.Return_TerVersion = null;
					}
				}
			}
		}
	}

    /**
     * Two length-prefixed fields. Example: 0x03 A B C 0x02 x y gives vendor "ABC" and terminal id
     * "xy". A zero length skips a field, and a length past the end stops parsing.
     */
    private void Parse_VT(byte[] VTData, CommandReturn commandReturn)
    {
        if (VTData != null)
        {
            int offset=0;
            int len =Util.UnB(VTData[offset]);
            offset++;
            if(offset+len>VTData.length)
            {
                return;
            }
            if(len!=0)
            {
            	commandReturn.Return_Vendor = new byte[len];
                System.arraycopy(VTData, offset, commandReturn.Return_Vendor , 0,len);
                logger.debug("return vendor="+Util.BinToHex(commandReturn.Return_Vendor, 0, commandReturn.Return_Vendor.length));
                offset+=len;
            }
            if(offset>=VTData.length)
            {
                return;
            }
            len =Util.UnB(VTData[offset]);
            offset++;
            if(offset+len>VTData.length)
            {
                return;
            }
            if(len!=0)
            {
            	commandReturn.Return_TerID = new byte[len];
                System.arraycopy(VTData, offset, commandReturn.Return_TerID , 0,len);
                logger.debug("ter id="+Util.BinToHex(commandReturn.Return_TerID, 0, commandReturn.Return_TerID.length));
            }
        }
        else
        {
        	commandReturn.Return_Vendor = null;
        	commandReturn.Return_TerID = null;
        }
    }
    
    //二三磁道数据解析
    private void Parse_Track(byte[] track, CommandReturn commandReturn)
    {
        // The last 8 bytes are the PAN. The rest is split at 0xFF runs. Example: 15 bytes, FF FF,
        // 40 bytes, then the PAN gives Track2 = 15 bytes and Track3 = 40 bytes. With no 0xFF at
        // all, the whole part becomes one segment.
        if (track == null || track.length < 8)
        {
                 return;
        }
        commandReturn.Return_PAN = new byte[8];
        System.arraycopy(track, track.length-8, commandReturn.Return_PAN, 0, 8);
        logger.debug("PAN："+Util.BinToHex(commandReturn.Return_PAN, 0, commandReturn.Return_PAN.length));
        int k=0;
        byte[] temp2_track = null;
        byte[] temp3_track = null;
        int start=0;
        int len=track.length-8;//刨除PAN
        int signal=0;
        for(k=start;k<len;k++)
        {
            if(track[k]==(byte)0xff)
            {
                break;
            }
        }
        // This segment array is always created, possibly with zero length, so the null test below
        // always passes. An empty first segment becomes a zero-length Track2.
        temp2_track=new byte[k-start];
        System.arraycopy(track, start, temp2_track, 0, k-start);
        for(;k<len;k++)
        {
            if(track[k]!=(byte)0xff)
            {
                break;
            }
        }
        start=k;
        for(;k<len;k++)
        {
            if(track[k]==(byte)0xff)
            {
                break;
            }
        }
        if(k-start!=0)
        {
            temp3_track=new byte[k-start];
            System.arraycopy(track, start, temp3_track, 0, k-start);
        }
        if (temp2_track != null)
        {
            // A first segment of 21 bytes or more is stored as Track3. A second segment, if one
            // follows, then overwrites it.
            if (temp2_track.length >= 21)
            {
            	commandReturn.Return_Track3 = temp2_track;
                logger.debug("三磁道数据长度："+commandReturn.Return_Track3.length);
            }
            else
            {
            	commandReturn.Return_Track2 = temp2_track;
                logger.debug("二磁道数据长度："+commandReturn.Return_Track2.length);
            }
        }
        if (temp3_track != null)
        {
        	commandReturn.Return_Track3 = temp3_track;
            logger.debug("三磁道数据长度："+commandReturn.Return_Track3.length);
        }

    }

    /**
     * Same split as Parse_Track, but over the whole array with no PAN trailer. It logs the track
     * bytes instead of their lengths.
     */
    private void Parse_TrackNoPan(byte[] track, CommandReturn commandReturn)
    {
        if (track == null)
        {
            return;
        }
        int k=0;
        byte[] temp2_track = null;
        byte[] temp3_track = null;
        int start=0;
        int signal=0;
        for(k=start;k<track.length;k++)
        {
            if(track[k]==(byte)0xff)
            {
                break;
            }
        }
        temp2_track=new byte[k-start];
        System.arraycopy(track, start, temp2_track, 0, k-start);
        for(;k<track.length;k++)
        {
            if(track[k]!=(byte)0xff)
            {
                break;
            }
        }
        start=k;
        for(;k<track.length;k++)
        {
            if(track[k]==(byte)0xff)
            {
                break;
            }
        }
        if(k-start!=0)
        {
            temp3_track=new byte[k-start];
            System.arraycopy(track, start, temp3_track, 0, k-start);
        }
        if (temp2_track != null)
        {
            if (temp2_track.length >= 21)
            {
            	commandReturn.Return_Track3 = temp2_track;
                logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
            }
            else
            {
            	commandReturn.Return_Track2 = temp2_track;
                logger.debug("二磁道数据："+Util.BinToHex(commandReturn.Return_Track2, 0, commandReturn.Return_Track2.length));
            }
        }
        if (temp3_track != null)
        {
        	commandReturn.Return_Track3 = temp3_track;
            logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
        }
    }

    private void parse_ExtCtrlOper(int trackcontrol, byte[] recv, CommandReturn commandReturn)
    {
        // 判断数据的合法性
        if (recv == null)
        {
            return;
        }

        int CommandReturnlen = recv.length;
        // Byte 0 holds flags. Bit 0x08 adds an encrypted card number field, and bit 0x20 selects
        // plain track data (split by Parse_TrackNoPan) instead of track cipher. The other fields
        // are all length-prefixed.
        int flags=recv[0];
        int offset=1;
        if (trackcontrol==2 || trackcontrol==3)
        {
            // trackcontrol 2 or 3 puts a length-prefixed card number first, as in Parse_ConOper.
            // Every field checks its bounds and returns early, keeping the fields already set.
            if(offset>=CommandReturnlen) return;
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if (len != 0)
            {
                commandReturn.Return_CardNo = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_CardNo, 0, len);
                offset +=len;
                logger.debug("输入卡号："+Util.BinToHex(commandReturn.Return_CardNo, 0, commandReturn.Return_CardNo.length));
            }
        }

        // 卡号密文
        if((flags & 0x08)==0x08)
        {
            if(offset>=CommandReturnlen) return;
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if (len != 0)
            {
                commandReturn.Return_ENCCardNo = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_ENCCardNo, 0, len);
                offset +=len;
                logger.debug("卡号密文："+Util.BinToHex(commandReturn.Return_ENCCardNo, 0, len));
            }
        }

        if ((flags & 0x20) == 0x20)
        {
            if(offset>=CommandReturnlen) return;
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if (len != 0)
            {
                byte[] IDICARDTRACK = new byte[len];
                System.arraycopy(recv, offset, IDICARDTRACK, 0, len);
                offset +=len;
                Parse_TrackNoPan(IDICARDTRACK, commandReturn);
            }
        }
        else
        {
            if(offset>=CommandReturnlen) return;
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if (len != 0)
            {
                commandReturn.Return_PSAMTrack = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_PSAMTrack, 0, len);
                offset +=len;
                logger.debug("磁道密文："+Util.BinToHex(commandReturn.Return_PSAMTrack, 0, len));
            }
        }

        // Unlike Parse_ConOper, the PIN here has its own length byte. trackcontrol 0 means no PIN
        // field.
        if(trackcontrol!=0)
        {
        	if(offset>=CommandReturnlen) return;
        	int len=Util.UnB(recv[offset++]);
        	if(offset+len>CommandReturnlen) return;
            if(len!=0)
            {
            	commandReturn.Return_PSAMPIN = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_PSAMPIN, 0, len);
                offset+=len;
                logger.debug("密码："+Util.BinToHex(commandReturn.Return_PSAMPIN, 0, len));
            }
        }
        if(recv.length>offset)
        {
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if(len!=0)
            {
            	commandReturn.Return_PSAMNo = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_PSAMNo, 0, len);
                offset+=len;
                logger.debug("PSAM卡号："+Util.BinToHex(commandReturn.Return_PSAMNo, 0, len));
            }
        }

        if(recv.length>offset)
        {
            int len=Util.UnB(recv[offset++]);
            if(offset+len>CommandReturnlen) return;
            if(len!=0)
            {
            	commandReturn.Return_TerSerialNo = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_TerSerialNo, 0, len);
                offset+=len;
                logger.debug("终端序列号："+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, len));
            }
        }


        if(recv.length>offset)
        {
            int len=Util.UnB(recv[offset++]);
            // The MAC must end exactly at the end of the frame. Any trailing byte leaves
            // Return_PSAMMAC unset.
            if(offset+len!=CommandReturnlen) return;
            if(len!=0)
            {
            	commandReturn.Return_PSAMMAC = new byte[len];
                System.arraycopy(recv, offset, commandReturn.Return_PSAMMAC, 0, len);
                offset+=len;
                logger.debug("MAC："+Util.BinToHex(commandReturn.Return_PSAMMAC, 0, len));
            }
        }

    }

    /**
     * With no key, every frame passes. Otherwise the last 4 bytes are compared with
     * DESede.Checkmac over bytes 2 to length−5. For a 14-byte frame that is bytes 2–9 against
     * bytes 10–13. A frame under 6 bytes fails. An exception calls OnKeyError and fails.
     */
    private boolean Parse_VerifyResult(byte[] com_recv, byte[] key)
    {
    	if (key == null) {
			return true;
		}
    	if (com_recv.length < 6) {
			return false;
		}
        byte[] checkret = new byte[4];
        System.arraycopy(com_recv, com_recv.length - 4, checkret, 0, 4);//返回4位校验和
        byte[] b = new byte[com_recv.length - 6];
        System.arraycopy(com_recv, 2, b, 0, com_recv.length - 6);
        boolean ret = true;
        try
        {
        	byte[] mac=DESede.Checkmac(b, key);
        	ret= Arrays.equals(checkret, mac);
        }
        catch (Exception e)
        {
            listener.OnKeyError();
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Stores the data array itself as the MAC.
     */
    private void Parse_GetMAC(CommandReturn commandReturn)
    {
        if (commandReturn.Return_RecvData != null)
        {
        	commandReturn.Return_PSAMMAC = commandReturn.Return_RecvData;
            logger.debug("返回的MAC:"+Util.BinToHex(commandReturn.Return_PSAMMAC, 0, commandReturn.Return_PSAMMAC.length));
        }
    }

    /**
     * Stores the array itself as the PIN. A null array leaves the field unset.
     */
    private void Parse_PIN(byte[] recv, CommandReturn commandReturn)
    {
        if (recv == null)
        {
            return;
        }
        commandReturn.Return_PSAMPIN = recv;
        logger.debug("返回的PIN:"+Util.BinToHex(comret.Return_PSAMPIN, 0, comret.Return_PSAMPIN.length));
    }

    /**
     * Stores the array itself. A null array leaves Return_PSAMRandom unset.
     */
    private void Parse_Random(byte[] rand, CommandReturn commandReturn)
    {
        if (rand == null)
        {
            return;
        }
        commandReturn.Return_PSAMRandom = rand;
        logger.debug("返回随机数："+Util.BinToHex(comret.Return_PSAMRandom, 0, comret.Return_PSAMRandom.length));
    }

    /**
     * Everything except the last 8 bytes is track cipher, and the last 8 bytes are the PAN.
     * Example: 24 bytes give a 16-byte cipher and an 8-byte PAN. Fewer than 8 bytes sets neither
     * field.
     */
    private void Parse_DES(byte[] recv, CommandReturn commandReturn)
    {
        if (recv == null || recv.length < 8)
        {
            return;
        }
        commandReturn.Return_PSAMTrack = new byte[recv.length-8];
        System.arraycopy(recv, 0, commandReturn.Return_PSAMTrack, 0, recv.length-8);
        logger.debug("磁道密文="+Util.BinToHex(commandReturn.Return_PSAMTrack, 0, commandReturn.Return_PSAMTrack.length));
        
        commandReturn.Return_PAN = new byte[8];
        System.arraycopy(recv, recv.length -8, commandReturn.Return_PAN, 0, 8);
        logger.debug("PAN="+Util.BinToHex(commandReturn.Return_PAN, 0, commandReturn.Return_PAN.length));
    }

    /**
     * Asks the input stream to stop its current read. Any exception, including one from a missing
     * stream, is ignored.
     */
    public void comm_reset()
    {
        try
        {
        	logger.error("撤销上次命令");
            command.in.stopRead();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Polls DeviceDetectState every 50 ms while it stays 0, giving up after 41 sleeps (about 2 s).
     * DEVICE_NODEVICE reports absence without traffic. WAITCONDETECT probes with Get_CommExit and
     * retries once on timeout; result 0 means present. The listener is told the outcome either
     * way.
     */
    public boolean isDevicePresent()
    {
        logger.error("into device detect , device state="+DeviceDetectState);
        boolean Is_Device_Present = false;
        int i=0;
        while (DeviceDetectState == 0)
        {
        	// i is incremented before each sleep, so the break happens when i reaches 41.
        	if(i>40) break;
            try
            {
            	i++;
                Thread.sleep(50);	//50ms
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        if (DeviceDetectState == F2FCommandController.DEVICE_NODEVICE)
        {
        	logger.error("未检测到终端插入");
            Is_Device_Present = false;
        }
        else
        {
            // DEVICE_ERROR, DEVICE_NORMAL, or a state still 0 after the wait, skip the probe and
            // count as not present.
            if (DeviceDetectState == F2FCommandController.WAITCONDETECT)
            {
            	logger.debug("begin to test command");
                Is_Device_Present = false;
                CommandReturn recevie = Get_CommExit();
                if(recevie.Return_Result==F2FCommandController.RESULT_TIMEOUT)
                {
                    recevie = Get_CommExit();
                }
                if (recevie.Return_Result == 0)
                {
                    Is_Device_Present = true;
                    logger.error("终端正常");
                }
                else
                {
                	logger.error("终端不可用");
                }
            }
        }
        if(Is_Device_Present)
        {
        	listener.OnDevicePresent();
        }
        else
        {
        	listener.OnDeviceUnPresent();
        }
        
        return Is_Device_Present;
    }

    public String Current_Ver()
    {
        return CurVersion;
    }

    /**
     * Saves the current ringer mode and music volume under Config/AudioMode and
     * Config/AudioVolume, forces normal ringer mode, then sets music volume to max*volume/100.
     * Example: max 15 and the default 85 gives 1275/100 = 12.
     */
    private void setAudioVolume() {
		audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		logger.error("getRingerMode"+audioManager.getRingerMode());
		SharedPreferencesUtils sharedPref = new SharedPreferencesUtils(context);
		sharedPref.setConfigString("Config", "AudioMode", audioManager.getRingerMode()+"");
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	    logger.error("getStreamVolume"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	    sharedPref.setConfigString("Config", "AudioVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
	    int MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    
	    int volume = 85;
        if(phoneParameter !=null){
			try {
				// A missing row or an unparsable value falls into the empty catch and leaves the
				// default of 85 percent.
				volume = Integer.valueOf(parameter.getStreamVolume());
			} catch (Exception e) {
			}
		}
        int flag_value ;
        flag_value = 0;
    	if(parameter!=null){
    		try {
    			// Flags default to 0 when there is no row or the value cannot be parsed.
    			flag_value = Integer.valueOf(parameter.getStreamVolumeflags());
    			logger.debug("getStreamVolumeflags:"+flag_value);
			} catch (Exception e) {
			}
    	}
        
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxVolume*volume/100, flag_value);

	}
	
    /**
     * 把自己加入广播接收，接受终端插入动作。
     */
    public void registerServiceReceiver()
    {
        // The null check keeps repeated calls to a single registration. The receiver is created
        // with this controller and listens only for headset plug broadcasts.
        if (serviceReceiver == null)
        {
            serviceReceiver = new F2FHeadsetReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            context.registerReceiver(serviceReceiver, filter);
            logger.debug("register ServiceReceiver");
        }
    }

    /**
     * Clearing the field allows registerServiceReceiver to register a new receiver later. A second
     * call does nothing.
     */
    public void unregisterServiceReceiver()
    {
        if (serviceReceiver != null)
        {
            context.unregisterReceiver(serviceReceiver);
            serviceReceiver = null;
            logger.debug("unregister ServiceReceiver");
        }
    }

	 /**
	  * Outcome of one acknowledgement wait. state starts as check_false, and data holds the frame
	  * only when a read returned one.
	  */
	 public static class AckData
	  {
	    int state;
	    byte[] data;
	    final F2FCommandController controller;
    
	    public AckData(F2FCommandController controller)
	    {
	      this.controller = controller;
	      state = F2FCommandController.check_false;
	    }
	  }
}
