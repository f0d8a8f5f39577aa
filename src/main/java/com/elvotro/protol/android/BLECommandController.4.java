package com.elvotro.protol.android;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;

/**
 * Sends device commands, waits for the replies and maps them to CommandReturn. Progress is
 * reported through listener, so listener and commandAnalyze must be set before any command is
 * called.
 */
public class BLECommandController {

	
	/**
	 * 刷卡方式，0：使用非接卡
	 */
	public static int SWAP_CARD_STATUS = -1;
	
	
	// 超时时间
	private static int NORMAL_TIMEOUT = 5000;

	
	
	/**
	 * Compared against BLECheckState.checkResult after waitACK.
	 */
	static int check_false = 0x00000002;
	private static int check_exit = 0x00000003;
	private static int check_timeout = 0x00000004;
	private static byte RESULT_TIMEOUT = 1;
	private static byte RESULT_CRCERR = (byte) 0xff;
	private static byte RESULT_EXIT = (byte) 0x0a;
	Logger logger = Logger.getInstance(BLECommandController.class);
	private ICommandConstant CMD = new ICommandConstant();
	
	CommunicationListener listener;

	CommandAnalyze commandAnalyze;
	private boolean userstop;
	private int randomlength = 0;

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
		logger.debug("IC卡参数下载命令");
		CommandReturn comret = new CommandReturn();

		byte[] cmd = CMD.getUpdateTerminalParametersCommand(Index, ParamsType,
				updateParamsData);

		comm_sendcmd(cmd);

		byte[] recvdata = comm_read(NORMAL_TIMEOUT);

		// A null read means no reply within NORMAL_TIMEOUT, so it is reported as a timeout.
		if (recvdata != null) {
			comret = commandAnalyze.Parse_Preliminary(recvdata);

		} else {
			Timeout_error(comret);
		}

		return comret;
	}

	public CommandReturn secondIssuanceRe(String amount, byte[] ic55data) {
		logger.debug("IC卡回写命令");
		CommandReturn comret = new CommandReturn();

		byte[] cmd = CMD.getSecondIssuanceCommand(amount, ic55data);
		comm_sendcmd(cmd);

		// The write-back waits 10 seconds longer than other commands, 15000 ms in all.
		byte[] recvdata = comm_read(NORMAL_TIMEOUT+10000);

		if (recvdata != null) {

			// Needs at least 5 bytes. This byte pair is reported as result 1 without any further
			// parsing.
			if ((recvdata[3] == (byte) 0x09) && (recvdata[4] == (byte) 0x07)) {

				comret.Return_Result = 1;
				return comret;

			} else {

				logger.debug("recvdata 解析返回数据: "
						+ Util.BinToHex(recvdata, 0, recvdata.length));
				comret = commandAnalyze.Parse_Preliminary(recvdata);

				// The script result is parsed only when the preliminary result is 0.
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
		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();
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
	
		// Sends the command and waits for its acknowledgement. Any checkResult other than the
		// three handled below goes on to the card-wait loop.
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
			// A null payload means the acknowledgement failed its checksum. Otherwise the device
			// sent an error frame, which is parsed for its result code.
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

		// Only fired once the acknowledgement has been accepted.
		listener.onWaitingOper();
		while (true) {

			// Each read waits (watingTime + 3) seconds, so watingTime 30 gives 33000 ms. Every
			// progress frame starts a fresh read, so the total wait can exceed this.
			recvdata = comm_read((watingTime + 3) * 1000);

			if (recvdata != null) {
				comret = commandAnalyze.Parse_Preliminary(recvdata);

				// Progress codes notify the listener and keep looping; only the codes that return,
				// or a frame handled in the final else, end the transaction.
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
					// SWAP_CARD_STATUS is static and shared by all instances. This class only sets
					// it to 0 and does not reset it when a transaction starts.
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

					if (comret.Return_Result == 1) {
						logger.debug("用户刷卡超时");
						listener.onTimeout();
						return comret;
					}
					if ((recvdata[3] == (byte) 0x09)
							&& (recvdata[3] == (byte) 0x07)) {

						comret.Return_Result = 1;
						return comret;

					}else
					if (comret.Return_Result == 0) {

						logger.debug("cardbyte data length: "
								+ recvdata.length);

						ReturnData returnData = null;
						
							returnData = parseStatEmvSwiperSecondEx(recvdata,
									watingTime, blueType, null);

						comret.Return_Result = returnData.getAckResult();
						comret.orignalTrack = returnData.getData();
						// The KSN is preferred when present; the PSAM number is used only when
						// there is no KSN.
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

						// Bounds check before splitting Return_PSAMTrack: track 2 is the first
						// trackLengths[1] bytes and track 3 the next trackLengths[2] bytes. For
						// example, lengths {0, 24, 56} with 80 bytes of data give track 2 as bytes
						// 0-23 and track 3 as bytes 24-79. The sum is taken as long so two large
						// lengths cannot wrap past the check.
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
				// A null read ends the loop. If userstop was set, the flag is cleared and comret
				// goes back without a timeout mark; otherwise it is marked as a timeout.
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
	 * Same flow without a protocol type. Parse errors are caught and printed, and comret keeps
	 * whatever fields were set before the failure. -0x75 and -0x76 are both reported through
	 * onQueryIcRecord.
	 */
	public CommandReturn statEmvSwiperI21(byte bActionType,
			byte[] ImodePort, byte[] btPasswd, String transtime,
			byte[] nCardTypes, int watingTime, TransactionInfo transinfo) {
		logger.debug("IC卡交易命令");
		CommandReturn comret = new CommandReturn();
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
				try {

					// If parsing throws, comret stays the empty CommandReturn created above.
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
					// In this overload -0x74 and -0x79 end the transaction from the final branch,
					// not from the progress chain.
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
							&& (recvdata[3] == (byte) 0x07)) {

						comret.Return_Result = 1;
						return comret;

					}
					if (comret.Return_Result == 0) {

						logger.debug("cardbyte data length: "
								+ recvdata.length);

						try {

							ReturnData returnData = parseStatEmvSwiperSecondEx(
									recvdata, watingTime, null, null);

							comret.Return_Result = returnData.getAckResult();
							comret.orignalTrack = returnData.getData();
							// Unlike the other overload, this one takes only the KSN, with no
							// fallback to the PSAM number.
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

	


}
