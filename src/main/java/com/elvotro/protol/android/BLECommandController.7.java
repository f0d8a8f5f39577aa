package com.elvotro.protol.android;

import android.content.Context;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.android.lib.YeepayUtil;
import com.elvotro.protol.android.icdata.Field55Test;
import com.elvotro.protol.android.icdata.TlvData;
import java.util.List;

public class BLECommandController {
	
	Logger logger = Logger.getInstance(BLECommandController.class);
    private static int check_exit = 3;
    private static int check_timeout = 4;
    private static byte RESULT_TIMEOUT = (0x01);
    private static byte RESULT_CRCERR = -1;
    private static byte RESULT_EXIT = (0x0a);
    public static int SWAP_CARD_STATUS = -1;
    CommunicationListener listener;
    private ICommandConstant CMD = new ICommandConstant();
    public boolean huifu = false;
    CommandAnalyze commandAnalyze;
    private int randomlength = 0 ;
    private Context context;
    private ReturnData parseStatEmvSwiperSecondEx(final byte[] data,int commandAnalyze_CmdCode,ProtocolType type,Customer customer) {
        int acknowledge_CardDataLength=0,
        acknowledge_CardControlFlag_Length = 4,acknowledge_CardType_Length =1,acknowledge_CardDataLength_Length =1,
        acknowledge_CardTrackEncyptedLength_Length =3,acknowledge_CardTrackLength_Length =3,
        acknowledge_CardValidDate_Length =4;
        
        ReturnData returnData = new ReturnData();
        returnData.setReceiveData(data);
        byte acknowledge_AckResult =data[5];
        returnData.setAckResult(acknowledge_AckResult);
        boolean []bytePos = new boolean[8];
        
        
        if(acknowledge_AckResult==0){
        	returnData = parseStatEmvSwiperThirdEx(data);
        	logger.debug("刷卡数据解析完成，正返回显示到界面");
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

        if ((returnData.getControlFlag()[0] & 0x10) == 16) {
        	logger.debug("磁道明文");
        } else {
            logger.debug("磁道原始数据:" + trackortek);

            if(customer!=null&&(customer==Customer.HAN_YIN||customer==Customer.HAN_XIN)){
                String str = Util.BinToHex(returnData.getRandom());
                returnData.setRandomData(Util.HexToBin(str));
                stochastic = str;
            }else if(type == null || type == ProtocolType.PROTOCOL_32 ){
                // the random data is appended to the end of the track data
                String str = trackortek.substring(trackortek.length() - (randomlength * 2));
                returnData.setRandomData(Util.HexToBin(str));
                stochastic = str;
                String dan2 = trackortek.substring(0,
                        trackortek.length() - (randomlength * 2));
                trackortek = dan2;
            }
            returnData.setCardData(Util.HexToBin(trackortek));
            
        }

        logger.debug("ksn:" + ksn);
        logger.debug("磁道:" + trackortek);
        logger.debug("1磁道长度:" + length1);
        logger.debug("2磁道长度:" + length2);
        logger.debug("3磁道长度:" + length3);
        logger.debug("随机数:" + stochastic);
        logger.debug("卡号:" + number);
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
            logger.debug("IC卡55域数据:" + Util.BinToHex(tag55, 0, tag55.length));
        }
        
        if (huifu) {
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

	static int check_false = 2;

    public CommandReturn statEmvSwiper(int cmdCode, int amountOrIndex, int length, int emvStatus, byte[] cardNo, byte[] pin, String type,
            byte[] trackData, int infoLength, TransactionInfo transactionInfo) {


        logger.debug("IC卡交易命令");
		CommandReturn cr =  new CommandReturn();

		String readCardMsg = YeepayUtil.getReadCardMsg(this.context);
		String inputCardMsg = YeepayUtil.getInputPinMsg(this.context);

		logger.debug("readCardMsg: " + readCardMsg);
		logger.debug("inputCardMsg: " + inputCardMsg);
		byte[] _cmd;
		logger.debug("flag[2]: " + (0x00ff &(cardNo[2])));
		// the top bit of flag byte 2 selects the Yeepay variant of the command
		byte payment_scenario = (byte) ((0x00ff &(cardNo[2])) >> 7);
		
		if(payment_scenario == (byte)0x01){
			logger.debug("易宝IC卡交易");
			_cmd = CMD.getStatEmvSwiperCommandForYeepay((byte) cmdCode, amountOrIndex, length, emvStatus,
					cardNo, pin, type, trackData, transactionInfo, infoLength,readCardMsg,inputCardMsg);
		}else{
			_cmd = CMD.getStatEmvSwiperCommand((byte) cmdCode, amountOrIndex, length, emvStatus,
					cardNo, pin, type, trackData, transactionInfo, infoLength);
		}
		
		Check_State mCheck_State = waitACK(_cmd);
		if (mCheck_State.isRight == check_timeout) {
			cr.Return_Result = RESULT_TIMEOUT;
			logger.debug("没有收到应答信息");
			return cr;
		}
		if (mCheck_State.isRight == check_exit) {
			cr.Return_Result = RESULT_EXIT;
			logger.debug("用户退出");
			return cr;
		}
		if (mCheck_State.isRight == check_false) {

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
		SWAP_CARD_STATUS = 0;
		byte[] mBytes = null;
		long mel = (infoLength + 3) * 1000;
		// intermediate status reports keep the wait going until a final answer arrives
		while (true) {
			mBytes = comm_read(mel);
			if (mBytes == null) {
				Timeout_error( cr);
				return cr;
			}
			cr = commandAnalyze.Parse_Preliminary(mBytes);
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
			cr = commandAnalyze.parse_EmvSwiper(cmdCode, cr.Return_RecvData, cr, null);
			if(cr != null && cr.CardType == 0x03){
				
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
			
			if (huifu) {
				int length22 = cr.trackLengths[1];
				int length2 = cr.orignalTrackLenghts[1];
				String tracktek = Util.BinToHex(cr.Return_PSAMTrack, 0000,
						cr.Return_PSAMTrack.length);
				String trackNo2 = tracktek.substring(0000, cr.trackLengths[1] * 2);
				logger.debug("2磁道密文长度:"+length22+"2磁道明文长度:"+length2);
				logger.debug("2磁道密文"+trackNo2);
				logger.debug("2磁道明文"+trackNo2.substring(0,length2));
				int length33 = cr.trackLengths[2];
				int length3= cr.orignalTrackLenghts[2];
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


}
