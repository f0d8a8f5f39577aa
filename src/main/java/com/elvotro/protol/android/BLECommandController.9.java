package com.elvotro.protol.android;

import android.bluetooth.BluetoothAdapter;

import com.elvotro.android.bluetooth.BluetoothService;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BLECommandController {
	Logger logger = Logger.getInstance(BLECommandController.class);
	private static byte RESULT_DATALENERR = (byte) 0xF7;
	private ICommandConstant CMD = new ICommandConstant();
	private static int prtdatasum, prtamount;
	private static byte[] printdata1;
	private static byte[] printdata2;
	private static int NORMAL_TIMEOUT = 5000;
	String currentMac;
	CommandAnalyze commandAnalyze;
	CommunicationListener listener;
	private BluetoothService bluetoothService;
	private BluetoothAdapter mBtAdapter;

	public void comm_reset() {
		try {
			logger.debug("撤销上次命令");
			bluetoothService.setTimeOutTime(-2000L);
		} catch (Exception e) {

		}
	}

	public CommandReturn Get_PIN(int _pinmode, int _keylen, byte[] _tip,
			byte[] _keyid, byte[] _csea, int timeout) {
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
		return Get_MAC(_macmode, _len, _keyid, _maclist, false);
	}

	/*
	 * 获取mac(加密)
	 */
	public CommandReturn Get_MAC(int _macmode, int _len, byte[] _keyid,
			byte[] _maclist, boolean andapy) {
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
	private CommandReturn Set_PtrData(int _sumpack, int _packamount,
			int _prtamount, byte[] _body, int timeout) {
		comm_sendcmd(CMD.RQUEST_PRTDATA(_sumpack, _packamount, _prtamount,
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
			prtdatasum = num / 900;
			switch (prtdatasum) {
			case 0:
				onenum = i;
				onedlen = num;
				break;
			case 1:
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
		CommandReturn ret = new CommandReturn();
		if (EncodeData(_amount, _body)) {
			if (prtdatasum == 0) {
				ret = Set_PtrData(1, 1, prtamount, printdata1, timeout);
			} else if (prtdatasum == 1) {
				Set_PtrData(1, 2, prtamount, printdata1, timeout);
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
		return Get_RenewKey(0, _encrykey, _checkkey, _sn);
	}

	/*
	 * 更新主控密钥，指定索引
	 */
	public CommandReturn Get_RenewKey(int _mk_srcindex, byte[] _encrykey,
			byte[] _checkkey, byte[] _sn) {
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

		CommandReturn ret = new CommandReturn();
		if (_list == null || _list.size() <= 0)
			return ret;

		String data = "";
		for (int i = 0; i < _list.size(); i++) {
			ResponseHolder res = (ResponseHolder) _list.get(i);

			int len = res.getBytes().length;
			data += ("0" + res.getCode() + Util.toHexString(len) + Util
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

	public CommandReturn Get_UpdataStandby(int _key_index, byte[] _mk_value,
			int _status) {
		comm_sendcmd(CMD.RQUEST_Standby(_key_index, _mk_value, _status));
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
		return "IT_SDK_" + "4.3.4.00" + "_" + "20160910";
	}

	/**
	 * 判断是否连接 
	 */
	public boolean isConnected() {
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

	private boolean conectStyle = false;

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

	List bltDevicesList;
	DeviceSearchListener dsl;

	/**
	 * 扫描设备
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void searchDevices(DeviceSearchListener dsl) {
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
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
	}
}
