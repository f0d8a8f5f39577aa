/*
 * Drives a card-reader and PIN device over Bluetooth or an audio channel, chosen by commMode,
 * through one shared instance. Most public commands build a request frame, send it with
 * comm_sendcmd, block in comm_read with a timeout, and pass the reply to CommandAnalyze.
 * CommandAnalyze first runs a preliminary check, then a command-specific parse when the result is
 * 0 and a payload is present. A missing reply becomes a checksum-error result and is reported to
 * the CommunicationListener. Call setCommMode and then openDevice before any command, because the
 * audio controller only exists after openDevice. Print text is packed into at most two frames held
 * in static fields.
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
import com.elvotro.cswiper4.CSwiper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ITCommunicationManager {
	Logger logger = Logger.getInstance(ITCommunicationManager.class);

	/** 库版本号 */
	public static final String VER = "IT_SDK_2.5.0.00_20140326";
	/**
	 * 蓝牙
	 */
	public static final int BLUETOOTH = 0;
	/**
	 * 音频
	 */
	public static final int AUDIO = 1;

	/**
	 * The single manager built by sharedInstance; release sets it back to null so the next
	 * sharedInstance call builds a fresh one.
	 */
	private static ITCommunicationManager m_Instance = null;

	/** 通信返回超时时的默认延时 ，单位：mS */
	private static int NORMAL_TIMEOUT = 5000;
	/**
	 * Status values stored in AckData.status; isAcceptSuccess only ever assigns check_success or
	 * check_false.
	 */
	private static int check_success = 1;
	static int check_false = 2;
	private static int check_exit = 3;
	private static int check_timeout = 4;

	/**
	 * Used to register the discovery receiver, to build the Bluetooth service, and to create the
	 * audio controller.
	 */
	private Context context;

	/**
	 * Null until openDevice runs in AUDIO mode, so every audio branch below depends on openDevice
	 * having been called first.
	 */
	private CSwiper cSwiperController;
	private CSwiperEventListener cSwiperListener;
	private CommunicationListener listener;

	/**
	 * Codes written into CommandReturn.Return_Result for failures detected locally rather than
	 * reported by the device.
	 */
	private static byte RESULT_TIMEOUT = (byte) 0x01;
	private static byte RESULT_CRCERR = (byte) 0xFF;
	private static byte RESULT_EXIT = 0x0A;
	private static byte RESULT_DATALENERR = (byte) 0xF7;

	// 缺省模式为蓝牙
	private int commMode = 0;

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, which is why
	 * several uses check for null.
	 */
	private BluetoothAdapter mBtAdapter;
	private BluetoothService bluetoothService;
	/**
	 * searchDevices replaces both of these at the start of each search.
	 */
	DeviceSearchListener dsl;
	List bltDevicesList = new ArrayList();
	/**
	 * Some request builders are called on this instance, others statically on ICommandConstant.
	 */
	private ICommandConstant CMD = new ICommandConstant();
	CommandAnalyze commandAnalyze;

	/**
	 * Receives discovery, bond, scan-mode and adapter-state broadcasts and holds a reference back
	 * to this manager.
	 */
	private final BroadcastReceiver mReceiver = new ITDiscoveryReceiver(this);

	private ITCommunicationManager(Context context,
			CommunicationListener cListener) {
		this.context = context;
		listener = cListener;
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable() returns at once and the adapter switches on later, so it may still be off when
		// the constructor finishes.
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			mBtAdapter.enable();
		}
		cSwiperListener = new CSwiperEventListener(this);
		ITDataListener dataSource = new ITDataListener(this);
		// The data listener gets this manager, so Bluetooth data reaches it through
		// ITDataListener.
		bluetoothService = BluetoothService.GetInstance(this.context,
				dataSource);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		this.context.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The same receiver is registered a second time with its own filter to add the
		// discovery-finished action; release unregisters it in Bluetooth mode.
		this.context.registerReceiver(mReceiver, filter);
		commandAnalyze = new CommandAnalyze(null);
	}

	/**
	 * Creates the instance lazily. Once it exists, later calls ignore their context and listener
	 * arguments until release clears it.
	 */
	public static ITCommunicationManager sharedInstance(Context context,
			CommunicationListener cListener) {
		if (m_Instance == null) {
			m_Instance = new ITCommunicationManager(context, cListener);
		}
		return m_Instance;
	}

	/**
	 * @param commMode
	 *            通信方式，蓝牙、音频
	 */
	public void setCommMode(int commMode) {
		// Expected values are BLUETOOTH (0) or AUDIO (1); with any other value the mode-dependent
		// methods do nothing and return null, -1 or false.
		this.commMode = commMode;
	}

	/**
	 * 关闭设备
	 */
	public void closeDevice() {
		// Stops the link but keeps resources; release is the call that frees them and drops the
		// singleton.
		if (commMode == 1) {
			logger.debug("Audio CloseDevice");
			cSwiperController.stopCSwiper();
		} else if (commMode == 0) {
			logger.debug("Bluetooth CloseDevice");
			bluetoothService.StopConnectBth();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (commMode == 1) {
			logger.debug("Audio closeResource");
			cSwiperController.deleteCSwiper();
			cSwiperController.unregisterServiceReceiver();
		} else if (commMode == 0) {
			logger.debug("Bluetooth closeResource");
			if (mReceiver != null)
				context.unregisterReceiver(mReceiver);
			bluetoothService.closeResource();
		}
		// Lets sharedInstance build a new manager bound to a new context and listener.
		m_Instance = null;
	}

	/**
	 * Only writes the frame and does not wait; synchronized on the manager so a send cannot
	 * interleave with another thread's read.
	 */
	private synchronized void comm_sendcmd(byte[] data) {
		if (commMode == 1) {
			cSwiperController.write(data);
		} else if (commMode == 0) {
			logger.debug("Bluetooth comm_sendcmd");
			bluetoothService.write(data);
		}
	}

	/**
	 * Audio replies are returned as the controller gives them. A Bluetooth payload is returned
	 * behind a two-byte big-endian length header, the same framing exchangeData builds.
	 */
	private synchronized byte[] comm_read(long timeout) {
		if (commMode == 1) {
			return cSwiperController.read(timeout);
		} else if (commMode == 0) {
			logger.debug("Bluetooth comm_sendcmd");
			byte[] temp = bluetoothService.read((int) timeout);
			if (temp != null) {
				byte[] ackData = new byte[temp.length + 2];
				// For a 300-byte payload the header is 0x01 (300/256) then 0x2C (300%256 = 44);
				// lengths above 65535 lose their high bits in the byte cast.
				ackData[0] = (byte) (temp.length / 256);
				ackData[1] = (byte) (temp.length % 256);
				System.arraycopy(temp, 0, ackData, 2, temp.length);
				return ackData;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Sends and waits in a single call on either transport, then adds the same two-byte length
	 * header as comm_read; Get_ExtPsamNo is the one caller here.
	 */
	private synchronized byte[] exchangeData(byte[] sendData, long timeout) {
		try {
			// Every exchange starts with a 100 ms pause before the frame is written.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		logger.debug("------elvotro send:"
				+ Util.BinToHex(sendData, 0, sendData.length));

		if (commMode == 1) {
			logger.debug("Audio exchangeData");
			byte[] temp = cSwiperController.sendData(sendData, timeout);
			if (temp != null) {
				byte[] ackData = new byte[temp.length + 2];
				ackData[0] = (byte) (temp.length / 256);
				ackData[1] = (byte) (temp.length % 256);
				System.arraycopy(temp, 0, ackData, 2, temp.length);
				return ackData;
			} else {
				return null;
			}
		} else if (commMode == 0) {
			logger.debug("Bluetooth exchangeData");
			byte[] temp = bluetoothService.send(sendData, (int) timeout);
			if (temp != null) {
				byte[] ackData = new byte[temp.length + 2];
				ackData[0] = (byte) (temp.length / 256);
				ackData[1] = (byte) (temp.length % 256);
				System.arraycopy(temp, 0, ackData, 2, temp.length);
				return ackData;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取外来卡的卡号
	 * 
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_ExtPsamNo() {
		CommandReturn oP = new CommandReturn();
		byte[] recvBytes = exchangeData(ICommandConstant.RQUEST_GEEXTTKSN,
				5000);

		if (recvBytes != null) {
			logger.debug("read data "
					+ Util.BinToHex(recvBytes, 0, recvBytes.length));
			// Unlike the other commands, the payload is parsed whenever data is present, without
			// first requiring Return_Result to be 0.
			oP = commandAnalyze.Parse_Preliminary(recvBytes);// 解析返回用于的数据
			logger.debug("返回结果：" + oP.Return_Result);
			if (oP.Return_RecvData != null) {// 如果有数据部分，解析出数据部分，并返回
				oP = commandAnalyze.Parse_PSAMExtNo(oP);
			}
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 
	 * 读取磁卡，并返回结果。
	 * 
	 * @param timeout
	 *            读取超时时间
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_CardTrack(int timeout) {
		/* 发出命令 */
		comm_sendcmd(CMD.RQUEST_CARD(timeout));
		// Fired after the request is sent and before the blocking read, so the caller can prompt
		// for a swipe while the device waits.
		listener.onWaitingcard();

		/* 分析命令 */
		CommandReturn temp = new CommandReturn();
		// The timeout is in seconds and gets a 3-second margin; for example, timeout 30 gives a
		// 33000 ms read.
		byte[] TrakReturn = comm_read((timeout + 3) * 1000);
		if (TrakReturn != null) {

			temp = commandAnalyze.Parse_Preliminary(TrakReturn);

			// Parse_Track runs only when data is present and the result is 0; otherwise the
			// preliminary result is returned as is.
			if (temp.Return_RecvData != null && temp.Return_Result == 0) {
				temp = commandAnalyze.Parse_Track(temp.Return_RecvData, temp);
			}
		} else {
			/* 调用回调 */
			CRC_error(temp);
		}
		return temp;
	}

	/**
	 * 读取并加密磁卡数据，并返回结果。
	 * 
	 * @param bMasterKey
	 *            磁卡主密钥索引，低四位有效
	 * @param bWorkkeyIndex
	 *            磁卡工作密钥索引，低四位有效
	 * @param MK
	 *            磁卡主密钥校验值
	 * @param timeout
	 *            读取超时时间
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_EncTrack(int bMasterKey, int bWorkkeyIndex,
			byte[] MK, int timeout) {
		/* 发出命令 */
		comm_sendcmd(CMD.RQUEST_GETDES(bMasterKey, bWorkkeyIndex, MK, timeout));
		listener.onWaitingcard();

		/* 分析命令 */
		CommandReturn oP = new CommandReturn();

		/* 等待接收应答 */
		byte[] temp = comm_read((timeout + 3) * 1000);
		if (temp != null) {

			oP = commandAnalyze.Parse_Preliminary(temp);

			if (oP.Return_RecvData != null && oP.Return_Result == 0) {
				oP = commandAnalyze.Parse_DES(oP.Return_RecvData, oP);
			}
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 加密单条数据，并返回结果。
	 * 
	 * @param bMasterKey
	 *            磁卡主密钥索引，低四位有效
	 * @param bWorkkeyIndex
	 *            磁卡工作密钥索引，低四位有效
	 * @param MK
	 *            磁卡主密钥校验值
	 * @param factor
	 *            工作密钥校验因子
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_DataEnc(int bMasterKey, int bWorkkeyIndex,
			byte[] MK, byte[] factor) {
		/* 发出命令 */
		comm_sendcmd(CMD.RQUEST_GETDATAENC(bMasterKey, bWorkkeyIndex, MK,
				factor));

		/* 等待接收应答 */
		CommandReturn oP = new CommandReturn();
		// No user action is needed for this command, so the fixed 5000 ms wait applies.
		byte[] TrakReturn = comm_read(NORMAL_TIMEOUT);

		if (TrakReturn != null) {

			oP = commandAnalyze.Parse_Preliminary(TrakReturn);// 解析返回的内容验证返回的数值
			logger.debug("返回结果：" + oP.Return_Result);
			if (oP.Return_RecvData != null && oP.Return_Result == 0) {// 数据验证正确后，对数据进行解析并返回解析后的数据
				oP = commandAnalyze.Parse_GetDataEnc(oP);
			}
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * Sends the command and reads exactly one reply, which isAcceptSuccess classifies.
	 */
	private AckData waitACK(byte[] w_CMD) {
		AckData acc = new AckData(this);

		comm_sendcmd(w_CMD);

		acc = isAcceptSuccess();

		final int acc_status = acc.status;

		return acc;
	}

	private AckData isAcceptSuccess() {
		AckData mAckData = new AckData(this);
		// The reply is kept even on failure so the caller can parse the device's own error result;
		// null means nothing arrived within 5000 ms.
		byte[] recvAckBytes = comm_read(NORMAL_TIMEOUT);
		mAckData.response = recvAckBytes;

		if (recvAckBytes == null) {
			logger.error("recv ack null");
			mAckData.status = check_false;
			return mAckData;
		}

		int result = commandAnalyze.Parse_ReturnResult(recvAckBytes);

		// 0x80 表示应答成功
		if (result == -128) {
			logger.error("recv ack ok");
			mAckData.status = check_success;
		} else {
			logger.error("recv ack false");
			mAckData.status = check_false;
		}
		return mAckData;
	}

	/**
	 * 控制联机交易，并返回结果。
	 * 
	 * @param bType
	 *            控制密文类型
	 * @param bMasterKey
	 *            磁卡主密钥索引，低四位有效
	 * @param bWorkkeyIndex
	 *            磁卡工作密钥索引，低四位有效
	 * @param bPinAlog
	 *            PIN密钥算法
	 * @param bMacAlog
	 *            MAC密钥算法
	 * @param arrTakKey
	 *            磁卡工作密钥校验值
	 * @param arrPinKey
	 *            PIN工作密钥校验值
	 * @param arrMacKey
	 *            MAC工作密钥校验值
	 * @param timeout
	 *            读取超时时间
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_ExtCtrlConOperator(int bType, int bMasterKey,
			int bWorkkeyIndex, int bPinAlog, byte bMacAlog, byte[] arrTakKey,
			byte[] arrPinKey, byte[] arrMacKey, int timeout) {
		// Runs in two phases: an acknowledgement that the command was accepted, then a second read
		// for the final result after the user acts. In audio mode, each return path first calls
		// pausesAudio(false).
		byte[] w_CMD = CMD.RQUEST_ExtCtrlConOper(bType, bMasterKey,
				bWorkkeyIndex, bPinAlog, bMacAlog, arrTakKey, arrPinKey,
				arrMacKey, timeout);

		CommandReturn rslt = new CommandReturn();

		AckData acc = waitACK(w_CMD);
		final int acc_status = acc.status;
		if (acc_status == check_timeout) {
			rslt.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			if (commMode == AUDIO) {
				cSwiperController.pausesAudio(false);
			}
			return rslt;
		}
		if (acc_status == check_exit) {
			rslt.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			if (commMode == AUDIO) {
				cSwiperController.pausesAudio(false);
			}
			return rslt;
		}

		// With no reply, the result is a checksum error and onError is raised with code -1. When a
		// reply came back, its preliminary parse is returned, carrying the device's failure code.
		if (acc_status == check_false) {
			if (acc.response == null) {
				rslt.Return_Result = RESULT_CRCERR;
				listener.onError(-1, "应答信息校验和错误");
				logger.error("应答信息校验和错误");
				if (commMode == AUDIO) {
					cSwiperController.pausesAudio(false);
				}
				return rslt;
			} else {
				rslt = commandAnalyze.Parse_Preliminary(acc.response);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(rslt.Return_Result));
				if (commMode == AUDIO) {
					cSwiperController.pausesAudio(false);
				}
				return rslt;
			}
		}
		// Reached only after an accepted acknowledgement; the listener is told the device now
		// waits for the user.
		listener.onWaitingOper();
		if (commMode == AUDIO) {
			// the read of the ack closed the audio channel; the result follows on it
			cSwiperController.pausesAudio(true);
		}

		// timeout is in seconds plus a 3-second margin; timeout 60 gives a 63000 ms read.
		byte[] recData = comm_read((3 * 1 + timeout) * 1000);

		if (recData != null) {
			rslt = commandAnalyze.Parse_Preliminary(recData);
			if (rslt.Return_RecvData != null && rslt.Return_Result == 0) {
				rslt = commandAnalyze.parse_ExtCtrlOper(bType,
						rslt.Return_RecvData, rslt);
			}
		} else {
			CRC_error(rslt);
		}
		// The audio pause is released whether or not a result arrived.
		if (commMode == AUDIO) {
			cSwiperController.pausesAudio(false);
		}
		return rslt;
	}

	/**
	 * 发送退出指令，退出时调用
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_CommExit() {

		/* 发出命令 */
		comm_sendcmd(ICommandConstant.RQUEST_EXIT);

		/* 分析命令 */
		CommandReturn oR = new CommandReturn();
		// The reply gets only the preliminary parse; no payload is read for this command.
		byte[] rc = comm_read(NORMAL_TIMEOUT);

		if (rc != null) {
			oR = commandAnalyze.Parse_Preliminary(rc);
		} else {
			/* 调用回调 */
			CRC_error(oR);
		}
		if (commMode == AUDIO) {
			cSwiperController.pausesAudio(false);
		}
		return oR;
	}

	/**
	 * 通信中止
	 */
	public void comm_reset() {
		try {
			// Only writes a log entry; no frame is sent to the device.
			logger.error("撤销上次命令");
		} catch (Exception e) {
		}
	}

	/**
	 * 获取PIN密文，并返回结果。
	 * 
	 * @param bType
	 *            类型
	 * @param bMasterKey
	 *            PIN主密钥索引
	 * @param arrPWD
	 *            PIN数据
	 * @param strAccount
	 *            帐号
	 * @param nTimeOut
	 *            超时
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_PIN(int bType, int bMasterKey, byte[] arrPWD,
			byte[] strAccount, byte[] extData, int nTimeOut) {
		comm_sendcmd(CMD.RQUEST_GETPIN(bType, bMasterKey, arrPWD, strAccount,
				extData, nTimeOut));
		// Fired after the request is sent so the caller can prompt for PIN entry while the read
		// blocks for nTimeOut plus 3 seconds.
		listener.onWaitingPin();
		CommandReturn oP = new CommandReturn();
		byte[] TrakReturn = comm_read((nTimeOut + 3) * 1000);

		if (TrakReturn != null) {

			oP = commandAnalyze.Parse_Preliminary(TrakReturn);
			logger.debug("返回结果：" + oP.Return_Result);
			if (oP.Return_RecvData != null && oP.Return_Result == 0) {
				oP = commandAnalyze.Parse_PIN(oP.Return_RecvData, oP);
			}
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 获取MAC密文，并返回结果。
	 * 
	 * @param bType
	 *            类型
	 * @param bMasterKey
	 *            MAC主密钥索引
	 * @param arrMACINFO
	 *            计算MAC数据内容
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_MAC(int bType, int bMasterKey,
			byte[] arrMACINFO, byte[] Factor) {
		logger.debug("getMAC()");

		comm_sendcmd(ICommandConstant.RQUEST_GETMAC(bType, bMasterKey,
				arrMACINFO, Factor, false));

		CommandReturn oP = new CommandReturn();
		byte[] TrakReturn = comm_read(NORMAL_TIMEOUT);

		if (TrakReturn != null) {

			oP = commandAnalyze.Parse_Preliminary(TrakReturn);
			logger.debug("返回结果：" + oP.Return_Result);
			if (oP.Return_RecvData != null && oP.Return_Result == 0) {

				oP = commandAnalyze.Parse_GetMAC(oP);
			}
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 校验系统应答报文MAC数据
	 * 
	 * @param bType
	 *            类型
	 */
	public CommandReturn Get_CheckMAC(int bType, int bMasterKey,
			byte[] arrMACINFO, byte[] Factor) {
		logger.debug("CheckMAC()");
		comm_sendcmd(CMD.RQUEST_CHECKMAC(bType, bMasterKey, arrMACINFO, Factor));

		CommandReturn oP = new CommandReturn();
		byte[] TrakReturn = comm_read(NORMAL_TIMEOUT);

		if (TrakReturn != null) {

			// Only the preliminary result matters here; the device's verdict on the MAC is in
			// Return_Result, and no payload parse follows.
			oP = commandAnalyze.Parse_Preliminary(TrakReturn);

			logger.debug("返回的结果：" + oP.Return_Result);

		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 发送一帧打印数据，返回打印结果。
	 * 
	 * @param prtdata
	 *            打印数据
	 * @param waitTimeOut
	 *            等待应答的超时时间，单位：秒
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	private CommandReturn Set_PtrData(int packnum, int totalnum, int amount,
			byte[] prtdata, int waitTimeOut) {
		// Sends frame packnum of totalnum and waits waitTimeOut seconds plus 3 for the device's
		// result.
		comm_sendcmd(CMD.RQUEST_PRTDATA(packnum, totalnum, amount, prtdata));
		CommandReturn oP = new CommandReturn();
		byte[] TrakReturn = comm_read((waitTimeOut + 3) * 1000);
		if (TrakReturn != null) {

			oP = commandAnalyze.Parse_Preliminary(TrakReturn);
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * 
	 * @param flag
	 *            打印数据
	 * 
	 * @return 处理后的打印数据
	 */
	public static byte[] SetFlagData(String flag) {
		byte[] prtdata1 = null;
		try {
			// The string must encode to at least two bytes, or the indexing below throws
			// ArrayIndexOutOfBoundsException.
			prtdata1 = flag.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] TempData = new byte[prtdata1.length];

		// Packs the low nibbles of the first two bytes into one byte, then stores the count of the
		// remaining bytes. For example, "12ABC" encodes to 0x31 0x32 'A' 'B' 'C' and becomes 0x12
		// 0x03 'A' 'B' 'C'. The output length always equals the encoded length.
		TempData[0] = (byte) (((prtdata1[0] << 4) & 0x00f0) | (prtdata1[1] & 0x0f));
		TempData[1] = (byte) (prtdata1.length - 2);
		System.arraycopy(prtdata1, 2, TempData, 2, prtdata1.length - 2);
		return TempData;
	}

	/**
	 * Filled by EncodeData and read by the public Set_PtrData. They are static, so they are shared
	 * across all calls. prtdatasum is 0 for one frame and 1 for two.
	 */
	private static byte[] printdata1;
	private static byte[] printdata2;
	private static int prtdatasum;
	private static int prtamount;

	/**
	 * Each frame is a count byte followed by the concatenated encoded items. Items go into frame
	 * one until the running total reaches 400 bytes. Returns false when the first item alone
	 * reaches 400, when the total reaches 800, or when frame two with its count byte exceeds 400.
	 */
	private static boolean EncodeData(int amount, String[] flag) {
		prtamount = amount;
		int datalen = 0;
		int offset1 = 1;
		int offset2 = 1;
		int nodenum1 = 0;
		int nodenum2 = 0;
		int datalen1 = 0;
		int datalen2 = 0;
		byte[][] prtdata = new byte[flag.length][];
		for (int i = 0; i < flag.length; i++) {
			prtdata[i] = new byte[flag[i].length()];
			prtdata[i] = SetFlagData(flag[i]);
		}
		for (int i = 0; i < flag.length; i++) {
			datalen += prtdata[i].length; // 累加总的打印数据
			// Lengths are never negative, so once the total passes 400 it stays in case 1. For
			// item lengths 150, 200 and 100, the totals are 150, 350 and 450, which gives nodenum1
			// = 1, datalen1 = 350, nodenum2 = 1 and datalen2 = 100.
			prtdatasum = datalen / 400; // 若为0，则需要打印的数据小于400，需要在一帧中打印
			switch (prtdatasum) {
			case 0:
				nodenum1 = i;
				datalen1 = datalen;
				break;
			case 1:
				if (i == 0) {
					return false;
				}
				nodenum2 = i - nodenum1;
				datalen2 = datalen - datalen1;
				break;
			default:
				return false;
			}
		}
		for (int i = 0; i <= prtdatasum; i++) {
			if (i == 0) {
				printdata1 = new byte[datalen1 + 1];
				// nodenum1 is the index of the last item in frame one, so its count is nodenum1 +
				// 1; in the example that is 2, for a 351-byte frame.
				printdata1[0] = (byte) (nodenum1 + 1);
				for (int j = 0; j <= nodenum1; j++) {
					System.arraycopy(prtdata[j], 0, printdata1, offset1,
							prtdata[j].length);
					offset1 += prtdata[j].length;
				}
			} else {
				printdata2 = new byte[datalen2 + 1];
				printdata2[0] = (byte) nodenum2;
				// Frame two holds indices nodenum1+1 through nodenum1+nodenum2; in the example
				// that is index 2 alone, for a 101-byte frame.
				for (int j = nodenum1 + 1; j <= nodenum2 + nodenum1; j++) {
					System.arraycopy(prtdata[j], 0, printdata2, offset2,
							prtdata[j].length);
					offset2 += prtdata[j].length;
				}
			}
		}
		// Frame two may end up at most 400 bytes including its count byte.
		if (datalen2 + 1 > 400) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param amount
	 *            打印份数
	 * @param prtdata
	 *            打印数据
	 * @param waittime
	 *            超时时间
	 * @return 打印结果
	 */
	public CommandReturn Set_PtrData(int amount, String[] prtdata, int waittime) {
		// With two frames, frame 2 is sent only when frame 1 succeeds, and the returned result is
		// that of the last frame sent. A rejected encoding returns RESULT_DATALENERR without
		// sending anything.
		CommandReturn oP = new CommandReturn();
		if (EncodeData(amount, prtdata)) {
			// prtamount is the amount EncodeData just stored, equal to the amount argument.
			if (prtdatasum == 0) {
				oP = Set_PtrData((byte) 1, (byte) 1, prtamount, printdata1,
						waittime);
			} else if (prtdatasum == 1) {
				oP = Set_PtrData((byte) 1, (byte) 2, prtamount, printdata1, waittime);
				if (oP.Return_Result == 0) {
					oP = Set_PtrData((byte) 2, (byte) 2, prtamount, printdata2,
							waittime);
				}
			}
		} else {
			oP.Return_Result = RESULT_DATALENERR;
		}

		return oP;
	}

	/**
	 * 更新主密钥 为 Get_RenewKey(int masterkeyindex,byte[] s8arr_masterkey ,byte[]
	 * s8arr_macdata,byte[] s8arr_workkey)的过载函数，主密钥索引为0
	 */
	public CommandReturn Get_RenewKey(byte[] s8arr_masterkey,
			byte[] s8arr_macdata, byte[] s8arr_workkey) {
		// Uses master key index 0.
		return Get_RenewKey(0, s8arr_masterkey, s8arr_macdata, s8arr_workkey);
	}

	/**
	 * 更新主密钥
	 * 
	 * @param masterkeyindex
	 *            主密钥索引
	 * @param s8arr_masterkey
	 *            主密钥
	 * @param s8arr_macdata
	 *            MAC数据
	 * @param s8arr_workkey
	 *            工作密钥
	 * 
	 * @return CommandReturn 命令返回的结果
	 */
	public CommandReturn Get_RenewKey(int masterkeyindex,
			byte[] s8arr_masterkey, byte[] s8arr_macdata, byte[] s8arr_workkey) {
		comm_sendcmd(ICommandConstant.RQUEST_RENEWKEY(masterkeyindex,
				s8arr_masterkey, s8arr_macdata, s8arr_workkey));

		CommandReturn oP = new CommandReturn();
		byte[] TrakReturn = comm_read(NORMAL_TIMEOUT);

		if (TrakReturn != null) {
			// Key update success is reported only through the preliminary result code.
			oP = commandAnalyze.Parse_Preliminary(TrakReturn);
			logger.debug("返回结果：" + oP.Return_Result);
		} else {
			/* 调用回调 */
			CRC_error(oP);
		}
		return oP;
	}

	/**
	 * Used when no reply arrives. It sets the checksum-error code from CommandAnalyze and raises
	 * onError with code 2, unlike the acknowledgement path in Get_ExtCtrlConOperator, which uses
	 * -1.
	 */
	private void CRC_error(CommandReturn oP) {
		if (oP != null) {
			oP.Return_Result = CommandAnalyze.RESULT_CRCERR;
			listener.onError(2, "数据校验和错误");
			logger.debug("返回结果" + Util.toHex(oP.Return_Result));
			logger.error("校验和错误");
		}
	}

	public int getCommMode() {
		return commMode;
	}

	public String getLibVersion() {
		return VER;
	}

	public boolean isConnected() {
		if (commMode == AUDIO) {
			// In audio mode this asks the controller, so openDevice must already have created it.
			return cSwiperController.isDevicePresent();
		} else if (commMode == BLUETOOTH) {
			return bluetoothService.isConnected();
		}
		return false;
	}

	public CommunicationListener getlistener() {
		return listener;
	}

	/**
	 * 打开设备
	 */
	public int openDevice(String address) {
		// Audio mode creates the controller, registers its receiver and returns open()'s result.
		// Bluetooth mode returns 0 when init succeeds and -1 otherwise. Any other mode returns -1.
		int ret = 0;
		if (commMode == AUDIO) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			cSwiperController = CSwiper.GetInstance(context, cSwiperListener);
			logger.debug("Audio openDevice");
			cSwiperController.registerServiceReceiver();
			ret = cSwiperController.open();
			return ret;
		} else if (commMode == BLUETOOTH) {
			logger.debug("Bluetooth openDevice" + address);

			if (!mBtAdapter.isEnabled()) {
				mBtAdapter.enable();
				try {
					// The 200 ms wait gives the asynchronous enable() time to act before
					// connecting.
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
				// An active discovery scan slows a Bluetooth connection attempt, so it is stopped
				// first.
				mBtAdapter.cancelDiscovery();
			}

			if (bluetoothService.init(address))
				return 0;
			else
				return -1;
		}

		return -1;
	}

	/**
	 * 搜索设备，蓝牙模式有效，异步返回。
	 * @param d
	 */
	public void searchDevices(DeviceSearchListener d) {
		// Only acts in Bluetooth mode; startDiscovery returns at once, and found devices arrive
		// later as broadcasts to mReceiver.
		if (commMode == BLUETOOTH) {
			dsl = d;
			bltDevicesList = new ArrayList();
			if (mBtAdapter != null) {
				mBtAdapter.startDiscovery();
			}
		}
	}

	/**
	 * 停止搜索。
	 */
	public void stopSearchDevices() {
		if (commMode == BLUETOOTH) {
			if (mBtAdapter != null) {
				mBtAdapter.cancelDiscovery();
			}
		}
	}

	/**
	 * Holds the acknowledgement status and raw reply. Status starts as check_false, so a status
	 * that is never set counts as failure.
	 */
	public static class AckData {
	
		// 应答状态，取值为 check_* 之一
		int status;
		// 收到的应答原始数据
		byte[] response;
	
		public AckData(ITCommunicationManager manager)
		{
			this.manager = manager;
			status = ITCommunicationManager.check_false;
		}
	
	    final ITCommunicationManager manager;
	}
}
