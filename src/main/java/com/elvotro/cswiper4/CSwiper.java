/*
 * Drives an audio-jack card reader through the shared CommandControl link. A single lazily created
 * instance sends framed commands, reads framed replies and parses them into ReturnData, CardBean
 * or CommandReturn objects. Most public operations follow one sequence: refuse if the line is
 * already in use, ensure a connection with startConnect, pause audio input when the phone's
 * Lastreading setting is "0", submit with a timeout padded by the header length, then resume audio
 * and parse the reply. Results reach the app two ways: direct calls on the
 * CSwiperStateChangedListener, and broadcasts of one reused STOP_RECORDING intent whose "state"
 * extra carries a numeric code. The shared fields state, needexit and userstop let the blocking
 * swipe loops cooperate with stopCSwiper.
 */
package com.elvotro.cswiper4;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.elvotro.android.data.AishuaVer;
import com.elvotro.android.db.DBManager;
import com.elvotro.android.db.DBParameter;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.io.FskInputStream.FskReadTimeOutException;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SharedPreferencesUtils;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.protol.android.CommandAnalyze;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.Customer;
import com.elvotro.protol.android.ICommandConstant;
import com.elvotro.protol.android.ProtocolType;
import com.elvotro.protol.android.ReturnData;
import com.elvotro.protol.android.TransactionInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every reply frame is indexed the same way by the parsers below. Bytes 0–1 hold the length of the
 * rest, byte 2 the version, bytes 3–4 the command code, byte 5 the result code, bytes 6–7 the
 * big-endian data length, and the data starts at byte 8. Parsers that first strip the two length
 * bytes see the same fields shifted down by two.
 */
public class CSwiper {
	Logger logger = Logger.getInstance(CSwiper.class);
	
	/**
	 * The one shared instance. GetInstance creates it and only deleteCSwiper clears it, so the
	 * context and listener of the first caller stay in use until deletion.
	 */
	private static CSwiper m_Instance;
	CSwiperStateChangedListener stateChangedListener;
	/**
	 * The swipe entry points only start from STATE_IDLE. They move through WAITING_FOR_DEVICE,
	 * RECORDING and DECODING, and resetCSwiper is the only path shown back to IDLE apart from
	 * direct assignment.
	 */
	CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
	private Context context;
	private CSwiperBroadcastReceiver serviceReceiver;
	/**
	 * The shared CommandControl singleton. Its connection, input and output streams and used-state
	 * flag are shared with any other holder of it, which is why each operation checks GetUsedState
	 * first.
	 */
	private CommandControl command = CommandControl.getInstance();
	private AudioManager audioManager;
	boolean devicestate = false;
	/**
	 * An instance used for the builder methods that are not static. The static builders are called
	 * on CommandConstant directly.
	 */
	private CommandConstant CMD = new CommandConstant();
	/**
	 * True while a card-wait command is outstanding on the device. stopCSwiper and initFskCSwiper
	 * send the cancel frame only while it is true, and DecodeError, Timeout and a successful
	 * card-data parse set it back to false.
	 */
	private boolean needexit = false;
	/**
	 * Chosen at the start of each EMV swipe from bit 0x10 of result[0], and forced to true when
	 * huifu is set. While it is false, parseStatEmvSwiperSecondEx may split a trailing random
	 * number off the track hex.
	 */
	private boolean icRandom = false;
	/**
	 * Result codes of sendcmdwithack and isSueecePan: 1 acknowledged, 2 no valid reply (callers
	 * may resend), 3 cancelled or IO failure, 4 reply timeout.
	 */
	private static int check_false = 2;
	private static int check_success = 1;
	private static int check_exit = 3;
	private static int check_timeout = 4;
	/**
	 * ERROR (1) is the result parseTmk reports when no reply frame arrived at all.
	 */
	private static int ERROR = 1;
	private static int ERROR_FAIL_TO_START = 2;
	private static int ERROR_FAIL_TO_GET_KSN = 3;
	/**
	 * Set for the duration of stopCSwiper so that a second call made while one is running skips
	 * the cancel-and-reset block.
	 */
	private boolean instop = false;
	/**
	 * initFskCSwiper sets this when stopping a busy read. The card-wait loops test it at the top
	 * of each pass and leave through myInterrupt, which clears it again.
	 */
	private boolean userstop = false;
	/**
	 * The single broadcast intent that sendBroadcast sends. Extras such as errcode stay on it
	 * across later sends until startDetector or parseStatEmvSwiperSecondEx replaces it with a new
	 * Intent.
	 */
	Intent intent ;
	SharedPreferencesUtils shutils ;
	DBManager dboperator ;
	private PhoneParameter phoneParameter ;
	private DBParameter dbParameter; 
	/**
	 * Set to 4 or 8 by statEmvSwiperEx from bit 0 of result[0]. parseStatEmvSwiperSecondEx cuts
	 * randomlength*2 hex characters off the end of the track hex, for example 8 characters when
	 * the value is 4.
	 */
	private int randomlength = 0;
	/**
	 * When true, each statEmvSwiper call treats track data as plain and skips the random-number
	 * split.
	 */
	public boolean huifu = false;
	/**
	 * When non-null, Parse_ReturnCheck extracts a 4-byte check value from each reply. When null,
	 * it returns null.
	 */
	public byte[] check_key = null;
	 public static final String publicKeyStr3 = "309F0605A0000003339F220102DF050420211231DF060101DF070101DF028190A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD90"
			 +"7373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB98915"
			 +"15E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57DF040103DF03"
			 +"1403BB335A8549A03B87AB089D006F60852E4B8060";
	 /**
	  * Sent as-is by publickeyRepair through updateTerminalParameters with type 0 and index 0.
	  */
	 private static byte[] publicKey=Util.hexStringToByteArray("309f0605A0000003339F220103DF050420241231DF060101DF070101DF0281B0B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33DDF040103DF031487F0CD7C0E86F38F89A66F8C47071A8B88586F26");
	  
	
	/**
	 * Builds the phone audio parameters before any connection is made. The constructor looks up a
	 * database row for the device model name and copies its fields, or else falls back to fixed
	 * defaults. It registers the broadcast receiver first and sets the media volume last.
	 */
	private CSwiper(Context context,
			CSwiperStateChangedListener stateChangedListener) {
		this.context = context;
		this.stateChangedListener = stateChangedListener;
		shutils = new SharedPreferencesUtils(this.context);
		dboperator  = DBManager.GetInstance(context);
		intent = new Intent("com.elvotro.cswiper4.STOP_RECORDING");
		// Registers the receiver once. Later calls to registerServiceReceiver see a non-null
		// serviceReceiver and do nothing.
		registerServiceReceiver();
		// getphoneParameter seeds an empty table and then queries by model name. It returns null
		// when no row matches, which selects the default branch below.
		dbParameter = getphoneParameter(CommandControl.getDeviceName());
    	if(dbParameter!=null){
    		logger.error("ok");
    		phoneParameter = new PhoneParameter();
    		phoneParameter.setHeadlength(dbParameter.getHeadlength());
    		phoneParameter.setInSampleF(dbParameter.getInSampleF());
    		phoneParameter.setIsSoundeffect(dbParameter.getIsSoundeffect());
    		phoneParameter.setLastreading(dbParameter.getLastreading());
    		phoneParameter.setModelnumber(dbParameter.getModelnumber());
    		phoneParameter.setOSname(dbParameter.getModelnumber());
    		phoneParameter.setOutSampleF(dbParameter.getOutSampleF());
    		phoneParameter.setPausestype(dbParameter.getPausestype());
    		phoneParameter.setSendspeed(dbParameter.getSendspeed());
    		phoneParameter.setDecodeprm(dbParameter.getDecodeprm());
    		phoneParameter.setPlaytime(dbParameter.getPlaytime());
    		phoneParameter.setStreamVolumeflags(dbParameter.getStreamVolumeflags());
    	}else{//未作适配
    		phoneParameter = new PhoneParameter();
    		logger.error("null");
    		// With the default header length of 400, the command timeouts below become 3000 + 400
    		// = 3400. The input and output sample rates are 8000 and the send speed is 1.
    		phoneParameter.setHeadlength("400");
    		phoneParameter.setInSampleF("8000");
    		phoneParameter.setOutSampleF("8000");
    		phoneParameter.setSendspeed("1");
    		phoneParameter.setIsSoundeffect("0");
    		phoneParameter.setLastreading("0");
    		phoneParameter.setModelnumber("unknow");
    		phoneParameter.setOSname("unknow");
    		phoneParameter.setPausestype("1");
    		phoneParameter.setDecodeprm("1");
    		phoneParameter.setPlaytime("0");
    		phoneParameter.setStreamVolumeflags("4");
    	}
		// This must run after dbParameter is assigned, because setAudioVolume reads the stream
		// volume and flags from it.
		setAudioVolume();
	}
	
	/**
	 * The arguments are used only when no instance exists. Later calls return the existing
	 * instance and ignore the context and listener they pass.
	 */
	public static CSwiper GetInstance(Context context,
			CSwiperStateChangedListener stateChangedListener) {
		if (m_Instance == null) {
			m_Instance = new CSwiper(context, stateChangedListener);
		}
		return m_Instance;
	}
	
	
	//设置媒体音量
	public void setAudioVolume(){	
		//设置音频流  
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		//保存系统的音量模式和音量
		SharedPreferencesUtils shareutils = new SharedPreferencesUtils(context);
		// The ringer mode is stored before it is forced to normal, so that getAudioVolume can
		// restore it when deleteCSwiper runs.
		shareutils.setConfigString("Config", "AudioMode", audioManager.getRingerMode()+"");
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The music volume is stored before it is changed below, for the same restore in
		// getAudioVolume.
		shareutils.setConfigString("Config", "AudioVolume",audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
		//默认设置为最大音量的85%
		int maxVloume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The percentage defaults to 85. It is replaced by the row's stream volume when that
		// string parses as an integer, and any parse failure silently keeps the default.
		int maxVloumeset = 85;
		if(dbParameter != null){
			try{
				maxVloumeset = Integer.valueOf(dbParameter.getStreamVolume());
			}catch(Exception e){}
		}
		int audioflages = 0;
		if(dbParameter != null){
			try{
				audioflages = Integer.valueOf(dbParameter.getStreamVolumeflags());
			}catch(Exception e){}
		}
		audioManager.setStreamMute(AudioManager.STREAM_RING, false);
		// The target is a percentage of the maximum with integer division. For example, a maximum
		// of 15 at 85 percent gives 15*85/100 = 12. The flags are 0 unless the row supplies them.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
				maxVloume * maxVloumeset / 100 , audioflages);
		logger.debug("AudioManager.STREAM_MUSIC:"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"flags: "+audioflages);
		
	}
	
	//恢复之前保存的媒体音量
	private void getAudioVolume(){
		//读取之前保存的音量
		SharedPreferencesUtils shutils = new SharedPreferencesUtils(context);
		// Reads back the strings stored by setAudioVolume, which the constructor always calls, so
		// both keys exist by the time deleteCSwiper gets here.
		int audioMode = Integer.valueOf(shutils.getConfigString("Config", "AudioMode"));
		audioManager.setRingerMode(audioMode);
		int audioVolume = Integer.valueOf(shutils.getConfigString("Config", "AudioVolume"));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioVolume, 0) ;
	}
	
	/**
	 * Opens the link and returns 0, or returns -1 when the connection fails or throws. When
	 * Lastreading is "0", audio input is left paused afterwards.
	 */
	public int open() {//单独连接
		if(command.GetUsedState()){
			onusedError();
		}
		userstop = false;
		try {
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		// Lastreading "0" selects the mode in which the input channel is paused around each
		// exchange. Every command method repeats this check before sending.
		if(phoneParameter.getLastreading().equals("0")){
			 pausesCSwiper(true);
			}
		return 0;
	} 

	
	public void pausesAudio(boolean flag) {
		//开关音频通道
		command.in.pausesAudio(flag);
	}

	/**
	 * Connects if needed, pauses input in Lastreading "0" mode, then writes the bytes without
	 * waiting for any reply.
	 */
	public void write(byte[] data){
		if (!startConnect(true)) {
			logger.debug("系统异常");
			myInterrupt();
			return ;
		}
			logger.debug("audio send ");
			if(phoneParameter.getLastreading().equals("0")){pausesCSwiper(true);}
			command.write(data);
	}
	/**
	 * Reads one frame with a limit of timeout. A user stop or an IO error resumes audio and
	 * returns null. A reply timeout also sends the timeout broadcast (state 7) through Timeout.
	 */
	public byte[] read(long timeout){
		
		if (!startConnect(true)) {
			logger.debug("系统异常");
			myInterrupt();
			return null;
		}
		byte[] receiveData = null;
		
		try {
			logger.debug("audio send ");
			receiveData = command
					.read((int) timeout);
			if (receiveData != null) {
				logger.debug("read data " +Util.BinToHex(receiveData, 0, receiveData.length));
			
			// Input is resumed only in Lastreading "0" mode, matching the pause that write and
			// sendData apply in that mode.
			if(phoneParameter.getLastreading().equals("0")){
				logger.debug("非5800");
				command.in.pausesAudio(false);
				}
				return receiveData;
			} 
		}
		catch (FskInputStreamUserStop e) {
			logger.debug("用户取消操作异常");
			command.in.pausesAudio(false);
			return null;
		}
		catch (FskReadTimeOutException e) {
			logger.debug("超时");
			e.printStackTrace();
			command.in.pausesAudio(false);
			Timeout();
			return null;
			
		} catch (IOException e) {
			logger.debug("系统异常");
			command.in.pausesAudio(false);
			e.printStackTrace();
			return null;
		}
		logger.debug("录音线程执行完毕");
		return null;
	}
	/**
	 * Submits one frame and waits up to timeout for the reply. The method returns the reply
	 * without its two length bytes, or null on any failure.
	 */
	public byte[] sendData(byte[] instruction ,long timeout){
		
		if (!startConnect(true)) {
			logger.debug("系统异常");
			myInterrupt();
			return null;
		}
		byte[] receiveData = null;
		
		try {
			logger.debug("audio send ");
			if(phoneParameter.getLastreading().equals("0")){pausesCSwiper(true);}
			receiveData = command
					.submit(instruction,(int) timeout);
 
			if (receiveData != null) {
				logger.debug("read data " +Util.BinToHex(receiveData, 0, receiveData.length));
				// The first two bytes give the payload length. For example, a reply starting 00 05
				// yields the 5 bytes at offsets 2 to 6.
				byte[] decData = new byte[TypeConversion.bytesToShortEx(receiveData, 0)];

				System.arraycopy(receiveData, 2, decData, 0, decData.length);
				
					return decData;
			} 
		}
		catch (FskInputStreamUserStop e) {
			logger.debug("用户取消操作异常");
			return null;
		}
		catch (FskReadTimeOutException e) {
			logger.debug("超时");
			e.printStackTrace();
			Timeout();
			return null;
			
		} catch (IOException e) {
			logger.debug("系统异常");
			e.printStackTrace();
			return null;
		}
		logger.debug("录音线程执行完毕");
		return null;
	}
	
	/**
	 * Starts a magnetic swipe with format 0x04, no key indexes and a 30-second wait. It only runs
	 * from STATE_IDLE and otherwise just logs the current state.
	 */
	public void startCSwiper() {
		logger.debug("startCSwiper");
		if (state == CSwiperControllerState.STATE_IDLE) {
			startDetector(0x04, null, null, 30);
		} else {
			logger.debug("this.state"+state);
		}
	}
	
	/**
	 * Same as the default overload, but with caller-chosen parameters. It re-registers the
	 * receiver first, in case deleteCSwiper had removed it.
	 */
	public void startCSwiper(int format, byte[] MSKeyIndex,
			byte[] TrackKeyIndex, int timeout) {
		if (state == CSwiperControllerState.STATE_IDLE) {
			registerServiceReceiver();
			startDetector(format, MSKeyIndex, TrackKeyIndex, timeout);
		} else {
			logger.debug("this.state"+state);
		}
	}
	
	/**
	 * 键盘输入卡号信息
	 * @param timeout
	 * @return
	 */
	
	public String getCardNo(int timeout) {
		// Asks the device to collect a card number from its keypad and then blocks until a reply
		// arrives. It returns the ASCII number on success, "" on device timeout or cancel during
		// the send, and null for other failures.
		if(command.GetUsedState()){
			onusedError();
			return null;
		}
		userstop = false;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return null;
			} 
			int cmdValues = timeout ;
			// A timeout of 0 means 20 seconds. The same value is sent in the command and used for
			// the read limit below.
			if(cmdValues == 0){
				cmdValues = 20;
			}
			if(phoneParameter.getLastreading().equals("0")){
			 pausesCSwiper(true);
			}
			byte[] CardCmd =  CommandConstant.RRQUEST_CARDNO(cmdValues);
			// The command is resent once, and only when the first attempt got no valid
			// acknowledgement (check_false).
			int check = sendcmdwithack(CardCmd);
			if(check == check_false){
				check = sendcmdwithack(CardCmd);
			}
			// A reply timeout while acknowledging becomes a device-error broadcast: errcode 1 with
			// state 8.
			if(check == check_timeout){
				needexit = false;
				intent.putExtra("errcode", 1);
				intent.putExtra("errormsg", "设备异常");
				pausesCSwiper(false);
				sendBroadcast(8);
				return "";
			}else{
				if(check == check_exit){//用户取消原因获取超时
					myInterrupt();
					return "";
				}else{
					if(check == check_success){
						boolean isOnInterrupted = false;
						byte[] cardNoRecvData = null;
						// Loops until a frame with command 03 00 carries a final result. Each pass
						// first honours a stop requested through userstop.
						while(true){
							if(userstop){
								myInterrupt();
								return "";
							}
							try {
								state = CSwiperControllerState.STATE_RECORDING;
								sendBroadcast(3);
							
								// The limit is seconds times 1000. For example, the default 20
								// becomes 20000.
								cardNoRecvData = command.read(cmdValues*1000);
								if (cardNoRecvData != null) {
									// Result 0x81 is only logged. Execution falls to the end of
									// the loop body and reads the next frame.
									if(cardNoRecvData[3] == 0x03 && cardNoRecvData[4] == 0x00 && cardNoRecvData[5] == (byte)0x81){
										logger.debug("刷卡失败,请继续刷卡");
									}else{
										// Result 0x01 on this command is reported as a timeout
										// (state 7).
										if(cardNoRecvData[3] == 0x03 && cardNoRecvData[4] == 0x00 && cardNoRecvData[5] == 0x01){
											logger.debug("用户刷卡超时");
											Timeout();
											return null;
										}else{
											// Any other non-zero result sends decode error 4 and
											// keeps waiting for another frame.
											if(cardNoRecvData[3] == 0x03 && cardNoRecvData[4] == 0x00 && cardNoRecvData[5] != 0x00){
												DecodeError(4);
												continue;
											}else{
												// On result 0, byte 7 (the low byte of the data
												// length) gives the number length, and the ASCII
												// digits start at byte 8. For example, a length of
												// 16 copies bytes 8 to 23.
												if(cardNoRecvData[3] == 0x03 && cardNoRecvData[4] == 0x00 && cardNoRecvData[5] == 0x00){
													int len = cardNoRecvData[7];
													byte[] cardNo = new byte[len]; 
													System.arraycopy(cardNoRecvData, 8, cardNo, 0, cardNo.length);
													pausesCSwiper(false);
													return new String(cardNo);
												}else{
													// Frames for other command codes are ignored, and
													// the loop reads again.
													continue;
												}
											}
										}
									}
								}else{
									// A null read means nothing was decoded. It sends decode error
									// 2, resumes audio and ends the wait.
									DecodeError(2);
									pausesCSwiper(false);
									return null;
								}
							}
							catch (FskInputStreamUserStop e) {
								logger.debug("用户取消操作");
								isOnInterrupted = true;
							}
							catch (FskReadTimeOutException e) {
								logger.debug("刷卡超时错误");
								Timeout();
								return null;
							} catch(IOException e){
								logger.debug("系统异常");
								isOnInterrupted = true;
							}
						// A user stop or IO error exits through myInterrupt, which resets state
						// and sends the interrupt broadcast (state 6).
						if (isOnInterrupted) {
							myInterrupt();
							return null;
							} 
						}
					}else{
						intent.putExtra("errcode", 1);
						intent.putExtra("errormsg", "设备异常");
						sendBroadcast(8);
						logger.debug("search device is null");
						pausesCSwiper(false);
					}
				}
			}
				// Reached after any acknowledgement result other than the ones handled above.
				return null;
	
			
	}
	
	/**
	 * Asks the device to decrypt encdate with key index and iv. It returns the decrypted bytes, or
	 * null when the reply is missing, has another command or result, or any exception occurs.
	 */
	public byte[] psamDESDEC(int index, byte[] encdate,byte[] iv){
		if(command.GetUsedState()){
			onusedError();
			return null;
		}
		userstop = false;
		byte[] psamDecData = null;
		byte[] receiveData = null;
		try{
			int PSAMTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return null;
			} 
		try{
			// The timeout is 3000 plus the header length, for example 3400 with the default 400.
			// If the header length does not parse, the timeout stays at 2000.
			PSAMTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		receiveData = command.submit(CommandConstant.RRQUEST_PSAMDEC(index, encdate, iv), PSAMTimeout);
		logger.debug("res: "+ (receiveData == null ? null : Util.BinToHex(receiveData, 0, receiveData.length)));
		   // Only a reply to command 02 22 with result 0 is accepted. Bytes 6–7 are read as an
		   // unsigned big-endian length, so 00 10 copies 16 bytes from offset 8.
		   if(receiveData != null && receiveData[3] == 0x02 && receiveData[4] == 0x22 && receiveData[5] == 0x00){
			   psamDecData = new byte[(receiveData[6]&0xFF)*256+(receiveData[7]&0xFF)];
			   System.arraycopy(receiveData, 8, psamDecData, 0, psamDecData.length);
		   }
		}catch (FskInputStreamUserStop e){
			logger.debug("用户取消操作异常");
			myInterrupt();
			return null;
		}catch(FskReadTimeOutException e){
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return null;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return null;
		}
		pausesCSwiper(false);
		return psamDecData;
	}
	
	
	/**
	 * The encryption counterpart of psamDESDEC. It accepts only replies to command 02 04 with
	 * result 0 and uses the same length-prefixed copy from offset 8.
	 */
	public byte[] psamDESENC(int index, byte[] encdate,byte[] iv){
		if(command.GetUsedState()){
			onusedError();
			return null;
		}
		userstop = false;
		byte[] psamDecData = null;
		byte[] receiveData = null;
		try{
			int PSAMTimeout = 3000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return null;
			} 
		try{
			// The timeout is 3000 plus the header length. A header length that fails to parse
			// leaves it at 3000.
			PSAMTimeout =  PSAMTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		receiveData = command.submit(CommandConstant.RRQUEST_PSAMENC(index, encdate, iv), PSAMTimeout);
		logger.debug("res: "+ (receiveData == null ? null : Util.BinToHex(receiveData, 0, receiveData.length)));
		   if(receiveData != null && receiveData[3] == 0x02 && receiveData[4] == 0x04 && receiveData[5] == 0x00){
			   psamDecData = new byte[(receiveData[6]&0xFF)*256+(receiveData[7]&0xFF)];
			   System.arraycopy(receiveData, 8, psamDecData, 0, psamDecData.length);
		   }
		}catch (FskInputStreamUserStop e){
			logger.debug("用户取消操作异常");
			myInterrupt();
			return null;
		}catch(FskReadTimeOutException e){
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return null;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return null;
		}
		pausesCSwiper(false);
		return psamDecData;
	}
	/**
	 * Returns true at once when already connected. Otherwise it applies the phone frequency
	 * settings and connects with a 5000 limit. An IOException here calls myInterrupt and returns
	 * false.
	 */
	private Boolean startConnect(boolean flag){
		boolean coninstruct = false;
		
			if (command != null) {
				if (!command.isConnect()) {
					try {
						command.setf2fFrequency(phoneParameter);
						command.connect(5000, flag, phoneParameter);
						coninstruct = true;
					} catch (IOException e) {
						logger.debug("通讯连接，系统异常");
						e.printStackTrace();
						myInterrupt();
					}
				} else {
					coninstruct = true;
				}
			}
		return coninstruct;
	}
	/**
	 * Closes the link if it is open, ignores any close error, and always returns the state to
	 * idle.
	 */
	private void SstopCSwiper(){
		logger.debug("ss关闭连接 "+needexit);
		  try {
				if (command.isConnect()) {
					command.closeConnect();
				}
			} catch (IOException e) {

			}
		resetCSwiper();
	}
	
	/**
	 * Only acts while connected and not idle. It sets userstop, stops the blocked read, and sends
	 * the cancel frame if a card-wait command is outstanding. All exceptions are swallowed so that
	 * stopCSwiper can always finish.
	 */
	private void initFskCSwiper(){
		
		try {
		 if (command.isConnect()) {
			logger.debug("开始关闭inputstream");
			if(state !=CSwiperControllerState.STATE_IDLE){
				userstop = true;
				command.in.stopRead();
				if(needexit){
					Cancellastcmd();
					needexit = false;
				}
			}logger.debug("发送取消指令完成");
		}
		} catch (Exception e) {
		}
			
	}
	
	public CSwiperControllerState getCSwiperState() {
		return state;
	}
	
	//是否插入了带麦克风的音频设备
	public boolean isDevicePresent() {
		logger.debug("isDevicePresent");
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_HEADSET_PLUG);
		Intent intentN = context.registerReceiver(null, intent);
		if(intentN == null) 
			return false;
		int hasState = intentN.getExtras().getInt("state");
		int hasMic= intentN.getExtras().getInt("microphone");
		if(hasMic != 1 || hasState != 1){
			return false;
		}
		return true;
	}
	//获取返回值	
				public CommandReturn getTerminalType(){
					// Wraps getTerminalTypeRe in a CommandReturn. Device fields are copied only on
					// ack 0; any other ack goes to the listener's onError with that code.
					logger.debug("isDevicePresent");
					CommandReturn cr = new CommandReturn();
					ReturnData rd = getTerminalTypeRe();
					byte ackResult = rd.getAckResult();
							cr.Return_Result = ackResult;
		            logger.debug("ackResult: "+ackResult);
		            if(ackResult ==  0){
		            	cr.deviceType = rd.getTerminalType();
		            	cr.ksn = rd.getTerminalNum();
		            	cr.versionNum = rd.getVersionNum();
		            	cr.Return_PSAMNo = rd.getPasmNo();
		            	cr.versionDate = rd.getVersionDate();
		            }else{
		            	logger.debug("应答结果:"+ackResult);
		                onError(ackResult, "命令码不支持");
		            }
		            return cr;
	}
	/**
	 * Returns -1 when no version string could be read or the update failed, 1 when the firmware
	 * version is 15 or higher, and 0 after a successful key download.
	 */
	public int  publickeyRepair(){
		logger.debug("初始化公钥");
		int succ = -1;
		String ksn = getKsnForPublicKey();
		boolean succed = false;
		int ver ;
		try{
		if(ksn.equals("")){
			return succ;
		}else{
			// The last two characters of the version string are parsed as a number. For example,
			// "vHH1.04" ends in "04" and gives 4, which is below 15 and triggers the download.
			// Non-numeric endings throw and are caught, which leaves the result at -1.
			String vers = ksn.substring(ksn.length()-2);
			ver = Integer.valueOf(vers);
			    logger.debug("ver: "+ver);
				if(ver < 15){//判断固件版本
					succed = updateTerminalParameters(0, 0, publicKey);
				}else{
					 succ = 1;//版本错误
				}
		  }
		}catch(Exception e){
			e.printStackTrace();
		}
		if(succed){
			succ = 0;
		}
		return succ;
	}

	/**
	 * Sends one IC parameter or key block and returns true only on ack 0. Any other ack is passed
	 * to onError.
	 */
	public   boolean  updateTerminalParameters(int ksu_type,
			int ksu_index,byte[] ksu_content){
		boolean succ =false;
		logger.debug("IC卡参数下载命令");
		ReturnData rd = updateTerminalParametersRe(ksu_type,  ksu_index, ksu_content);
		byte ackResult = rd.getAckResult();
		logger.debug("ackResult: "+ackResult);
		if(ackResult == 0){
			byte[] date = rd.getData();
			logger.debug("成功："+ackResult);
			succ = true;
		}else{
			logger.debug("失败："+ackResult);
			onError(ackResult, "命令码不支持");
		}
		return succ;
	}
	
	/**
	 * Sends the IC script write-back. A null reply returns an empty CommandReturn. On ack 0 the
	 * raw frame goes through CommandAnalyze: Parse_Preliminary first, then script parsing when its
	 * result is 0.
	 */
	public CommandReturn secondIssuance(String Grp,byte[] AC){
		logger.debug("IC卡回写命令");
		CommandReturn cr = new CommandReturn();
		ReturnData rd = secondIssuanceRe(Grp,AC);
		if(rd == null){
			return cr;
		}
		byte ackResult = rd.getAckResult();
		logger.debug("ackResult: "+Util.ByteLowtoHex(ackResult));
		if(ackResult == 0){
			byte[] date = rd.getReceiveData();
			CommandAnalyze ca = new CommandAnalyze(null);
			logger.debug("成功："+Util.BinToHex(date, 0, date.length));  
			cr = ca.Parse_Preliminary(date);
			//解析数据
			if(cr.Return_Result == 0){
				logger.debug("解析返回数据");
				cr = ca.Parse_resuiltScriptIC(date, cr);
			}
			logger.debug("成功："+Util.toHex(ackResult));
		}else{
			logger.debug("失败："+Util.toHex(ackResult));
			onError(ackResult, "");
		}
		return cr;
	}
	/**
	 * Runs an IC or magnetic-stripe transaction with protocol PROTOCOL_32. It returns null when
	 * the reader is not idle and an empty CommandReturn when statEmvSwiperEx returns null.
	 * Otherwise it copies the parsed fields across.
	 */
	public  CommandReturn statEmvSwiper(byte trackEncrypted, byte[] result, byte[] transactionAmount, String MerchantId, final byte[] dataAmount, int timeout ,
			final TransactionInfo transactionInfo){
		CommandReturn cr  = null;
		logger.debug("IC磁条刷卡交易命令");
		if (state == CSwiperControllerState.STATE_IDLE) {
			state = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			final byte trackEnc = 0x10;
			// Bit 0x10 of the first control byte marks unencrypted tracks. For example, 0x10 sets
			// icRandom true and 0x00 sets it false.
			if ((byte) (result[0] & trackEnc) == 0x10) {
				logger.debug("----磁道数据不加密");
				icRandom = true;
			}else{
				logger.debug("----磁道数据加密");
				icRandom = false;
			}
			if(huifu){
				icRandom = true;
			}
			ReturnData rd = statEmvSwiperEx( trackEncrypted,  result, transactionAmount,  MerchantId, dataAmount,  timeout ,
					transactionInfo,null,ProtocolType.PROTOCOL_32);
			cr = new CommandReturn();
			if(rd == null){
				return cr;
			}
			cr.Return_Result = rd.getAckResult();
			// Several pairs of fields are filled from the same source: encTrack and
			// Return_PSAMTrack from card data, and Return_CardNo and Return_ENCCardNo from the
			// card-number data.
			cr.orignalTrack = rd.getData();
			cr.Return_PSAMNo = rd.getKsn();
			cr.encTrack = rd.getCardData();
			cr.Return_PSAMTrack = rd.getCardData();
			cr.trackLengths = rd.getCardTrackEncypedLength();
			cr.orignalTrackLengths = rd.getCardTrackLength();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.Return_CardNo = rd.getCardNoData();
			cr.Return_ENCCardNo = rd.getCardNoData();
			cr.Return_PAN = rd.getPan();
			cr.cardexpiryDate = rd.getCardValidDate();
			cr.Return_PSAMMAC = rd.getMac();
			cr.CardType = rd.getCardType();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.CardSerial = rd.getCardSeriNo();
			cr.emvDataInfo = rd.getIc55Data();
			logger.debug("name:"+rd.getName());
			cr.name = rd.getName();
		}else{
			logger.error("this.state"+state);
		}
		return cr;
	}
	/**
	 * Same as the PROTOCOL_32 overload, except that the caller picks the protocol. The
	 * random-number split in parseStatEmvSwiperSecondEx applies only when the type is PROTOCOL_32.
	 */
	public  CommandReturn statEmvSwiper(byte trackEncrypted, byte[] result, byte[] transactionAmount, String MerchantId, final byte[] dataAmount, int timeout ,
			final TransactionInfo transactionInfo,ProtocolType type){
		CommandReturn cr  = null;
		logger.debug("IC磁条刷卡交易命令");
		if (state == CSwiperControllerState.STATE_IDLE) {
			state = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			final byte trackEnc = 0x10;
			if ((byte) (result[0] & trackEnc) == 0x10) {
				logger.debug("----磁道数据不加密");
				icRandom = true;
			}else{
				logger.debug("----磁道数据加密");
				icRandom = false;
			}
			if(huifu){
				icRandom = true;
			}
			ReturnData rd = statEmvSwiperEx( trackEncrypted,  result, transactionAmount,  MerchantId, dataAmount,  timeout ,
					transactionInfo,null,type);
			cr = new CommandReturn();
			if(rd == null){
				return cr;
			}
			cr.Return_Result = rd.getAckResult();
			cr.orignalTrack = rd.getData();
			cr.Return_PSAMNo = rd.getKsn();
			cr.encTrack = rd.getCardData();
			cr.Return_PSAMTrack = rd.getCardData();
			cr.trackLengths = rd.getCardTrackEncypedLength();
			cr.orignalTrackLengths = rd.getCardTrackLength();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.Return_CardNo = rd.getCardNoData();
			cr.Return_ENCCardNo = rd.getCardNoData();
			cr.Return_PAN = rd.getPan();
			cr.cardexpiryDate = rd.getCardValidDate();
			cr.Return_PSAMMAC = rd.getMac();
			cr.CardType = rd.getCardType();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.CardSerial = rd.getCardSeriNo();
			cr.emvDataInfo = rd.getIc55Data();
		}else{
			logger.error("this.state"+state);
		}
		return cr;
	}
	
	
/**
 * This overload passes a Customer and a null protocol, so parseStatEmvSwiperSecondEx never splits
 * a random number off the track hex. It also leaves orignalTrackLengths and name unset.
 */
public  CommandReturn statEmvSwiper(byte trackEncrypted, byte[] result, byte[] transactionAmount, String MerchantId, final byte[] dataAmount, int timeout ,
			final TransactionInfo transactionInfo,Customer customer){
		CommandReturn cr  = null;
		logger.debug("IC磁条刷卡交易命令");
		if (state == CSwiperControllerState.STATE_IDLE) {
			state = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			final byte trackEnc = 0x10;
			if ((byte) (result[0] & trackEnc) == 0x10) {
				logger.debug("----磁道数据不加密");
				icRandom = true;
			}else{
				logger.debug("----磁道数据加密");
				icRandom = false;
			}
			if(huifu){
				icRandom = true;
			}
			ReturnData rd = statEmvSwiperEx( trackEncrypted,  result, transactionAmount,  MerchantId, dataAmount,  timeout ,
					transactionInfo,customer,null);
			cr = new CommandReturn();
			if(rd == null){
				return cr;
			}
			cr.Return_Result = rd.getAckResult();
			cr.orignalTrack = rd.getData();
			cr.Return_PSAMNo = rd.getKsn();
			cr.encTrack = rd.getCardData();
			cr.Return_PSAMTrack = rd.getCardData();
			cr.trackLengths = rd.getCardTrackEncypedLength();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.Return_CardNo = rd.getCardNoData();
			cr.Return_ENCCardNo = rd.getCardNoData();
			cr.Return_PAN = rd.getPan();
			cr.cardexpiryDate = rd.getCardValidDate();
			cr.Return_PSAMMAC = rd.getMac();
			cr.CardType = rd.getCardType();
			cr.Return_PSAMRandom = rd.getRandomData();
			cr.CardSerial = rd.getCardSeriNo();
			cr.emvDataInfo = rd.getIc55Data();
		}else{
			logger.error("this.state"+state);
		}
		return cr;
	}
	//连接设备
	private void comm_connect(){
		try {
			logger.debug("phoneParameter is"+phoneParameter);
			command.setf2fFrequency(phoneParameter);
			command.connect(5000, true, phoneParameter);
			 if(phoneParameter.getLastreading().equals("0")){
				 command.in.pausesAudio(true);
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 // 交易前获取终端类型
	private ReturnData getTerminalTypeRe(){
		// Requests the terminal type with a timeout of 3000 plus the header length. It returns an
		// empty ReturnData on any failure. Every exception, not just IO ones, is routed to
		// myInterrupt.
		logger.debug("getTerminalTypeRe");
		ReturnData rd = new ReturnData();
		if(command.GetUsedState()){
			onusedError();
			return rd;
		}
		userstop = false;
		byte[] receiveData = null;
		try{
			int PSAMTimeout = 3000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  rd;
			} 
		try{
			PSAMTimeout =  PSAMTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(CommandConstant.GET_TERMINAL_TYPE, PSAMTimeout);
		   if(receiveData != null){
			   logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length));
			   rd = parseTerminalType(receiveData);
		   }else{
			   logger.debug("获取数据异常");
		   }
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return rd;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return rd;
		}catch(Exception e){
			logger.debug("系统异常");
			myInterrupt();
			return rd;
		}
		  pausesCSwiper(false);
		 return rd;	
	}
	/**
	 * Result byte 5 is always recorded. Fields are parsed only when it is 0 and the frame holds
	 * the 4 control bytes at offsets 8 to 11. Bits of control byte 2 select length-prefixed fields
	 * in a fixed order: 0x01 terminal number, 0x02 version, 0x20 version date, 0x80 one auxiliary
	 * byte, 0x40 PSAM number.
	 */
	private ReturnData parseTerminalType(byte[] source){
		byte[] cltData = new byte[4];
		ReturnData rd = new ReturnData();
		rd.setReceiveData(source);
		int offset = 8;
		rd.setAckResult(source[5]);//设置结果码
		if(source[5] != 0||source.length < offset+4){
			return rd;
		}
		System.arraycopy(source, offset, cltData, 0, 4);
		logger.error("cltdata:"+Util.BinToHex(cltData, 0, cltData.length));
		offset = offset+4;
		rd.setTerminalType(cltData[0]);
		logger.debug("TerminalType:"+cltData[0]);
		//终端号
		if((cltData[2]&0x01) == (0x01)){
		    byte temNo[];
		    // The length byte is signed, so values above 127 read as negative. The copy is then
		    // skipped and only the length byte itself is stepped over.
		    int temlen = source[offset];
		    logger.debug("len "+temlen);
		    offset = offset+1;
		    if(temlen > 0){
		    	temNo = new byte[temlen];
		    	System.arraycopy(source, offset, temNo, 0, temlen);
				logger.debug("temno: "+Util.BinToHex(temNo, 0, temlen));
				rd.setTerminalNum(temNo);
				offset = offset+temNo.length;	   
		    }
		}
		//版本号
		if((cltData[2]&0x02) == (0x02)){
		    byte temNo[];
		    int temlen = source[offset];
		    logger.debug("len "+temlen);
		    offset = offset+1;
		    if(temlen > 0){
		    	temNo = new byte[temlen];
		    	System.arraycopy(source, offset, temNo, 0, temlen);
				logger.debug("ver: "+Util.BinToHex(temNo, 0, temlen));
				rd.setVersionNum(temNo);
				offset = offset+temNo.length;	   
			 }
		}
		//版本日期
		if((cltData[2]&0x20) == (0x20)){
		    byte temNo[];
		    int temlen = source[offset];
		    logger.debug("len "+temlen);
		    offset = offset+1;
		    if(temlen > 0){
		    	temNo = new byte[temlen];
		    	System.arraycopy(source, offset, temNo, 0, temlen);
				logger.debug("verdate: "+Util.BinToHex(temNo, 0, temlen));
				rd.setVersionDate(temNo);
				offset = offset+temNo.length;	   
		    }
		}
		//辅助信息，跳过一个字节
		if((cltData[2]&0x80) == (0x80)){
		    byte auxInfo = source[offset];
		    offset = offset+1;		   
		}	
		//PASM卡号
		if((cltData[2]&0x40) == (0x40)){
		    byte temNo[];
		    // The PSAM field subtracts 2 from its length byte and skips 3 bytes before copying.
		    // For example, a length byte of 10 copies 8 bytes starting 3 bytes after it. Lengths
		    // that give 3 or less are not copied.
		    int temlen = source[offset]-2;
		    logger.debug("len "+temlen);
		    offset = offset+3;
		    if(temlen > 3){
		    	temNo = new byte[temlen];
		    	System.arraycopy(source, offset, temNo, 0, temlen);
				logger.debug("psam: "+Util.BinToHex(temNo, 0, temlen));
				rd.setPasmNo(temNo);
				offset = offset+temNo.length;	   
		    }
		}

		return rd;
	
	}
	/**
	 * Reports only the result byte at offset 5, or ERROR when no frame arrived. The key-load, save
	 * and sync methods use it to decide success.
	 */
	private CommandReturn parseTmk(byte[] source){
		CommandReturn cr = new CommandReturn();
		byte[] payorInfo = new byte[4];
		int offset = 8;
		cr.Return_Result = source == null ? (byte)ERROR : source[5];
		
		return cr;
	
	}

	//IC卡参数下载
		private ReturnData updateTerminalParametersRe(int ksu_type, int ksu_index,
				                                               byte[] ksu_content){
			// Submits the parameter download command and parses its reply. Connection failures,
			// user stops and IO errors return an empty ReturnData through myInterrupt, and a
			// timeout sends broadcast 7 instead.
			logger.debug("updateTerminalParameters");
			ReturnData rd = new ReturnData();
			if(command.GetUsedState()){
				onusedError();
				return rd;
			}
			userstop = false;
			byte[] receiveData = null;
			try{
				int PSAMTimeout = 3000;
				if (!startConnect(true)) {
					logger.debug("创建链接异常");
					myInterrupt();
					return  rd;
				} 
			try{
				PSAMTimeout =  PSAMTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
			}catch(Exception e){
				
			}
			if(phoneParameter.getLastreading().equals("0")){
			 pausesCSwiper(true);
			}
			   receiveData = command.submit(CMD.getUpdateTerminalParametersCommand(ksu_type,  ksu_index,ksu_content), 3000);
			   if(receiveData != null){
				   logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length)); 
				   rd = parseTerminalParameters(receiveData);
			   }
			}catch( FskInputStreamUserStop e){
					logger.debug("用户取消操作异常");
					myInterrupt();
					return rd;
			}catch(FskReadTimeOutException e) {
				logger.debug("超时操作异常");
				pausesCSwiper(false);
				sendBroadcast(7);
				return rd;
			}catch(IOException e){
				logger.debug("系统异常");
				myInterrupt();
				return rd;
			}
			  pausesCSwiper(false);
			 return rd;
					
		}
		//解析IC卡初始化参数
		private ReturnData parseTerminalParameters(byte[] source){
			// Stores the result byte and the single data byte at offset 8. A frame too short for
			// that byte leaves the data as one zero byte, because the copy exception is caught.
			ReturnData rd = new ReturnData();
			rd.setReceiveData(source);
			rd.setAckResult(source[5]);//设置结果码
			int offset = 8;
			byte[] results = new byte[1];
			try {
				System.arraycopy(source, offset, results, 0,results.length);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			rd.setData(results);//回写后返回结果
			
			return rd;
		}
		//IC卡回写指令
		private ReturnData secondIssuanceRe(String Grp, byte[] AC){
			// Connects before checking the used state and returns null when that first connection
			// fails, which secondIssuance turns into an empty CommandReturn. The other failures
			// return the empty ReturnData.
			logger.debug("secondIssuance");
			ReturnData rd = new ReturnData();
			byte[] receiveData = null;
			if (!startConnect(true)) {
				logger.debug("系统异常");
				myInterrupt();
				return null;
			}
			if(command.GetUsedState()){
				onusedError();
				return rd;
			}
			userstop = false;
			try{
				int PSAMTimeout = 3000;
				if (!startConnect(true)) {
					logger.debug("创建链接异常");
					myInterrupt();
					return  rd;
				} 
				try{
					PSAMTimeout =  PSAMTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
				}catch(Exception e){}
				if(phoneParameter.getLastreading().equals("0")){pausesCSwiper(true);}
				receiveData = command.submit(CMD.getSecondIssuanceCommand(Grp, AC), 3000);
			   if(receiveData != null){
				   rd = parseSecondIssuance(receiveData);
			   }else{
				   logger.debug("获取数据异常");
			   }
			   logger.debug("search device is "+receiveData);
			}catch( FskInputStreamUserStop e){
					logger.debug("用户取消操作异常");
					myInterrupt();
					return rd;
			}catch(FskReadTimeOutException e) {
				logger.debug("超时操作异常");
				pausesCSwiper(false);
				sendBroadcast(7);
				return rd;
			}catch(IOException e){
				logger.debug("系统异常");
				myInterrupt();
				return rd;
			}
			  pausesCSwiper(false);
			 return rd;
					
		}
		// 回写数据解析
		private ReturnData parseSecondIssuance(byte[] source){
			// Byte 8 is the write-back result and byte 9 the script result length. When byte 9 is
			// positive, the script bytes follow and are also stored with their length prefixed as
			// script data. Everything after them, except the final byte, becomes the data. Both
			// paths end by passing the result, script and data to onICResponse.
			ReturnData rd = new ReturnData();
			rd.setReceiveData(source);
			byte ackResult = source[5];//设置结果码
			rd.setAckResult(ackResult);
			// Bytes 6–7 are combined as signed values here. Any length below 1 reports "write-back
			// failed" to onError and stops parsing.
			int dataLength = (source[6])*256+source[7];//数据长度
			if(dataLength<1){
				onError(1, "回写数据失败");
				return rd;
			}
			logger.debug("有回写结果");

			int offset = 8;
			rd.setBackResult(source[offset]);//回写后返回结果
			int counts = 0;byte scriptResultLength = 0;
			offset = offset+1;
			if(source[offset]>0){
				logger.debug("有脚本结果");
				byte[] script2 = null;
				scriptResultLength = source[offset];
				if(scriptResultLength < 0){
					 scriptResultLength += 256;
				}
				offset = offset+1;
				rd.setScriptResultLength(scriptResultLength);
				if(scriptResultLength != 0){
					script2  = new byte[scriptResultLength];	
					System.arraycopy(source, offset, script2, 0,script2.length);
					offset = offset+script2.length;
					byte[]	source1 = new byte[script2.length + 1];
					System.arraycopy(new byte[]{(byte) scriptResultLength}, 0, source1, 0, 1);
					System.arraycopy(script2, 0, source1, 1, script2.length);
					rd.setScriptResult(script2);//脚本结果
					rd.setScriptData(source1);//脚本数据
					if(source.length > offset){
						// The data excludes the frame's final byte. For example, a 20-byte frame
						// with a 5-byte script has offset 15 here, which gives 20 - 15 - 1 = 4
						// data bytes.
						byte[] data = new byte[source.length-offset-1];//数据
						System.arraycopy(source, offset, data, 0, data.length);
						rd.setData(data);//数据
					}
				}
				onICResponse(rd.getBackResult(),rd.getScriptResult(),rd.getData());
				return rd;
			}
			logger.debug("没有脚本执行");
			if(source.length > offset){
				// With no script, the copy starts one byte past the zero script-length byte, again
				// leaving out the frame's final byte.
				byte[] data = new byte[source.length-offset-1];//数据
				System.arraycopy(source, offset+1, data, 0, data.length);
				rd.setData(data);//数据
			}
			onICResponse(rd.getBackResult(),rd.getScriptResult(),rd.getData());
			
			return rd;
		}
		// IC卡操作
		private ReturnData statEmvSwiperEx(byte trackEncrypted, byte[] result, byte[] transactionAmount, String MerchantId, final byte[] dataAmount, int timeout ,
				final TransactionInfo transactionInfo,Customer customer,ProtocolType pt){
			// Sends the EMV card-wait command and blocks until a final card frame arrives, then
			// parses it. It returns null on connection failure, null read, read timeout or
			// interruption, and otherwise an empty or parsed ReturnData.
			logger.debug("statEmvSwiper");
			registerServiceReceiver();
			ReturnData rd = new ReturnData();
			if (!startConnect(true)) {
				logger.debug("系统异常");
				myInterrupt();
				return null;
			}
			
			// Converts the first control byte to a bit string. istrue[k] then holds bit k, given
			// the most-significant-first order the existing comment states. For example, 0x01 sets
			// istrue[0] only.
			char[] controlFlag = Util.byteToBinaryStr(result[0]).toCharArray();
			boolean[] istrue = new boolean[8];
			//MSB -->LSB
			for(int i=7;i>=0;i--){
				if(controlFlag[i] == '1'){
					istrue[7-i] = true;
				}else{
					istrue[7-i] = false;
				}	
			}
			// With bit 0 set, a 4-byte random number is expected and the amount is sent. Without
			// it, 8 bytes are expected and the amount is dropped from the command.
			if(istrue[0]){
				randomlength = 4;
			}else{
				randomlength = 8;
				transactionAmount = null;
			}
			final byte[] cmd = CMD.getStatEmvSwiperCommand(timeout,  trackEncrypted,  result,  transactionAmount,  MerchantId,  dataAmount,
					transactionInfo,customer);
		// Marked before sending so that a stopCSwiper arriving during the wait sends the cancel
		// frame.
		needexit  = true;
			// Only reply timeouts are retried: up to three sends in total, with pauses of 200 and
			// then 400 ms. A third timeout sends the device-error broadcast (state 8).
			int check = sendcmdwithack(cmd);
			if(check == check_timeout){
				logger.error("第二次发送刷卡命令");
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				check = sendcmdwithack(cmd);//第二次发送
				if(check == check_timeout){
					logger.error("第三次发送刷卡命令");
					try {
						Thread.sleep(400);
					} catch (Exception e) {
					}
					check = sendcmdwithack(cmd);//第三次发送
					if(check == check_timeout){
						needexit = false;
						intent.putExtra("errcode", 1);
						intent.putExtra("errormsg", "设备异常");
						pausesCSwiper(false);
						sendBroadcast(8);
						return rd;
					}
				}
			}
			if(check == check_exit){
				myInterrupt();
				return rd;
			}
			// The recording broadcast (state 3) goes out for every outcome other than a timeout or
			// exit, including the check_false case that ends below.
			sendBroadcast(3);
			if(check == check_success){
				boolean isOnInterrupted = false;
				byte[] destData = null;
				// Frames with command 02 A0 steer the wait. Result 0x81 or 0x86 sends decode error
				// 1 and waits on; 0x84 notifies EmvOperationWaitiing and waits on; 0x01 is a
				// timeout; 0xFA sends decode error 5 and returns; other non-zero results are
				// ignored. Frames with command 09 09 send decode error 2 and wait on. Any other
				// frame is parsed as card data.
				while(true){
					if(userstop){
						myInterrupt();
						return rd;
					}
					try {
						state = CSwiperControllerState.STATE_RECORDING;
						destData = command.read(timeout*1000);
						if (destData != null) {
							if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] == (byte)0x81){
								DecodeError(1);
								continue;
							}else{
								if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] == (byte)0x84){
									logger.debug("IC卡插入");
									EmvOperationWaitiing();
									continue;
								}else{
									if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] == (byte)0x86){
										logger.debug("读IC卡错误,请重新插卡");
										DecodeError(1);
										continue;
									}else{
										if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] == (byte)0x01){
											logger.debug("用户刷卡超时");
											Timeout();
											return rd;
										}else{
											if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] == (byte)0xFA){//芯片加密失败
												logger.debug("FA加密失败");
												pausesCSwiper(false);
												DecodeError(5);
												return rd;
											}else {
												if(destData[3] == 0x02 && destData[4] == (byte)0xA0 && destData[5] != (byte)0x00){
													continue;
												}else{
													if(destData[3] == 0x09 && destData[4] == (byte)0x09){
														pausesCSwiper(false);
														DecodeError(2);
														continue;
													}else{
													logger.debug("get card no");
													state = CSwiperControllerState.STATE_DECODING;
													ReturnData statrd = parseStatEmvSwiperSecondEx(destData,timeout,pt);
													pausesCSwiper(false);
													return statrd;
														
													}
												}
											}
										}
									}
								}
							
							}
							
							
						}else{
							// A null read sends broadcast 9 without an error code, and then
							// DecodeError sends broadcast 9 again with errresult 2.
							sendBroadcast(9);
							DecodeError(2);
							pausesCSwiper(false);
							return null;
						}
					} catch (FskInputStreamUserStop e) {
						logger.debug("用户取消操作");
						isOnInterrupted = true;
					} catch (FskReadTimeOutException e) {
						logger.debug("刷卡超时错误");
						Timeout();
						return null;
					}catch (IOException e) {
						logger.debug("系统异常");
						isOnInterrupted = true;
					}
					if (isOnInterrupted) {
						myInterrupt();
						return null;
					} 
				}
			}
			// Reached only when the acknowledgement was check_false, because timeouts and exits
			// returned earlier.
			intent.putExtra("errcode", 1);
			intent.putExtra("errormsg", "设备异常");
			sendBroadcast(8);
			return rd;
	}
		
		
		/**
		 * On ack 0, the third-stage parser fills rd. Any ack turns the parsed fields into hex or
		 * ASCII strings, puts them on a new STOP_RECORDING intent and broadcasts state 11. Missing
		 * fields become "" or 0.
		 */
		private ReturnData parseStatEmvSwiperSecondEx(byte[] source,int timeout,ProtocolType pt){
			ReturnData rd = new ReturnData();
			rd.setReceiveData(source);
			byte ackResult = source[5];//设置结果码
			rd.setAckResult(ackResult);
			if(ackResult == 0){
				rd = parseStatEmvSwiperThirdEx(source);
		 		logger.debug("刷卡数据解析完成，正返回显示到界面");
		 		if(rd.getAckResult() != 0){
					onError(1, "ic卡操作失败"+",ackResult:"+rd.getAckResult());
					return rd;
				}
			}else if(ackResult == 0){
				logger.debug("已刷卡，返回刷卡数据");
				int offset = 6;
				int dataLength = 0;
				byte[] cardDataLength = null;
				dataLength = (source[offset])*256+source[offset+1];
				offset = offset+2;
				//控制标志
				cardDataLength = new byte[4];
				System.arraycopy(source, offset, cardDataLength, 0, 4);
				rd.setControlFlag(cardDataLength);
				offset = offset+4;
				//卡片类型
				rd.setCardType(source[offset]);
				offset = offset+1;
				//卡数据长度
				int len = (int) TypeConversion.bytesToSingleNum(source, offset, 1);
				rd.setCardDataLength(source[offset]);
				
				offset = offset+1;
				//卡数据
				cardDataLength = new byte[len];
				System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
				rd.setCardData(cardDataLength);
				
				char[] controlFlag = Util.byteToBinaryStr(rd.getControlFlag()[0]).toCharArray();
				boolean[] istrue = new boolean[8];
				//MSB -->LSB
				for(int i=7;i>=0;i--){
					if(controlFlag[i] == '1'){
						istrue[7-i] = true;
					}else{
						istrue[7-i] = false;
					}
				}
				offset = offset+len;
				//卡磁道加密长度
				if(istrue[7]){
					logger.debug("终端上送磁道密文长度");
					cardDataLength = new byte[3];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardTrackEncypedLength(cardDataLength);
					offset = offset+cardDataLength.length;
				}else{
					logger.debug("终端不上送磁道密文长度");
				}
				if( ((rd.getControlFlag()[3] & 0x02) == 0x02)){
					logger.debug("甲方版本");
				}
				
				//卡磁道原始长度
				if(istrue[3]){
					logger.debug("终端上送磁道的原始长度");
					cardDataLength = new byte[3];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardTrackLength(cardDataLength);
					offset = offset+cardDataLength.length;
				}else{
					logger.debug("终端不上送磁道的原始长度");
				}
				//卡有效期
				cardDataLength = new byte[4];
				System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
				rd.setCardValidDate(cardDataLength);
				offset = offset+cardDataLength.length;
				//卡号长度
				len = source[offset];
				rd.setCardNoLength(source[offset]);
				offset = offset+1;
				
				//卡号
				cardDataLength = new byte[len];
				System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
				rd.setCardNoData(cardDataLength);
				offset = offset+cardDataLength.length;
				//PAN
				if(!istrue[5]){
					cardDataLength = new byte[8];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setPan(cardDataLength);
					offset = offset+cardDataLength.length;
				}
				//获取密文序列号长度
				len = source[offset];
				rd.setKsnLength(source[offset]);
				offset = offset+1;
				
				//密文序列号
				cardDataLength = new byte[len];
				System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
				rd.setKsn(cardDataLength);
				offset = offset+cardDataLength.length;
					
				//mac
				if(istrue[1]){
					cardDataLength = new byte[8];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setMac(cardDataLength);
				}
			}
			
			// The KSN and the track data are sent as hex strings. The card number and expiry date
			// are decoded from their raw bytes as text.
			byte[] cardDataLength=null; 
			String Ksn = "";
			cardDataLength = rd.getKsn();
			if(cardDataLength != null ){
				Ksn = Util.BinToHex(cardDataLength, 0, cardDataLength.length);
			}
		//磁道
			String CardNo = "";
			cardDataLength= rd.getCardData();
			if(cardDataLength != null ){
				CardNo = Util.BinToHex(cardDataLength, 0, cardDataLength.length);
			}
		//明文长度
			int track1 = 0;
			int track2 = 0;
			int track3 = 0;
			cardDataLength = rd.getCardTrackEncypedLength();
			// Track lengths come from the encrypted-length field, but the original-length field
			// overwrites them when both are present.
			if(cardDataLength != null && cardDataLength.length >= 3){
				track1 = cardDataLength[0];
				track2 = cardDataLength[1];
				track3 = cardDataLength[2];
			}
			cardDataLength = rd.getCardTrackLength();
			if(cardDataLength != null && cardDataLength.length >= 3){
				track1 = cardDataLength[0];
				track2 = cardDataLength[1];
				track3 = cardDataLength[2];
			}
		//随机数
			String Random = "";
			cardDataLength = rd.getRandomData();
			if(cardDataLength != null ){
				Random = Util.BinToHex(cardDataLength, 0, cardDataLength.length);
			}
		//卡号
			String maskedPAN = "";
			cardDataLength = rd.getCardNoData();
			if(cardDataLength != null ){
				maskedPAN = new String(cardDataLength);
			}
		//PAN
			String pan = "";
			cardDataLength = rd.getPan();
			if(cardDataLength != null ){
				pan = Util.BinToHex(cardDataLength, 0, cardDataLength.length);
			}
		//有效期
			String EffectiveDate = "";
			cardDataLength = rd.getCardValidDate();
			if(cardDataLength != null ){
				EffectiveDate = new String(cardDataLength);
			}
			String mac = "";
			cardDataLength = rd.getMac();
			if(cardDataLength != null ){
				mac = Util.BinToHex(cardDataLength, 0, cardDataLength.length);
			}
			
			int cardType = rd.getCardType();
			byte[] cardSerial = rd.getCardSeriNo();
			byte[] ic55Data = rd.getIc55Data();
			// The split is applied only to encrypted tracks without control bit 0x02 of byte 3 and
			// with PROTOCOL_32. For example, a 48-character track hex with randomlength 4 gives
			// Random the last 8 characters and leaves 40 in CardNo.
			if(icRandom){
				logger.debug("磁道明文");
			}else{
				if((rd.getControlFlag()[3] & 0x02) == 0x02){
			
				}else{
					logger.debug("磁道原始数据:"+CardNo);
					if(pt != null && pt == ProtocolType.PROTOCOL_32){
						Random = CardNo.substring(CardNo.length()-randomlength*2);
						CardNo = CardNo.substring(0, CardNo.length()-randomlength*2);
					}
				}
			}
			logger.debug("ksn:"+Ksn);
			logger.debug("磁道:"+CardNo);
			logger.debug("1磁道长度:"+track1);
			logger.debug("2磁道长度:"+track2);
			logger.debug("3磁道长度:"+track3);
			logger.debug("随机数:"+Random);
			logger.debug("卡号:"+maskedPAN);
			if(pan != null){
				logger.debug("PAN:"+pan);
			}
			logger.debug("卡有效期:"+EffectiveDate);
			if(mac != null){
				logger.debug("MAC:"+mac);
			}
			logger.debug("卡类型:"+cardType);
			if(cardSerial != null){
				logger.debug("卡序列号:"+Util.BinToHex(cardSerial, 0, cardSerial.length));
			}
			if(ic55Data != null){
				logger.debug("IC卡55域数据:"+Util.BinToHex(ic55Data, 0, ic55Data.length));
			}
			String name = rd.getName();
			logger.debug("name:"+name);
			
			//发送解码完成的广播
		    intent =  new Intent("com.elvotro.cswiper4.STOP_RECORDING");
		    intent.putExtra("formatID", "");
		    intent.putExtra("ksn", Ksn);
		    intent.putExtra("encTracks", CardNo);
		    intent.putExtra("track1Length", track1);
		    intent.putExtra("track2Length", track2);
		    intent.putExtra("track3Length", track3);
		    intent.putExtra("randomNumber", Random);
		    intent.putExtra("maskedPAN", maskedPAN);
		    intent.putExtra("expiryDate", EffectiveDate);
		    // cardType and expiryDate are each put twice. The later puts overwrite these values,
		    // so cardType ends up as the parsed value, not -1.
		    intent.putExtra("cardType", -1);
		    if(name != null){
		    	intent.putExtra("cardHolderName", name);
		    }else{
		    	intent.putExtra("cardHolderName", "");
			}
		    if(mac!=null){
		        intent.putExtra("mac", mac);
		    }else{
		        intent.putExtra("mac", "");
		    }
		    if(pan != null){
		        intent.putExtra("pan", pan);
		    }
		    intent.putExtra("expiryDate", EffectiveDate);
		    intent.putExtra("cardType", cardType);
		    if(cardSerial!=null)
		    	intent.putExtra("cardSeriNo", cardSerial);
		    if(ic55Data!=null)
		    	intent.putExtra("ic55Data", ic55Data);
		    sendBroadcast(11);	
		    return rd;
		}
		
		/**
		 * Byte 12 is the card-type byte that follows the 4 control bytes at offsets 8 to 11. The
		 * value 0x01 selects the IC layout, which has a serial number, CVM and field-55 data; any
		 * other value selects the magnetic layout. Non-zero acks only call onError(1, ...) and
		 * return the result byte.
		 */
		private ReturnData parseStatEmvSwiperThirdEx(byte[] source){
			ReturnData rd = new ReturnData();
			rd.setReceiveData(source);
			byte ackResult = source[5];//设置结果码
			rd.setAckResult(ackResult);
			byte resultCode = source[12];
			byte[] cardDataLength=null;
			int Cvm = 0;
			byte[] cvm = null;
			byte[] ic55Data = null;
			if(ackResult == 0){
				if(resultCode == 0x01){
					int offset = 6;
					int dataLength = 0;
					dataLength = (source[offset])*256+source[offset+1];
					offset = offset+2;
				//控制标志
					cardDataLength = new byte[4];
					System.arraycopy(source, offset, cardDataLength, 0, 4);
					rd.setControlFlag(cardDataLength);
					offset = offset+4;
				//卡片类型
					rd.setCardType(source[offset]);
					offset = offset+1;
					int len = 0;
				//卡数据长度
					len = (int) TypeConversion.bytesToSingleNum(source, offset, 1);
					rd.setCardDataLength(source[offset]);
					
					offset = offset+1;
				//卡数据
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardData(cardDataLength);
					
					
					char[] controlFlag = Util.byteToBinaryStr(rd.getControlFlag()[0]).toCharArray();
					boolean[] istrue = new boolean[8];
					//MSB -->LSB
					for(int i=7;i>=0;i--){
						if(controlFlag[i] == '1'){
							istrue[7-i] = true;
						}else{
							istrue[7-i] = false;
						}
					}
					
					offset = offset+len;
					
					
					// Control byte 3 bit 0x02 inserts a length-prefixed random number right after
					// the card data.
					if(((rd.getControlFlag()[3] & 0x02) == 0x02)){
						logger.debug("甲方版本");
						cardDataLength = new byte[source[offset]];
						rd.setRandomLength(source[offset]);
						offset = offset+1;
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						logger.debug("甲方随机数:"+Util.BinToHex(cardDataLength, 0, cardDataLength.length));
						rd.setRandomData(cardDataLength);
						offset = offset+cardDataLength.length;
					}
				//卡磁道加密长度
					if(istrue[7]){
						// The optional fields are read in this fixed order: encrypted lengths (bit
						// 7), original lengths (bit 3), 4-byte expiry, card number, 8-byte PAN
						// unless bit 5, serial, 3-byte CVM, field 55, KSN, and an 8-byte MAC when
						// bit 1 is set.
						cardDataLength = new byte[3];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setCardTrackEncypedLength(cardDataLength);
						offset = offset+cardDataLength.length;
					}
				//卡磁道原始长度
					if(istrue[3]){
						cardDataLength = new byte[3];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setCardTrackLength(cardDataLength);
						offset = offset+cardDataLength.length;
					}else{
						logger.debug("终端不上送磁道的原始长度");
					}
				//有效期
					cardDataLength = new byte[4];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardValidDate(cardDataLength);
					offset = offset+cardDataLength.length;
				//卡号长度
					len = source[offset];
					rd.setCardNoLength(source[offset]);
					offset = offset+1;
					
				//卡号
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardNoData(cardDataLength);
					offset = offset+cardDataLength.length;
				//PAN
					if(!istrue[5]){
						cardDataLength = new byte[8];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setPan(cardDataLength);
						offset = offset+cardDataLength.length;
					}
				//卡序列号长度
					len = source[offset];
					rd.setCardSeriNoLength(source[offset]);
					offset = offset+1;
				//卡序列号
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardSeriNo(cardDataLength);
					offset = offset+cardDataLength.length;
				//cvm 数据
					cvm = new byte[3];
					System.arraycopy(source, offset, cvm, 0, cvm.length);
					rd.setCvm(cvm);
					offset = offset+cvm.length;
				//55域长度，高字节在前
					Cvm = source[offset]*256;
					offset = offset+1;
					int lowLength = source[offset];
					if(lowLength < 0){
						lowLength = lowLength+256;
					}
					Cvm = Cvm+lowLength;
					rd.setIc55DataLength(Cvm);
					offset = offset+1;
					
					ic55Data = new byte[Cvm];
					System.arraycopy(source , offset, ic55Data, 0, ic55Data.length);
					rd.setIc55Data(ic55Data);
					offset = offset+ic55Data.length;
					//密文序列号长度
					len = source[offset];
					rd.setKsnLength(source[offset]);
					offset = offset+1;
				//密文序列号
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setKsn(cardDataLength);
					offset = offset+cardDataLength.length;
				//mac
					if(istrue[1]){
						cardDataLength = new byte[8];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setMac(cardDataLength);
					}
					
				}else{
					// The magnetic layout is the same as the IC one without the serial number, CVM
					// and field-55 blocks.
					int offset = 6;
					int dataLength = 0;
					dataLength = (source[offset])*256+source[offset+1];
					logger.debug("receiveData:"+Util.BinToHex(source));
					offset = offset+2;
					//控制标志
					cardDataLength = new byte[4];
					System.arraycopy(source, offset, cardDataLength, 0, 4);
					rd.setControlFlag(cardDataLength);
					offset = offset+4;
					//卡片类型
					rd.setCardType(source[offset]);
					offset = offset+1;
					int len = 0;
					//卡数据长度
					len = (int) TypeConversion.bytesToSingleNum(source, offset, 1);
					rd.setCardDataLength(source[offset]);
					
					offset = offset+1;
					//卡数据
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardData(cardDataLength);
					
					char[] controlFlag = Util.byteToBinaryStr(rd.getControlFlag()[0]).toCharArray();
					boolean[] istrue = new boolean[8];
					//MSB -->LSB
					for(int i=7;i>=0;i--){
						if(controlFlag[i] == '1'){
							istrue[7-i] = true;
						}else{
							istrue[7-i] = false;
						}
					}
					
					offset = offset+len;
					
					if( ((rd.getControlFlag()[3] & 0x02) == 0x02)){
						logger.debug("甲方版本");
						cardDataLength = new byte[source[offset]];
						rd.setRandomLength(source[offset]);
						offset = offset+1;
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						logger.debug("甲方随机数:"+Util.BinToHex(cardDataLength, 0, cardDataLength.length));
						rd.setRandomData(cardDataLength);
						offset = offset+cardDataLength.length;
					}
					//卡磁道加密长度
					if(istrue[7]){
						cardDataLength = new byte[3];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setCardTrackEncypedLength(cardDataLength);
						offset = offset+cardDataLength.length;
					}
					//卡磁道原始长度
					if(istrue[3]){
						cardDataLength = new byte[3];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setCardTrackLength(cardDataLength);
						offset = offset+cardDataLength.length;
					}
					//有效期
					cardDataLength = new byte[4];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardValidDate(cardDataLength);
					offset = offset+cardDataLength.length;
					//卡号长度
					len = source[offset];
					rd.setCardNoLength(source[offset]);
					offset = offset+1;
					
					//卡号
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setCardNoData(cardDataLength);
					offset = offset+cardDataLength.length;
					//PAN
					if(!istrue[5]){
						cardDataLength = new byte[8];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setPan(cardDataLength);
						offset = offset+cardDataLength.length;
					}
					//获取密文序列号长度
					len = source[offset];
					rd.setKsnLength(source[offset]);
					offset = offset+1;
					
					//密文序列号
					cardDataLength = new byte[len];
					System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
					rd.setKsn(cardDataLength);
					offset = offset+cardDataLength.length;
					
					//mac
					if(istrue[1]){
						cardDataLength = new byte[8];
						System.arraycopy(source, offset, cardDataLength, 0, cardDataLength.length);
						rd.setMac(cardDataLength);
						offset = offset+cardDataLength.length;
					}
					
				}
	 		logger.debug("ic卡返回数据解析完成");
		 		
			}else{
				// Both branches report onError(1) with the ack value in the message. Only the log
				// text is identical.
				if(ackResult == (byte)0x86){
					logger.debug("ic卡操作失败"+",ackResult:"+ackResult);
					onError(1, "ic卡操作失败"+",ackResult:"+ackResult);
					return rd;
				}else{
					logger.debug("ic卡操作失败"+",ackResult:"+ackResult);
					onError(1, "ic卡操作失败"+",ackResult:"+ackResult);
					return rd;
				}
				
			}

					return rd;
				}
		
	
	//根据底层数据读取
	public  String getKsnForPublicKey(){	
		// Returns the device's version string, not its serial, or "" when the device search gave
		// no serial.
		logger.debug("获取KSN");
		CardBean bean = SearchDevice();
		if(bean != null && bean.Card_terserilNo != null)
			logger.debug(Util.BinToHex(bean.Card_terserilNo, 0, bean.Card_terserilNo.length)+"版本:"+Util.BytesToString(bean.GetterVersion()));
		else 
			return "";
		return Util.BytesToString(bean.GetterVersion());
	}
	 
	public  String getKSN(){	
		logger.debug("获取KSN");
		// Returns the terminal serial bytes as hex, or "" when SearchDevice failed or found no
		// serial.
		CardBean bean = SearchDevice();
		if(bean != null && bean.Card_terserilNo != null)
			logger.debug(Util.BinToHex(bean.Card_terserilNo, 0, bean.Card_terserilNo.length)+"版本:"+Util.BytesToString(bean.GetterVersion()));
		else 
			return "";
		return Util.BinToHex(bean.Card_terserilNo, 0, bean.Card_terserilNo.length);
	}
	
	public  String getKsnForCom(){
		// Returns the serial hex and version joined in one display line ending in a newline, or ""
		// on failure.
		String com  = "";
		logger.debug("获取KSN");
		CardBean bean = SearchDevice();
		if(bean != null && bean.Card_terserilNo != null)
			logger.debug(Util.BinToHex(bean.Card_terserilNo, 0, bean.Card_terserilNo.length)+"版本:"+Util.BytesToString(bean.GetterVersion()));
		else 
			return "";
		com = Util.BinToHex(bean.Card_terserilNo, 0, bean.Card_terserilNo.length)+"版本:"+Util.BytesToString(bean.GetterVersion())+"\n";
		return com;
	}
	//手机适配检查，返回刷卡器KSN
	protected String getAdap(){
		// Runs the frequency adaptation search and then stops the reader. When no parameters are
		// loaded, it first fills defaults of 44100 Hz in/out, header length 150 and Lastreading
		// "0". It returns the serial hex, or "" when none was found.
		logger.debug("适配性检查");
		if(command.GetUsedState()){
			onusedError();
			return null;
		}
		userstop = false;
		
		 CardBean reb = null;
		 logger.error("PHONE PARAMETER IS "+phoneParameter);
		 if(phoneParameter == null ){
			 phoneParameter= new PhoneParameter();
			 phoneParameter.setInSampleF("44100");
			 phoneParameter.setOutSampleF("44100");
			 phoneParameter.setHeadlength("150");
			 phoneParameter.setIsSoundeffect("0");
			 phoneParameter.setPausestype("0");
			 phoneParameter.setLastreading("0");
			 phoneParameter.setDecodeprm("1");
			 phoneParameter.setStreamVolumeflags("0");
		 }
		 reb = getAdaptation(phoneParameter);
		 stopCSwiper();//停止线程，就不需要resetCSwiper()；
		 if(reb != null && reb.Card_terserilNo != null)
			 return Util.BinToHex(reb.Card_terserilNo, 0, reb.Card_terserilNo.length);
		 return "";
	}
	
	//判断频率的适配性
	private CardBean getAdaptation(PhoneParameter pp){
		// Picks the highest send speed the input sample rate allows: 4 for 44100 or 32000, 3 for
		// 24000, 2 for 16000, and otherwise 1. It then steps down until a get-KSN request is
		// answered. On success it replaces the model's database row with the working parameters.
		CardBean rb = new CardBean();
		logger.debug("进行手机适配性检查");
		int freq = 0;
		int count = 0;
		int maxflag = 1;
		   
		if(pp.getInSampleF().equals("44100")
				||pp.getInSampleF().equals("32000")){
			maxflag = 4;
		}
		if(pp.getInSampleF().equals("24000")){
			maxflag = 3;
		}
		if(pp.getInSampleF().equals("16000")){
			maxflag = 2;
		}
		if(pp.getInSampleF().equals("8000")){
			maxflag = 1;
		}
		pp.setSendspeed(maxflag+"");
		try {
			command.setf2fFrequency(pp);
			command.connect(8000, true,pp);
			 pausesCSwiper(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 // A failed connection sets maxflag to 0, which skips the loop entirely and leaves freq at
		 // 0.
		 if(!command.isConnect()){
			 maxflag =0;
		 }
		 // Each failed speed steps down by one. For example, at 44100 Hz, where only speed 2 is
		 // answered, speeds 4 and 3 time out and speed 2 sets freq to 2. A user stop ends the
		 // search.
		 while (maxflag >= 1 && freq == 0) {
		      logger.debug("CURRENT FREQ IS "+maxflag);
				try {
					pp.setSendspeed(maxflag+"");
					command.setf2fFrequency(pp);
					byte[] data = CommandConstant.RRQUEST_GETKSN;
					byte[] receivData = command.submit(data, 4000);
					if(receivData != null){
						rb = parseKsn(receivData);
						freq = maxflag;
					}else{
					 	maxflag--;
					 }
				} 	catch (FskInputStreamUserStop e){
					logger.debug("用户取消操作异常");
					maxflag = 0;
				}catch(FskReadTimeOutException e){
					count++;
						// count reaches 1 on every timeout and is reset right away, so each
						// timeout steps the speed down once.
						if(count == 1 ){
						  if(freq == 0){
							maxflag--;
						}
						count = 0;
					}
				}catch(IOException e) {
					if(freq == 0){
						maxflag--;
					}
				}
			}
		if(freq != 0){
			dboperator = DBManager.GetInstance(context);

		    Map<String,String> map = new HashMap<String, String>();
		    // The map key includes the comparison, so the delete removes every stored row for this
		    // model before the new one is inserted.
		    map.put("modelnumber=",CommandControl.getDeviceName() );
		    dboperator.del("TB_PHONE_PARAMETER", map);
			logger.debug("这款手机的适配频率为: "+freq+"K"+" 手机品牌:"+CommandControl.getDeviceName() +" 手机系统 :"+CommandControl.getDeviceOS()
					+" 采用频率:"+command.f2fInParams.getSampleF()+" 前导码长度:"+command.out.getHeadLength()/freq);
				// The stored header length is the output header length divided by the speed found.
				// For example, 600 at speed 2 gives 300.
				phoneParameter.setHeadlength((command.out.getHeadLength()/freq)+"");
				phoneParameter.setModelnumber(CommandControl.getDeviceName());
				phoneParameter.setOSname(CommandControl.getDeviceOS());
				phoneParameter.setIsSoundeffect("0");
				phoneParameter.setInSampleF(command.f2fInParams.getSampleF()+"");
				phoneParameter.setOutSampleF(command.f2fOutParams.getSampleF()+"");
				phoneParameter.setSendspeed(freq+"");
				phoneParameter.setPausestype("0");
				phoneParameter.setLastreading("0");
				phoneParameter.setDecodeprm("0");
	
				DBParameter dbparamter = new DBParameter();
				dbparamter.setHeadlength(phoneParameter.getHeadlength());
				dbparamter.setInSampleF(phoneParameter.getInSampleF());
				dbparamter.setIsSoundeffect("0");
				dbparamter.setLastreading("0");
				dbparamter.setModelnumber(phoneParameter.getModelnumber());
				dbparamter.setOldInSampleF(phoneParameter.getInSampleF());
				dbparamter.setOldOutSampleF(phoneParameter.getOutSampleF());
				// The old send speed of "1" is kept in the row so that SearchDevice can fall back
				// to it for older device versions.
				dbparamter.setOldSendspeed("1");
				dbparamter.setOSname(phoneParameter.getOSname());
				dbparamter.setOutSampleF(phoneParameter.getOutSampleF());
				dbparamter.setPausestype("0");
				dbparamter.setStreamVolume("85");
				dbparamter.setDecodeprm("1");
				dbparamter.setPlaytime("0");
				dbparamter.setStreamVolumeflags("0");
				dbparamter.setSendspeed(phoneParameter.getSendspeed());	
				dboperator.insert("TB_PHONE_PARAMETER", dbparamter);
				
				// For a device reporting "vHH1.04", the live send speed is put back to the old
				// speed of 1 even though the row stores the speed that was found.
				if(Util.BytesToString(rb.GetterVersion()).equals("vHH1.04")){
					phoneParameter.setSendspeed(dbparamter.getOldSendspeed());
					command.setf2fFrequency(phoneParameter);	
				}
		}else{
			logger.debug("自动搜索适配频率失败");
		}
		
		return rb;
	}
		
	/**
	 * Writes the exit frame without waiting for any reply. It does nothing when no link is open.
	 */
	public void Cancellastcmd(){
		if(!command.isConnect())
			return;
		byte[] Cancel = CommandConstant.RRQUEST_EXIT;
		command.write(Cancel);
	}

	
	/**
	 * Closes the link, resets the state, drops the receiver, restores the saved ringer mode and
	 * music volume, and then clears the singleton. The next GetInstance therefore builds a fresh
	 * instance with its new context.
	 */
	public void deleteCSwiper() {
		logger.debug("deleteCSwiper");
		SstopCSwiper();
		resetCSwiper();
		unregisterServiceReceiver();
		getAudioVolume();
		m_Instance = null;
	}

	/**
	 * Passes the pause flag to the input stream when both command and its input stream exist, and
	 * otherwise does nothing.
	 */
	final void pausesCSwiper(boolean option){
		logger.debug("设置录音数据暂停:"+option);
		if(command != null){
			if(command.in != null)
				command.in.pausesAudio(option);
		}
	}
	
	/**
	 * When the reader is busy with a card-wait command outstanding, this pauses input as required,
	 * stops the read and sends the cancel frame. It then always resumes input and returns to idle.
	 */
	public void stopCSwiper() {
		logger.error("stopCSwiper(), needexit=" + needexit + "  "
				+ "current state is " + state);
		if (!instop) {
			instop = true;
			if (state != CSwiperControllerState.STATE_IDLE) {
				if (needexit) {// 在刷卡，需要发取消
					if(phoneParameter.getLastreading().equals("0")){
						 pausesCSwiper(true);
					}
					initFskCSwiper();
				} 
			}
			logger.error("停止线程中....");
			pausesCSwiper(false);
			resetCSwiper();
			instop =false;
		}
		 while(instop){}
		 resetCSwiper();
		 logger.error("停止完成.....");

	}
	
	public void resetCSwiper() {
		logger.debug("resetCSwiper()");
		state = CSwiperControllerState.STATE_IDLE;
	}
		
	/**
	 * Runs a magnetic swipe synchronously from STATE_IDLE. It returns true and broadcasts state 10
	 * with the card fields once onWaitingCard yields a bean, and returns false otherwise.
	 */
	private boolean startDetector(int format, byte[] MSKeyIndex,
			byte[] TrackKeyIndex, int timeout) {
	 	logger.debug("启动刷卡");
	 	boolean ret = false;
		if(command.GetUsedState()){
			onusedError();
			return ret;
		}
		if (state == CSwiperControllerState.STATE_IDLE) {
			state = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			sendBroadcast(2);
			userstop = false;
			CardBean cb = onWaitingCard(format, MSKeyIndex, TrackKeyIndex,
					timeout);
			if (cb != null) {
				// A fresh intent is used, so error extras from earlier broadcasts are not sent
				// with the card data.
				intent =  new Intent("com.elvotro.cswiper4.STOP_RECORDING");
				intent.putExtra("formatID", cb.formatID);
				intent.putExtra("ksn", cb.ksn);
				intent.putExtra("encTracks", cb.encTracks);
				intent.putExtra("track1Length", cb.track1Length);
				intent.putExtra("track2Length", cb.track2Length);
				intent.putExtra("track3Length", cb.track3Length);
				intent.putExtra("randomNumber", cb.randomNumber);
				intent.putExtra("maskedPAN", cb.maskedPAN);
				intent.putExtra("expiryDate", cb.expiryDate);
				intent.putExtra("cardType", -1);
				intent.putExtra("cardHolderName", cb.cardHolderName);
				if(cb.Card_MAC != null) {
					logger.debug("MAC:"+Util.BinToHex(cb.Card_MAC, 0, cb.Card_MAC.length));
					intent.putExtra("mac", Util.BinToHex(cb.Card_MAC, 0, cb.Card_MAC.length));
				} else {
					intent.putExtra("mac", "");
				}
				sendBroadcast(10);
				ret = true;
			}

		}
		
		return ret;
	}

	/**
	 * Submits with a fixed 3000 limit and classifies the reply with isSueecePan. A user stop or IO
	 * error maps to check_exit and a reply timeout to check_timeout.
	 */
	private int sendcmdwithack(byte[] cmd){
		byte[] destData = null;
		int result = check_false;
		try {
			if(phoneParameter.getLastreading().equals("0")){
			 pausesCSwiper(true);
			}
			destData = command.submit(cmd, 3000);
			result = isSueecePan(destData,cmd);
		}catch(FskInputStreamUserStop e){
			logger.debug("用户取消操作异常");
			return check_exit;
		}catch(FskReadTimeOutException e){
			logger.debug("超时");
			return check_timeout;
				
		}catch(IOException e){
			logger.debug("系统异常");
			return check_exit;
		}
		return result;
	}
	
	/**
	 * Sends the card-data request and waits for a swipe frame. It returns the parsed CardBean, or
	 * null on timeout, cancel, null read or device error.
	 */
	private CardBean onWaitingCard(int format, byte[] MSKeyIndex,
			byte[] TrackKeyIndex, int timeout) {
		CardBean cb = null;
		byte[] destData = null;
		int check = check_false;//send cmd
		if (!startConnect(true)) { 
			logger.debug("系统异常");
			myInterrupt();
			return null;
		} 
		byte[] cmd = CMD.RRQUEST_CARDDATA(format, MSKeyIndex, TrackKeyIndex,
				timeout);
		needexit  = true;
		// Only check_false is retried, once, here; a timeout ends the request with a device-error
		// broadcast.
		check = sendcmdwithack(cmd);
		if(check == check_false){
			check = sendcmdwithack(cmd);
		}
		if(check == check_timeout){
			needexit = false;
			intent.putExtra("errcode", 1);
			intent.putExtra("errormsg", "设备异常");
			pausesCSwiper(false);
			sendBroadcast(8);
			return cb;
		}
		if(check == check_exit){
			myInterrupt();
			return cb;
		}
		if(check == check_success){
			boolean isOnInterrupted = false;
			while (true) {
				if(userstop){
					myInterrupt();
					return cb;
				}
				try {
					state = CSwiperControllerState.STATE_RECORDING;
					sendBroadcast(3);
					// The timeout is in seconds and is scaled by 1000 for the read. For example,
					// the default 30 becomes 30000.
					destData = command.read(timeout * 1000);
					     if(destData != null){
					    	 // Results on command 02 03: 0x81 sends decode error 1 and waits
					    	 // again; 0x01 is a timeout; any other non-zero result is skipped.
					    	 // Result 0, or any other command code, is parsed.
					    	 if(destData[3] == 0x02 && destData[4] == 0x03 && destData[5] == (byte)0x81){
					    			DecodeError(1);//解码失败
									continue;
					    		}else{
					    			if(destData[3] == 0x02 && destData[4] == 0x03 && destData[5] == 0x01){
					    				logger.debug("用户刷卡超时");
										Timeout();//用户主动取消获超时
										return null;
					    			}else{
					    				if(destData[3] == 0x02 && destData[4] == 0x03 && destData[5] != 0x00){
					    					continue;
					    				}	    					
					    			}
					    		}						    	 
							// States 4 and 5 are broadcast in that order before parsing begins.
							sendBroadcast(4);
							logger.debug("get card no");
							state = CSwiperControllerState.STATE_DECODING;
							sendBroadcast(5);
							cb = parseEncCardNo(format, destData);
							pausesCSwiper(false);
						return cb;
						}else{
							DecodeError(2);
							pausesCSwiper(false);
							return null;
						}
					} catch (FskInputStreamUserStop e) {
						logger.debug("用户取消操作");
						isOnInterrupted = true;
					} catch (FskReadTimeOutException e) {
						logger.debug("刷卡超时错误");
						Timeout();
						return null;
					}catch (IOException e) {
						logger.debug("系统异常");
						isOnInterrupted = true;
					}
					if (isOnInterrupted) {
						myInterrupt();
						return null;
					} 
				}
			}
		intent.putExtra("errcode", 1);
		intent.putExtra("errormsg", "设备异常");
		sendBroadcast(8);
		return cb;
	}

		
	/**
	 * Strips the two length bytes, then acts on the result of command 02 03. Result 0x83 means the
	 * data comes in a further frame, read with a 20000 limit. Result 0x01 is a timeout, and result
	 * 0 parses this frame. Anything else sends decode error 3 and returns an empty CardBean rather
	 * than null.
	 */
	private CardBean parseEncCardNo(int format, byte[] source) {
		if (source == null)
			return null;
		CardBean cardBean = new CardBean();
		byte[] decData = null;
		byte[] receiveData = null;
		int len = TypeConversion.bytesToShortEx(source, 0);
		decData = new byte[len];
		System.arraycopy(source, 2, decData, 0, decData.length);
		if(decData[1] == 0x02 && decData[2] == 0x03 && decData[3] == ((byte)0x83)){
			 try {
				 receiveData = command.read( 20000);
				 if(receiveData != null){
					needexit = false;
					return parseCardData(format, receiveData);
				 }else{

					DecodeError(2);
					return null;
				 }
			 }catch (FskInputStreamUserStop e) {
					logger.debug("用户取消操作");
					myInterrupt();
					return null;
			 } catch (FskReadTimeOutException e) {
					logger.debug("刷卡超时错误");
					Timeout();
					return null;
			}catch (IOException e) {
					myInterrupt();
					logger.debug("系统异常");
					return null;
			}	
		}else{
			if(decData[1] == 0x02 && decData[2] == 0x03 && decData[3] == 0x01){
				logger.debug("刷卡器放回刷卡超时");
				Timeout();
				return null;
	    		}else{
	    			if(decData[1] == 0x02 && decData[2] == 0x03 && decData[3] == 0x00){
	    				needexit = false;
	    				return parseCardData(format, source);
	    			}
	    		}
		}
		DecodeError(3);
		 return cardBean;
	}
	/**
	 * After the two length bytes are stripped, decData[1..3] are the reply's command and result
	 * bytes. An echo of the request's command bytes 1–2 with result 0x80 is an acknowledgement.
	 * Command 09 07 with result 0 is a cancel, and anything else, including no reply, can be
	 * resent.
	 */
	private int isSueecePan(byte[] source,byte[] cmd){
		byte[] decData;
		
		if(source == null){//超时错误，外面再发一次
			return check_false;
		}else{
			int len = TypeConversion.bytesToShortEx(source, 0);
			decData = new byte[len];
			System.arraycopy(source, 2, decData, 0, decData.length);
			if(decData[1] == cmd[1] && decData[2] == cmd[2] && decData[3] == (byte)0x80){
				   return check_success;
			}else{
				if(decData[1] == 0x09 && decData[2] == 0x07 && decData[3] == 0x00){//取消
					return check_exit;
				}else{//未收到有效数据，外面在发一次。
					return check_false;
				}
			}
		}	
	}
	
	
	/**
	 * Sends the IC test command with a 10000-plus-header-length limit. It returns the whole reply
	 * as hex, or "" on any failure.
	 */
	public String  getICTest(){
		String response ="";
		if(command.GetUsedState()){
			onusedError();
			return response;
		}
		userstop = false;
		byte[] receiveData = null;
		try{
			int PSAMTimeout = 10000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  response;
			} 
		try{
			PSAMTimeout =  PSAMTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(CommandConstant.GET_ICTEXT,PSAMTimeout );
		   if(receiveData != null){
			   logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length));
			   response = Util.BinToHex(receiveData, 0, receiveData.length);
		   }else{
			   logger.debug("获取数据异常");
		   }
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return response;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return response;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return response;
		}
		  pausesCSwiper(false);
		 return response;	
	}
	/**
	 * Parses a stripped card-data frame. Bytes 4–5 give the data length, 6–8 the three track
	 * lengths, 9 the random length, 10 the KSN length and 11 the masked-PAN length, and the data
	 * follows from byte 12. Format bit 0x08 adds three more track-length bytes at 12–14, which
	 * replace the first three and move the data start to 15.
	 */
	private  CardBean parseCardData(int format, byte[] source) {
		CardBean cardBean = new CardBean();
		int len = TypeConversion.bytesToShortEx(source, 0);
		byte[] decData = new byte[len];
		System.arraycopy(source, 2, decData, 0, decData.length);
		
		if(decData[1] == 0x02 && decData[2] == 0x03 && decData[3] == 0x00){//解析返回数据
			int decryptedTrackDataLength = TypeConversion.bytesToShortEx(decData, 4);
			if(decryptedTrackDataLength > 6 && len > 10){
			cardBean.setTrack1Length(decData[6]);
			cardBean.setTrack2Length(decData[7]);
			cardBean.setTrack3Length(decData[8]);
			int totalTrackLen = decData[6] + decData[7] + decData[8];
			int randomHexLength = decData[9];
			int pinLength = decData[10];
			int maskedPANLength = decData[11];
			int position = 12;

			if((byte)(format & 0x08) != 0x00){
				cardBean.setTrack1Length(decData[12]);
				cardBean.setTrack2Length(decData[13]);
				cardBean.setTrack3Length(decData[14]);
				position = 15;
			}

			// The minimum declared length covers all fields plus fixed bytes. For example, tracks
			// 40 + 40 + 0, an 8-byte random, a 10-byte KSN and a 16-digit PAN give 80 + 8 + 10 +
			// 16 + 6 = 120. Adding 4 without a MAC (12 with one) gives 124 or 132.
			int minlength = totalTrackLen + randomHexLength + pinLength + maskedPANLength+6;

			if((byte)(format & 0x08) != 0x00){
				minlength = minlength + 3;
			}
			if((byte)(format & 0x02) != 0x00){
				minlength = minlength + 12;
			}else{
				minlength = minlength + 4;
			}
			// A frame whose declared length is too short, or that has fewer than 6 bytes beyond
			// it, returns a CardBean with only the track lengths set.
			if(decryptedTrackDataLength < minlength || len - decryptedTrackDataLength < 6){ 
				return cardBean;
			}
			if(totalTrackLen != 0){
			byte[] encTrack = new byte[totalTrackLen];
			System.arraycopy(decData, position, encTrack, 0, totalTrackLen);
			cardBean.setEncTrack(encTrack);
			cardBean.setEncTracks(TypeConversion.byte2hex(decData, position,totalTrackLen));
			}
			if(randomHexLength != 0){
				byte[] cardRandom = new byte[randomHexLength];
				System.arraycopy(decData, position + totalTrackLen, cardRandom, 0,
						randomHexLength);
				cardBean.setRandom(cardRandom);
			}
			if(pinLength != 0){
				byte[] cardterNo = new byte[pinLength];
				System.arraycopy(decData, position + totalTrackLen + randomHexLength,
						cardterNo, 0, pinLength);
				cardBean.setCardterNo(cardterNo);
				cardBean.setKsn(Util.BinToHex(cardterNo, 0, cardterNo.length));
			}
			if((byte)(format & 0x02) != 0x00){
				byte[] cardMAC = new byte[8];
				// The MAC follows the masked PAN and the 4 expiry bytes.
				System.arraycopy(decData, position + totalTrackLen + randomHexLength + pinLength+maskedPANLength+4, cardMAC, 0,
						8);
				cardBean.setCardMAC(cardMAC);	
			}
			try {
				String maskedPAN = TypeConversion.asciiToString(decData,
						position + totalTrackLen + randomHexLength + pinLength,
						maskedPANLength);
				String expiryDate = TypeConversion.asciiToString(decData, position + 
						totalTrackLen + randomHexLength + pinLength + maskedPANLength, 4);
				cardBean.setMaskedPAN(maskedPAN);
				cardBean.setExpiryDate(expiryDate);
				cardBean.setRandomNumber(TypeConversion.byte2hex(decData, 
						position + totalTrackLen, randomHexLength));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return cardBean;
			}
			// Data lengths of 6 or less, or a frame of 10 bytes or fewer, give decode error 4 and
			// null.
			DecodeError(4);
			return null;
		}else if(decData[1] == 0x02 && decData[2] == 0x03 && decData[3] == 0x01){
			Timeout();
			return null;
		}
		DecodeError(3);
		return null;
	}
	
	private String getShUtVer(){
		// Returns the device version string stored the last time SearchDevice saw a different
		// version.
		String ver = shutils.getConfigString("Config", "AISHUAVER");
		logger.debug("手机记录刷卡器版本:"+ver);
		return ver;
	}
	//获取版本
	private CardBean SearchDevice(){
		// Sends get-KSN with a 3000-plus-header-length limit and parses the serial and version.
		// When the version differs from the stored one, it saves the new version, closes the link
		// and switches phoneParameter to the old or current rates from the row. The next
		// startConnect then reconnects with them.
		if(command.GetUsedState()){
			onusedError();
			return null;
		}
		userstop = false;
		byte[] receiveData = null;
		try{
			int PSAMTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  null;
			} 
		try{
			PSAMTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(CommandConstant.RRQUEST_GETKSN,PSAMTimeout );
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return null;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return null;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return null;
		}
		  pausesCSwiper(false);
		 CardBean reb = parseKsn(receiveData);
		 if(reb != null && reb.GetterVersion() != null){
			 String version = Util.BytesToString(reb.GetterVersion());
			 double ver = 0;
			 // Characters 3 to 6 are read as a number. For example, "vHH1.04" gives "1.04", which
			 // is 1.04. Parse failures leave the value at 0.
			 try {ver = Double.valueOf( version.substring(3, 7));
			 }catch (Exception e) {}
			 logger.debug("Version:"+version);
			 if(!version.equals(getShUtVer())){
				 logger.debug("版本不一致,更新参数和通信速率");
				 shutils.setConfigString("Config", "AISHUAVER", version);
				//关闭连接，下次重新连接
				 try {
					   command.closeConnect();
					 } catch (IOException e) {
					 e.printStackTrace();
					 }
				if(dbParameter != null){
					// Versions that AishuaVer does not match and that are below 3.0 use the stored
					// old sample rates and speed. All others use the current ones.
					if(!AishuaVer.mathes(version)&&!(ver >= 3.0)){
							logger.debug("低版本重设通讯速率");
				 	phoneParameter.setInSampleF(dbParameter.getOldInSampleF());
				 	phoneParameter.setOutSampleF(dbParameter.getOldOutSampleF());
				 	phoneParameter.setSendspeed(dbParameter.getOldSendspeed());
					}else{
							logger.debug("高版本重设参数");
					  phoneParameter.setInSampleF(dbParameter.getInSampleF());
					  phoneParameter.setOutSampleF(dbParameter.getOutSampleF());
					  phoneParameter.setSendspeed(dbParameter.getSendspeed());
					}
				}
				
			 }
		 }
		 return reb;
	}
	
	/**
	 * Sends a master key and returns true when the reply's result byte is 0. The frame is
	 * UPDATE_TMK, a 2-byte length of the key length plus 3, bytes 01 00, a key-length byte and the
	 * key. For example, a 16-byte key is preceded by 00 13 01 00 10.
	 */
	public boolean loadMasterKey(byte[] MKEY){
		byte[] receiveData= null;
		boolean issueece = false;
		if(command.GetUsedState()){
			onusedError();
			return issueece;
		}
		userstop = false;
		try{
			int PSAMTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  false;
			} 
		try{
			PSAMTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   byte[] maskKey = new byte[CommandConstant.UPDATE_TMK.length + MKEY.length +5] ;
		   System.arraycopy(CommandConstant.UPDATE_TMK, 0, maskKey, 0, CommandConstant.UPDATE_TMK.length);
		   int offset = CommandConstant.UPDATE_TMK.length;
		   maskKey[offset] = (byte)((MKEY.length+3)/256);offset++;
		   maskKey[offset] = (byte)((MKEY.length+3)%256);offset++;
		   maskKey[offset] = 0x01;offset++;
		   maskKey[offset] = 0x00;offset++;
		   maskKey[offset] = (byte)MKEY.length;offset++;
		   System.arraycopy(MKEY, 0, maskKey, offset, MKEY.length);
		   logger.debug("data length： "+maskKey.length);
		   receiveData = command.submit(maskKey, PSAMTimeout);
		   logger.debug("search device is "+receiveData); 
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return false;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return false;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return false;
		}
		  pausesCSwiper(false);
		  CommandReturn reb = parseTmk(receiveData);
		  if(reb.Return_Result == 0){
			  issueece = true;
			  logger.debug("更新主密钥成功");
		  }else{
			  logger.debug("更新主密钥失败");
		  }
		  return issueece;
	}
	

/**
 * Appends the raw parameter bytes to SAVE_PARAMETER and reports success when the reply's result
 * byte is 0. Every failure path returns false.
 */
public boolean saveParameters(byte[] parameter){
	byte[] receiveData= null;
	boolean issueece = false;
	if(command.GetUsedState()){
		onusedError();
		return issueece;
	}
	userstop = false;
	try{
		int PSAMTimeout = 2000;
		if (!startConnect(true)) {
			logger.debug("创建链接异常");
			myInterrupt();
			return  false;
		} 
	try{
		PSAMTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
	}catch(Exception e){
	}
	if(phoneParameter.getLastreading().equals("0")){
	 pausesCSwiper(true);
	}
	byte[] saveParameter = new byte[ICommandConstant.SAVE_PARAMETER.length+parameter.length] ;
		   System.arraycopy(ICommandConstant.SAVE_PARAMETER, 0, saveParameter, 0, ICommandConstant.SAVE_PARAMETER.length);
		   System.arraycopy(parameter, 0, saveParameter, ICommandConstant.SAVE_PARAMETER.length, parameter.length);
	   
	   receiveData = command.submit(saveParameter, PSAMTimeout);
	   logger.debug("search device is "+receiveData); 
	}catch( FskInputStreamUserStop e){
			logger.debug("用户取消操作异常");
			myInterrupt();
			return false;
	}catch(FskReadTimeOutException e) {
		logger.debug("超时操作异常");
		pausesCSwiper(false);
		sendBroadcast(7);
		return false;
	}catch(IOException e){
		logger.debug("系统异常");
		myInterrupt();
		return false;
	}
	  pausesCSwiper(false);
	  CommandReturn reb = parseTmk(receiveData);
	  if(reb.Return_Result == 0){
		  issueece = true;
		  logger.debug("保存参数成功");
	  }else{
		  logger.debug("保存参数失败");
	  }
	  return issueece;
}

	public CommandReturn Get_MAC(int pos_no,int KCV,byte[] MacData,byte[] iv,byte[] EMType){
		// Same as the full Get_MAC with isrand set to 0.
		return Get_MAC(0,pos_no,KCV,MacData,iv,EMType);
	}
	/**
	 * Requests a MAC with a 10000-plus-header-length limit. The method returns null on any send
	 * failure. Otherwise it returns the preliminary parse, which is extended by Parse_GetMAC when
	 * the result is 0 and data is present. Result 0xFA is only logged.
	 */
	public CommandReturn Get_MAC(int isrand,int pos_no,int KCV,byte[] MacData,byte[] iv,byte[] EMType) {
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 10000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  MACTimeout+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		ICommandConstant ic = new ICommandConstant();
		   receiveData = command.submit(ic.GET_MAC_ForAndpay( isrand, pos_no, KCV, MacData, iv, EMType), MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		if( receiveData != null){
	    	 CommandAnalyze ca = new CommandAnalyze(null) ; 
	    	 reb = ca.Parse_Preliminary(receiveData);
    			 logger.debug("返回结果："+reb.Return_Result);
    			 if(reb.Return_RecvData != null && reb.Return_Result == 0){
    				reb = ca.Parse_GetMAC(reb);
    				 logger.debug("计算mac成功");
    			 }else if(reb.Return_RecvData != null && reb.Return_Result ==(byte)0xFA){
    				 logger.debug("计算mac失败,FA加密失败");
    			 }
		}else{
			 logger.debug("计算mac失败");
		}
		  return  reb;
	}
	
	/**
	 * Requests a MAC through RQUEST_GETMAC with a 3000-plus-header-length limit. It returns null
	 * on failure, and otherwise the preliminary parse, extended with the MAC when the result is 0.
	 */
	public  CommandReturn calculateMac(int pos_no, int mac_type, byte[] cardno, byte[] lendata){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(ICommandConstant.RQUEST_GETMAC( pos_no, mac_type, cardno, lendata,false), MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  if( receiveData != null){
	    	 CommandAnalyze ca = new CommandAnalyze(null) ; 
	    	 reb = ca.Parse_Preliminary(receiveData);
    			 logger.debug("返回结果："+reb.Return_Result);
    			 if(reb.Return_RecvData != null && reb.Return_Result == 0){
    				reb = ca.Parse_GetMAC(reb);
    				 logger.debug("计算mac成功");
    			 }
		  }else{
			 logger.debug("计算mac失败");
		  }
		 
		  return reb;
	}
	
	//解析透传指令的返回数据
	private void Parse_ThroughOrders(byte[] SDate,CommandReturn cr){
		// Reads the 2-byte data length with its low byte corrected to unsigned. The first data
		// byte is the order echo, and the rest is copied as the pass-through data. For example,
		// length 00 05 gives an order byte plus 4 data bytes.
		logger.debug("data"+Util.BinToHex(SDate, 0, SDate.length));
		int offset = 6;
		int dataLength = 0;
		dataLength = SDate[offset]*256;
		offset++;
		if(SDate[offset] >= 0)
			dataLength = SDate[offset]+dataLength;
		else{
			dataLength = 256+SDate[offset]+dataLength;
		}
		offset++;
		if(dataLength > 0){
			cr.Return_Order = SDate[offset];
			offset = offset+1;
			cr.Return_ThroughDate = new byte[dataLength-1];
			System.arraycopy(SDate, offset, cr.Return_ThroughDate, 0, cr.Return_ThroughDate.length);
		}
		
	}

	private void Parse_Preliminary(byte[] SDate,CommandReturn cr){
	// Fills the header fields from fixed offsets: version at byte 2, command at bytes 3–4, result
	// at byte 5, data from byte 8, and an optional check value.
	cr.Return_Version = Parse_ReturnVersion(SDate);
	cr.Return_Cmd = Parse_ReturnCmd(SDate);
	cr.Return_Result = Parse_ReturnResult(SDate);
	cr.Return_RecvData = Parse_ReturnData(SDate);
	cr.Return_CheckValue = Parse_ReturnCheck(SDate);
	TypeConversion.byte2hex(cr.Return_Cmd);
	}
	
    private byte Parse_ReturnVersion(byte[] data)
    {
        return data[2];
    }

    private byte [] Parse_ReturnCmd(byte[] data)
    {
        byte[] temp = new byte[2];
        System.arraycopy(data, 3, temp, 0, 2);
        return temp;
    }
	
	
	private byte Parse_ReturnResult(byte[] SDate){
		return SDate[5];
	}
	/**
	 * The check value is the last 4 bytes of the frame. For example, a length field of 32 gives
	 * 28, so bytes 30 to 33 of a 34-byte frame are copied.
	 */
	private byte[] Parse_ReturnCheck(byte[] data){
		if(check_key != null){
			byte[] checkdata = new byte[4];
			int lenth = Util.UnB(data[0])*256+Util.UnB(data[1])-4;
			int checklength = lenth+2;
			System.arraycopy(data, checklength, checkdata, 0, 4);
			return checkdata;
		}else
			return null;
	}
	/**
	 * Copies the unsigned big-endian data length from byte 8 onwards. A length of 0 returns null.
	 */
	private byte[] Parse_ReturnData(byte[] data){
		byte[] response;
		int offset = 6;
		int dataLength = 0;
		dataLength = Util.UnB(data[offset])*256+Util.UnB(data[offset+1]);
		  if(dataLength != 0){
			  response = new byte[dataLength];
			  System.arraycopy(data, 8, response, 0, dataLength);
			  return response;
		  }else{
			  return null;
		  }
		
	}

	/**
	 * Reads the terminal clock. It returns null on send failure, and otherwise the result byte
	 * with 7 bytes copied from offset 8.
	 */
	public CommandReturn getTerminalTime(){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(  ICommandConstant.GET_TERMINAL_TIME, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  if( receiveData != null){
	    	reb = parseTerminalTime(receiveData);
		  }
		 
		  return reb;
	}
	
	/**
	 * Sends INIT_STORE followed by the caller's list bytes. The reply is reduced to its result
	 * byte, and null is returned when there is no reply.
	 */
	public CommandReturn saveListData(byte[] listData){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		byte[] data = new byte[ICommandConstant.INIT_STORE.length+listData.length];
		
		System.arraycopy(ICommandConstant.INIT_STORE, 0, data, 0, ICommandConstant.INIT_STORE.length);
		System.arraycopy(listData, 0, data, ICommandConstant.INIT_STORE.length, listData.length);
		 
		   receiveData = command.submit(  data, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  if( receiveData != null){
	    	 reb = parseTmk(receiveData);
		  }
		 
		  return reb;
	}

	
	/**
	 * Uses the same INIT_STORE prefix as saveListData, but parses the reply as a key and value
	 * pair.
	 */
	public CommandReturn getListData(byte[] listData){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		byte[] data = new byte[ICommandConstant.INIT_STORE.length+listData.length];
		
		System.arraycopy(ICommandConstant.INIT_STORE, 0, data, 0, ICommandConstant.INIT_STORE.length);
		System.arraycopy(listData, 0, data, ICommandConstant.INIT_STORE.length, listData.length);
		 
		   receiveData = command.submit(  data, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  if( receiveData != null){
	    	 reb = parseListData(receiveData);
		  }
		 
		  return reb;
	}
	
	public CommandReturn initStore(){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		// The body is a 2-byte length of 3 (00 03) followed by three zero bytes.
		byte[] data = new byte[ICommandConstant.INIT_STORE.length+2+1+2];
		
		System.arraycopy(ICommandConstant.INIT_STORE, 0, data, 0, ICommandConstant.INIT_STORE.length);
		int offset = ICommandConstant.INIT_STORE.length;
		data[offset] = 0x00;offset = offset+1;
		data[offset] = 0x03;offset = offset+1;
		data[offset] = 0x00;offset = offset+1;
		data[offset] = 0x00;offset = offset+1;
		data[offset] = 0x00;
		receiveData = command.submit(  data, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  if( receiveData != null){
	    	 reb = parseTmk(receiveData);
		  }
		 
		  return reb;
	}
	
	/**
	 * On result 0, bytes 6–7 give the data length. The first 8 data bytes become the key and the
	 * rest the value. For example, a length of 20 gives a 12-byte value.
	 */
	private CommandReturn parseListData(byte[] source){
		CommandReturn cr = new CommandReturn();
		int offset = 5;
		cr.Return_Result = source[offset];
		if(cr.Return_Result == 0){
			offset = offset+1;
			int tdateLenth = Util.UnB(source[offset])*256+Util.UnB(source[offset+1]);
			offset = offset+2;
			cr.yeepayKey = new byte[8];
			System.arraycopy(source, offset, cr.yeepayKey, 0, 8);
			offset = offset + 8;
			cr.yeepayValue = new byte[tdateLenth-8];
			System.arraycopy(source, offset, cr.yeepayValue, 0, cr.yeepayValue.length);
		}
		return cr;
	
	}
	
	/**
	 * The 7 bytes from offset 8 are copied regardless of the result byte.
	 */
	private CommandReturn parseTerminalTime(byte[] source){
		CommandReturn cr = new CommandReturn();
		int offset = 8;
		cr.Return_Result = source[5];
		cr.terminalTime = new byte[7];
		System.arraycopy(source, offset, cr.terminalTime, 0, 7);
		return cr;
	
	}
	//获取终端参数
    public CommandReturn getTerminalParameters(byte[] terminalParameters){
		// Appends the requested parameter bytes to GET_TERMINAL_PARAMETERS. It returns null when
		// the send fails, and otherwise the parsed result and parameter bytes.
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		byte[] data = new byte[ICommandConstant.GET_TERMINAL_PARAMETERS.length+terminalParameters.length];
		
		System.arraycopy(ICommandConstant.GET_TERMINAL_PARAMETERS, 0, data, 0, ICommandConstant.GET_TERMINAL_PARAMETERS.length);
		System.arraycopy(terminalParameters, 0, data, ICommandConstant.GET_TERMINAL_PARAMETERS.length, terminalParameters.length);
		
		   receiveData = command.submit(  data, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		 return parseTerminalParametersForYeepay(receiveData);
	}
    public void pinFormat(byte[] pinBlock,byte[] panBlock){
    	byte[] timeouts = new byte[3+pinBlock.length+1+panBlock.length];
    	int offset = 0;
    	timeouts[offset] = (byte)((1+pinBlock.length+1+panBlock.length)/0xFF); offset++;
    	timeouts[offset] = (byte)((1+pinBlock.length+1+panBlock.length)%0xFF); offset++;
    	timeouts[offset] = (byte)(pinBlock.length); offset++;
    	System.arraycopy(pinBlock, 0, timeouts, offset, pinBlock.length); offset = offset + pinBlock.length; 
	   	timeouts[offset] = (byte)panBlock.length; offset++;
    	System.arraycopy(panBlock, 0, timeouts, offset, panBlock.length); offset = offset + pinBlock.length; 
    }
    /**
     * Sends a PIN transfer request and returns the parsed result, or null when the send fails. The
     * body is a 2-byte length of the rest, a KSN length and the KSN, then a block length and the
     * block. For example, a 10-byte KSN and a 16-byte block give a 30-byte body with length 00 1C.
     */
    public CommandReturn transPin(byte[] pinKsn,byte[] panBlcokAndsb){
    	
    	CommandReturn reb = null;
    	int pinRandomNumLength = 0;
    	// A null pinKsn sends a KSN length of 0 with no KSN bytes.
    	if(pinKsn != null){
    		pinRandomNumLength = pinKsn.length;
    	}
    	
		byte[] receiveData= null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int PIN = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			PIN =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		byte[] format = new byte[3+pinRandomNumLength+1+panBlcokAndsb.length];
		int offset = 0;
		
		format[offset] = (byte)((format.length-2)/0x0100); offset++;
		format[offset] = (byte)((format.length-2)%0x0100); offset++;
    	format[offset] = (byte)pinRandomNumLength; offset++;
    	if(pinRandomNumLength > 0){
    	System.arraycopy(pinKsn, 0, format, offset, pinRandomNumLength); offset = offset + pinRandomNumLength;
    	}
    	format[offset] = (byte)panBlcokAndsb.length; offset++;
    	System.arraycopy(panBlcokAndsb, 0, format, offset, panBlcokAndsb.length); offset = offset + panBlcokAndsb.length; 
		byte[] data = new byte[ICommandConstant.TRANS_PIN.length+ format.length] ;
		System.arraycopy(ICommandConstant.TRANS_PIN, 0, data, 0, ICommandConstant.TRANS_PIN.length);
		System.arraycopy(format, 0, data, ICommandConstant.TRANS_PIN.length, format.length);
		receiveData = command.submit(  data, PIN);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		 return parseTransPin(receiveData);
	
    }
    
	/**
	 * On result 0, the unsigned big-endian length at bytes 6–7 gives the size of the transPin data
	 * copied from offset 8.
	 */
	private CommandReturn parseTransPin(byte[] source){
		CommandReturn cr = new CommandReturn();
		int offset = 5;
		cr.Return_Result = source[offset];
		if(cr.Return_Result == 0){
		offset = offset+1;
		int tdateLenth = Util.UnB(source[offset])*256+Util.UnB(source[offset+1]);
		offset = offset+2;
		cr.transPin = new byte[tdateLenth];
		System.arraycopy(source, offset, cr.transPin, 0, cr.transPin.length);
		}
		return cr;
	
	}
    
	public CommandReturn syncTime(Date date){
		byte[] receiveData= null;
		CommandReturn reb = null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int MACTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			MACTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		byte[] data = new byte[ICommandConstant.SYNC_TIME.length+7];
		// The date is formatted as 14 digits and packed as BCD into 7 bytes appended to SYNC_TIME.
		// Success is read from the reply's result byte.
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		String sys = sdf.format(date);
		byte[] b = Util.StringToBcd(sys);
		System.arraycopy(ICommandConstant.SYNC_TIME, 0, data, 0, ICommandConstant.SYNC_TIME.length);
		System.arraycopy(b, 0, data, ICommandConstant.SYNC_TIME.length, b.length);
		 
		   receiveData = command.submit(  data, MACTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		  return parseTmk(receiveData);
	}
    
	/**
	 * Reads the result byte and copies the length-prefixed data from offset 8, whatever the
	 * result.
	 */
	private CommandReturn parseTerminalParametersForYeepay(byte[] source){
		CommandReturn cr = new CommandReturn();
		int offset = 5;
		
		cr.Return_Result = source[offset];
		offset = offset+1;
		int tdateLenth = Util.UnB(source[offset])*256+Util.UnB(source[offset+1]);
		offset = offset+2;
		cr.terminalParameters = new byte[tdateLenth];
		System.arraycopy(source, offset, cr.terminalParameters, 0, cr.terminalParameters.length);
		return cr;
	
	}

    /**
     * Sends the MAC, track and PIN key blocks with type byte 0. The method returns true only when
     * the reply's result byte is 0.
     */
    public boolean loadWorkingKey(byte[] MacContent, byte[] transContent, byte[] pinContent)
	{
		byte[] receiveData= null;
		boolean issueece = false;
		if(command.GetUsedState()){
			onusedError();
			return issueece;
		}
		userstop = false;
		try{
			int PSAMTimeout = 2000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  false;
			} 
		try{
			PSAMTimeout =  3000+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}
		   receiveData = command.submit(ICommandConstant.RQUEST_RENEWKEY((byte) 0, MacContent, transContent, pinContent), PSAMTimeout);
		   logger.debug("search device is "+receiveData);
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return false;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return false;
		}catch(IOException e){
			logger.debug("系统异常");
			myInterrupt();
			return false;
		}
		  pausesCSwiper(false);
		  CommandReturn reb = parseTmk(receiveData);
		  if(reb.Return_Result ==(byte) 0){
			  issueece = true;
			  logger.debug("更新工作密钥成功");
		  }else{
			  logger.debug("更新工作密钥失败");
		  }
		  return issueece;
	}
	
	/**
	 * Always returns a CardBean. On command 02 00 with result 0, it uses bytes 4–5 as the data
	 * length: all but the last 7 bytes form the serial, and those 7 bytes form the version. For
	 * example, a length of 17 gives a 10-byte serial. Other replies send errcode 3, and a null
	 * reply sends decode error 2.
	 */
	private CardBean parseKsn(byte[] source){
		CardBean cardBean = new CardBean();
		byte[] decData = null;
		if(source != null){
			int len = TypeConversion.bytesToShortEx(source, 0);
			decData = new byte[len];
			System.arraycopy(source, 2, decData, 0, decData.length);
			if(decData[1] == 0x02 && decData[2] == 0x00 && decData[3] == 0x00){
				int iccIdLen = TypeConversion.bytesToShortEx(decData, 4);
				byte[] cardterNo = new byte[iccIdLen-7];
				System.arraycopy(decData, 6, cardterNo, 0, iccIdLen-7);
				cardBean.setCardterNo(cardterNo);
				try {
					String ksn = TypeConversion.asciiToString(cardterNo, 0, cardterNo.length);
					cardBean.setKsn(ksn);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				byte[] version = new byte[7];
				System.arraycopy(decData, 6+iccIdLen-7, version, 0, 7);
				cardBean.SetterVersion(version);
			}else{
				intent.putExtra("errcode", 3);
				intent.putExtra("errormsg", "读取KSN命令错误");
				sendBroadcast(8);
			}
			
		}else{
			DecodeError(2);
		}
		return cardBean;
	}
	
	/**
	 * Registers at most once, for this class's own STOP_RECORDING action and for headset plug
	 * events.
	 */
	public void registerServiceReceiver() {
		if (serviceReceiver == null) {
			logger.debug("serviceReceiver create");
			serviceReceiver = new CSwiperBroadcastReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.elvotro.cswiper4.STOP_RECORDING");
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			context.registerReceiver(serviceReceiver, intentFilter);
			logger.debug("register ServiceReceiver");
		} else {
			logger.debug("serviceReceivera");
		}
	}

	/**
	 * Unregisters and clears the field so that a later registerServiceReceiver registers again.
	 */
	public void unregisterServiceReceiver() {
		if (serviceReceiver != null) {
			context.unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
			logger.debug("unregister ServiceReceiver");
		} else {
			logger.debug("serviceReceiver 为空");
		}
	}
	
	/**
	 * Sends errcode 1 with state 8 when another user holds the line.
	 */
	private void onusedError(){
		intent.putExtra("errcode", 1);
		intent.putExtra("errormsg", "通信线路使用中");
		sendBroadcast(8);
	}
	
	final void onWaitingForDevice() {
		stateChangedListener.onWaitingForDevice();
	}

	final void onWaitingForCardSwipe() {
		stateChangedListener.onWaitingForCardSwipe();
	}

	final void onCardSwipeDetected() {
		stateChangedListener.onCardSwipeDetected();
	}

	final void onError(int errorCode, String errorMessage) {
		stateChangedListener.onError(errorCode, errorMessage);
	}

	/**
	 * onInterrupted, onTimeout and onDecodeCompleted return the state to idle before notifying the
	 * listener, so a new swipe can start from within the callback.
	 */
	final void onInterrupted() {
		resetCSwiper();
		stateChangedListener.onInterrupted();
	}

	final void onTimeout() {
		resetCSwiper();
		stateChangedListener.onTimeout();
	}

	/**
	 * Moves the state to decoding before the listener is told.
	 */
	final void onDecodingStart() {
		state = CSwiperControllerState.STATE_DECODING;
		stateChangedListener.onDecodingStart();
	}

	private void onICResponse(int backResult,byte[] script,byte[] data){
		stateChangedListener.onICResponse(backResult, script, data);
	}
	private void EmvOperationWaitiing(){
		stateChangedListener.EmvOperationWaitiing();
	}
	final void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName,String  mac, String pan, int cardType, byte[] cardSerial, byte[] ic55Data, byte[] unenData) {
		resetCSwiper();
		stateChangedListener.onDecodeCompleted(formatID, ksn, encTracks,
				track1Length, track2Length, track3Length, randomNumber,
				maskedPAN, expiryDate, cardHolderName,mac,pan,cardType, cardSerial, ic55Data, unenData);
	}

	final void onDecodeError(DecodeResult decodeResult) {
		stateChangedListener.onDecodeError(decodeResult);
	}
	/**
	 * Tags the shared intent with the state code and restricts delivery to this app's own package
	 * before sending.
	 */
	private void sendBroadcast(int state){
		intent.putExtra("state", state);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	/**
	 * Clears needexit, because the device has finished the wait, and sends state 9 with the error
	 * code.
	 */
	private void DecodeError(int error){
		needexit = false;
		intent.putExtra("errresult", error);
		sendBroadcast(9);
	}
	/**
	 * Clears needexit, resumes input and sends state 7. It leaves the state field unchanged.
	 */
	private void Timeout(){
		needexit = false;
		logger.debug("interrupt by TIMEOUT");
		pausesCSwiper(false);
		sendBroadcast(7);
	}
	/**
	 * Resumes input, returns to idle, clears userstop so that the next loop can run, and sends
	 * state 6.
	 */
	private void myInterrupt(){
		logger.debug("interrupt by user");
		pausesCSwiper(false);
		resetCSwiper();
		userstop = false;
		sendBroadcast(6);
	}
	/**
	 * An empty table is seeded through init before the lookup by model number. The first matching
	 * row is returned, or null when none matches.
	 */
	private DBParameter getphoneParameter(String modelnumber){
		Map<String, String> map = new HashMap<String, String>();
		map.put("modelnumber=", modelnumber);
		logger.debug("手机型号:"+modelnumber);
		dboperator = DBManager.GetInstance(context);
		  List<DBParameter> dbparamter2 = dboperator.queryDBParameterList(null);
		  logger.debug("数据库总记录数"+dbparamter2.size());
		if(dbparamter2.size() == 0){
			dboperator.init();
		}
		List<DBParameter> dbparamter = dboperator.queryDBParameterList(map);
		if(dbparamter != null && dbparamter.size() >0){ 
			return dbparamter.get(0);
		}else{
			return null;
		}
		
	}
	/**
	 * Returns the current send speed as an integer, or 0 when no parameters are loaded.
	 */
	public int getsample(){
		if(phoneParameter != null){
			return Integer.valueOf(phoneParameter.sendspeed).intValue();
		}
		return 0;
	}
	
	
	//透传指令
	public CommandReturn Get_ThroughOrders(int channel, int order, byte[] orderData,int waitTime) {
		// Sends a pass-through order on a channel with a 3000-plus-header-length limit. On result
		// 0, the reply is split into the order byte and data. An empty CommandReturn is returned
		// on any failure, and every exception other than a stop or timeout goes through
		// myInterrupt.
		CommandReturn reb = new CommandReturn();
		logger.debug("透传指令");
		comm_connect();
		ICommandConstant ic = new ICommandConstant();
		byte[] data = null;
		data = ic.RQUEST_ThroughOrders( channel, order,orderData,waitTime);
		byte[] receiveData= null;
		if(command.GetUsedState()){
			onusedError();
			return reb;
		}
		userstop = false;
		try{
			int receivetime = 3000;
			if (!startConnect(true)) {
				logger.debug("创建链接异常");
				myInterrupt();
				return  reb;
			} 
		try{
			receivetime =  receivetime+(Integer.valueOf(phoneParameter.getHeadlength()).intValue());
		}catch(Exception e){
			
		}
		if(phoneParameter.getLastreading().equals("0")){
		 pausesCSwiper(true);
		}

		   receiveData = command.submit(  data, receivetime);
		   if(receiveData != null){
			   logger.debug("receiveData: "+Util.BinToHex(receiveData, 0, receiveData.length));
			   Parse_Preliminary(receiveData, reb);
			   if(reb.Return_Result == 0){
					logger.debug("解析返回数据");
				   Parse_ThroughOrders(receiveData,reb);
					
				}
		   }else{
			   logger.debug("获取数据异常");
		   }
		   logger.debug("search device is "+receiveData); 
		}catch( FskInputStreamUserStop e){
				logger.debug("用户取消操作异常");
				myInterrupt();
				return reb;
		}catch(FskReadTimeOutException e) {
			logger.debug("超时操作异常");
			pausesCSwiper(false);
			sendBroadcast(7);
			return reb;
		}catch(Exception e){
			logger.debug("系统异常");
			myInterrupt();
			return reb;
		}
		  pausesCSwiper(false);
		 return reb;	
	}

	
}
