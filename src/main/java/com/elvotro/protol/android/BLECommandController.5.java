package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.cswiper4.CommandConstant;

public class BLECommandController {
	 Logger logger = Logger.getInstance(BLECommandController.class);

		private static int NORMAL_TIMEOUT = 5000;
		static int check_false = 2;
		private static int check_exit = 3;
		private static int check_timeout = 4;

		//任务返回的类型
		private static byte RESULT_TIMEOUT = 1;
		private static byte RESULT_CRCERR = -1;
		private static byte RESULT_EXIT = 10;

		CommandAnalyze commandAnalyze;

		private boolean userstop;

		private ICommandConstant CMD = new ICommandConstant();

		private int randomlength=0;
		CommunicationListener listener;

		public static int SWAP_CARD_STATUS=-1;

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
	        logger.debug("IC卡交易命令");

	        CommandReturn comret = new CommandReturn();
	        BLECheckState checkstate;
	        userstop = false;

	        // Only the lowest bit of randomData[0] is read, so randomData must hold at least one
	        // byte, and the string must be at least 8 characters long. The loop fills randomdata
	        // from the last character backward, so randomdata[0] is bit 0. For example, 0x01 gives
	        // "00000001", which sets randomdata[0] to true.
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

	        // When bit 0 is clear, the caller's other array is dropped before the command is
	        // built, so the POS random is never sent. randomlength is then 8. When bit 0 is set,
	        // randomlength is 4.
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
	            // A failed check with no payload counts as a checksum error. A failed check with a
	            // payload is parsed and returned unchanged, so the caller sees the device's own
	            // result code.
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
	                // A null read with userstop set clears the flag and returns without a timeout
	                // error. In that case comret may still hold the last intermediate reply.
	                if (userstop == true) {
	                    userstop = false;
	                } else {
	                    Timeout_error(comret);
	                }
	                return comret;
	            } else {
	                comret = commandAnalyze.Parse_Preliminary(tmpbuffer);

	                // Only these result codes keep the loop reading, each after notifying the
	                // listener. Any other parsed result ends the loop.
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
	                	// SWAP_CARD_STATUS is static, so this value is shared by every instance.
	                	// It is not reset here.
	                	SWAP_CARD_STATUS = 0;
	                	listener.onICWaitingOper();
	                	continue;
	                }

	                break;
	            }
	        }
	        // These branches run only after the loop has ended on a non-continuing result. Their
	        // order matters, because only a result of 0 reaches the detailed parsing.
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
	        }else if(tmpbuffer[3]==(byte) 0x09 && tmpbuffer[3]==(byte) 0x07){
	        	comret.Return_Result= (byte)0x01;
	        	return comret;
	        }else if (comret.Return_Result == 0) {
	        	// On success the raw reply is parsed a second time. The customer argument is
	        	// passed on, so the field layout can differ per customer.
	        	logger.debug("cardbyte data length: "+tmpbuffer.length);
	        	ReturnData value = parseStatEmvSwiperSecondEx(tmpbuffer, userTime, null,customer);

	        	comret.Return_Result = value.getAckResult();
	        	comret.orignalTrack = value.getData();
	        	comret.Return_PSAMNo = value.getKsn();
	        	comret.encTrack = value.getCardData();
	        	comret.Return_PSAMTrack = value.getCardData();
				comret.trackLengths = value.getCardTrackEncypedLength();
				comret.orignalTrackLengths = value.getCardTrackLength();

				StringBuffer buf=new StringBuffer();
				// Track lengths are logged only when exactly three entries are present. Otherwise
				// a placeholder line is logged.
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


	    /**
	     * Returns null unless the reply is at least 8 bytes and bytes 3 to 5 are 02 04 00. Bytes 6
	     * and 7 are a big-endian data length, for example 0x01 0x10 gives 272. Data starts at byte
	     * 8.
	     */
	    public byte[] psamEnc(int keyIndex,byte[] inData,byte[] random){
	        logger.debug("psamEnc()");
	        comm_sendcmd(CommandConstant.RRQUEST_PSAMENC(keyIndex,inData,random));
	        byte[] readbuffer = comm_read(NORMAL_TIMEOUT);
	        byte[] ret = null;
	        if (readbuffer != null && readbuffer.length >= 8 && readbuffer[3] == (byte)0x02 && readbuffer[4] == (byte)0x04 && readbuffer[5] == (byte)0x00	) {
	            int dataLength = (readbuffer[6]&0xFF)*256+(readbuffer[7]&0xFF);
	            // A length larger than the bytes actually received yields null instead of an
	            // overrun. Extra bytes after the declared length are ignored.
	            if (dataLength <= readbuffer.length - 8) {
	                ret = new byte[dataLength];
	                System.arraycopy(readbuffer, 8, ret, 0, ret.length);
	            }
	        }
	        return ret;
	    }

	    /**
	     * Same frame rules as psamEnc, except bytes 3 to 5 must be 02 22 00.
	     */
	    public byte[] psamDec(int keyIndex,byte[] inData,byte[] random){
	        logger.debug("psamDec()");
	        comm_sendcmd(CommandConstant.RRQUEST_PSAMDEC(keyIndex,inData,random));
	        byte[] readbuffer = comm_read(NORMAL_TIMEOUT);
	        byte[] ret = null;
	        if (readbuffer != null && readbuffer.length >= 8 && readbuffer[3] == (byte)0x02 && readbuffer[4] == (byte)0x22 && readbuffer[5] == (byte)0x00) {
	            int dataLength = (readbuffer[6]&0xFF)*256+(readbuffer[7]&0xFF);
	            // A declared length beyond the received data yields null. Extra trailing bytes are
	            // ignored.
	            if (dataLength <= readbuffer.length - 8) {
	                ret = new byte[dataLength];
	                System.arraycopy(readbuffer, 8, ret, 0, ret.length);
	            }
	        }
	        return ret;
	    }


	 /**
	  * Same flow as statEmvSwiperI21, with three differences. The customer is always
	  * Customer.HAN_XIN. Result -117 is not treated as intermediate, so it ends the loop. There is
	  * no separate -116 branch.
	  */
	 public CommandReturn statEmvSwiperI21ForHanxin(byte cardMode, byte[] randomData,byte[] other,String amount,byte[] location,int userTime,TransactionInfo info) {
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

	        // Bit 0 clear drops other and sets randomlength to 8. Bit 0 set gives 4.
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
	                // A user stop returns without a timeout error. comret may hold the last
	                // intermediate reply.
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
	        // Only a result of 0 leads to the detailed parse below. Every other code is returned
	        // as parsed.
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
}
