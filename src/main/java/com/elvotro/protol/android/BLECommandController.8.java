package com.elvotro.protol.android;

import android.content.Context;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.YeepayUtil;
import com.elvotro.protol.android.icdata.Field55Test;
import com.elvotro.protol.android.icdata.TlvData;
import java.util.List;

public class BLECommandController {
	Logger logger = Logger.getInstance(BLECommandController.class);
	public boolean huifu = false;// 是否截取2、3磁道明文数据返回

	private Context context;

	private ICommandConstant CMD = new ICommandConstant();
	CommunicationListener listener;

	CommandAnalyze commandAnalyze;

	private static int check_success = 1;
	static int check_false = 2;
	private static int check_exit = 3;
	private static int check_timeout = 4;

	private static int NORMAL_TIMEOUT = 5000;

	private static byte RESULT_TIMEOUT = (byte) 0x01;
	private static byte RESULT_CRCERR = (byte) 0xFF;
	private static byte RESULT_EXIT = (byte) 0x0A;
	private boolean userstop;
	private int randomlength = 0;// 随机数长度

	/**
	 * Static, so it is shared by every controller instance. It is 0 while waiting for a card and
	 * becomes 1 only after the PIN prompt.
	 */
	public static int SWAP_CARD_STATUS = -1; // 当前刷卡任务进行的状态 0 开始 ，1 后续

	/**
	 * IC卡交易
	 * 
	 * @return CommandReturn
	 */
	public CommandReturn statEmvSwiper(int transType, int offset, int amount,
			int feeamount, byte[] flag, byte[] track, String Message,
			byte[] tagDatas, int iTimeOut, TransactionInfo transactioninfo,
			Customer customer) {

		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();

		String readCardMsg = YeepayUtil.getReadCardMsg(context);
		String inputCardMsg = YeepayUtil.getInputPinMsg(context);

		logger.debug("readCardMsg: " + readCardMsg);
		logger.debug("inputCardMsg: " + inputCardMsg);
		byte[] cmd = null;
		logger.debug("flag[2]: " + (flag[2] & 0xFF));
		// Bit 7 of flag[2] picks the Yeepay command builder, which also receives the prompt texts
		// read from the context. flag must hold at least 3 bytes.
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

		// Sends the command and waits up to NORMAL_TIMEOUT for the acknowledgement before any card
		// reading starts.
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
		// Status bytes 0x84, 0x86, 0x88 and 0x8A are intermediate and keep the loop reading. Any
		// other byte, or a null read, leaves the loop for the final checks.
		while (true) {
			// The read waits 3 s beyond the transaction timeout. Example: iTimeOut 30 gives 33000
			// ms.
			cardbyte = comm_read((iTimeOut + 3) * 1000);
			if (cardbyte != null) {
				comret = commandAnalyze.Parse_Preliminary(cardbyte);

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

			// Only for CardType 3 is field 55 searched for tag 9F10 to set the quick-pay fields.
			if (comret != null && comret.CardType == 3) {
				// 如果卡片是IC卡
				String filed55 = Util.BinToHex(comret.emvDataInfo, 0,
						comret.emvDataInfo.length);
				List<TlvData> parseFiled55Data = Field55Test
						.parseFiled55Data(filed55);
				boolean isExistTag9F10 = false;
				for (TlvData tlvData : parseFiled55Data) {
					// Only the first 9F10 tag is examined. Hex chars 18..21 are value bytes 9 and
					// 10. A value shorter than 22 hex chars (11 bytes) leaves nfcQuickType and
					// nfcPayType unchanged.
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
			// Runs only when huifu is set and the length checks pass. Each track's encrypted hex
			// is cut to its plaintext length and the pieces are joined back into Return_PSAMTrack.
			if (huifu && hasValidTrackLengths(comret)) {
				// 处理磁道返回数据
				byte userTrackLen1 = comret.trackLengths[1];// 取得2磁道的密文长度
				int orignalTrackLen1 = comret.orignalTrackLenghts[1];// 取得2磁道的明文长度

				String tempTrack = Util.BinToHex(comret.Return_PSAMTrack, 0,
						comret.Return_PSAMTrack.length);
				String encpriv1 = tempTrack.substring(0, userTrackLen1 * 2);
				logger.debug("2磁道密文长度:" + userTrackLen1 + "2磁道明文长度:"
						+ orignalTrackLen1);
				logger.debug("2磁道密文" + encpriv1);
				logger.debug("2磁道明文"
						+ encpriv1.substring(0, orignalTrackLen1));

				byte userTrackLen2 = comret.trackLengths[2];// 取得3磁道的密文长度
				byte orignalTrackLen2 = comret.orignalTrackLenghts[2];// 取得3磁道的明文长度

				if (userTrackLen2 > 0) {
					// Track 3 takes every hex char after track 2's, not just userTrackLen2*2 of
					// them.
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
					// An odd plaintext length, for example 37, gets a "0" appended and becomes 38.
					// The hex string then has an even digit count and forms 19 whole bytes.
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
	 * orignalTrackLenghts[1] must be 0..24 and orignalTrackLenghts[2] 0..16.
	 */
	private static boolean hasValidTrackLengths(CommandReturn comret) {
		if (comret.trackLengths == null || comret.trackLengths.length < 3
				|| comret.orignalTrackLenghts == null
				|| comret.orignalTrackLenghts.length < 3
				|| comret.Return_PSAMTrack == null) {
			return false;
		}
		int hexLen = comret.Return_PSAMTrack.length * 2;
		int encLen1 = comret.trackLengths[1] * 2;
		if (encLen1 < 0 || encLen1 > hexLen) {
			return false;
		}
		int orignalLen1 = comret.orignalTrackLenghts[1];
		if (orignalLen1 < 0 || orignalLen1 > encLen1) {
			return false;
		}
		if (comret.trackLengths[2] > 0) {
			int orignalLen2 = comret.orignalTrackLenghts[2];
			if (orignalLen2 < 0 || orignalLen2 > hexLen - encLen1) {
				return false;
			}
		}
		return true;
	}

	private BLECheckState waitACK(byte[] send_buffer) {
		int checkResult = 0;
		BLECheckState checkState = new BLECheckState(this);
		comm_sendcmd(send_buffer);
		BLECheckState state = isAcceptSuccess();

		checkResult = state.checkResult;
		return state;
	}

	/**
	 * Produces only check_success (status 0x80) or check_false. A null read leaves payload null,
	 * which callers report as RESULT_CRCERR. Any other status keeps the reply, which callers parse
	 * as a device error.
	 */
	private BLECheckState isAcceptSuccess() {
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
		logger.debug("I36交易命令");
		CommandReturn comret = new CommandReturn();
		userstop = false;
		// btmp is filled in reverse, so btmp[0] takes the last character of the binary string.
		// When it is false, iType is dropped and randomlength becomes 8; otherwise it is 4.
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

		// Listed intermediate statuses fire a listener callback and read again, each with a fresh
		// full timeout. Any other status, or a null read, ends the loop.
		while (true) {

			cardbyte = comm_read((iTimeOut + 3) * 1000);
			if (cardbyte != null) {
				comret = commandAnalyze.Parse_Preliminary(cardbyte);
				// These negatives are the signed forms of the status bytes. -124=0x84, -122=0x86,
				// -127=0x81, -117=0x8B, -116=0x8C, -119=0x89, -120=0x88, -121=0x87, -118=0x8A.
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
		if (cardbyte == null) {
			// userstop is set by Get_CommExit, so a read ending after a user exit is not reported
			// as a timeout. The flag is cleared for the next call.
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

		if (cardbyte[3] == (byte) 9 && cardbyte[3] == (byte) 7) {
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
			// The KSN takes precedence over the PSAM number whenever the reply carries one.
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
			// Here the bounds are in bytes, not hex chars. Example: trackLengths {0,24,16} with a
			// 40-byte Return_PSAMTrack gives track 2 bytes 0..23 and track 3 bytes 24..39.
			if (comret.trackLengths != null && comret.trackLengths.length == 3
					&& comret.Return_PSAMTrack != null
					&& comret.trackLengths[1] >= 0
					&& comret.trackLengths[1] <= comret.Return_PSAMTrack.length) {
				// 根据tracklength 来处理每个磁道的密文
				tPSAMTrack2 = new byte[comret.trackLengths[1]];
				System.arraycopy(comret.Return_PSAMTrack, 0, tPSAMTrack2, 0,
						tPSAMTrack2.length);
				comret.Return_Track2 = tPSAMTrack2;
				// Track 3 is filled only when it has a positive length and fits after track 2.
				// Otherwise Return_Track3 is left unchanged.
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

		// Unlike the transaction methods, this makes a single read with no intermediate statuses.
		// The inner parse runs only when the status is 0 and data came back.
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

	/**
	 * Sets userstop before resetting and sending exit, so a transaction read ending in null is not
	 * reported as a timeout. Without a reply, a default CommandReturn is returned.
	 */
	public CommandReturn Get_CommExit() {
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
	
	  /**
	   * Sends the given bytes unchanged and returns the parsed first reply, or a default
	   * CommandReturn if nothing arrives within NORMAL_TIMEOUT.
	   */
	  public CommandReturn bigDataTest(byte[] bigData)
	  {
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

}
