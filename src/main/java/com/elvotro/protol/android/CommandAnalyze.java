/*
 * Decodes response frames from a card terminal into a CommandReturn. Parse_Preliminary splits the
 * outer frame into length, version, command, result, payload and a trailing 4-byte check value,
 * and verifies that check value with the key held in checkKey. A command-specific Parse_ method
 * then reads fields either from the payload array Return_RecvData or from a byte array the caller
 * passes in. The card-read parsers walk the payload with a running index, reading length-prefixed
 * fields whose presence depends on bits in leading control bytes, so fields must be consumed in
 * exactly the order the code reads them. Each parser writes into the CommandReturn it is given,
 * returns that same object, and leaves any field it does not reach unchanged.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;

import java.util.Arrays;

/**
 * One instance holds one check key and a logger. The only call order that matters is that
 * Parse_Preliminary must run first to fill Return_RecvData, which Parse_GetMAC, Parse_GetDataEnc,
 * Parse_Cardno and the two PSAM-number parsers read.
 */
public class CommandAnalyze {
	
	private Logger logger = Logger.getInstance(CommandAnalyze.class);

	/**
	 * 指令返回给应用的结果类型为超时
	 */
	public static byte RESULT_TIMEOUT = 0x01;

	/**
	 * 指令返回给应用的结果类型为CRC校验错误
	 */
	public static byte RESULT_CRCERR = (byte) 0xFF;
	
	/**
	 * 指令返回给应用的结果类型为退出
	 */
	public static byte RESULT_EXIT = 0x0A;
	
	/**
	 * 应答包错误
	 */
	public static byte RESULT_DATALENERR = (byte) 0xF7;
	
	/**
	 * 用来做校验的密钥
	 */
	private byte[] checkKey;
	
	/**
	 * A null key turns off MAC checking in Parse_Preliminary and makes getCheckValue return null.
	 * The array is kept by reference, so later changes to it by the caller change the key used for
	 * checks.
	 */
	public CommandAnalyze(byte[] key){
		this.checkKey = key;
	}
	
	/**
	 * Replaces the key used by later Parse_Preliminary calls; results already parsed keep the
	 * Return_Result they were given.
	 */
	public void setcheck_key(byte[] key){
		this.checkKey = key;
	}

	/**
	 * 分析厂商id和终端号
	 * @param data
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_VT(byte[] data, CommandReturn commandReturn) {

		// Null input clears both fields. Every other early return below leaves earlier values in
		// place.
		if (data == null) {
			commandReturn.Return_Vendor = null;
			commandReturn.Return_TerID = null;
			return commandReturn;
		}

		int index = 0;
		int len = 0;

		// 厂商id
		if (data.length < 1) {
			return commandReturn;
		}
		// Layout is [vendor length][vendor bytes][terminal length][terminal bytes]. For example 02
		// 11 22 03 33 44 55 gives a 2-byte vendor 11 22 and a 3-byte terminal id 33 44 55.
		len = Util.UnB(data[index++]);
		// A length that runs past the end stops parsing with both fields untouched.
		if (index + len > data.length) {
			return commandReturn;
		}
		// A zero vendor length leaves Return_Vendor as it was, and parsing goes straight on to the
		// terminal length byte.
		if(len != 0) {
			commandReturn.Return_Vendor = new byte[len];
			System.arraycopy(data, index, commandReturn.Return_Vendor, 0, len);
			logger.debug("return vendor="+Util.BinToHex(commandReturn.Return_Vendor, 0, commandReturn.Return_Vendor.length));
			index += len;
		}

		// 销售端终端号
		if (index >= data.length) {
			return commandReturn;
		}
		// The terminal id follows the same prefix rule; a zero length or an overrun leaves
		// Return_TerID unchanged.
		len = Util.UnB(data[index++]);
		if(len == 0)
			return commandReturn;
		if (index + len > data.length) {
			return commandReturn;
		}
		
		commandReturn.Return_TerID = new byte[len];
		System.arraycopy(data, index, commandReturn.Return_TerID, 0, len);
		logger.debug("ter id="+Util.BinToHex(commandReturn.Return_TerID, 0, commandReturn.Return_TerID.length));

		return commandReturn;
	}

	/**
	 * 流水和交易类型
	 * @param data
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_ThroughOrders(byte[] data,
			CommandReturn commandReturn) {
		
		// Input must be non-null and hold at least one byte. The first byte becomes Return_Order
		// and all remaining bytes become Return_ThroughDate, so a 1-byte input gives an empty
		// array.
		logger.debug("data"+Util.BinToHex(data, 0, data.length));
		commandReturn.Return_Order = data[0];
		commandReturn.Return_ThroughDate = new byte[data.length-1];
		System.arraycopy(data, 1, commandReturn.Return_ThroughDate, 0, data.length-1);
		return commandReturn;
	}

	/**
	 * 分析pin命令
	 * @param data
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_PIN(byte[] data, CommandReturn commandReturn) {
		if(data == null){
			return commandReturn;
		}
		// The caller's array is stored itself, not copied, so changing it later changes
		// Return_PSAMPIN.
		commandReturn.Return_PSAMPIN = data;
		logger.debug("返回的PIN长度:"
				+ commandReturn.Return_PSAMPIN.length);
		return commandReturn;
	}

	/**
	 * 分析GetMac命令
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_GetMAC(CommandReturn commandReturn) {

		// Takes the whole payload split off by Parse_Preliminary as the MAC, sharing the same
		// array. If Parse_Preliminary has not run, or the payload length was zero, Return_RecvData
		// is null and nothing changes.
		if (commandReturn.Return_RecvData!=null) {
			commandReturn.Return_PSAMMAC = commandReturn.Return_RecvData;
			logger.debug("返回的MAC:"
					+ Util.BinToHex(commandReturn.Return_PSAMMAC, 0,
							commandReturn.Return_PSAMMAC.length));
		}

		return commandReturn;
	}


	/**
	 * Exceptions from a truncated payload, or from a length byte read as a negative signed value,
	 * are logged and swallowed. The returned object then holds whatever fields were decoded before
	 * the failure, and nothing in it marks the result as incomplete.
	 */
	public CommandReturn parse_EmvSwiper(int pinmode, byte[] data,
			CommandReturn commandReturn,Customer customer) {
		try {
			return parseEmvSwiperData(pinmode, data, commandReturn, customer);
		} catch (IndexOutOfBoundsException e) {
			logger.error("应答数据长度错误");
		} catch (NegativeArraySizeException e) {
			logger.error("应答数据长度错误");
		}
		return commandReturn;
	}

	/**
	 * Four control bytes start the payload, followed by a card-type byte whose low three bits
	 * select the layout: value 3 takes the contactless branch below, and any other value falls
	 * through to the contact/magnetic layout after it. Bits in controlBit decide which optional
	 * fields are present, so adding or removing a field means keeping this exact offset sequence
	 * in step with the sender.
	 */
	private CommandReturn parseEmvSwiperData(int pinmode, byte[] data,
			CommandReturn commandReturn,Customer customer) {
		if (data == null) {
			return commandReturn;
		}
		int data_len = data.length;
		int index=0;
		//控制的标志 
		byte[] controlBit = new byte[4];
		// A payload shorter than four bytes throws here, and parse_EmvSwiper catches it.
		System.arraycopy(data, index, controlBit, 0, controlBit.length);
		index+=controlBit.length;
		logger.debug("控制标志:"+Util.BinToHex(controlBit, 0, 4));
		
		// CardType is stored before the branch, so the IC-data check near the end reads this
		// value. For example, a type byte of 0x1B has low bits 3 plus the 0x08 and 0x10 bits set,
		// so it is read as a contactless virtual card in offline mode.
		commandReturn.CardType = data[index] & 0x07;
		logger.debug("卡类型:"+commandReturn.CardType);
		if((data[index] & 0x07) == 0x03)
		{
			//非接卡
			logger.debug("非接卡");
			// The 0x20 bit is only logged; nothing is stored for it.
			if((data[index] & 0x20) ==0x20){
				logger.debug("终端是否存在待上送的脱机交易 :是");
			}else{
				logger.debug("终端是否存在待上送的脱机交易 :否");
			}
			if((data[index]&0x08)==0x08){
				logger.debug("虚拟卡");
				commandReturn.nfcQuickType = 1;
			}else{
				logger.debug("实体卡");
				commandReturn.nfcQuickType = 0;
			}
			// In offline mode (bit 0x10), a result byte follows the type byte, and values 1, 2 and
			// 3 select the online, declined and approved layouts. Any other value reads nothing
			// more and leaves tradeTye unchanged.
			if((data[index]&0x10)==0x10){
				logger.debug("卡交易方式 :脱机	");
				// Steps past the type byte onto the result byte.
				index++;
				commandReturn.nfcResult = data[index];
				index++;
				if(commandReturn.nfcResult==1){
					//联机交易
					commandReturn.tradeTye =TradeType.ONLINE_TRADE;
					logger.debug("联机交易");
					if((controlBit[1]&0x08)==0x08)
					{
						//有卡号
						byte cardNoLens = data[index++];
						commandReturn.Return_CardNo = new byte[cardNoLens];
						System.arraycopy(data, index, commandReturn.Return_CardNo, 0, cardNoLens);
						index +=cardNoLens;
						// In this layout the encrypted card-number field and Return_CardNo share
						// one array.
						commandReturn.Return_ENCCardNo = commandReturn.Return_CardNo;
						
						logger.debug("卡号: "+Util.BinToHex(commandReturn.Return_CardNo));
					}
					else
					{
						//无卡号
						logger.debug("无卡号");
					}
					// The track length is masked to 0..255, unlike the other lengths in this
					// branch.
					int track2Lens = data[index++] & 0xFF;
					
					commandReturn.Return_PSAMTrack = new byte[track2Lens];
					System.arraycopy(data, index, commandReturn.Return_PSAMTrack, 0, track2Lens);
					index +=track2Lens;
					//**************提取卡有效期开始****************
					if((controlBit[2]&0x04)==0x04){
						commandReturn.cardexpiryDate  = new byte[4];
						byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-4];
						System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
						System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-4, commandReturn.cardexpiryDate, 0, 4);
						commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
						System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
					}else{
						logger.debug("无卡有效期");
					}
					//**************提取卡有效期结束****************
					//**************提取PAN开始****************
					if((controlBit[0]&0x20)==0x20){
						logger.debug("没有pan");
						
					}else{
						logger.debug("有pan");
						commandReturn.Return_PAN = new byte[8];
						byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-8];
						System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
						System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-8, commandReturn.Return_PAN, 0, 8);
						commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
						System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
						
					}
					//**************提取pan结束****************
					if((controlBit[0]&0x80)==0x80){
						//有密文磁道长度
						logger.debug("上送了密文磁道长度");
						// Here the cipher track lengths come as their own length-prefixed field,
						// unlike the contact layout, which always takes a fixed three bytes.
						byte trackLengthsLen = data[index++];
						commandReturn.trackLengths = new byte[trackLengthsLen];
						System.arraycopy(data, index, commandReturn.trackLengths, 0, trackLengthsLen);
						index +=trackLengthsLen;
					}else{
						//无密文磁道长度
						logger.debug("没有上送密文磁道长度");
					}
					if((controlBit[0]&0x08)==0x08){
						//有明文磁道长度
						logger.debug("上送了明文磁道长度");
						byte orignalTrackLenghtsLen = data[index++];
						commandReturn.orignalTrackLengths = new byte[orignalTrackLenghtsLen];
						System.arraycopy(data, index, commandReturn.orignalTrackLengths, 0, orignalTrackLenghtsLen);
						index +=orignalTrackLenghtsLen;
						// Both spellings of the plain-length field point at the same array.
						commandReturn.orignalTrackLenghts = commandReturn.orignalTrackLengths;
					}else{
						//无明文磁道长度
						logger.debug("没有上送明文磁道长度");
					}
					// A PIN is present only when the low four bits of pinmode are non-zero. The
					// approved-offline layout below reads a PIN length whatever pinmode says.
					if((pinmode & 0x0F) != 0x00)
					{
						//有密码
						byte pinLens =data[index++];
						commandReturn.Return_PSAMPIN = new byte[pinLens];
						System.arraycopy(data, index, commandReturn.Return_PSAMPIN, 0, pinLens);
						index +=pinLens;
						logger.error("密码长度: "+commandReturn.Return_PSAMPIN.length);
						
					}
					// Two bytes are skipped without being stored before the card serial length.
					index+=2;
					byte cardSerialLens =data[index++];
					logger.debug("卡序列号长度: "+cardSerialLens);
					commandReturn.CardSerial = new byte[cardSerialLens];
					System.arraycopy(data, index, commandReturn.CardSerial, 0, cardSerialLens);
					index +=cardSerialLens;
					logger.debug("卡序列号: "+Util.BinToHex(commandReturn.CardSerial));
					// CVM is a fixed three bytes with no length prefix.
					commandReturn.CVM = new byte[3];
					System.arraycopy(data, index, commandReturn.CVM, 0, 3);
					index+=3;
					if((controlBit[3]&0x08)==0x08){
						logger.debug("上送了电子现金余额");
						commandReturn.electronicCashBalances = new byte[6];
						System.arraycopy(data, index, commandReturn.electronicCashBalances, 0, 6);
						logger.debug("电子现金余额: "+Util.BinToHex(commandReturn.electronicCashBalances, 0, commandReturn.electronicCashBalances.length));
						index +=6;
					}else{
						logger.debug("没有上送电子现金余额");
					}

					// The field-55 length is two bytes, big-endian and unsigned, so 0x01 0x2C
					// gives 300.
					int emvDataInfoLen =  (data[index]&0xFF)*256+(data[index+1]&0xFF);
					index+=2;
					
					commandReturn.emvDataInfo = new byte[emvDataInfoLen];
					System.arraycopy(data, index, commandReturn.emvDataInfo, 0, emvDataInfoLen);
					index +=emvDataInfoLen;
					logger.debug("55域: "+Util.BinToHex(commandReturn.emvDataInfo));
					if((controlBit[1]&0x10)==0x10){
						//有PSAM卡号
						byte psamNoLens = data[index++];
						commandReturn.Return_PSAMNo = new byte[psamNoLens];
						System.arraycopy(data, index, commandReturn.Return_PSAMNo, 0, psamNoLens);
						index +=psamNoLens;
						logger.debug("psam卡号: "+Util.BinToHex(commandReturn.Return_PSAMNo));
					}else{
						//无PSAM卡号
						logger.debug("无psam卡号");
					}
					if((controlBit[1]&0x20)==0x20){
						//有终端号
						byte terSerialNoLens = data[index++];
						commandReturn.Return_TerSerialNo = new byte[terSerialNoLens];
						System.arraycopy(data, index, commandReturn.Return_TerSerialNo, 0, terSerialNoLens);
						index +=terSerialNoLens;
						logger.debug("终端号: "+Util.BinToHex(commandReturn.Return_TerSerialNo));
					}else{
						//无终端号
						logger.debug("无终端号");
					}
					// Three length-prefixed fields follow in fixed order: serial number, random
					// factor, then serial ciphertext.
					if((controlBit[3]&0x40)==0x40){
						//有硬件序列号、随机因子、硬件序列号密文
						logger.debug("上送了硬件序列号、随机因子、硬件序列号密文");
						byte terminalSerialNoLen = data[index++];
						commandReturn.terminalSerialNo = new byte[terminalSerialNoLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNo, 0, terminalSerialNoLen);
						index +=terminalSerialNoLen;
						logger.debug("terminalSerialNo: "+Util.BinToHex(commandReturn.terminalSerialNo));
						
						byte terminalSerialNoRandomLen = data[index++];
						commandReturn.terminalSerialNoRandom = new byte[terminalSerialNoRandomLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNoRandom, 0, terminalSerialNoRandomLen);
						index +=terminalSerialNoRandomLen;
						logger.debug("terminalSerialNoRandom: "+Util.BinToHex(commandReturn.terminalSerialNoRandom));
						
						byte terminalSerialNoEncLen = data[index++];
						commandReturn.terminalSerialNoEnc = new byte[terminalSerialNoEncLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNoEnc, 0, terminalSerialNoEncLen);
						index +=terminalSerialNoEncLen;
						logger.debug("terminalSerialNoEnc: "+Util.BinToHex(commandReturn.terminalSerialNoEnc));
					}else{
						//没有硬件序列号、随机因子、硬件序列号密文
						logger.debug("没上送硬件序列号、随机因子、硬件序列号密文");
					}
					// Unlike the contact layout, the MAC here may be followed by further bytes,
					// which are ignored.
					if((controlBit[0]&0x02)==0x02){
						//有mac
						byte macLen = data[index++];
						commandReturn.Return_PSAMMAC = new byte[macLen];
						System.arraycopy(data, index, commandReturn.Return_PSAMMAC, 0, macLen);
						index +=macLen;
						logger.debug("mac: "+Util.BinToHex(commandReturn.Return_PSAMMAC));
					}else{
						//无mac
						logger.debug("无mac");
					}
				}else if(commandReturn.nfcResult==2){
					// A declined offline result carries only one reason byte; no card or track
					// fields are read.
					logger.debug("脱机交易拒绝");
					commandReturn.offlineTradeFailExcuse = data[index++];
					commandReturn.tradeTye = TradeType.OFFLINE_TRADE;
					//脱机交易拒绝
				}else if(commandReturn.nfcResult==3)
				{
					//脱机批准
					commandReturn.tradeTye = TradeType.OFFLINE_TRADE;
					logger.debug("脱机批准");
					// The approved layout repeats the online one field for field, except that
					// Return_ENCCardNo is not set and the PIN field is always present.
					if((controlBit[1]&0x08)==0x08)
					{
						//有卡号
						byte cardNoLens = data[index++];
						commandReturn.Return_CardNo = new byte[cardNoLens];
						System.arraycopy(data, index, commandReturn.Return_CardNo, 0, cardNoLens);
						index +=cardNoLens;
						logger.debug("有卡号");
						logger.debug("卡号: "+Util.BinToHex(commandReturn.Return_CardNo));
					}
					else
					{
						//无卡号
						logger.debug("无卡号");
					}
					int track2Lens = data[index++] & 0xFF;
					
					commandReturn.Return_PSAMTrack = new byte[track2Lens];
					System.arraycopy(data, index, commandReturn.Return_PSAMTrack, 0, track2Lens);
					index +=track2Lens;
					//**************提取卡有效期开始****************
					if((controlBit[2]&0x04)==0x04){
						commandReturn.cardexpiryDate  = new byte[4];
						byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-4];
						System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
						System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-4, commandReturn.cardexpiryDate, 0, 4);
						commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
						System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
						logger.debug("卡有效期: "+Util.BinToHex(commandReturn.cardexpiryDate));
					}else{
						logger.debug("无卡有效期");
					}
					//**************提取卡有效期结束****************
					//**************提取PAN开始****************
					if((controlBit[0]&0x20)==0x20){
						logger.debug("没有pan");
						
					}else{
						logger.debug("有pan");
						commandReturn.Return_PAN = new byte[8];
						byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-8];
						System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
						System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-8, commandReturn.Return_PAN, 0, 8);
						commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
						System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
						
					}
					//**************提取pan结束****************
					if((controlBit[0]&0x80)==0x80){
						//有密文磁道长度
						logger.debug("上送了密文磁道长度");
						byte trackLengthsLen = data[index++];
						commandReturn.trackLengths = new byte[trackLengthsLen];
						System.arraycopy(data, index, commandReturn.trackLengths, 0, trackLengthsLen);
						index +=trackLengthsLen;
						logger.debug("trackLengths: "+Util.BinToHex(commandReturn.trackLengths));
					}else{
						//无密文磁道长度
						logger.debug("没有上送密文磁道长度");
					}
					if((controlBit[0]&0x08)==0x08){
						//有明文磁道长度
						logger.debug("上送了明文磁道长度");
						byte orignalTrackLenghtsLen = data[index++];
						commandReturn.orignalTrackLengths = new byte[orignalTrackLenghtsLen];
						System.arraycopy(data, index, commandReturn.orignalTrackLengths, 0, orignalTrackLenghtsLen);
						index +=orignalTrackLenghtsLen;
						logger.debug("orignalTrackLengths: "+Util.BinToHex(commandReturn.orignalTrackLengths));
					}else{
						//无明文磁道长度
						logger.debug("没有上送明文磁道长度");
					}
					// The PIN length byte is read whatever pinmode says; a length of 0 gives an
					// empty array.
					byte pinLens =data[index++];
					commandReturn.Return_PSAMPIN = new byte[pinLens];
					System.arraycopy(data, index, commandReturn.Return_PSAMPIN, 0, pinLens);
					index +=pinLens;
					logger.debug("密码长度: "+commandReturn.Return_PSAMPIN.length);
					
					index+=2;
					byte cardSerialLens =data[index++];
					
					commandReturn.CardSerial = new byte[cardSerialLens];
					System.arraycopy(data, index, commandReturn.CardSerial, 0, cardSerialLens);
					index +=cardSerialLens;
					logger.debug("卡序列号: "+Util.BinToHex(commandReturn.CardSerial));
					commandReturn.CVM = new byte[3];
					System.arraycopy(data, index, commandReturn.CVM, 0, 3);
					index+=3;
					logger.debug("CVM: "+Util.BinToHex(commandReturn.CVM));
					if((controlBit[3]&0x08)==0x08){
						commandReturn.electronicCashBalances = new byte[6];
						System.arraycopy(data, index, commandReturn.electronicCashBalances, 0, 6);
						index +=6;
						logger.debug("电子现金余额: "+Util.BinToHex(commandReturn.electronicCashBalances));
					}else{
						logger.debug("无电子现金余额");
					}

					int emvDataInfoLen =  (data[index]&0xFF)*256+(data[index+1]&0xFF);
					index+=2;
					
					commandReturn.emvDataInfo = new byte[emvDataInfoLen];
					System.arraycopy(data, index, commandReturn.emvDataInfo, 0, emvDataInfoLen);
					index +=emvDataInfoLen;
					logger.debug("55域: "+Util.BinToHex(commandReturn.emvDataInfo));
					if((controlBit[1]&0x10)==0x10){
						//有PSAM卡号
						byte psamNoLens = data[index++];
						commandReturn.Return_PSAMNo = new byte[psamNoLens];
						System.arraycopy(data, index, commandReturn.Return_PSAMNo, 0, psamNoLens);
						index +=psamNoLens;
						logger.debug("psam卡号: "+Util.BinToHex(commandReturn.Return_PSAMNo));
					}else{
						//无PSAM卡号
						logger.debug("无psam卡号");
					}
					if((controlBit[1]&0x20)==0x20){
						//有终端号
						byte terSerialNoLens = data[index++];
						commandReturn.Return_TerSerialNo = new byte[terSerialNoLens];
						System.arraycopy(data, index, commandReturn.Return_TerSerialNo, 0, terSerialNoLens);
						index +=terSerialNoLens;
						logger.debug("终端号: "+Util.BinToHex(commandReturn.Return_TerSerialNo));
					}else{
						//无终端号
						logger.debug("无终端号");
					}
					if((controlBit[3]&0x40)==0x40){
						//有硬件序列号、随机因子、硬件序列号密文
						logger.debug("上送了硬件序列号、随机因子、硬件序列号密文");
						byte terminalSerialNoLen = data[index++];
						commandReturn.terminalSerialNo = new byte[terminalSerialNoLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNo, 0, terminalSerialNoLen);
						index +=terminalSerialNoLen;
						logger.debug("terminalSerialNo: "+Util.BinToHex(commandReturn.terminalSerialNo));
						
						byte terminalSerialNoRandomLen = data[index++];
						commandReturn.terminalSerialNoRandom = new byte[terminalSerialNoRandomLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNoRandom, 0, terminalSerialNoRandomLen);
						index +=terminalSerialNoRandomLen;
						logger.debug("terminalSerialNoRandom: "+Util.BinToHex(commandReturn.terminalSerialNoRandom));
						
						byte terminalSerialNoEncLen = data[index++];
						commandReturn.terminalSerialNoEnc = new byte[terminalSerialNoEncLen];
						System.arraycopy(data, index, commandReturn.terminalSerialNoEnc, 0, terminalSerialNoEncLen);
						index +=terminalSerialNoEncLen;
						logger.debug("terminalSerialNoEnc: "+Util.BinToHex(commandReturn.terminalSerialNoEnc));
					}else{
						//没有硬件序列号、随机因子、硬件序列号密文
						logger.debug("没上送硬件序列号、随机因子、硬件序列号密文");
					}
					if((controlBit[0]&0x02)==0x02){
						//有mac
						byte macLen = data[index++];
						commandReturn.Return_PSAMMAC = new byte[macLen];
						System.arraycopy(data, index, commandReturn.Return_PSAMMAC, 0, macLen);
						index +=macLen;
						logger.debug("mac: "+Util.BinToHex(commandReturn.Return_PSAMMAC));
						
					}else{
						//无mac
						logger.debug("无mac");
					}
				}
			}else{
				//联机
				logger.debug("卡交易方式 :联机	");
				// In online mode there is no result byte, so the index moves straight past the
				// type byte to the card-number length.
				index++;
				commandReturn.tradeTye =TradeType.ONLINE_TRADE;
				if((controlBit[1]&0x08)==0x08){
					//有卡号
					int cardNoLen = data[index++];
					commandReturn.Return_CardNo = new byte[cardNoLen];
					System.arraycopy(data, index, commandReturn.Return_CardNo, 0, cardNoLen);
					index+=cardNoLen;
					commandReturn.Return_ENCCardNo = commandReturn.Return_CardNo;
				}else{
					//无卡号
					logger.debug("无卡号");
				}
				// From here the field order matches the online layout of the offline branch: the
				// track with expiry and PAN split from its tail, the cipher and plain lengths,
				// then a PIN length read without checking pinmode.
				int refurnedTrackDataLength = data[index] & 0xFF;
				index++;
				commandReturn.Return_PSAMTrack = new byte[refurnedTrackDataLength];
				System.arraycopy(data, index, commandReturn.Return_PSAMTrack, 0, refurnedTrackDataLength);
				index+=refurnedTrackDataLength;
				//**************提取卡有效期开始****************
				if((controlBit[2]&0x04)==0x04){
					//有卡有效期
					logger.debug("有卡有效期");
					commandReturn.cardexpiryDate  = new byte[4];
					byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-4];
					System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
					System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-4, commandReturn.cardexpiryDate, 0, 4);
					commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
					System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
					logger.debug("卡有效期: "+Util.BinToHex(commandReturn.cardexpiryDate));
				}else{
					//无卡有效期
					logger.debug("无卡有效期");
				}
				//**************提取卡有效期结束****************
				//**************提取PAN开始****************
				if((controlBit[0]&0x20)==0x20){
					logger.debug("没有pan");
				}else{
					logger.debug("有pan");
					commandReturn.Return_PAN = new byte[8];
					byte[] trackNo = new byte[commandReturn.Return_PSAMTrack .length-8];
					System.arraycopy(commandReturn.Return_PSAMTrack, 0, trackNo, 0, trackNo.length );
					System.arraycopy(commandReturn.Return_PSAMTrack,commandReturn.Return_PSAMTrack.length-8, commandReturn.Return_PAN, 0, 8);
					commandReturn.Return_PSAMTrack  = new byte[trackNo.length];
					System.arraycopy(trackNo, 0, commandReturn.Return_PSAMTrack , 0, trackNo.length);
					
				}
				//**************提取pan结束****************
				if((controlBit[0]&0x80)==0x80){
					//有密文磁道长度
					logger.debug("上送了密文磁道长度");
					// This cipher-length field is one signed length byte followed by that many
					// bytes, not the fixed 3-byte form used after the contact layout.
					byte encTrackLen =  data[index];
					logger.debug("encTrackLen: "+encTrackLen);
					index++;
					commandReturn.trackLengths = new byte[encTrackLen];
					System.arraycopy(data, index, commandReturn.trackLengths, 0, encTrackLen);
					index+=encTrackLen;
				}else{
					//无密文磁道长度
					logger.debug("没有上送密文磁道长度");
				}
				if((controlBit[0]&0x08)==0x08){
					//有明文磁道长度
					logger.debug("上送了明文磁道长度");
					byte orignalLength = data[index];
					index++;
					commandReturn.orignalTrackLengths = new byte[orignalLength];
					System.arraycopy(data, index, commandReturn.orignalTrackLengths, 0, orignalLength);
					index+=orignalLength;
					logger.debug("orignalTrackLengths: "+Util.BinToHex(commandReturn.orignalTrackLengths));
				}else{
					//无明文磁道长度
					logger.debug("没有上送明文磁道长度");
				}
				
				// No pinmode test is made here, so the payload must always carry a PIN length byte
				// in this layout.
				byte pinLens =  data[index];
				index++;
				commandReturn.Return_PSAMPIN = new byte[pinLens];
				System.arraycopy(data, index, commandReturn.Return_PSAMPIN, 0, pinLens);
				index+=pinLens;
				logger.debug("密码长度: "+commandReturn.Return_PSAMPIN.length);
				index+=2;
				byte cardSerialLens =  data[index];
				index++;
				commandReturn.CardSerial = new byte[cardSerialLens];
				System.arraycopy(data, index, commandReturn.CardSerial, 0, cardSerialLens);
				index+=cardSerialLens;
				logger.debug("卡序列号: "+Util.BinToHex(commandReturn.CardSerial));
				commandReturn.CVM = new byte[3];
				System.arraycopy(data, index, commandReturn.CVM, 0, 3);
				index+=3;
				logger.debug("CVM: "+Util.BinToHex(commandReturn.CVM));
				if((controlBit[3]&0x08)==0x08){
					//有电子现金余额
					logger.debug("上送了电子现金余额");
					commandReturn.electronicCashBalances = new byte[6];
					System.arraycopy(data, index, commandReturn.electronicCashBalances, 0, 6);
					index +=6;
					logger.debug("电子现金余额: "+Util.BinToHex(commandReturn.electronicCashBalances, 0, commandReturn.electronicCashBalances.length));
				}else{
					//无电子现金余额
					logger.debug("没有上送电子现金余额");
				}
				// The two-byte field-55 length is big-endian, read the same way as in the offline
				// layouts.
				int emvDataInfoLen = (data[index] & 0xFF) * 256 + (data[index + 1] & 0xFF);
				logger.debug("55域长度: "+emvDataInfoLen);
				index += 2;
				commandReturn.emvDataInfo = new byte[emvDataInfoLen];
				System.arraycopy(data, index, commandReturn.emvDataInfo, 0, emvDataInfoLen);
				index +=emvDataInfoLen;
				logger.debug("55域: "+Util.BinToHex(commandReturn.emvDataInfo));
				if((controlBit[1]&0x10)==0x10){
					//有PSAM卡号
					byte psamNoLens = data[index++];
					commandReturn.Return_PSAMNo = new byte[psamNoLens];
					System.arraycopy(data, index, commandReturn.Return_PSAMNo, 0, psamNoLens);
					index +=psamNoLens;
					logger.debug("psam卡号: "+Util.BinToHex(commandReturn.Return_PSAMNo));
				}else{
					//无PSAM卡号
					logger.debug("无psam卡号");
				}
				if((controlBit[1]&0x20)==0x20){
					//有终端号
					byte terSerialNoLens = data[index++];
					commandReturn.Return_TerSerialNo = new byte[terSerialNoLens];
					System.arraycopy(data, index, commandReturn.Return_TerSerialNo, 0, terSerialNoLens);
					index +=terSerialNoLens;
					logger.debug("终端号: "+Util.BinToHex(commandReturn.Return_TerSerialNo));
				}else{
					//无终端号
					logger.debug("无终端号");
				}
				if((controlBit[3]&0x40)==0x40){
					//有硬件序列号、随机因子、硬件序列号密文
					logger.debug("上送了硬件序列号、随机因子、硬件序列号密文");
					byte terminalSerialNoLen = data[index++];
					commandReturn.terminalSerialNo = new byte[terminalSerialNoLen];
					System.arraycopy(data, index, commandReturn.terminalSerialNo, 0, terminalSerialNoLen);
					index +=terminalSerialNoLen;
					logger.debug("terminalSerialNo: "+Util.BinToHex(commandReturn.terminalSerialNo));
					
					byte terminalSerialNoRandomLen = data[index++];
					commandReturn.terminalSerialNoRandom = new byte[terminalSerialNoRandomLen];
					System.arraycopy(data, index, commandReturn.terminalSerialNoRandom, 0, terminalSerialNoRandomLen);
					index +=terminalSerialNoRandomLen;
					logger.debug("terminalSerialNoRandom: "+Util.BinToHex(commandReturn.terminalSerialNoRandom));
					
					byte terminalSerialNoEncLen = data[index++];
					commandReturn.terminalSerialNoEnc = new byte[terminalSerialNoEncLen];
					System.arraycopy(data, index, commandReturn.terminalSerialNoEnc, 0, terminalSerialNoEncLen);
					index +=terminalSerialNoEncLen;
					logger.debug("terminalSerialNoEnc: "+Util.BinToHex(commandReturn.terminalSerialNoEnc));
				}else{
					//没有硬件序列号、随机因子、硬件序列号密文
					logger.debug("没上送硬件序列号、随机因子、硬件序列号密文");
				}
				if((controlBit[0]&0x02)==0x02){
					//有mac
					byte macLen = data[index++];
					commandReturn.Return_PSAMMAC = new byte[macLen];
					System.arraycopy(data, index, commandReturn.Return_PSAMMAC, 0, macLen);
					index +=macLen;
					logger.debug("mac: "+Util.BinToHex(commandReturn.Return_PSAMMAC));
					
				}else{
					//无mac
					logger.debug("无mac");
				}
			}
			// The contactless branch ends here, so none of the contact-layout code below runs for
			// it.
			return commandReturn;
		}
		// 跳过卡类型字节
		index++;
		// A pinmode of 2 or 3 puts a card number the user entered ahead of the card fields; other
		// values skip this field.
		if (pinmode == 2 || pinmode == 3)// 先取卡
		{
			int len = Util.UnB(data[index]);
			index += 1;
			// A length that runs past the end stops parsing and returns what has been filled so
			// far. A zero length leaves Return_CardNo unchanged.
			if (index + len > data_len) {
				return commandReturn;
			}
			if(len!=0)
			{
				commandReturn.Return_CardNo = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_CardNo, 0, len);
				index+=len;
				logger.debug("输入卡号："+Util.BinToHex(commandReturn.Return_CardNo, 0, len));
			}
		}
		if ((controlBit[1] & 0x08) == 0x08) // 获取卡号
		{
			// In the dual form, this first length byte acts only as a presence flag. If it is
			// non-zero, two separately length-prefixed fields follow, first Return_DecCardNo and
			// then Return_ENCCardNo; if it is zero, neither follows.
			int CardEncLen = Util.UnB(data[index]);
			index += 1;
			if ((controlBit[2] & 0x40) == 0x40)// 是否同时上送卡号密文和明文
			{
				logger.debug("客户甲卡号密文和明文");
				if(CardEncLen!=0)
				{
					// These two fields get no end-of-data check; an overrun throws into the
					// wrapper.
					int CardDecLen = Util.UnB(data[index]);
					index += 1;
					if(CardDecLen!=0)
					{
						commandReturn.Return_DecCardNo = new byte[CardDecLen];
						System.arraycopy(data, index, commandReturn.Return_DecCardNo, 0, CardDecLen);
						index+=CardDecLen;
						logger.debug("客户甲卡号密文："+Util.BinToHex(commandReturn.Return_DecCardNo, 0, CardDecLen));
					}
					
					int CardENcLen = Util.UnB(data[index]);
					index += 1;
					if(CardENcLen!=0)
					{
						commandReturn.Return_ENCCardNo = new byte[CardENcLen];
						System.arraycopy(data, index, commandReturn.Return_ENCCardNo, 0, CardENcLen);
						index += CardENcLen;
						logger.debug("客户甲卡号明文："+Util.BinToHex(commandReturn.Return_ENCCardNo, 0, CardENcLen));
					}
				}
			}
			else
			{
				// In the single form, the byte is the real length and is checked against the
				// payload end before copying.
				if (index + CardEncLen > data_len) {
					return commandReturn;
				}
				if(CardEncLen!=0)
				{
					commandReturn.Return_ENCCardNo = new byte[CardEncLen];
					System.arraycopy(data, index, commandReturn.Return_ENCCardNo, 0, CardEncLen);
					index+=CardEncLen;
					logger.debug("卡号密文："+Util.BinToHex(commandReturn.Return_ENCCardNo, 0, CardEncLen));
					// cardNoStr decodes the bytes with the platform default charset.
					commandReturn.cardNoStr = new String(commandReturn.Return_ENCCardNo);
				}
			}
		}
		int Track2DataLen = 0;
		if ((controlBit[0] & 0x10) == 0x10)// 明文磁道
		{
			// The length byte counts the track plus any PAN and expiry that follow it, so those
			// sizes are subtracted to get the track alone. For a byte of 40 with the PAN (bit 0x20
			// clear) and the expiry (controlBit[2] bit 0x04) both present, 40 - 8 - 4 = 28 track
			// bytes follow, then 8 PAN bytes and 4 expiry bytes.
			Track2DataLen = Util.UnB(data[index]);
			
			if((controlBit[0] & 0x20) != 0x20){
				Track2DataLen = Track2DataLen - 8;
			}
			if((controlBit[2]&0x04)==0x04)
			{
				Track2DataLen = Track2DataLen - 4;
			}
			// The index passes the length byte only after the subtraction, so the bounds check
			// uses the track size alone.
			index+=1;
			if (index + Track2DataLen > data_len) {
				return commandReturn;
			}
			if (Track2DataLen != 0) {
				byte[] tempcard = new byte[Track2DataLen];
				System.arraycopy(data, index, tempcard, 0, Track2DataLen);
				logger.debug("tempcard:"+ Util.BinToHex(tempcard, 0, tempcard.length));
				index += Track2DataLen;
				
				// For the customer value tested here, the raw block is kept whole in
				// Return_PSAMTrack. For any other customer, including null, parseTracks splits it
				// into tracks.
				if(customer !=null&&customer==Customer.LE_FU){
					commandReturn.Return_PSAMTrack = tempcard;
				}else{
					parseTracks(tempcard, commandReturn);
				}
				
			}
			//**************提取PAN开始****************
			if((controlBit[0] & 0x20) != 0x20)
			{
				// The PAN and expiry are read with no bounds check, so a short payload throws into
				// the wrapper.
				commandReturn.Return_PAN = new byte[8];
				System.arraycopy(data, index, commandReturn.Return_PAN, 0, 8);
				logger.debug("PAN:"
						+ Util.BinToHex(commandReturn.Return_PAN, 0,
								commandReturn.Return_PAN.length));
				index += 8;
			}
			if((controlBit[2]&0x04)==0x04)
			{
				commandReturn.cardexpiryDate  = new byte[4];
				System.arraycopy(data, index, commandReturn.cardexpiryDate, 0, 4);
				logger.debug("卡有效期:"
						+ Util.BinToHex(commandReturn.cardexpiryDate, 0,
								commandReturn.cardexpiryDate.length));
				index+=4;
			}
			//**************提取pan结束****************
		} else {
			// In the cipher-track layout, the PAN is subtracted from the length only when
			// controlBit[2] bit 0x10 is clear, and the expiry only when controlBit[2] bit 0x40 is
			// clear. A set bit means the length byte already counts the track alone. Either way,
			// the PAN and expiry are read right after the track.
			Track2DataLen = Util.UnB(data[index]);
			if((controlBit[0] & 0x20) != 0x20){
				if((controlBit[2] & 0x10) == 0x10)
				logger.debug("PAN定长8字节,单独作为独立字段");
				else 
				Track2DataLen = Track2DataLen - 8;
			}
			
			
			if((controlBit[2]&0x04)==0x04)
			{
				if((controlBit[2] & 0x40) == 0x40)
					logger.debug("客户甲有效期");
				else 
					Track2DataLen = Track2DataLen - 4;
			}
			index+=1;
			if (index + Track2DataLen > data_len) {
				return commandReturn;
			}
			if (Track2DataLen != 0) {
				commandReturn.Return_PSAMTrack = new byte[Track2DataLen];
				System.arraycopy(data, index, commandReturn.Return_PSAMTrack, 0, Track2DataLen);
				index += Track2DataLen;
				logger.debug("-------磁道密文："
						+ Util.BinToHex(commandReturn.Return_PSAMTrack, 0,
								Track2DataLen));
				// For the customer value tested here, the last 8 track bytes are split off as
				// Return_PSAMRandom. A 24-byte block leaves 16 track bytes and 8 random bytes, and
				// a block under 8 bytes throws into the wrapper.
				if(customer !=null&&customer==Customer.HUA_SHI){
					byte[] temp = new byte[Track2DataLen];
					System.arraycopy(commandReturn.Return_PSAMTrack, 0, temp, 0, temp.length);
					commandReturn.Return_PSAMRandom = new byte[8];
					System.arraycopy(temp, (temp.length - 8), commandReturn.Return_PSAMRandom, 0, commandReturn.Return_PSAMRandom.length);
					commandReturn.Return_PSAMTrack = new byte[Track2DataLen-8];
					System.arraycopy(temp, 0, commandReturn.Return_PSAMTrack, 0, commandReturn.Return_PSAMTrack.length);
				}
			}
			//**************提取PAN开始****************
			if((controlBit[0] & 0x20) != 0x20)
			{
				commandReturn.Return_PAN = new byte[8];
				System.arraycopy(data, index, commandReturn.Return_PAN, 0, 8);
				logger.debug("PAN:"
						+ Util.BinToHex(commandReturn.Return_PAN, 0,
								commandReturn.Return_PAN.length));
				index += 8;
			}
			//**************提取pan结束****************
			if((controlBit[2]&0x04)==0x04)
			{
				commandReturn.cardexpiryDate  = new byte[4];
				System.arraycopy(data, index, commandReturn.cardexpiryDate, 0, 4);
				logger.debug("卡有效期:"
						+ Util.BinToHex(commandReturn.cardexpiryDate, 0,
								commandReturn.cardexpiryDate.length));
				index+=4;
			}
		}
		// A separately sent random uses a signed one-byte length and overwrites any
		// Return_PSAMRandom set by the track split above.
		if((controlBit[3] & 0x04) == 0x04)
		{
			logger.debug("客户乙版本单独上送随机数"+data[index]);
			int randomLen = data[index];
			commandReturn.Return_PSAMRandom = new byte[randomLen];
			index+=1;
			System.arraycopy(data, index, commandReturn.Return_PSAMRandom, 0, randomLen);
			logger.debug("客户乙版本随机数:"+Util.BinToHex(commandReturn.Return_PSAMRandom, 0, commandReturn.Return_PSAMRandom.length));
			index+=randomLen;
		}
		// The cipher track lengths here have a fixed layout: one byte is skipped and the next
		// three are copied, so the index moves by four.
		if((controlBit[0] &0x80) == 0x80){
			logger.debug("上送磁道密文长度:"+data[index+1]+" "+data[index+2]+" "+data[index+3]);
			 commandReturn.trackLengths = new byte[3];
			 System.arraycopy(data, index+1, commandReturn.trackLengths, 0, 3);
			 index+=4;
			 
		}
		// The plain lengths use the same fixed four-byte layout, and both spellings of the field
		// share one array.
		if((controlBit[0] &0x08) == 0x08){
			logger.debug("上送磁道原始文长度:"+data[index+1]+" "+data[index+2]+" "+data[index+3]);
			 commandReturn.orignalTrackLenghts = new byte[3];
			 System.arraycopy(data, index+1, commandReturn.orignalTrackLenghts, 0, 3);
			 commandReturn.orignalTrackLengths = commandReturn.orignalTrackLenghts;
			 index+=4;
		}
		// Only the low four bits of pinmode decide whether a PIN follows, so pinmode 0x12 and 0x02
		// both read a PIN while 0x10 does not.
		if ((pinmode & 0x0F) != 0) // 获取PIN
		{
			int len = Util.UnB(data[index]);
			index += 1;
			if (index + len > data_len) {
				return commandReturn;
			}
			if(len!=0)
			{
				commandReturn.Return_PSAMPIN = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_PSAMPIN, 0, len);
				index+=len;
				logger.debug("密码长度："+len);
				// For the customer value tested here, the PIN block ends with 8 random bytes. A
				// 16-byte block gives an 8-byte Return_PSAMPIN and an 8-byte Return_PinRandom.
				if(customer!=null&&customer==Customer.HUA_SHI){
					byte[] temp = new byte[len];
					System.arraycopy(commandReturn.Return_PSAMPIN, 0, temp, 0, temp.length);
					commandReturn.Return_PSAMPIN = new byte[len-8];
					System.arraycopy(temp, 0, commandReturn.Return_PSAMPIN, 0, commandReturn.Return_PSAMPIN.length);
					commandReturn.Return_PinRandom = new byte[8];
					System.arraycopy(temp, (temp.length - 8), commandReturn.Return_PinRandom, 0, commandReturn.Return_PinRandom.length);
				}
			}
		}
		// IC data is present only for card type 1, as taken from the low three bits of the type
		// byte.
		if (commandReturn.CardType == 1) {
			// This two-byte length is only logged; each field after it is read by its own length.
			int temp1 = (data[index]&0xFF)*256+(data[index+1]&0xFF);
			logger.debug("IC卡数据域长度0:"+data[index]);
			logger.debug("IC卡数据域长度1:"+data[index+1]);
			logger.debug("IC卡数据域长度:"+temp1);
			index+=2;
			int cardSerialLen = Util.UnB(data[index]);
			index += 1;
			commandReturn.CardSerial = new byte[cardSerialLen];
			System.arraycopy(data, index, commandReturn.CardSerial, 0,
					cardSerialLen);
			logger.debug("IC卡序列号:"
					+ Util.BinToHex(commandReturn.CardSerial, 0,
							commandReturn.CardSerial.length));
			System.arraycopy(data, index, commandReturn.CardSerial, 0,
			cardSerialLen);
			index+=cardSerialLen;
			commandReturn.CVM = new byte[3];
			System.arraycopy(data, index, commandReturn.CVM, 0, 3);
			index+=3;
			logger.debug("CVM:"
					+ Util.BinToHex(commandReturn.CVM, 0, 3));
			//电子现金余额
			if((controlBit[3] & 0x08)==0x08){
				logger.debug("上送了电子现金余额");
				commandReturn.electronicCashBalances = new byte[6];
				System.arraycopy(data, index, commandReturn.electronicCashBalances, 0, 6);
				logger.debug("电子现金余额: "+Util.BinToHex(commandReturn.electronicCashBalances, 0, commandReturn.electronicCashBalances.length));
				index +=6;
			}else{
				logger.debug("没有上送电子现金余额");
			}
			// The field-55 length is two bytes, big-endian, and the field is copied without a
			// bounds check.
			int temp2 = (data[index]&0xFF)*256+(data[index+1]&0xFF);
			logger.debug("55域数据长度:"+temp2);
			index+=2;
			commandReturn.emvDataInfo = new byte[temp2];
			System.arraycopy(data, index, commandReturn.emvDataInfo, 0, temp2);
			logger.debug("55域数据:" +Util.BinToHex(commandReturn.emvDataInfo, 0, commandReturn.emvDataInfo.length));
			index+=temp2;
		}
		if((controlBit[1] &0x10) == 0x10 ){
			// The PSAM number and the serial number below each have a one-byte length checked
			// against the payload end. An overrun returns early, which also skips the MAC.
			int PSAMNoLen = Util.UnB(data[index]);
			index += 1;
			if (index + PSAMNoLen > data_len) {
				return commandReturn;
			}
			if(PSAMNoLen!=0)
			{
				commandReturn.Return_PSAMNo = new byte[PSAMNoLen];
				System.arraycopy(data, index, commandReturn.Return_PSAMNo, 0, PSAMNoLen);
				index+=PSAMNoLen;
				logger.debug("PSAM卡号："+Util.BinToHex(commandReturn.Return_PSAMNo, 0, PSAMNoLen));
				// psamNoStr, like snNoStr below, decodes with the platform default charset.
				commandReturn.psamNoStr = new String(commandReturn.Return_PSAMNo);
			}
		}
		if ((controlBit[1] & 0x20) == 0x20 ) {
			int SnNoLen = Util.UnB(data[index]);
			index += 1;
			if (index + SnNoLen > data_len) {
				return commandReturn;
			}
			if(SnNoLen!=0)
			{
				commandReturn.Return_TerSerialNo = new byte[SnNoLen];
				System.arraycopy(data, index, commandReturn.Return_TerSerialNo, 0, SnNoLen);
				index+=SnNoLen;
				logger.debug("终端序列号："+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, SnNoLen));
				commandReturn.snNoStr = new String(commandReturn.Return_TerSerialNo);
			}
		}
		if((controlBit[3]&0x40)==0x40){
			//有硬件序列号、随机因子、硬件序列号密文
			logger.debug("上送了硬件序列号、随机因子、硬件序列号密文");
			// These three fields use signed lengths and no bounds check, in the same order as in
			// the contactless layouts.
			byte terminalSerialNoLen = data[index++];
			commandReturn.terminalSerialNo = new byte[terminalSerialNoLen];
			System.arraycopy(data, index, commandReturn.terminalSerialNo, 0, terminalSerialNoLen);
			index +=terminalSerialNoLen;
			logger.debug("terminalSerialNo: "+Util.BinToHex(commandReturn.terminalSerialNo));
			
			byte terminalSerialNoRandomLen = data[index++];
			commandReturn.terminalSerialNoRandom = new byte[terminalSerialNoRandomLen];
			System.arraycopy(data, index, commandReturn.terminalSerialNoRandom, 0, terminalSerialNoRandomLen);
			index +=terminalSerialNoRandomLen;
			logger.debug("terminalSerialNoRandom: "+Util.BinToHex(commandReturn.terminalSerialNoRandom));
			
			byte terminalSerialNoEncLen = data[index++];
			commandReturn.terminalSerialNoEnc = new byte[terminalSerialNoEncLen];
			System.arraycopy(data, index, commandReturn.terminalSerialNoEnc, 0, terminalSerialNoEncLen);
			index +=terminalSerialNoEncLen;
			logger.debug("terminalSerialNoEnc: "+Util.BinToHex(commandReturn.terminalSerialNoEnc));
		}else{
			logger.debug("没上送硬件序列号、随机因子、硬件序列号密文");
		}
		if ((controlBit[0] & 0x02) == 0x02)// 获取mac
		{
			int len = Util.UnB(data[index]);
			index += 1;
			// The MAC must end exactly at the last payload byte. Any other total leaves
			// Return_PSAMMAC unchanged, so this check fails whenever an earlier field was consumed
			// with the wrong size.
			if (index + len != data_len) {
				return commandReturn;
			}
			
			if(len!=0)
			{
				commandReturn.Return_PSAMMAC = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_PSAMMAC, 0, len);
				index+=len;
				logger.debug("MAC："+Util.BinToHex(commandReturn.Return_PSAMMAC, 0, len));
			}
		}
		return commandReturn;
	}

	/**
	 * 分析extext_ctrloper
	 * @param pinmode
	 * @param data
	 */
	public CommandReturn parse_ExtCtrlOper(int pinmode, byte[] data,
			CommandReturn commandReturn) {
		// Handles failures the same way as parse_EmvSwiper: out-of-range indexes and negative
		// sizes are logged and the partly filled object is returned.
		try {
			return parseExtCtrlOperData(pinmode, data, commandReturn);
		} catch (IndexOutOfBoundsException e) {
			logger.error("应答数据长度错误");
		} catch (NegativeArraySizeException e) {
			logger.error("应答数据长度错误");
		}
		return commandReturn;
	}

	/**
	 * This format starts with a single control byte. The PSAM number, terminal serial number and
	 * MAC are always present, each with a one-byte length; only the entered card number, the
	 * encrypted card number and the PIN depend on pinmode or the control byte.
	 */
	private CommandReturn parseExtCtrlOperData(int pinmode, byte[] data,
			CommandReturn commandReturn) {

		if (data == null) {
			return commandReturn;
		}

		int index = 0;
		int len = 0;
		int data_len = data.length;
		byte control_bit = data[index];
		index += 1;

		// A pinmode of 2 or 3 again means an entered card number comes before the other fields.
		if (pinmode == 2 || pinmode == 3)// 先取卡
		{
			len = Util.UnB(data[index]);
			index += 1;
			if(index+len>data_len){
				return commandReturn;
			}
			if(len!=0){
				commandReturn.Return_CardNo = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_CardNo, 0, len);
				index+=len;
				logger.debug("输入卡号："+Util.BinToHex(commandReturn.Return_CardNo, 0, len));
			}
		}
		// Bit 0x08 of the control byte means an encrypted card number follows. An overrun stops
		// parsing, and a zero length leaves the field as it was.
		if ((control_bit & 0x08) == 0x08) // 获取卡号
		{
			len = Util.UnB(data[index]);
			index += 1;
			if(index+len>data_len){
				return commandReturn;
			}
			if(len!=0){
				commandReturn.Return_ENCCardNo = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_ENCCardNo, 0, len);
				index+=len;
				logger.debug("卡号密文："+Util.BinToHex(commandReturn.Return_ENCCardNo, 0, len));
			}
		}
		// If bit 0x20 is set, the block is plain track data that parseTracks splits; if it is
		// clear, the block is kept whole as ciphertext.
		if ((control_bit & 0x20) == 0x20) // 获取磁道密文
		{
			len = Util.UnB(data[index]);
			index += 1;
			if(index+len>data_len){
				return commandReturn;
			}
			if(len!=0){
				byte[] tempData = new byte[len];
				System.arraycopy(data, index, tempData, 0, len);
				index+=len;
				parseTracks(tempData, commandReturn);
			}
		}
		else {
			len = Util.UnB(data[index]);
			index += 1;
			if(index+len>data_len){
				return commandReturn;
			}
			if(len!=0)
			{
				commandReturn.Return_PSAMTrack = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_PSAMTrack, 0, len);
				index+=len;
				logger.debug("磁道密文："+Util.BinToHex(commandReturn.Return_PSAMTrack, 0, len));
			}
		}
		// Any non-zero pinmode reads a PIN here, unlike parseEmvSwiperData, which looks only at
		// the low four bits.
		if (pinmode != 0) // 获取PIN
		{
			len = Util.UnB(data[index]);
			index += 1;
			if(index+len>data_len){
				return commandReturn;
			}
			if(len!=0)
			{
				commandReturn.Return_PSAMPIN = new byte[len];
				System.arraycopy(data, index, commandReturn.Return_PSAMPIN, 0, len);
				index+=len;
				logger.debug("密码长度："+len);
			}
		}
		// 获取PSAMNo
		len = Util.UnB(data[index]);
		index += 1;
		if(index+len>data_len){
			return commandReturn;
		}
		if(len!=0)
		{
			commandReturn.Return_PSAMNo = new byte[len];
			System.arraycopy(data, index, commandReturn.Return_PSAMNo, 0, len);
			index+=len;
			logger.debug("PSAM卡号："+Util.BinToHex(commandReturn.Return_PSAMNo, 0, len));
		}
		
		// tersno
		len = Util.UnB(data[index]);
		index += 1;
		// Every length check so far only guards against running past the end; the exact-end rule
		// is applied to the MAC alone.
		if(index+len>data_len){
			return commandReturn;
		}
		if(len!=0)
		{
			commandReturn.Return_TerSerialNo = new byte[len];
			System.arraycopy(data, index, commandReturn.Return_TerSerialNo, 0, len);
			index+=len;
			logger.debug("终端序列号："+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, len));
		}
		
		// The MAC length must make the MAC end exactly at the payload end; otherwise
		// Return_PSAMMAC keeps its old value.
		len = Util.UnB(data[index]);
		index += 1;
		if(index+len!=data_len){
			return commandReturn;
		}
		if(len!=0){
			commandReturn.Return_PSAMMAC = new byte[len];
			System.arraycopy(data, index, commandReturn.Return_PSAMMAC, 0, len);
			index+=len;
			logger.debug("MAC："+Util.BinToHex(commandReturn.Return_PSAMMAC, 0, len));
		}

		return commandReturn;
	}

	/**
	 * Splits a block on runs of 0xFF. The bytes before the first 0xFF form one track, the 0xFF run
	 * is skipped, and the bytes up to the next 0xFF form a second track; anything after that is
	 * ignored. A first track of 21 bytes or more is stored as track 3 and a shorter one as track
	 * 2, and a second track always becomes track 3, overwriting the first. For example, 19 bytes,
	 * FF FF, then 50 bytes give a 19-byte Return_Track2 and a 50-byte Return_Track3.
	 */
	private void parseTracks(byte[] tek, CommandReturn commandReturn) {
		if (tek == null) {
			return;
		}
		int offset = 0;
		for (offset = 0; offset < tek.length; offset++) {
			if (tek[offset] == (byte) 0xFF) {
				break;
			}
		}// offset 为磁道1长度+分割符占用的offset
		// If the block starts with 0xFF, this is an empty array, which is still stored as
		// Return_Track2.
		byte[] track1 = new byte[offset - 0];
		System.arraycopy(tek, 0, track1, 0, track1.length);

		for (; offset < tek.length; offset++) {
			if (tek[offset] != (byte) 0xFF) {
				break;
			}
		}// 执行完此循环之后bypassLen为磁道1（或磁道2）数据的起始点
		int bypassLen = offset;

		for (offset = bypassLen; offset < tek.length; offset++) {
			if (tek[offset] == (byte) 0xFF) {
				break;
			}
		}// offset 为磁道2长度与磁道3中间的分隔占用的长度

		int lenth = 0;
		byte[] track2 = null;
		lenth = offset - bypassLen;
		// An empty second run leaves track2 null, so Return_Track3 keeps any value set from track1
		// or from earlier.
		if (lenth != 0) {
			track2 = new byte[lenth];
			System.arraycopy(tek, bypassLen, track2, 0, lenth);
		}
		if (track1 != null) {
			if (track1.length >= 21) {
				commandReturn.Return_Track3 = track1;
				logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
			} else {
				commandReturn.Return_Track2 = track1;
				logger.debug("二磁道数据："+Util.BinToHex(commandReturn.Return_Track2, 0, commandReturn.Return_Track2.length));
			}
		}
		if (track2 != null) {
			commandReturn.Return_Track3 = track2;
			logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
		}
	}

	/**
	 * 分析磁道密文和PAN
	 * @param data
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_DES(byte[] data, CommandReturn commandReturn) {
		if (data == null) {
			return commandReturn;
		}
		// The input must hold at least 8 bytes: everything but the last 8 is track ciphertext and
		// the last 8 are the PAN. For example, 32 bytes give 24 track bytes and an 8-byte PAN.
		commandReturn.Return_PSAMTrack = new byte[data.length - 8];
		System.arraycopy(data, 0, commandReturn.Return_PSAMTrack, 0,
				data.length - 8);
		logger.debug("磁道密文="
				+ Util.BinToHex(commandReturn.Return_PSAMTrack, 0,
						commandReturn.Return_PSAMTrack.length));
		commandReturn.Return_PAN = new byte[8];
		System.arraycopy(data, data.length - 8, commandReturn.Return_PAN, 0, 8);
		logger.debug("PAN="
				+ Util.BinToHex(commandReturn.Return_PAN, 0,
						commandReturn.Return_PAN.length));
		return commandReturn;
	}

	/**
	 * 分析GetDataEnc
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_GetDataEnc(CommandReturn commandReturn) {
		// Shares the payload array, as Parse_GetMAC does, and does nothing when Return_RecvData is
		// null.
		if (commandReturn.Return_RecvData!=null) {
			commandReturn.Return_DataEnc = commandReturn.Return_RecvData;
			logger.debug("返回的DataEnc:"
					+ Util.BinToHex(commandReturn.Return_DataEnc, 0,
							commandReturn.Return_DataEnc.length));
		}

		return commandReturn;
	}

	/**
	 * 分析磁道数据和PAN
	 * @param data
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_Track(byte[] data, CommandReturn commandReturn) {
		if (data != null) {
			// The input must hold at least 8 bytes. The last 8 are the PAN, and dl_len keeps the
			// track scan below from reading into them.
			commandReturn.Return_PAN = new byte[8];
			System.arraycopy(data, data.length - 8, commandReturn.Return_PAN, 0,
					8);
			logger.debug("PAN："+Util.BinToHex(commandReturn.Return_PAN, 0, commandReturn.Return_PAN.length));
			int offset = 0;
			byte[] track2 = null;
			int dl_len = data.length - 8;

			// The split repeats parseTracks over data[0..dl_len): first run, 0xFF separators,
			// second run, with the same 21-byte rule for where the first track goes.
			for (offset = 0; offset < dl_len; offset++) {
				if (data[offset] == (byte) 0xFF) {
					break;
				}
			}// offset 为磁道1长度+分割符占用的offset
			byte[] track1 = new byte[offset - 0];
			System.arraycopy(data, 0, track1, 0, track1.length);

			for (; offset < dl_len; offset++) {
				if (data[offset] != (byte) 0xFF) {
					break;
				}
			}// 执行完此循环之后bypassLen为磁道1（或磁道2）数据的起始点
			int bypassLen = offset;

			for (offset = bypassLen; offset < dl_len; offset++) {
				if (data[offset] == (byte) 0xFF) {
					break;
				}
			}

			int lenth = 0;

			lenth = offset - bypassLen;
			if (lenth != 0) {
				track2 = new byte[lenth];
				System.arraycopy(data, bypassLen, track2, 0, lenth);
			}

			if (track1 != null) {
				if (track1.length >= 21) {
					commandReturn.Return_Track3 = track1;
					logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
				} else {
					commandReturn.Return_Track2 = track1;
					logger.debug("二磁道数据："+Util.BinToHex(commandReturn.Return_Track2, 0, commandReturn.Return_Track2.length));
				}
			}

			if (track2 != null) {
				commandReturn.Return_Track3 = track2;
				logger.debug("三磁道数据："+Util.BinToHex(commandReturn.Return_Track3, 0, commandReturn.Return_Track3.length));
			}
		}
		return commandReturn;
	}

	/**
	 * 分析卡号
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_Cardno(CommandReturn commandReturn) {
		// Takes the whole payload as the card number, sharing the array; a null payload changes
		// nothing.
		if (commandReturn.Return_RecvData!=null) {
			commandReturn.Return_CardNo = commandReturn.Return_RecvData;
			logger.debug("card no="+Util.BinToHex(commandReturn.Return_CardNo, 0, commandReturn.Return_CardNo.length));
		}
		return commandReturn;
	}

	/**
	 * 分析随机数
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_Random(CommandReturn commandReturn, byte[] temp) {
		// Unlike the other parsers, null input returns null rather than the object passed in.
		if (temp == null) {
			return null;
		}
		// The bytes are copied, so later changes to temp do not reach the result.
		commandReturn.Return_PSAMRandom = new byte[temp.length];
		System.arraycopy(temp, 0, commandReturn.Return_PSAMRandom, 0, temp.length);
		logger.debug("返回随机数："+Util.BinToHex(commandReturn.Return_PSAMRandom, 0, commandReturn.Return_PSAMRandom.length));
		return commandReturn;
	}

	/**
	 * 分析PSAM卡号、10字节终端号和版本信息
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn Parse_PSAMExtNo(CommandReturn commandReturn) {
		// Layout is an 8-byte PSAM number, a 10-byte terminal id, then an optional length-prefixed
		// version. A payload under 8 bytes clears all three fields, and one under 18 clears the
		// terminal id and version. For a 25-byte payload whose byte 18 is 6, bytes 19..24 become
		// Return_TerVersion.
		if (commandReturn.Return_RecvData!=null) {
			if (commandReturn.Return_RecvData.length < 8) {
				commandReturn.Return_PSAMNo = null;
				commandReturn.Return_TerSerialNo = null;
				commandReturn.Return_TerVersion = null;
			} else {
				commandReturn.Return_PSAMNo = new byte[8];
				System.arraycopy(commandReturn.Return_RecvData, 0,
						commandReturn.Return_PSAMNo, 0, 8);
				logger.debug("PSAM卡号="+Util.BinToHex(commandReturn.Return_PSAMNo, 0, 8));
				if (commandReturn.Return_RecvData.length < 18) {
					commandReturn.Return_TerSerialNo = null;
					commandReturn.Return_TerVersion = null;
				} else {
					commandReturn.Return_TerSerialNo = new byte[10];
					System.arraycopy(commandReturn.Return_RecvData, 8,
							commandReturn.Return_TerSerialNo, 0, 10);
					logger.debug("   终端ID="+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, 10));
					if (commandReturn.Return_RecvData.length > 18) {
						int index = 18;
						int len = Util.UnB(commandReturn.Return_RecvData[index]);
						index += 1;
						// A zero version length leaves Return_TerVersion as it was rather than
						// clearing it.
						if (len != 0) {
							commandReturn.Return_TerVersion = new byte[len];
							System.arraycopy(commandReturn.Return_RecvData,
									index,
									commandReturn.Return_TerVersion, 0,
									len);
						}

						if (commandReturn.Return_TerVersion != null) {
							logger.debug("    版本信息="+Util.BytesToString(commandReturn.Return_TerVersion, 0, commandReturn.Return_TerVersion.length));
						}
					} else {
						commandReturn.Return_TerVersion = null;
					}
				}

			}
		}
		return commandReturn;
	}

	/**
	 * 分析PSAM卡号、8字节终端号和版本信息
	 * @param commandReturn
	 * @return
	 */
	public CommandReturn parsePSAMExtNo(CommandReturn commandReturn) {
		// Works like Parse_PSAMExtNo but with an 8-byte terminal id, so the thresholds are 8 and
		// 16 and the version length byte sits at offset 16.
		if (commandReturn.Return_RecvData!=null) {
			if (commandReturn.Return_RecvData.length < 8) {
				commandReturn.Return_PSAMNo = null;
				commandReturn.Return_TerSerialNo = null;
				commandReturn.Return_TerVersion = null;
			} else {
				commandReturn.Return_PSAMNo = new byte[8];
				System.arraycopy(commandReturn.Return_RecvData, 0,
						commandReturn.Return_PSAMNo, 0, 8);
				logger.debug("PSAM卡号="+Util.BinToHex(commandReturn.Return_PSAMNo, 0, 8));
				if (commandReturn.Return_RecvData.length < 16) {
					commandReturn.Return_TerSerialNo = null;
					commandReturn.Return_TerVersion = null;
				} else {
					commandReturn.Return_TerSerialNo = new byte[8];
					System.arraycopy(commandReturn.Return_RecvData, 8,
							commandReturn.Return_TerSerialNo, 0, 8);
					logger.debug("   终端ID="+Util.BinToHex(commandReturn.Return_TerSerialNo, 0, 8));
					if (commandReturn.Return_RecvData.length > 16) {
						int index = 16;
						int len = Util.UnB(commandReturn.Return_RecvData[index]);
						index += 1;
						logger.debug("版本号和版本 日期长度： "+len);
						// A zero version length keeps any earlier Return_TerVersion, as in
						// Parse_PSAMExtNo.
						if (len != 0) {
							commandReturn.Return_TerVersion = new byte[len];
							System.arraycopy(commandReturn.Return_RecvData,
									index,
									commandReturn.Return_TerVersion, 0,
									len);
						}

						if (commandReturn.Return_TerVersion != null) {
							logger.debug("    版本信息="+Util.BytesToString(commandReturn.Return_TerVersion,0, commandReturn.Return_TerVersion.length));
						}
					} else {
						commandReturn.Return_TerVersion = null;
					}
				}

			}
		}
		return commandReturn;
	}

	/**
	 * 分析数据
	 * @param data
	 * @return
	 */
	public CommandReturn Parse_Preliminary(byte[] data) {
		// The getters read this frame layout: bytes 0-1 total length, byte 2 version, bytes 3-4
		// command, byte 5 result, bytes 6-7 payload length, payload from byte 8, and the last 4
		// bytes the check value. The input must hold at least 8 bytes.
		CommandReturn commandReturn = new CommandReturn();
		commandReturn.Return_Version = getVersion(data);
		commandReturn.Return_Cmd = getCmd(data);
		commandReturn.Return_Result = Parse_ReturnResult(data);
		commandReturn.Return_RecvData = getRecvData(data);
		commandReturn.Return_CheckValue = getCheckValue(data);
		
		// 比较校验, 0200指令不校验
		String cmd;
		// Command 0200 is exempt from the check. The comparison depends on the hex text that
		// TypeConversion.byte2hex produces for the two command bytes.
		cmd = TypeConversion.byte2hex(commandReturn.Return_Cmd);
		
		// A failed check replaces the device's result byte with 0xFE, so callers no longer see the
		// original result. With a null key the check always passes.
		if (!checkMac(data, checkKey) && !cmd.equals("0200"))
		{
			logger.debug("校验不对返回 FE");
			commandReturn.Return_Result = (byte) 0xFE;
		}
		return commandReturn;
	}
	
	/**
	 * The MAC input is the frame without its 2-byte length prefix and 4-byte trailing MAC; for a
	 * 20-byte frame, bytes 2..15 are checked against bytes 16..19. The copies before the try need
	 * at least 6 bytes, and any exception thrown by DESede.Checkmac counts as a mismatch.
	 */
	private boolean checkMac(byte[] data, byte[] key)
	{
		if (key == null)
		{
			return true;
		}
		boolean result;
		byte[] macRet = new byte[4];
		System.arraycopy(data, data.length - 4, macRet, 0, 4);
		
		byte[] test = new byte[data.length - 6];
		System.arraycopy(data, 2, test, 0, data.length - 6);
		
		try
		{
			result = Arrays.equals(macRet, DESede.Checkmac(test, key));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
		
	}

	/**
	 * The version is the single byte after the 2-byte length prefix.
	 */
	private byte getVersion(byte[] data) {
		return data[2];
	}

	/**
	 * The command is the two bytes at offsets 3 and 4, returned as a new array.
	 */
	private byte[] getCmd(byte[] data) {
		byte[] temp = new byte[2];
		System.arraycopy(data, 3, temp, 0, 2);
		return temp;
	}

	/**
	 * 取执行结果
	 * @param data
	 * @return
	 */
	public byte Parse_ReturnResult(byte[] data) {
		// Public so callers can read the result byte at offset 5 without building a CommandReturn
		// or running the MAC check.
		return data[5];
	}

	/**
	 * Reads 4 bytes starting at the header length minus 2; returns null when no key is set. With a
	 * header length of 18 in a 20-byte frame this is bytes 16..19, the same bytes checkMac
	 * compares, which holds whenever the array is exactly the header length plus the 2 length
	 * bytes.
	 */
	private byte[] getCheckValue(byte[] data) {
		byte[] temp = null;
		if (checkKey != null)
		{
			temp = new byte[4];
			System.arraycopy(
					data,
					Util.UnB(data[0]) * 256 + Util.UnB(data[1]) - 2, temp, 0,
					4);
		}
		return temp;
	}

	/**
	 * A zero payload length gives null rather than an empty array, which the Return_RecvData
	 * parsers treat as nothing to do.
	 */
	private byte[] getRecvData(byte[] data) {
		byte[] temp = null;
		int length = Util.UnB(data[6]) * 256 + Util.UnB(data[7]);
		if (length != 0) {
			temp = new byte[length];
			System.arraycopy(data, 8, temp, 0, temp.length);
		}
		return temp;
	}

	/**
	 * The payload starts at byte 8 with the IC result byte, then a one-byte script length and the
	 * script, and any bytes left in the payload become resuiltDataIC. For a payload length of 20
	 * and a script length of 5, the script is bytes 10..14 and resuiltDataIC is the 13 bytes
	 * 15..27.
	 */
	public CommandReturn Parse_resuiltScriptIC(byte[] data,
			CommandReturn commandReturn) {

		logger.debug("receiveData"+ Util.BinToHex(data, 0, data.length));

		int recvLenght = Util.UnB(data[6]) * 256 + Util.UnB(data[7]);
		commandReturn.resultIC = data[8];
		// The script length is a signed byte, so only lengths 1..127 are copied; a value of 0x80
		// or more is negative and the script is skipped.
		if (data[9] > 0) {
			byte[] scriptData = new byte[data[9]];
			System.arraycopy(data, 10, scriptData, 0, data[9]);
			commandReturn.resuiltScriptIC = scriptData;
			logger.debug("resuiltScriptIC:"+ Util.BinToHex(commandReturn.resuiltScriptIC, 0, commandReturn.resuiltScriptIC.length));
		}
		// 数据域止于 8 + recvLenght，其后是应答 MAC
		if (8 + recvLenght > 10 + data[9]) {
			logger.debug("有返回TAG "+ "Tag lenght" + (8 + recvLenght - 10 - data[9]));
			byte[] dataVal = new byte[8 + recvLenght - 10 - data[9]];
			System.arraycopy(data, 10+data[9], dataVal, 0, dataVal.length);
			
			commandReturn.resuiltDataIC = dataVal;
			logger.debug("resuiltDataIC:"
					+ Util.BinToHex(commandReturn.resuiltDataIC, 0,
							commandReturn.resuiltDataIC.length));
		}

		return commandReturn;
	}

}
