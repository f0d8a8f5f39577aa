package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import java.util.ArrayList;

public class BLECommandController {
	
	Logger logger = Logger.getInstance(BLECommandController.class);
	private static int NORMAL_TIMEOUT = 5000;
	CommunicationListener listener;

	
	/**
	 * Sends once and reads once. Status checks assume at least 6 bytes. On a null read
	 * Return_Result keeps its default.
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
			// -0x67 is the signed byte value of 0x99. It is checked before the 0x09/0x07 test and
			// returns without parsing.
			if(res[5] == -0x67){//0x99
				cr.Return_Result = -0x67;//0x99
				return cr;
			}else if(res[3] == 0x09 && res[4] == 0x07){
				cr.Return_Result = 0x0a;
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
		
		// The listener must be set. Code 0 is sent before the first read.
		listener.onQueryIcRecord(0, "请挥卡或者插入IC卡");
		// Only status 0 (parsed) or 0x01 (timeout) leaves this loop. A missing read and every
		// other status report through the listener and wait again.
		while(true){
			byte[] res=this.comm_read(NORMAL_TIMEOUT);
			if(res==null){
				// keeps waiting until a response arrives
				logger.debug("获取数据异常");	
				listener.onQueryIcRecord(5, "未收到数据");
			}else{
				logger.debug("receiveData: "+Util.BinToHex(res, 0, res.length));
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
	 * Reads once, without retrying. Status 0x96 reports an empty offline record as code 6. Only
	 * status 0 fills cr.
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
		
	private CommandReturn parseIcRecord(CommandReturn cr,
			byte[] res) {
		int index = 5; 
		
		// Return_Result is the status byte. A nonzero status returns before any bounds check.
		cr.Return_Result=res[index];
		if(cr.Return_Result!=0)
			return cr;
		index++;
		// 6 bytes: two length bytes, the last-package flag, the attribute, the record count and
		// the record length.
		if(!fits(res, index, 6))
			return cr;
		int len =(res[index]&0xff)*255+(res[index+1]&0xff);
		index += 2;//data Len
		// A flag byte of 0 marks the last package.
		cr.isLastPackage = res[index++]==0;
		if(res[index]==1)
			cr.icRecordAttribute = IcRecordAttribute.DIAN_ZHI_XIAN_JIN;
		else if(res[index]==2)
			cr.icRecordAttribute = IcRecordAttribute.TRADE_RECORD;
		else if(res[index]==3)
			cr.icRecordAttribute = IcRecordAttribute.QUAN_CUN_CORD;
		index++;
		byte recordCount = res[index];
		cr.icRecordContent = new ArrayList<byte[]>();
		index++;
		byte recordLen = res[index];
		index++;
		// recordCount and recordLen are signed bytes. A count of 0x80 or more makes the loop run
		// zero times, and a negative recordLen fails fits, so the list stays empty. A truncated
		// record ends the loop but keeps the records already read.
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
	
	private CommandReturn parseUploadOfflineTradeRecord(CommandReturn cr,
			byte[] res) {
		int 	index =5;
		
		// A nonzero status leaves every other field unset.
		cr.Return_Result=res[index];
		if(cr.Return_Result!=0)
			return cr;
		index++;
		// 3 bytes: the two-byte length and the card serial length byte.
		if(!fits(res, index, 3))
			return cr;
		int len =(res[index]&0xff)*255+(res[index+1]&0xff);
		index += 2;
		cr.CardSerialLen = res[index]&0xff;
		index++;
		// The serial, 3 CVM bytes and the two-byte EMV length must all fit before any of them is
		// read.
		if(!fits(res, index, cr.CardSerialLen + 5))
			return cr;
		cr.CardSerial = new byte[cr.CardSerialLen];
		System.arraycopy(res, index, cr.CardSerial, 0, cr.CardSerialLen);
		index += cr.CardSerialLen;
		cr.CVM = new byte[3];
		System.arraycopy(res, index, cr.CVM, 0, 3);
		index += 3;
		int len_emvdatainfo = (res[index]&0xff)*255+(res[index+1]&0xff);
		index += 2;
		if(!fits(res, index, len_emvdatainfo))
			return cr;
		cr.emvDataInfo = new byte[len_emvdatainfo];
		System.arraycopy(res, index, cr.emvDataInfo, 0, len_emvdatainfo);
		index += len_emvdatainfo;
		
		return cr;
	}
	
	private ReturnData parseTerminalType(byte[] data){
		ReturnData returnData = new ReturnData();
		returnData.setReceiveData(data);
		int terminalTypeStartIndex = 8;
		byte[] terminalType = new byte[4];
		returnData.setAckResult(data[5]);
		// Terminal type is 4 bytes at offset 8, so data must hold at least 12 bytes with status 0.
		// The raw data is stored either way.
		if(data[5] != 0 || data.length < terminalTypeStartIndex + terminalType.length )
		{
			return  returnData;
		}
		System.arraycopy(data, terminalTypeStartIndex, terminalType, 0, terminalType.length);
		returnData.setData(terminalType);
		return returnData;
	}
	
	/**
	 * Expects at least 15 bytes: status at offset 5 and 7 time bytes from offset 8.
	 */
	private CommandReturn parseTerminalTime(byte[] data){
		CommandReturn cr = new CommandReturn();
		int timeFieldStartIndex = 8;
		cr.Return_Result = data[5];
		cr.terminalTime = new byte[7];
		System.arraycopy(data, timeFieldStartIndex, cr.terminalTime, 0, cr.terminalTime.length);
		return cr;
		
	}
	
	private CommandReturn parseTerminalParameters(byte[] res){
		int index =5; 
		CommandReturn cr =new CommandReturn();
		cr.Return_Result = res[index];
		index++;
		if(!fits(res, index, 2))
			return cr;
		// Big-endian 16-bit length, e.g. 0x01 0x02 gives 258.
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
	 * Only the status byte at offset 5 is taken.
	 */
	private CommandReturn parseSyncTime(byte[] data){
		CommandReturn cr = new CommandReturn();
		int resultFildIndex = 8;
		cr.Return_Result=data[5];
		return cr;
		
	}
	
	private CommandReturn parseTransPin(byte[] res){
		int index =5; 
		CommandReturn cr =new CommandReturn();
		cr.Return_Result = res[index];
		// Data is parsed only on status 0, as a big-endian length followed by that many bytes.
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
			// The first 8 bytes go to yeepayKey and the rest to yeepayValue, e.g. a length of 20
			// splits 8 + 12. A length under 8 leaves both null.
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
	
	private  ReturnData parseTerminalTypeNew(byte[] data){
		ReturnData returnData = new ReturnData();
		returnData.setReceiveData(data);
		int index = 8;
		int position = 2;
		byte[] val = new byte[4];
		int temp = 0;
		returnData.setAckResult(data[5]);
		// Needs 4 bytes from offset 8: terminal type at 8, a skipped byte at 9, the field mask at
		// 10 and the second mask at 11.
		if(!fits(data, index, position + 2))
			return returnData;
		returnData.setTerminalType(data[index]);
		logger.debug("设备类型:"+returnData.getTerminalType());
		index += position;
		byte sblen = data[index];//1字节数据掩码0
		index++;
		byte sb2 = data[index];
		//终端号
		if((sblen & 1) == 1){
			// Steps past the second mask byte to the first length-prefixed field.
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
		temp = (sblen & 2)>>1;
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
		temp = (sblen & 4)>>2;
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
		temp = (sblen & 8)>>3;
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
		temp = (sblen & 16)>>4;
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
		temp = (sblen & 32)>>5;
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
		temp = (sblen & 64)>>6;
		if(temp == 1){
			// The PSAM length byte counts two status bytes plus the number. A length of 5 gives a
			// 3-byte number, and index += 3 skips the length and status bytes. A length below 2
			// stops parsing.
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
		temp = (sblen & 128)>>7;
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
		
		// The second-mask fields are read only for terminal type 10 when data[2] is 0x80.
		if(returnData.getTerminalType()==10 && data[2]==(byte)0x80){
			//bit0: 磁道打包格式
			if((sb2 & 0x01) == 1){
				if(!fitsPrefixed(data, index))
					return returnData;
				byte len = data[index];
				index++;
				byte[] a =new byte[len];
				System.arraycopy(data, index, a, 0, a.length);
				logger.debug("磁道打包格式: "+Util.BinToHex(a,0,a.length));
				index += a.length;
			}
			//bit1: HSM格式
			if(((sb2 & 0x02) >> 1) == 1){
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
						// tusnLen is signed, so a length byte of 0x80 or more is skipped like 0.
						if(tusnLen >0){
							byte[] tusn = new byte[tusnLen];
							index++;
							// A TUSN is copied only when its length is 9 to 50 and it lies wholly
							// inside data. Otherwise its bytes are not consumed. The minimum of 9
							// also keeps substring(0, 6) below in range.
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
		// Comparing len with buf.length - offset instead of adding offset + len keeps the test
		// free of int overflow for large announced lengths.
		return offset >= 0 && len >= 0 && offset <= buf.length && len <= buf.length - offset;
	}
	
	// true if a one-byte length at offset and the bytes it announces lie inside buf
	private static boolean fitsPrefixed(byte[] buf, int offset){
		// The prefix byte is signed, so a length byte of 0x80 or more reads as negative and fits
		// rejects it.
		return fits(buf, offset, 1) && fits(buf, offset + 1, buf[offset]);
	}
	
	// true only if every byte is a digit or an ASCII letter
	private boolean checkASCII(byte[] tusn){
		boolean a 	=true;
		for(int i=0;i<tusn.length;i++){
			// Accepts 0x30-0x39, 0x41-0x5A and 0x61-0x7A. An empty array passes.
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
		int index = 5;
		cr.Return_Result =res[index];
		index+=1;
		// 6 bytes: the two-byte length and the four flag bytes.
		if(!fits(res, index, 6))
			return;
		int len = res[index]*256+res[index+1];
		index+=2;
		cr.flagI21 = new byte[4];
		System.arraycopy(res, index, cr.flagI21, 0, 4);
		cr.deviceType = cr.flagI21[0];
		index+=4;
		
		// data[7] down to data[2] each gate one optional length-prefixed field. The fields must be
		// read in this order, because each advances index for the next.
		char[] data = Util.byteTo8char(cr.flagI21[2]);
		if(data[7] == '1'){
			if(!fitsPrefixed(res, index))
				return;
			cr.ksn = new byte[res[index]];
			index +=1;
			System.arraycopy(res, index, cr.ksn, 0, cr.ksn.length);
			index +=cr.ksn.length;
			logger.debug("上送终端ksn: "+Util.BinToHex(cr.ksn, 0, cr.ksn.length));
			// Return_PSAMNo gets its own copy of the KSN bytes, not a shared array.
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

	
	
}
