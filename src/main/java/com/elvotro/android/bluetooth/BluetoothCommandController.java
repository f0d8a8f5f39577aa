/*
 * Runs a command/response protocol with a device over BluetoothService, and starts or stops
 * Bluetooth discovery. Each public command builds a request, sends it through comm_sendcmd (MAC
 * via DESede.calmac when check_key is set) and blocks in com_recv; user-driven commands first wait
 * for an 0x80 ack in waitACK, resending once. Parse_Preliminary splits each reply's header and
 * checks its MAC, then a Parse_ method copies fields into a CommandReturn. Failures become
 * Return_Result codes plus listener callbacks. check_key and the print buffers are static and
 * shared by all controllers, and comret is replaced by each command.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommandStateChangedListener;
import com.elvotro.protol.android.DESede;
import com.elvotro.protol.android.ICommandConstant;
import com.elvotro.protol.android.ICommandConstant.Trans_cmd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothCommandController {

	Logger logger = Logger.getInstance(BluetoothCommandController.class);

	private BluetoothService bluetoothService;
	/**
	 * Shared by every instance because it is static, so Init on any controller replaces the key
	 * used by all of them. When non-null it goes to DESede.calmac for every outgoing frame and to
	 * DESede.Checkmac for every reply; null turns off both steps, since Parse_VerifyResult then
	 * returns true and Parse_ReturnCheck returns null.
	 */
	public static byte[] check_key = { 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private static int DEVICE_NODEVICE = 1;
	// 设备错误
	private static int DEVICE_ERROR = 2;
	// 设备正常
	private static int DEVICE_NORMAL = 3;
	// 等待设备返回
	private static int WAITCONDETECT = 4;

	/**
	 * Codes carried in AckData.result by isAcceptSuccess: success is an ack whose byte 5 is 0x80,
	 * false a short or other ack, exit a user stop, timeout any other IOException.
	 */
	private static int check_success = 1;
	static int check_false = 2;
	private static int check_exit = 3;
	private static int check_timeout = 4;

	/**
	 * Read timeout in milliseconds for replies that don't wait on the user; commands that do wait
	 * use (timeout + 3) * 1000 instead, e.g. timeout 30 gives 33000 ms.
	 */
	private static int NORMAL_TIMEOUT = 5000;
	/**
	 * Codes written into CommandReturn.Return_Result when an exchange fails on this side; they
	 * share that byte with results the device reports, where 0x00 is what the parsers below treat
	 * as success.
	 */
	private static byte RESULT_TIMEOUT = 0x01;
	private static byte RESULT_CRCERR = (byte) 0xFF;
	private static byte RESULT_EXIT = 0x0A;
	private static byte RESULT_DATALENERR = (byte) 0xF7;
	/**
	 * Static outputs of EncodeData that the public Set_PtrData reads right after calling it:
	 * prtamount echoes the amount, prtdatasum is 0 for one print packet and 1 for two.
	 */
	private static int prtamount;
	private static int prtdatasum;

	/**
	 * Most commands replace this with a fresh CommandReturn as they start, so after a call it
	 * holds that call's outcome while objects returned earlier keep theirs.
	 */
	public CommandReturn comret;
	private byte[] recv = null;
	/**
	 * Raw list, replaced by an empty one each time searchBluetoothDevice starts a scan;
	 * package-private so classes in the same package can reach it.
	 */
	List bltDevicesList;
	private Context context = null;
	private BluetoothAdapter mBtAdapter;

	private CommandStateChangedListener listener = null;
	private ICommandConstant CMD = new ICommandConstant();
	/**
	 * Static packet buffers filled by EncodeData: printdata1 holds the first group of encoded
	 * lines, printdata2 the rest when a second packet is needed.
	 */
	private static byte[] printdata1 = null;
	private static byte[] printdata2 = null;

	public CommandStateChangedListener getlistener() {
		return listener;
	}

	/**
	 * Field initializers run before the constructor body, so the receiver already exists when the
	 * constructor registers it; it is built with a reference to this controller.
	 */
	private final BroadcastReceiver mReceiver = new DiscoveryReceiver(this);

	public BluetoothCommandController(Context context,
			CommandStateChangedListener listener) {
		this.context = context;
		this.listener = listener;
		// enable() is requested only when the adapter reports disabled, and the constructor goes
		// on without waiting for the adapter to come up.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBtAdapter.isEnabled()) {
			mBtAdapter.enable();
		}
		// The service comes from a static GetInstance factory; the callback is built around this
		// controller so service events can reach it.
		bluetoothService = BluetoothService.GetInstance(this.context, new BluetoothServiceCallback(this));

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered for two actions, ACTION_FOUND here and
		// ACTION_DISCOVERY_FINISHED below; the single unregisterReceiver in releaseDevice removes
		// both.
		this.context.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.context.registerReceiver(mReceiver, filter);
	}

	/**
	 * Replaces the static check_key for every controller; passing null makes later frames go out
	 * without a MAC and skips MAC checks on replies.
	 */
	public void Init(byte[] keyvalue) {
		check_key = keyvalue;
	}

	/**
	 * Returns whatever the service's init reports for this ID; every command below sends and reads
	 * through that same service.
	 */
	public boolean open(String ID) {
		return bluetoothService.init(ID);
	}

	public void searchBluetoothDevice() {
		// A scan already running is cancelled first, so the fresh list starts with a new discovery
		// rather than a half-finished one.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		bltDevicesList = new ArrayList();
		mBtAdapter.startDiscovery();
	}

	public void stopsearch() {
		mBtAdapter.cancelDiscovery();
	}

	/**
	 * Disconnects the service if one was obtained, then unregisters the discovery receiver.
	 * Android throws IllegalArgumentException when unregistering a receiver that is no longer
	 * registered, so call this once per controller.
	 */
	public void releaseDevice() {
		if (bluetoothService != null) {
			bluetoothService.disConnected();
		}
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * Every command frame passes through here. With a key set, the frame goes to DESede.calmac and
	 * its output is what the service sends; if calmac throws, the listener gets OnKeyError and
	 * nothing is sent for this frame. With no key the frame is sent as is.
	 */
	private void comm_sendcmd(byte[] cmd, int timeout) {

		if (check_key != null) {
			try {
				logger.error("send data:" + Util.BinToHex(cmd, 0, cmd.length));
				byte[] enccmd = DESede.calmac(cmd,
						BluetoothCommandController.check_key);
				bluetoothService.send(enccmd, timeout);
			} catch (Exception e1) {
				listener.OnKeyError();
				logger.error("input key error");
			}


		} else
			bluetoothService.send(cmd, timeout);
	}

	/**
	 * Blocks in the service's read with the given timeout in milliseconds and returns exactly the
	 * bytes read, at most the 1024 the buffer holds. A user stop and other I/O failures come out
	 * as the two declared exceptions, which callers map to RESULT_EXIT and RESULT_TIMEOUT.
	 */
	private byte[] com_recv(int timeout) throws FskInputStreamUserStop,
			IOException {
		byte[] recvbuf = new byte[1024];
		// The timeout is set on the shared service before each read, so every read uses its own
		// caller's value.
		bluetoothService.setTimeOutTime(timeout);
		int len = bluetoothService.read(recvbuf);

		logger.debug(" recdata =" + Util.BinToHex(recvbuf, 0, len));

		byte[] recdata = new byte[len];

		System.arraycopy(recvbuf, 0, recdata, 0, len);

		return recdata;
	}

	/**
	 * Reads one acknowledgement with NORMAL_TIMEOUT and classifies it for waitACK. The raw reply
	 * is kept in response even when rejected, so callers can still parse the device's own error
	 * result from it.
	 */
	private AckData isAcceptSuccess() {

		AckData ackdata = new AckData();
		try {
			byte[] ack = com_recv(NORMAL_TIMEOUT);
			ackdata.response = ack;
			if (ack == null) {
				logger.error("recv ack null");
				ackdata.result = check_false;
				return ackdata;
			}
			// An ack counts only when it has at least 6 bytes and byte 5, the byte
			// Parse_ReturnResult reads, is 0x80; a 5-byte reply is check_false even if well
			// formed.
			if (ack.length > 5 && Parse_ReturnResult(ack) == (byte) 0x80) {
				logger.error("recv ack ok");
				ackdata.result = check_success;
				return ackdata;
			} else {
				// error ACK
				logger.error("recv ack false");
				ackdata.result = check_false;
				return ackdata;
			}

		} catch (FskInputStreamUserStop e) {
			// user exit
			ackdata.result = check_exit;
			return ackdata;
		} catch (IOException e) {
			// time out
			ackdata.result = check_timeout;
			return ackdata;
		}
	}

	/**
	 * Used where a read yields no data; it records the same RESULT_TIMEOUT code and OnTimeout
	 * callback as Timeout_error. The null guard lets it be called with any comret.
	 */
	private void CRC_error(CommandReturn comret) {
		if (comret != null) {
			comret.Return_Result = RESULT_TIMEOUT;
			listener.OnTimeout();
			logger.debug("返回结果" + Util.toHex(comret.Return_Result));
			logger.error("命令处理超时");
		}
	}

	private void Timeout_error(CommandReturn comret) {
		if (comret != null) {
			comret.Return_Result = RESULT_TIMEOUT;
			listener.OnTimeout();
			logger.debug("返回结果" + Util.toHex(comret.Return_Result));
			logger.error("命令处理超时");
		}
	}

	/**
	 * Marks a user stop with RESULT_EXIT; unlike the timeout path it raises no listener callback.
	 */
	private void Exit_error(CommandReturn comret) {
		if (comret != null) {
			comret.Return_Result = RESULT_EXIT;
			logger.debug("返回结果" + Util.toHex(comret.Return_Result));
			logger.debug("用户退出");
		}
	}

	/**
	 * Wraps a payload as 'M', a two-byte big-endian payload length, the payload, then one XOR byte
	 * over everything before it. Worked: a 21-byte payload gives DestLen 25, bytes 1..2 = 0x00,
	 * 0x15, the payload at 3..23 and the XOR at 24.
	 */
	private byte[] DataPackage(byte[] ipackethead, int ipackethead_Len) {
		byte bXorcase;
		int DestLen;
		byte[] DataPackage;
		DestLen = (ipackethead_Len + 1 + 3);
		DataPackage = new byte[DestLen];
		System.arraycopy(ipackethead, 0, DataPackage, 3, ipackethead_Len);
		DataPackage[0] = 'M';
		DataPackage[1] = (byte) ((DestLen - 4) / 256);
		DataPackage[2] = (byte) ((DestLen - 4) % 256);
		// CalCrc covers indexes 0..length-2, so 'M' and the length bytes are included and the
		// checksum slot itself is not.
		bXorcase = (byte) CalCrc(DataPackage, 0, DataPackage.length - 1);
		DataPackage[DataPackage.length - 1] = bXorcase;

		return DataPackage;
	}

	/**
	 * XOR over data[offset, offset + len). Bytes sign-extend to int, so the result can carry high
	 * bits; callers cast it to byte, and those low 8 bits equal the XOR of the raw bytes.
	 */
	private int CalCrc(byte[] data, int offset, int len) {
		int bXorcase = 0x00;
		int i = 0;

		for (i = offset; i < offset + len; i++) {
			bXorcase ^= data[i];
		}
		return bXorcase;

	}

	/**
	 * Sends cmd wrapped by DataPackage and returns the raw reply without Parse_Preliminary, so no
	 * header split or MAC check is applied. The timeout argument only goes to the send; the reply
	 * is read with NORMAL_TIMEOUT, and read failures are thrown on to the caller.
	 */
	public byte[] transparent(byte[] cmd, int timeout) throws IOException {
		logger.debug("Transparent Model");
		try {

			byte[] DataPkg = DataPackage(cmd, cmd.length);

			comm_sendcmd(DataPkg, timeout);

			byte[] recdata = com_recv(NORMAL_TIMEOUT);

			if (recdata == null) {
				return null;
			} else
				return recdata;

		} catch (FskInputStreamUserStop e) {
			// user exit
			throw (e);
		} catch (IOException e) {
			// time out
			throw (e);
		}
	}

	/**
	 * Sends a fixed payload through transparent and returns the raw reply, or null when the read
	 * throws.
	 */
	public byte[] i30_communicationTest(int timeout) {

		String customizeInstru = "00000000000000000000000000000005FF00060000";
		// Convert encode
		byte[] instru = Util.HexToBin(customizeInstru);
		logger.debug("i30_communicationTest");

		try {
			return transparent(instru, timeout);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same flow as i30_communicationTest with a different fixed payload.
	 */
	public byte[] i30_EquipmentInfo(int timeout) {
		String customizeInstru = "00000000000000000000000000000005FF00040000";
		// Convert encode
		byte[] instru = Util.HexToBin(customizeInstru);
		logger.debug("i30_EquipmentInfo");
		try {
			return transparent(instru, timeout);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	// Builds an extended control frame (16-byte head, body length at 14..15) for transparent().
	public byte[] i30_ExtCtrlConOperator() {

		String inst0 = "00000000000000000000000000000000";
		String inst1 = "FC030000";
		String inst2 = "FF090100";
		String inst3 = "FF0406000000000100";

		String inst4 = "FF06011E";
		String inst5 = "FF05011E";
		String inst6 = "FF420101";
		String inst7 = "FF440101";
		String inst8 = "FF450101";

		String inst9 = "FF40083132333435363738";

		// len counts the hex characters of the body segments plus 2 for the trailing "00", so len
		// / 2 is the body length in bytes.
		int len = inst1.length() + inst2.length() + inst3.length()
				+ inst4.length() + inst6.length() + inst7.length()
				+ inst8.length() + inst9.length() + 2;

		int len2 = len / 2;

		String inst = (inst0 + inst1 + inst2 + inst3 + inst4 + inst6
				+ inst7 + inst8 + inst9 + "00");

		byte[] instc = Util.HexToBin(inst);

		// Worked: 8+8+18+8+8+8+8+22+2 = 90 hex characters, so the body is 45 bytes and bytes
		// 14..15 become 0x00 and 0x2D. The value matches the frame only while len sums exactly the
		// segments joined into inst.
		instc[14] = (byte) (len / 2 / 256);
		instc[15] = (byte) (len / 2 % 256);

		return instc;
	}

	/**
	 * Sends the fixed KSN request and, when the reply carries data, takes an 8-byte PSAM number
	 * and a 10-byte terminal serial from it. The raw reply also goes to the listener as hex
	 * through onGetKsn. Parse_PSAMNo runs whenever data is present, whatever Return_Result holds.
	 */
	public CommandReturn Get_PsamNo() {
		logger.debug("Get_PsamNo");
		comm_sendcmd(ICommandConstant.RQUEST_GETKSN, 4000);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);

			logger.debug("接受数据:"
					+ Util.BinToHex(recdata, 0, recdata.length));

			listener.onGetKsn("接受数据:"
					+ Util.BinToHex(recdata, 0, recdata.length));

			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				if (comret.Return_RecvData != null) {
					Parse_PSAMNo(comret);
				}
			}

		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			Timeout_error(comret);
		}
		return comret;
	}

	/**
	 * num goes to the request builder; the reply data becomes Return_PSAMRandom unchanged, and
	 * only when the device result is 0x00.
	 */
	public CommandReturn Get_PsamRandom(int num) {
		comm_sendcmd(CMD.RQUEST_GETRANDOM(num), 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_Random(comret.Return_RecvData, comret);
				}
			}
		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			Timeout_error(comret);
		}
		return comret;
	}

	/**
	 * Two-phase command: waitACK sends the request and waits for an 0x80 ack, then a second read
	 * waits for the PIN entry itself. No ack maps to RESULT_TIMEOUT with OnNoAck, a user stop to
	 * RESULT_EXIT, and a rejected ack either to RESULT_CRCERR when no bytes came back or to the
	 * device's own result parsed from the ack. OnWaitingPin fires only once the ack has arrived.
	 */
	public CommandReturn Get_PIN(int pinmode, int expect_digit,
			byte[] cardnumber, byte[] trackdata, byte[] prompt, int timeout) {

		comret = new CommandReturn();
		AckData ipacket = waitACK(CMD.RQUEST_GETPIN(pinmode, expect_digit,
				cardnumber, trackdata, prompt, timeout));

		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		} else {
			listener.OnWaitingPin();
			try {
				byte[] recdata;
				do {
					// Each read waits the user timeout in seconds plus 3, in milliseconds; timeout
					// 60 waits 63000 ms. The loop repeats only while a read returns null.
					recdata = com_recv((timeout + 3) * 1000);
					logger.debug("cardbyte"
							+ Util.BinToHex(recdata, 0, recdata.length));
				} while (recdata == null);

				{
					Parse_Preliminary(recdata, comret);
					// A non-zero result or missing data after the PIN phase is reported to the
					// listener as OnTimeout, while Return_Result keeps the device's value.
					if (comret.Return_RecvData != null
							&& comret.Return_Result == 0x00) {
						logger.debug("返回结果：" + comret.Return_Result);
						Parse_PIN(comret.Return_RecvData, comret);
					} else {
						logger.debug("用户退出");
						listener.OnTimeout();
					}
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
	 * Single-phase command: one send with a 10000 timeout, one reply read with NORMAL_TIMEOUT, and
	 * on result 0x00 the reply data becomes Return_PSAMMAC.
	 */
	public CommandReturn Get_MAC(int macmode, int inputMode, byte[] cardnumber,
			byte[] data) {
		logger.debug("getMAC()");
		comm_sendcmd(ICommandConstant.RQUEST_GETMAC(macmode, inputMode, cardnumber, data,
				false), 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_GetMAC(comret);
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
	 * No reply data is parsed here, so the device's verdict on the MAC is carried only by the
	 * result byte and header fields.
	 */
	public CommandReturn Get_CheckMAC(int macmode, int inputMode,
			byte[] cardnumber, byte[] data) {
		logger.debug("CheckMAC()");
		comm_sendcmd(CMD.RQUEST_CHECKMAC(macmode, inputMode, cardnumber, data),
				10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回的结果：" + comret.Return_Result);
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
	 * The user timeout goes to the send as is and, plus 3 seconds in milliseconds, to the read. On
	 * success Parse_DES splits the data into the track cipher and a trailing 8-byte PAN.
	 */
	public CommandReturn Get_EncTrack(int desmode, int inputMode,
			byte[] cardnumber, int timeout) {
		comm_sendcmd(CMD.RQUEST_GETDES(desmode, inputMode, cardnumber, timeout),
				timeout);
		listener.OnWaitingcard();
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_DES(comret.Return_RecvData, comret);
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
	 * Like Get_EncTrack but for a combined operation; operator is passed to Parse_ConOper, which
	 * uses it to decide whether a card number and a PIN are present in the reply.
	 */
	public CommandReturn Get_ConOperator(int operator, byte[] pinkey,
			byte[] trackdata, byte[] trackprompt, int timeout) {
		comm_sendcmd(
				CMD.RQUEST_ConOper(operator, pinkey, trackdata, trackprompt,
						timeout), timeout);
		listener.OnWaitingOper();
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_ConOper(operator, comret.Return_RecvData, comret);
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
	 * Walks the reply in order: a length-prefixed card number only for operator 2 or 3, a
	 * length-prefixed track cipher, a PIN for any non-zero operator, then a fixed 8-byte PSAM
	 * number, 10-byte terminal serial and 8-byte MAC. A field that would run past the data stops
	 * parsing and leaves it and the later fields unset.
	 */
	private void Parse_ConOper(int operator, byte[] recdata, CommandReturn comret) {
		int offset = 0;

		if (recdata == null) {
			return;
		}
		int recdatalen = recdata.length;

		if (operator == 2 || operator == 3) {
			int cardnolen = Util.UnB(recdata[offset]);
			offset += 1;
			if (offset + cardnolen > recdatalen) {
				return;
			}
			if (cardnolen != 0) {
				comret.Return_CardNo = new byte[cardnolen];
				System.arraycopy(recdata, offset, comret.Return_CardNo, 0,
						cardnolen);
				offset += cardnolen;
				logger.debug("输入卡号："
						+ Util.BinToHex(comret.Return_CardNo, 0, cardnolen));
			}
		}

		int tracklen = Util.UnB(recdata[offset]);
		offset += 1;
		if (offset + tracklen > recdatalen) {
			return;
		}
		if (tracklen != 0) {
			comret.Return_PSAMTrack = new byte[tracklen];
			System.arraycopy(recdata, offset, comret.Return_PSAMTrack, 0,
					tracklen);
			offset += tracklen;
			logger.debug("磁道密文："
					+ Util.BinToHex(comret.Return_PSAMTrack, 0, tracklen));
		}

		if (operator != 0) {
			// the PIN takes what is left before PSAM no. (8), terminal serial (10) and MAC (8)
			int psammaclen = (int) (recdatalen - offset - 26);
			// Worked: operator 1 with 40 data bytes and track length 5 leaves offset 6, so the PIN
			// is 40-6-26 = 8 bytes at 6..13, PSAM number 14..21, serial 22..31 and MAC 32..39. A
			// remainder of 26 bytes or fewer stores no PIN.
			if (offset + psammaclen > recdatalen) {
				return;
			}
			if (psammaclen > 0) {
				comret.Return_PSAMPIN = new byte[psammaclen];
				System.arraycopy(recdata, offset, comret.Return_PSAMPIN, 0,
						psammaclen);
				offset += psammaclen;
				logger.debug("密码："
						+ Util.BinToHex(comret.Return_PSAMPIN, 0, psammaclen));
			}
		}
		int psamnolen = 8;
		if (offset + psamnolen > recdatalen) {
			return;
		}
		comret.Return_PSAMNo = new byte[psamnolen];

		System.arraycopy(recdata, offset, comret.Return_PSAMNo, 0, psamnolen);
		offset += psamnolen;
		logger.debug("PSAM卡号："
				+ Util.BinToHex(comret.Return_PSAMNo, 0, psamnolen));
		int terminallen = 10;
		if (offset + terminallen > recdatalen) {
			return;
		}
		comret.Return_TerSerialNo = new byte[terminallen];
		System.arraycopy(recdata, offset, comret.Return_TerSerialNo, 0,
				terminallen);
		offset += terminallen;
		logger.debug("终端序列号："
				+ Util.BinToHex(comret.Return_TerSerialNo, 0, terminallen));
		int psammaclen = 8;
		if (offset + psammaclen > recdatalen) {
			return;
		}
		comret.Return_PSAMMAC = new byte[psammaclen];
		System.arraycopy(recdata, offset, comret.Return_PSAMMAC, 0, psammaclen);
		offset += psammaclen;
		logger.debug("MAC："
				+ Util.BinToHex(comret.Return_PSAMMAC, 0, psammaclen));

	}

	/**
	 * Sends the extended KSN request; Parse_PSAMExtNo then takes the PSAM number, terminal serial
	 * and an optional length-prefixed version, again whenever data is present regardless of
	 * Return_Result.
	 */
	public CommandReturn Get_ExtPsamNo() {
		comm_sendcmd(ICommandConstant.RQUEST_GEEXTTKSN, 10000);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				if (comret.Return_RecvData != null) {
					Parse_PSAMExtNo(comret);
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
	 * Sends the frame and waits for an ack, resending once only when the ack is rejected
	 * (check_false); timeouts and user stops return at once, so a frame goes out at most twice.
	 * The AckData built first is replaced by isAcceptSuccess's result.
	 */
	private AckData waitACK(byte[] dataframe) {
		AckData ipacket = new AckData();

		comm_sendcmd(dataframe, 10000);

		ipacket = isAcceptSuccess();
		if (ipacket.result == check_false) {
			logger.error("send again");

			comm_sendcmd(dataframe, 10000);

			ipacket = isAcceptSuccess();

		}

		return ipacket;
	}

	/**
	 * Outcome of one ack wait: result is a check_* code that starts as check_false, and response
	 * keeps the raw ack bytes or stays null when the read threw.
	 */
	public class AckData {
		byte[] response;
		int result = check_false;
	}

	/**
	 * Same ack-then-reply flow as Get_PIN, except the listener hears OnWaitingOper and the reply
	 * is parsed by Parse_ConOper with operator.
	 */
	public CommandReturn Get_ExtConOperator(int operator, byte[] cardnumber,
			byte[] pinkey, byte[] trackdata, int timeout) {

		byte[] dataframe = CMD.RQUEST_ExtConOper(operator, cardnumber, pinkey,
				trackdata, timeout);
		comret = new CommandReturn();
		AckData ipacket = waitACK(dataframe);
		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		} else {
			logger.error("收到了应答");
		}

		listener.OnWaitingOper();
		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_ConOper(operator, comret.Return_RecvData, comret);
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
	 * Single-phase pass-through whose read waits timeout * 1000 ms, without the 3-second margin
	 * the other user-driven commands add.
	 */
	public CommandReturn Get_ThroughOrders(int channel, int order, byte[] data,
			int timeout) {
		logger.debug("透传指令");
		comm_sendcmd(
				CMD.RQUEST_ThroughOrders(channel, order, data, timeout),
				timeout);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv(timeout * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				// -2 is (byte) 0xFE, the code Parse_Preliminary sets for a failed MAC check, so
				// such replies are still parsed here; a reply under 8 bytes also gets 0xFE but
				// carries no data, so nothing is parsed from it.
				if (comret.Return_Result == 0 || comret.Return_Result == -2) {
					Parse_ThroughOrders(comret.Return_RecvData, comret);
				} else {
					logger.debug("返回错误");
					return comret;
				}
			} else {
				CRC_error(comret);
			}
		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			e.printStackTrace();
			Timeout_error(comret);
		}
		return comret;
	}

	/**
	 * Splits the data into a one-byte order code and the remaining bytes; null data leaves both
	 * fields unset.
	 */
	private void Parse_ThroughOrders(byte[] recdata, CommandReturn comret) {
		if (recdata == null) {
			return;
		}
		logger.debug("data"
				+ Util.BinToHex(recdata, 0, recdata.length));
		comret.Return_Order = recdata[0];
		comret.Return_ThroughDate = new byte[recdata.length - 1];
		System.arraycopy(recdata, 1, comret.Return_ThroughDate, 0,
				recdata.length - 1);
	}

	/**
	 * Ack-then-reply flow with the extended control frame; operator and the cardno, pin, magtrack
	 * and plaintypemask values go to the request builder, and operator again to parse_ExtCtrlOper.
	 */
	public CommandReturn Get_ExtCtrlConOperator(int operator, int cardno,
			int pin, int magtrack, byte plaintypemask, 
			byte[] cardnumber, byte[] pinkey, byte[] trackdata, int timeout) {

		byte[] dataframe = CMD.RQUEST_ExtCtrlConOper(operator, cardno,
				pin, magtrack, plaintypemask, cardnumber, pinkey, trackdata,
				timeout);

		comret = new CommandReturn();

		AckData ipacket;
		ipacket = waitACK(dataframe);
		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		}

		listener.OnWaitingOper();
		try {

			{
				byte[] recdata = com_recv((timeout + 3) * 1000);
				if (recdata != null) {
					Parse_Preliminary(recdata, comret);
					if (comret.Return_RecvData != null
							&& comret.Return_Result == 0x00) {
						parse_ExtCtrlOper(operator, comret.Return_RecvData,
								comret);
					}
				} else {
					CRC_error(comret);
				}
			}
		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			Timeout_error(comret);
		}
		return comret;
	}

	/**
	 * These overloads default outtype to 0, and the first one also check to null, then delegate to
	 * the four-argument form.
	 */
	public CommandReturn Get_RenewKey(byte[] keyversion,
			byte[] key) {
		return Get_RenewKey(0, keyversion, key,null);
	}
	public CommandReturn Get_RenewKey(byte[] keyversion,
			byte[] key,byte[] check) {
		return Get_RenewKey(0, keyversion, key,check);
	}
	public CommandReturn Get_RenewKey(int outtype,byte[] keyversion,
			byte[] key,byte[] check) {
		logger.debug("RenewKey");
		comm_sendcmd(ICommandConstant.RQUEST_RENEWKEY( outtype ,keyversion, key,check), 10000);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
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
	 * Plain send with one reply; only the result and header fields are filled.
	 */
	public CommandReturn Get_RenewVendorTerID(byte[] vendor, byte[] terminalID) {
		comm_sendcmd(CMD.RQUEST_RENEWVT(vendor, terminalID), 10000);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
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
	 * The reply data holds two length-prefixed fields, vendor then terminal ID, which Parse_VT
	 * reads on success.
	 */
	public CommandReturn Get_VendorTerID() {
		comm_sendcmd(ICommandConstant.RQUEST_VT, 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_VT(comret.Return_RecvData, comret);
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
	 * Waits for a card like Get_CardTrack; on success the whole reply data becomes Return_CardNo.
	 */
	public CommandReturn Get_CardNo(int timeout) {
		comm_sendcmd(CMD.RQUEST_GETCARDNO(timeout), timeout);
		listener.OnWaitingcard();
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);

				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_Cardno(comret);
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
	 * Stores the reply array itself rather than a copy, so Return_CardNo and Return_RecvData are
	 * the same array.
	 */
	private void Parse_Cardno(CommandReturn comret) {
		if (comret.Return_RecvData != null) {
			comret.Return_CardNo = comret.Return_RecvData;
			logger.debug("card no="
					+ Util.BinToHex(comret.Return_CardNo, 0,
							comret.Return_CardNo.length));
		}
	}

	/**
	 * On success Parse_Track splits the data into track fields and the 8-byte PAN at its end.
	 */
	public CommandReturn Get_CardTrack(int timeout) {
		comm_sendcmd(CMD.RQUEST_CARD(timeout), timeout);
		listener.OnWaitingcard();
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);

				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
					Parse_Track(comret.Return_RecvData, comret);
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

	public CommandReturn Get_CommExit() {
		comm_sendcmd(ICommandConstant.RQUEST_EXIT, 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
			} else {
				CRC_error(comret);
			}
		} catch (FskInputStreamUserStop e) {
			Exit_error(comret);
		} catch (IOException e) {
			Timeout_error(comret);
			logger.error("time out ");
		}
		return comret;
	}

	/**
	 * The battery reply is only logged here; callers read it from Return_RecvData and
	 * Return_CheckValue of the returned object.
	 */
	public CommandReturn Get_CommBattery() {
		comm_sendcmd(ICommandConstant.RQUEST_BATLEVEL, 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_Result == 0x00 && comret.Return_CheckValue != null) {
					logger.debug("get data="
							+ Util.BinToHex(comret.Return_RecvData, 0,
									comret.Return_RecvData.length)
							+ "   get checkvalue="
							+ Util.BinToHex(comret.Return_CheckValue, 0,
									comret.Return_CheckValue.length));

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
	 * Asks the device to resend its last reply and parses it by the command code echoed in that
	 * reply's header. transmode is handed to the operator-dependent parsers, so it has to be the
	 * operator of the earlier command. Parsing runs whenever data is present, whatever the result
	 * byte.
	 */
	public CommandReturn Get_CommReTrans(int transmode) {
		comm_sendcmd(ICommandConstant.RQUEST_RETRANS, 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {

				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null) {
					Parse_ReTrans(transmode, comret);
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
	 * Picks the parser by comparing the 2-byte Return_Cmd with each Trans_cmd constant; a code
	 * that matches none leaves only the header fields set.
	 */
	private void Parse_ReTrans(int operator, CommandReturn comret) {
		byte[] trans_cmd = new byte[2];
		byte[] recdata = comret.Return_Cmd;

		if (comret.Return_RecvData != null) {
			if (Arrays.equals(recdata, Trans_cmd.CMD_PSAMNO)) {
				Parse_PSAMNo(comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_PSAMRANDOM)) {
				Parse_Random(comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_PIN)) {
				Parse_PIN(comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_MAC)) {
				Parse_GetMAC(comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_DES)) {
				Parse_DES(comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_CONOPER)) {
				Parse_ConOper(operator, comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_EXTPSAMNO)) {
				Parse_PSAMExtNo(comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_EXTCONOPER)) {
				Parse_ConOper(operator, comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_GETVT)) {
				Parse_VT(comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_EXTCTRLCONOPER)) {
				parse_ExtCtrlOper(operator, comret.Return_RecvData, comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_CARDNO)) {
				Parse_Cardno(comret);
			} else if (Arrays.equals(recdata, Trans_cmd.CMD_CARD)) {
				Parse_Track(comret.Return_RecvData, comret);
			}
		}
	}

	public CommandReturn Set_InfoRenew(int promptID, byte[] prompt) {

		return comret;
	}

	public CommandReturn Set_CloseTimeReset(int power_off_time) {

		return comret;
	}

	public CommandReturn Set_FSKParameter(boolean baudrate, boolean FlashFix) {

		return comret;
	}

	public CommandReturn Get_PtrState() {
		comm_sendcmd(ICommandConstant.RQUEST_PRTSTATE, 10000);
		comret = new CommandReturn();

		try {
			byte[] recdata = com_recv(NORMAL_TIMEOUT);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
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
	 * Turns one line into a print record of the same length as its GB2312 bytes: byte 0 becomes
	 * the first byte shifted left 4 joined with the low nibble of the second, byte 1 becomes the
	 * count of the bytes after it. Worked: "12abc" gives 0x31 << 4 | 0x02, which is 0x12 as a
	 * byte, then 3, then 'a', 'b', 'c'. The line needs at least two encoded bytes.
	 */
	public static byte[] SetFlagData(String conts) {
		byte[] contents = null;
		try {
			contents = conts.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] Flag = new byte[contents.length];
		Flag[0] = (byte) ((contents[0] << 4) | (contents[1] & 0x0f));
		Flag[1] = (byte) (contents.length - 2);
		System.arraycopy(contents, 2, Flag, 2, contents.length - 2);
		return Flag;
	}

	/**
	 * Groups encoded lines into at most two print packets. Lines join the first group while the
	 * running total stays below 400 and the second while it stays below 800; a first line of 400
	 * bytes or more, or a total of 800 or more, returns false. Each packet is a count byte
	 * followed by its records.
	 */
	private static boolean EncodeData(int amount, String[] conts) {

		int sum1 = 0;
		int offset1 = 1, offset2 = 1;
		int i = 0;
		int firstlen1 = 0, firstlen2 = 0, first = 0, second = 0;
		prtamount = amount;
		byte[][] prtdata = new byte[conts.length][];
		for (int i1 = 0; i1 < conts.length; i1++) {
			prtdata[i1] = new byte[conts[i1].length()];
			prtdata[i1] = SetFlagData(conts[i1]);
		}
		for (i = 0; i < conts.length; i++) {
			sum1 = sum1 + prtdata[i].length;
			prtdatasum = sum1 / 400;
			// Worked: records of 150, 200 and 120 bytes give totals 150 and 350 (case 0, ending
			// with first = 1, firstlen1 = 350) and then 470 (case 1, second = 1, firstlen2 = 120),
			// so prtdatasum ends at 1.
			switch (prtdatasum) {
			case 0:
				first = i;
				firstlen1 = sum1;
				break;
			case 1:
				if (i == 0) {
					return false;
				}
				second = i - first;
				firstlen2 = sum1 - firstlen1;
				break;
			default:
				return false;
			}

		}
		// With that example printdata1 is 351 bytes starting with 2 and printdata2 is 121 bytes
		// starting with 1; printdata2 is only rebuilt when a second packet is needed.
		for (i = 0; i <= prtdatasum; i++) {
			if (i == 0) {
				int len = firstlen1 + 1;
				printdata1 = new byte[len];
				printdata1[0] = (byte) (first + 1);
				for (int i1 = 0; i1 <= first; i1++) {
					{
						System.arraycopy(prtdata[i1], 0, printdata1, offset1,
								prtdata[i1].length);
					}
					offset1 = offset1 + prtdata[i1].length;
				}
			} else {
				int len = firstlen2 + 1;
				printdata2 = new byte[len];
				printdata2[0] = (byte) second;
				for (int i1 = first + 1; i1 <= second + first; i1++) {
					{
						System.arraycopy(prtdata[i1], 0, printdata2, offset2,
								prtdata[i1].length);
					}
					offset2 = offset2 + prtdata[i1].length;
				}
			}
		}
		// The switch above bounds only the running total, so this rejects a second group of 400
		// bytes or more; records of 10 and 780 bytes pass the switch with a total of 790 but fail
		// here.
		if (firstlen2 + 1 > 400) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Encodes the lines, then sends one packet as 1 of 1, or two as 1 of 2 and 2 of 2, the second
	 * only when the first returned 0x00. The object returned is that of the last packet sent; an
	 * encoding failure returns RESULT_DATALENERR without sending anything.
	 */
	public CommandReturn Set_PtrData(int amount, String[] conts, int timeout) {
		// This local shadows the comret field; the private overload still sets the field for each
		// packet it sends.
		CommandReturn comret = new CommandReturn();
		boolean ok = EncodeData(amount, conts);
		if (ok) {
			if (prtdatasum == 0) {
				comret = Set_PtrData(1, 1, prtamount, printdata1, timeout);
			} else if (prtdatasum == 1) {
				comret = Set_PtrData(1, 2, prtamount, printdata1, timeout);
				if (comret.Return_Result == 0x00) {
					comret = Set_PtrData(2, 2, prtamount, printdata2, timeout);
				}
			}
		} else {
			comret.Return_Result = RESULT_DATALENERR;
		}
		return comret;
	}

	/**
	 * Sends one print packet with its position and total count, then waits the user timeout plus 3
	 * seconds for the result.
	 */
	private CommandReturn Set_PtrData(int packnum, int totalnum, int amount,
			byte[] content, int timeout) {
		comm_sendcmd(
				CMD.RQUEST_PRTDATA(packnum, totalnum, amount, content),
				timeout);
		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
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
	 * Ack-then-reply flow; on success the reply data becomes Return_Userinput unchanged.
	 */
	public CommandReturn Get_UserInput(int inputtype, int the_minimum,
			int the_threshold, int default_format, byte[] default_data,
			byte[] prompt, int timeout) {

		comret = new CommandReturn();

		AckData ipacket = waitACK(CMD.RQUEST_USERINPUT(inputtype,
				the_minimum, the_threshold, default_format, default_data,
				prompt, timeout));
		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		} else {
			logger.error("收到了应答");
		}

		listener.OnWaitingOper();
		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);

			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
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

	private void Parse_UserInput(CommandReturn comret) {
		if (comret.Return_RecvData != null) {
			comret.Return_Userinput = comret.Return_RecvData;

			logger.debug("用户输入"
					+ Util.BinToHex(comret.Return_Userinput, 0,
							comret.Return_Userinput.length));
		}
	}

	/**
	 * Ack-then-reply flow for a display message; only the header and result of the second reply
	 * are kept.
	 */
	public CommandReturn Cmd_Display(byte[] msg, int timeout) {

		comret = new CommandReturn();
		AckData ipacket = waitACK(CMD.RQUEST_DISPLAY(
				msg, timeout));

		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("USER EXIT");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		} else {
			logger.error("收到了应答");
		}

		listener.OnWaitingOper();
		try {

			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("回显结果" + Util.toHex(comret.Return_Result));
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
	 * Ack-then-reply flow; on success the amount comes back as the raw reply data in Return_Cash.
	 */
	public CommandReturn Get_Cash(int timeout) {
		comret = new CommandReturn();

		AckData ipacket = waitACK(CMD.RQUEST_GETCASH(timeout));

		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("USER EXIT");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		} else {
			logger.error("收到了应答");
		}

		listener.OnWaitingOper();
		try {

			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				if (comret.Return_RecvData != null
						&& comret.Return_Result == 0x00) {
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

	private void Parse_Cash(CommandReturn comret2) {
		if (comret2.Return_RecvData != null) {
			comret2.Return_Cash = comret2.Return_RecvData;
			logger.debug("用户输入金额"
					+ Util.BinToHex(comret2.Return_Cash, 0,
							comret2.Return_Cash.length));
		}
	}

	/**
	 * Sends a frame built by the caller through the ack-then-reply flow; comm_sendcmd still
	 * applies the MAC when a key is set, and only the header of the final reply is parsed.
	 */
	public CommandReturn Cmd_Transfer_WithACK(byte[] cmd, int timeout) {
		comret = new CommandReturn();
		AckData ipacket = waitACK(cmd);
		if (ipacket.result == check_timeout) {
			listener.OnNoAck();
			comret.Return_Result = RESULT_TIMEOUT;
			logger.error("没有收到应答信息");
			return comret;
		} else if (ipacket.result == check_exit) {
			comret.Return_Result = RESULT_EXIT;
			logger.error("用户退出");
			return comret;
		} else if (ipacket.result == check_false) {
			if (ipacket.response == null) {
				comret.Return_Result = RESULT_CRCERR;
				listener.OnCheckCRCErr();
				logger.error("应答信息校验和错误");
				return comret;
			} else {
				Parse_Preliminary(ipacket.response, comret);
				logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
				return comret;
			}

		}

		listener.OnWaitingOper();
		try {

			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);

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
	 * Sends a frame built by the caller once and reads one reply, waiting the user timeout plus 3
	 * seconds.
	 */
	public CommandReturn Cmd_Transfer_WithoutACK(byte[] cmd, int timeout) {

		comm_sendcmd(cmd, timeout);

		comret = new CommandReturn();
		try {
			byte[] recdata = com_recv((timeout + 3) * 1000);
			if (recdata != null) {
				Parse_Preliminary(recdata, comret);
				logger.debug("返回结果：" + comret.Return_Result);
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
	 * Splits a reply into header fields: length at 0..1, version at 2, command at 3..4, result at
	 * 5, data length at 6..7, data from 8, and a 4-byte check value. A reply under 8 bytes only
	 * gets result 0xFE. A failed MAC check also sets 0xFE but leaves the other fields filled, so
	 * parsers guarded by Return_Result == 0x00 skip such replies while those checking only
	 * Return_RecvData still run.
	 */
	private void Parse_Preliminary(byte[] Result, CommandReturn comret) {

		if (Result.length < 8) {
			logger.debug("校验不对返回 FE");
			comret.Return_Result = (byte)0xFE;
			return;
		}
		comret.Return_Version = Parse_ReturnVersion(Result);
		comret.Return_Cmd = Parse_ReturnCmd(Result);
		comret.Return_Result = Parse_ReturnResult(Result);
		comret.Return_RecvData = Parse_ReturnData(Result);
		comret.Return_CheckValue = Parse_ReturnCheck(Result);
		String Rett =TypeConversion.byte2hex(comret.Return_Cmd);
		if (!Parse_VerifyResult(Result, check_key) && !Rett.equals("0200")) {        // responses to command 0200 are not MAC-checked
			logger.debug("校验不对返回 FE");
			comret.Return_Result = (byte)0xFE;
		}


	}

	private byte Parse_ReturnVersion(byte[] recdata) {
		return recdata[2];
	}

	private byte[] Parse_ReturnCmd(byte[] recdata) {
		byte[] cmd = new byte[2];
		System.arraycopy(recdata, 3, cmd, 0, cmd.length);
		return cmd;
	}

	private byte Parse_ReturnResult(byte[] recdata) {
		return recdata[5];
	}

	/**
	 * Reads the big-endian length at 0..1, which counts the bytes after those two, and takes 4
	 * bytes starting at length - 2. Worked: length 20 in a 22-byte reply copies bytes 18..21, the
	 * last four. A length under 2 or beyond the array gives null, as does a null key.
	 */
	private byte[] Parse_ReturnCheck(byte[] recdata) {
		byte[] checkvalue;
		int checkvalue_len;
		if (check_key != null) {
			checkvalue = new byte[4];
			checkvalue_len = (int) (Util.UnB(recdata[0]) * 256 + Util
					.UnB(recdata[1]));
			if (checkvalue_len < 2 || checkvalue_len + 2 > recdata.length) {
				return null;
			}
			System.arraycopy(recdata, checkvalue_len - 2, checkvalue, 0, 4);
			return checkvalue;
		}
		return null;
	}

	/**
	 * The data length is big-endian at 6..7 and the data starts at 8; 0x00, 0x0A needs at least 18
	 * bytes and copies 8..17. A zero length or one that overruns the reply gives null, never an
	 * empty array.
	 */
	private byte[] Parse_ReturnData(byte[] recdata) {
		byte[] Result_Data;
		int Result_Len;

		Result_Len = (int) (Util.UnB(recdata[6]) * 256 + Util
				.UnB(recdata[7]));
		if (Result_Len != 0 && 8 + Result_Len <= recdata.length) {
			Result_Data = new byte[Result_Len];
			System.arraycopy(recdata, 8, Result_Data, 0, Result_Len);
			return Result_Data;
		}
		return null;
	}

	/**
	 * The first 8 data bytes become the PSAM number and bytes 8..17 the terminal serial; shorter
	 * data leaves the missing ones null.
	 */
	private void Parse_PSAMNo(CommandReturn comret) {
		byte[] tmp;

		if (comret.Return_RecvData != null) {
			if (comret.Return_RecvData.length < 8) {
				comret.Return_PSAMNo = null;
				comret.Return_TerSerialNo = null;
				return;
			}
			tmp = new byte[8];
			System.arraycopy(comret.Return_RecvData, 0, tmp, 0, 8);
			comret.Return_PSAMNo = tmp;
			logger.debug("返回卡号："
					+ Util.BinToHex(comret.Return_PSAMNo, 0,
							comret.Return_PSAMNo.length));

			if (comret.Return_RecvData.length < 18) {
				comret.Return_TerSerialNo = null;
				return;
			}
			tmp = new byte[10];
			System.arraycopy(comret.Return_RecvData, 8, tmp, 0, 10);
			comret.Return_TerSerialNo = tmp;
			logger.debug("返回终端号："
					+ Util.BinToHex(comret.Return_TerSerialNo, 0,
							comret.Return_TerSerialNo.length));
			return;
		}

		comret.Return_PSAMNo = null;
		comret.Return_TerSerialNo = null;
	}

	/**
	 * Same layout as Parse_PSAMNo plus, when more than 18 bytes are present, a version whose
	 * length is the byte at 18 and whose bytes follow it. Null data leaves all three fields as
	 * they were.
	 */
	private void Parse_PSAMExtNo(CommandReturn comret) {
		int result_len = 0;
		if (comret.Return_RecvData != null) {
			if (comret.Return_RecvData.length < 8) {
				comret.Return_PSAMNo = null;
				comret.Return_TerSerialNo = null;
				comret.Return_TerVersion = null;
				return;
			}

			comret.Return_PSAMNo = new byte[8];
			System.arraycopy(comret.Return_RecvData, 0, comret.Return_PSAMNo, 0,
					8);
			logger.debug("PSAM卡号="
					+ Util.BinToHex(comret.Return_PSAMNo, 0, 8));

			if (comret.Return_RecvData.length < 18) {
				comret.Return_TerSerialNo = null;
				comret.Return_TerVersion = null;
				return;
			}

			comret.Return_TerSerialNo = new byte[10];
			System.arraycopy(comret.Return_RecvData, 8,
					comret.Return_TerSerialNo, 0, 10);
			logger.debug("   终端ID="
					+ Util.BinToHex(comret.Return_TerSerialNo, 0, 10));

			if (comret.Return_RecvData.length > 18) {
				int offset = 18;
				result_len = Util.UnB(comret.Return_RecvData[offset]);
				offset += 1;
				if (offset + result_len > comret.Return_RecvData.length) {
					comret.Return_TerVersion = null;
					return;
				}

				if (result_len != 0) {
					comret.Return_TerVersion = new byte[result_len];
					System.arraycopy(comret.Return_RecvData, offset,
							comret.Return_TerVersion, 0, result_len);
					offset += result_len;
					logger.debug("    版本信息="
							+ Util.BytesToString(comret.Return_TerVersion, 0,
									comret.Return_TerVersion.length));
				}
			} else {
				comret.Return_TerVersion = null;
			}
		}

	}

	/**
	 * Two length-prefixed fields in turn, vendor then terminal ID. A zero prefix skips a field;
	 * parsing stops when no byte is left for the second prefix or a length overruns the data. Null
	 * data clears both fields.
	 */
	private void Parse_VT(byte[] recdata, CommandReturn comret) {

		int recdata_len;
		int recdata_offset = 0;
		if (recdata != null) {
			recdata_len = Util.UnB(recdata[recdata_offset]);
			recdata_offset++;
			if (recdata_offset + recdata_len > recdata.length) {
				return;
			}
			if (recdata_len != 0) {
				comret.Return_Vendor = new byte[recdata_len];
				System.arraycopy(recdata, recdata_offset, comret.Return_Vendor,
						0, recdata_len);
				logger.debug("return vendor="
						+ Util.BinToHex(comret.Return_Vendor, 0,
								comret.Return_Vendor.length));
				recdata_offset = recdata_offset + recdata_len;
			}

			if (recdata_offset >= recdata.length) {
				return;
			}
			recdata_len = Util.UnB(recdata[recdata_offset]);
			recdata_offset++;
			if (recdata_offset + recdata_len > recdata.length) {
				return;
			}
			if (recdata_len != 0) {
				comret.Return_TerID = new byte[recdata_len];
				System.arraycopy(recdata, recdata_offset, comret.Return_TerID,
						0, recdata_len);
				logger.debug("ter id="
						+ Util.BinToHex(comret.Return_TerID, 0,
								comret.Return_TerID.length));
			}

		} else {
			comret.Return_Vendor = null;
			comret.Return_TerID = null;
		}
	}

	/**
	 * Splits card data whose last 8 bytes are the PAN. The rest is read as bytes up to the first
	 * 0xFF, a run of 0xFF, then bytes up to the next 0xFF. Worked: two data bytes, two 0xFF and
	 * three data bytes before the PAN give a 2-byte first field and a 3-byte second one.
	 */
	private void Parse_Track(byte[] recdata, CommandReturn comret) {
		byte[] track2 = null, track3 = null;
		int recdata_len = 0, recdata_offset = 0, track_len;
		if (recdata != null) {
			comret.Return_PAN = new byte[8];
			System.arraycopy(recdata, recdata.length - 8, comret.Return_PAN, 0,
					8);
			logger.debug("PAN："
					+ Util.BinToHex(comret.Return_PAN, 0,
							comret.Return_PAN.length));

			recdata_offset = 0;
			recdata_len = recdata.length - 8;
			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] == (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}

			// track2 is always allocated, so data starting with 0xFF yields a zero-length
			// Return_Track2.
			track_len = recdata_offset - 0;
			track2 = new byte[track_len];
			System.arraycopy(recdata, 0, track2, 0, track_len);

			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] != (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}
			track_len = recdata_offset;
			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] == (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}

			track_len = recdata_offset - track_len;
			if (track_len != 0) {
				track3 = new byte[track_len];
				System.arraycopy(recdata, recdata_offset - track_len, track3,
						0, track_len);
			}

			if (track2 != null) {
				// A first field of 21 bytes or more is stored as Return_Track3 instead of
				// Return_Track2; a second field found afterwards then overwrites Return_Track3.
				if (track2.length >= 21) {
					comret.Return_Track3 = track2;
					logger.debug("三磁道数据："
							+ Util.BinToHex(comret.Return_Track3, 0,
									comret.Return_Track3.length));
				} else {
					comret.Return_Track2 = track2;
					logger.debug("二磁道数据："
							+ Util.BinToHex(comret.Return_Track2, 0,
									comret.Return_Track2.length));
				}
			}
			if (track3 != null) {
				comret.Return_Track3 = track3;
				logger.debug("三磁道数据："
						+ Util.BinToHex(comret.Return_Track3, 0,
								comret.Return_Track3.length));
			}
		}
	}

	/**
	 * Same splitting as Parse_Track over the whole array, for track data that carries no trailing
	 * PAN.
	 */
	private void Parse_TrackNoPan(byte[] recdata, CommandReturn comret) {
		byte[] track2 = null, track3 = null;
		int recdata_len = 0, recdata_offset = 0, track_len;
		if (recdata != null) {

			recdata_offset = 0;
			recdata_len = recdata.length;
			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] == (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}

			track_len = recdata_offset - 0;
			track2 = new byte[track_len];
			System.arraycopy(recdata, 0, track2, 0, track_len);

			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] != (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}
			track_len = recdata_offset;
			while (recdata_offset < recdata_len) {
				if (recdata[recdata_offset] == (byte) 0xFF) {
					break;
				}
				recdata_offset++;
			}

			track_len = recdata_offset - track_len;
			if (track_len != 0) {
				track3 = new byte[track_len];
				System.arraycopy(recdata, recdata_offset - track_len, track3,
						0, track_len);
			}

			if (track2 != null) {
				if (track2.length >= 21) {
					comret.Return_Track3 = track2;
					logger.debug("三磁道数据："
							+ Util.BinToHex(comret.Return_Track3, 0,
									comret.Return_Track3.length));
				} else {
					comret.Return_Track2 = track2;
					logger.debug("二磁道数据："
							+ Util.BinToHex(comret.Return_Track2, 0,
									comret.Return_Track2.length));
				}
			}
			if (track3 != null) {
				comret.Return_Track3 = track3;
				logger.debug("三磁道数据："
						+ Util.BinToHex(comret.Return_Track3, 0,
								comret.Return_Track3.length));
			}
		}
	}

	/**
	 * Walks a reply led by a control byte whose bits choose the layout: bit 3 (0x08) adds a
	 * length-prefixed card number cipher, and bit 5 (0x20) makes the track field plain data for
	 * Parse_TrackNoPan, otherwise it is a cipher split into track and random parts. The card
	 * number for operator 2 or 3, the PIN for non-zero operators, then the PSAM number, terminal
	 * serial and MAC follow, each behind a one-byte length.
	 */
	private void parse_ExtCtrlOper(int operator, byte[] recdata,
			CommandReturn comret) {
		int ret_offset = 0;

		if (recdata == null) {
			return;
		}
		int recdatalen = recdata.length;

		byte returnctrl = recdata[ret_offset];
		ret_offset++;

		if (operator == 2 || operator == 3) {
			int cardnolen = Util.UnB(recdata[ret_offset]);
			ret_offset += 1;

			if (ret_offset + cardnolen > recdatalen) {
				return;
			}

			if (cardnolen != 0) {
				comret.Return_CardNo = new byte[cardnolen];
				System.arraycopy(recdata, ret_offset, comret.Return_CardNo, 0,
						cardnolen);
				ret_offset += cardnolen;
				logger.debug("输入卡号："
						+ Util.BinToHex(comret.Return_CardNo, 0, cardnolen));
			}

		}

		if ((returnctrl & (1 << 3)) == (1 << 3))// 加密卡号信息
		{
			int encCardNolen = Util.UnB(recdata[ret_offset]);
			ret_offset += 1;
			if (ret_offset + encCardNolen > recdatalen) {
				return;
			}

			if (encCardNolen != 0) {
				comret.Return_ENCCardNo = new byte[encCardNolen];
				System.arraycopy(recdata, ret_offset, comret.Return_ENCCardNo,
						0, encCardNolen);
				ret_offset += encCardNolen;
				logger.debug("卡号密文："
						+ Util.BinToHex(comret.Return_ENCCardNo, 0,
								encCardNolen));
			}
		}

		if ((returnctrl & (1 << 5)) == (1 << 5)) {
			int tracklen = Util.UnB(recdata[ret_offset]);
			ret_offset += 1;
			if (ret_offset + tracklen > recdatalen) {
				return;
			}
			if (tracklen != 0) {
				byte[] trackdata = new byte[tracklen];
				System.arraycopy(recdata, ret_offset, trackdata, 0, tracklen);
				ret_offset += tracklen;
				Parse_TrackNoPan(trackdata, comret);
			}

		} else {
			int tracklen = Util.UnB(recdata[ret_offset]);
			ret_offset += 1;
			if (ret_offset + tracklen > recdatalen) {
				return;
			}
			if (tracklen != 0) {
				comret.Return_PSAMTrack = new byte[tracklen];
				System.arraycopy(recdata, ret_offset, comret.Return_PSAMTrack,
						0, tracklen);
				ret_offset += tracklen;
				logger.debug("磁道密文："
						+ Util.BinToHex(comret.Return_PSAMTrack, 0, tracklen));

				// Worked: a 40-byte cipher is 80 hex characters; the first 48 become the 24-byte
				// Return_PSAMTrack (bytes 0..23) and the last 32 the 16-byte Return_PSAMRandom
				// (bytes 24..39). substring(0, 48) needs the cipher to be at least 24 bytes.
				String tracksource = Util.BinToHex(comret.Return_PSAMTrack, 0,
						tracklen);
				String str2 = tracksource.substring(0, 48);
				logger.debug("二磁道数据:" + str2);
				byte[] Track2 = Util.HexToBin(str2);
				comret.Return_PSAMTrack = new byte[24];
				System.arraycopy(Track2, 0, comret.Return_PSAMTrack, 0, 24);
				String str3 = tracksource.substring(tracksource.length() - 32);
				logger.debug("随机数数据:" + str3);
				byte[] ran = Util.HexToBin(str3);
				comret.Return_PSAMRandom = new byte[16];
				System.arraycopy(ran, 0, comret.Return_PSAMRandom, 0, 16);

			}
		}

		if (operator != 0) {
			int psampinlen = Util.UnB(recdata[ret_offset]);
			ret_offset += 1;
			if (ret_offset + psampinlen > recdatalen) {
				return;
			}
			if (psampinlen != 0) {
				comret.Return_PSAMPIN = new byte[psampinlen];
				System.arraycopy(recdata, ret_offset, comret.Return_PSAMPIN, 0,
						psampinlen);
				ret_offset += psampinlen;
				logger.debug("密码："
						+ Util.BinToHex(comret.Return_PSAMPIN, 0, psampinlen));
			}
		}

		int psamcardnolen = Util.UnB(recdata[ret_offset]);
		ret_offset += 1;
		if (ret_offset + psamcardnolen > recdatalen) {
			return;
		}
		if (psamcardnolen != 0) {
			comret.Return_PSAMNo = new byte[psamcardnolen];
			System.arraycopy(recdata, ret_offset, comret.Return_PSAMNo, 0,
					psamcardnolen);
			ret_offset += psamcardnolen;
			logger.debug("PSAM卡号："
					+ Util.BinToHex(comret.Return_PSAMNo, 0, psamcardnolen));
		}

		int terminalseriallen = Util.UnB(recdata[ret_offset]);
		ret_offset += 1;
		if (ret_offset + terminalseriallen > recdatalen) {
			return;
		}
		if (terminalseriallen != 0) {
			comret.Return_TerSerialNo = new byte[terminalseriallen];
			System.arraycopy(recdata, ret_offset, comret.Return_TerSerialNo,
					0, terminalseriallen);
			ret_offset += terminalseriallen;
			logger.debug("终端序列号："
					+ Util.BinToHex(comret.Return_TerSerialNo, 0,
							terminalseriallen));
		}

		int psammaclen = Util.UnB(recdata[ret_offset]);
		ret_offset += 1;
		// Unlike the fields before it, the MAC must end exactly at the end of the data; any
		// leftover or shortfall leaves Return_PSAMMAC unset.
		if (ret_offset + psammaclen != recdatalen) {
			return;
		}
		if (psammaclen != 0) {
			comret.Return_PSAMMAC = new byte[psammaclen];
			System.arraycopy(recdata, ret_offset, comret.Return_PSAMMAC, 0,
					psammaclen);
			ret_offset += psammaclen;
			logger.debug("MAC："
					+ Util.BinToHex(comret.Return_PSAMMAC, 0, psammaclen));
		}

	}

	/**
	 * Checks a reply's MAC: the last 4 bytes are compared with DESede.Checkmac over everything
	 * between the 2 length bytes and those 4. Worked: a 22-byte reply checks bytes 2..17 against
	 * 18..21. No key lets every reply pass; a reply under 6 bytes, a mismatch or a Checkmac
	 * exception fails, the last also raising OnKeyError.
	 */
	private boolean Parse_VerifyResult(byte[] Result, byte[] deskey) {

		byte[] recmac;
		byte[] cmpdata;

		if (deskey == null) {
			return true;
		}
		if (Result.length < 6) {
			return false;
		}
		recmac = new byte[4];
		System.arraycopy(Result, Result.length - 4, recmac, 0, 4);

		cmpdata = new byte[Result.length - 6];

		System.arraycopy(Result, 2, cmpdata, 0, Result.length - 6);

		try {
			byte[] macdata = DESede.Checkmac(cmpdata, deskey);
			if (Arrays.equals(recmac, macdata)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			listener.OnKeyError();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the reply data array itself as the MAC, not a copy.
	 */
	private void Parse_GetMAC(CommandReturn comret) {

		if (comret.Return_RecvData != null) {
			comret.Return_PSAMMAC = comret.Return_RecvData;
			logger.debug("返回的MAC:"
					+ Util.BinToHex(comret.Return_PSAMMAC, 0,
							comret.Return_PSAMMAC.length));
		}

	}

	private void Parse_PIN(byte[] recdata, CommandReturn comret) {
		if (recdata != null) {
			comret.Return_PSAMPIN = recdata;
			logger.debug("返回的PIN:"
					+ Util.BinToHex(comret.Return_PSAMPIN, 0,
							comret.Return_PSAMPIN.length));
		}
	}

	private void Parse_Random(byte[] recdata, CommandReturn comret) {
		if (recdata != null) {
			comret.Return_PSAMRandom = recdata;
			logger.debug("返回随机数："
					+ Util.BinToHex(comret.Return_PSAMRandom, 0,
							comret.Return_PSAMRandom.length));
		}
	}

	/**
	 * All data but the last 8 bytes becomes the track cipher and the last 8 the PAN, so the data
	 * must be at least 8 bytes.
	 */
	private void Parse_DES(byte[] recdata, CommandReturn comret) {
		if (recdata != null) {
			comret.Return_PSAMTrack = new byte[recdata.length - 8];
			System.arraycopy(recdata, 0, comret.Return_PSAMTrack, 0,
					recdata.length - 8);
			logger.debug("磁道密文="
					+ Util.BinToHex(comret.Return_PSAMTrack, 0,
							comret.Return_PSAMTrack.length));
			comret.Return_PAN = new byte[8];
			System.arraycopy(recdata, recdata.length - 8, comret.Return_PAN, 0,
					8);
			logger.debug("PAN="
					+ Util.BinToHex(comret.Return_PAN, 0,
							comret.Return_PAN.length));
		}
	}

	/**
	 * Asks the service to stop its current read; any Exception from stopRead is dropped, so this
	 * call throws none to its caller.
	 */
	public void comm_reset() {
		try {
			logger.error("撤销上次命令");
			bluetoothService.stopRead();
		} catch (Exception e) {
		}

	}
}
