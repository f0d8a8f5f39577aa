package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;

/**
 * 蓝牙命令控制器类
 */
public class BLECommandController{

	Logger logger = Logger.getInstance(BLECommandController.class);
	
    /**
     * Parses the reader's reply to a card read into a ReturnData. Fixed header: bytes 0 to 4 are
     * skipped, byte 5 is the ack code, bytes 6 and 7 are not used here, bytes 8 to 11 are four
     * control-flag bytes, and byte 12 is the card type or mode byte. Length-prefixed and
     * flag-gated fields follow. A short or malformed frame never throws to the caller: the catch
     * blocks log it and return whatever fields were already set.
     */
    private ReturnData parseStatEmvSwiperThirdEx(byte[] srcData) {
        ReturnData retval = new ReturnData();
        // The raw frame and the ack code are stored first, so even a failed or truncated reply
        // carries them back to the caller.
        retval.setReceiveData(srcData);
        try {
        // The post-increment makes offset0 6 after the ack is read, and every later offset is
        // counted from 6.
        byte offset0 = 5;
        byte ret_code = srcData[offset0++];
        retval.setAckResult(ret_code);
        // offset0 is 6 here, so this is byte 12, the same byte that is later read at _offset as
        // the card type. It is read before the ack check, so a frame shorter than 13 bytes lands
        // in the IndexOutOfBoundsException catch even when the ack code is non-zero.
        byte nfcResult = srcData[offset0 + 6];
        if (ret_code == 0) {
            // A type byte of exactly 1 takes the IC layout below. Every other value goes to the
            // else branch, which tests the low two bits for 3 and treats anything else as the
            // contact layout.
            if (nfcResult == 1) {//IC卡 
            	int iKernelLength =(srcData[offset0] * 256) + (srcData[offset0 + 1]);
                int kernelControlOffset = offset0 + 2;
                byte[] binControlFlag = new byte[4];
                binControlFlag[0] = srcData[kernelControlOffset];
                binControlFlag[1] = srcData[kernelControlOffset + 1];
                binControlFlag[2] = srcData[kernelControlOffset + 2];
                binControlFlag[3] = srcData[kernelControlOffset + 3];
                retval.setControlFlag(binControlFlag);
                // _offset is 12 here, pointing at the card type byte.
                int _offset = kernelControlOffset + 4;

                retval.setCardType(srcData[_offset++]);

                // Length bytes are signed Java bytes. A value of 0x80 or more becomes negative, so
                // the array allocation below throws NegativeArraySizeException and the method
                // returns early through the catch.
                byte cardDataLength = srcData[_offset];
                retval.setCardDataLength(cardDataLength);
                _offset++;

                byte[] cardData = new byte[cardDataLength];
                System.arraycopy(srcData, _offset, cardData, 0, cardData.length);
                retval.setCardData(cardData);
                _offset += cardData.length;

                /*第一个字节*/
                
                String FieldByte1 = Util.byteToBinaryStr(binControlFlag[0]) ;
                char[] FieldByte1Arr = FieldByte1.toCharArray();
                
                String FieldByte4 = Util.byteToBinaryStr(binControlFlag[3]) ;
                char[] FieldByte4Arr = FieldByte4.toCharArray();
                
                boolean[] bFieldByte1 = new boolean[8];
                boolean[] bFieldByte4 = new boolean[8];
                // The loop reverses the character order, so bFieldByte1[k] holds the k-th
                // character from the right. With the same flag byte, the contactless branch tests
                // masks 0x80, 0x08, 0x20 and 0x02 where this code tests indices 7, 3, 5 and 1. An
                // index change here has to match those masks.
                for(int i=7;i>=0;i--)
                {
                	if(FieldByte1Arr[i] == '1')
                	{
                		bFieldByte1[7-i] = true;
                	}else{
                		bFieldByte1[7-i] = false;
                	}
                	if(FieldByte4Arr[i] == '1')
                	{
                		bFieldByte4[7-i] = true;
                	}else{
                		bFieldByte4[7-i] = false;
                	}
                }

                // A random block with its own one-byte length is present only when this bit of the
                // fourth flag byte is set. It comes before the track lengths, so skipping it would
                // shift every later field.
                if (bFieldByte4[1] == true) {
                    byte randomLength = srcData[_offset];
                    retval.setRandomLen(randomLength);
                    _offset++;

                    byte[] Random = new byte[randomLength];
                    System.arraycopy(srcData, _offset, Random, 0, randomLength);
                    retval.setRandom(Random);
                    _offset += randomLength;
                }
                // Three bytes of encrypted track lengths, present only when the flag is set.
                if (bFieldByte1[7] == true) {
                    byte[] encryptedLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            encryptedLengths, 0, encryptedLengths.length);
                    retval.setCardTrackEncypedLength(encryptedLengths);
                    _offset += encryptedLengths.length;
                }
                // Three bytes of plain track lengths, present only when the flag is set.
                if (bFieldByte1[3] == true) {
                    logger.debug("终端上送磁道的原始长度");
                    byte[] orignalTrackLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            orignalTrackLengths, 0, orignalTrackLengths.length);
                    retval.setCardTrackLength(orignalTrackLengths);
                    _offset += orignalTrackLengths.length;
                } else {
                    logger.debug("终端不上送磁道的原始长度");
                }

                // The 4-byte validity date and the length-prefixed card number have no flag and
                // are always read at this point in the layout.
                byte[] ValidDate = new byte[4];
                System.arraycopy(srcData, _offset, ValidDate, 0, ValidDate.length);
                retval.setCardValidDate(ValidDate);
                _offset += ValidDate.length;

                byte cardNoLength = srcData[_offset];
                retval.setCardNoLength(cardNoLength);
                _offset++;

                byte[] cardNo = new byte[cardNoLength];
                System.arraycopy(srcData, _offset, cardNo, 0, cardNo.length);
                retval.setCardNoData(cardNo);
                _offset += cardNo.length;

                // This index is set when no PAN is sent, so the 8 PAN bytes are read only when it
                // is clear.
                if (bFieldByte1[5] == false) {
                    byte[] pan = new byte[8];
                    System.arraycopy(srcData, _offset, pan, 0, pan.length);
                    retval.setPan(pan);
                    _offset += pan.length;
                }

                byte cardSeriNoLength = srcData[_offset];
                retval.setCardSeriNoLength(cardSeriNoLength);
                _offset++;
                byte[] cardSeriNo = new byte[cardSeriNoLength];
                System.arraycopy(srcData, _offset, cardSeriNo, 0, cardSeriNo.length);
                retval.setCardSeriNo(cardSeriNo);
                _offset += cardSeriNo.length;


                //cvm
                byte[] cvm = new byte[3];
                System.arraycopy(srcData, _offset, cvm, 0, cvm.length);
                retval.setCvm(cvm);
                _offset += cvm.length;

                // Big-endian two-byte length. The low byte is corrected from signed to unsigned,
                // so 0x01 0xC8 gives 256 + 200 = 456.
                int _bs0 = srcData[_offset++] * 256;
                int _bs1 = srcData[_offset++];
                if (_bs1 < 0) {
                    _bs1 += 256;
                }

                int ic55Length = _bs0 + _bs1;
                retval.setIc55DataLength(ic55Length);

                byte[] ic55Data = new byte[ic55Length];
                System.arraycopy(srcData, _offset, ic55Data, 0, ic55Data.length);
                retval.setIc55Data(ic55Data);
                _offset += ic55Data.length;

                // The KSN is stored, but _offset stays at its first byte unless the MAC branch
                // below moves it.
                byte ksnLength = srcData[_offset];
                retval.setKsnLength(ksnLength);
                _offset++;

                byte[] _ksn = new byte[ksnLength];
                System.arraycopy(srcData, _offset, _ksn, 0, _ksn.length);
                retval.setKsn(_ksn);

                // The MAC is read only after stepping over the KSN, and _offset is not moved past
                // the MAC afterwards.
                if (bFieldByte1[1] == true) {
                    _offset += ksnLength;
                    byte[] mac = new byte[8];
                    System.arraycopy(srcData, _offset, mac, 0, mac.length);
                    retval.setMac(mac);
                }
                // The name is optional trailing data. It is read only when bytes remain and the
                // length is positive and fits strictly inside the frame.
                if (srcData.length > _offset) {
                    byte nameLength = srcData[_offset];
                    logger.debug("name length:" + nameLength);
                    if (nameLength >0 && (_offset + nameLength + 1) < srcData.length) {
                        //名字
                        _offset++;
                        byte[] nameByte = new byte[nameLength];
                        System.arraycopy(srcData, _offset, nameByte, 0, nameByte.length);
                        // new String(byte[]) decodes with the platform default charset.
                        retval.setName(new String(nameByte));
                    }
                }
            } else {
            	int iKernelLength =(srcData[offset0] * 256) + (srcData[offset0 + 1]);
            	int kernelControlOffset = offset0 + 2;
                byte[] binControlFlag = new byte[4];
                binControlFlag[0] = srcData[kernelControlOffset];
                binControlFlag[1] = srcData[kernelControlOffset + 1];
                binControlFlag[2] = srcData[kernelControlOffset + 2];
                binControlFlag[3] = srcData[kernelControlOffset + 3];
                retval.setControlFlag(binControlFlag);

                int _offset = kernelControlOffset + 4;

                // Only the low two bits of the mode byte select the card kind. Other bits of the
                // same byte carry the flags tested below.
                byte nfcTradeType = (byte) (srcData[_offset] & 0x03);
                retval.setCardType(nfcTradeType);
                // A value of 3 means a contactless card. This branch returns on its own, so the
                // contact parsing after it never runs for contactless cards.
                if (nfcTradeType == 3) {
                	
                	logger.debug("非接卡");
        			// Bit 0x20 only reports pending offline transactions. It is logged and does
        			// not change the layout.
        			if((srcData[_offset]&0x20)==0x20)
        			{
        				logger.debug("终端是否存在待上送的脱机交易 :是");
        			}else{
        				logger.debug("终端是否存在待上送的脱机交易 :否");
        			}
                	// When bit 0x10 is set, the byte after the mode byte is a result code and
                	// fields start at index 2. When it is clear, fields start at index 1 with no
                	// result code.
                	if ((srcData[_offset] & 0x10) == 0x10) {

                		logger.debug("卡交易方式 :脱机\t");
                		retval.setNfcResult(srcData[_offset + 1]);
                		int index = 2;
                		// Result 1 is online, 2 is an offline decline and 3 is an offline
                		// approval. Any other value leaves the trade type unset and reads nothing
                		// more.
                		if (retval.getNfcResult() == 1) {//联机
                			retval.setTradeTye(TradeType.ONLINE_TRADE);
                			logger.debug("联机交易");
                			// Track data and random data share one length-prefixed block.
                			byte trackLength = srcData[_offset + index++];
                			byte[] track_random = new byte[trackLength];
                			System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                			index += track_random.length;
                			retval.setCardData(track_random);
                			logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));

                			// After index has moved past the block, the random data is its last 4
                			// bytes. For a 20-byte block starting at p, the random data is bytes
                			// p+16 to p+19.
                			byte[] randomData = new byte[4];
                			System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                			retval.setRandomData(randomData);
                			logger.debug("随机数: " + Util.BinToHex(randomData));

                			byte[] trackLengths = null;
                			// The flag bits gate optional fields in this fixed order: encrypted
                			// lengths, plain lengths, then date, card number, PAN, serial number,
                			// CVM, balance, field 55, PSAM number, terminal number and MAC. Each
                			// skipped field must not advance index.
                			if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                				logger.debug("上送了密文磁道长度");
                				trackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                				index += trackLengths.length;
                				retval.setCardTrackEncypedLength(trackLengths);
                				logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                			}else{
                				logger.debug("没有上送密文磁道长度");
                			}
                			byte[] orignalTrackLengths = null;
                			if ((binControlFlag[0] & 0x08) == 0x08) {
                				logger.debug("上送了明文磁道长度");
                				orignalTrackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                				index += orignalTrackLengths.length;
                				retval.setCardTrackLength(orignalTrackLengths);
                				logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                			}else{
                				logger.debug("没有上送明文磁道长度");
                			}

                			logger.debug("有卡有效期");
                			byte[] ValidDate = new byte[4];
                			System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                			index += ValidDate.length;
                			retval.setCardValidDate(ValidDate);
                			logger.debug("卡有效期: " + Util.BinToHex(ValidDate));

                			byte cardNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardNo = new byte[cardNoLength];
                			System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                			index += cardNoLength;

                			logger.debug("有卡号");
                			retval.setCardNoData(cardNo);
                			logger.debug("卡号: " + Util.BinToHex(cardNo));

                			// Bit 0x20 means no PAN is sent, the inverse sense from the other
                			// presence bits.
                			if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                				logger.debug("没有pan");
                			} else {
                				logger.debug("有pan");
                				byte[] pan = new byte[8];
                				System.arraycopy(srcData, _offset + index, pan, 0, 8);
                				index += pan.length;
                				retval.setPan(pan);
                				logger.debug("pan: " + Util.BinToHex(pan));
                			}

                			byte cardSeriNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardSeriNo = new byte[cardSeriNoLength];
                			System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);

                			index += cardSeriNo.length;

                			retval.setCardSeriNo(cardSeriNo);
                			logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                			byte[] cvm = new byte[3];
                			System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);

                			index += cvm.length;

                			retval.setCvm(cvm);
                			logger.debug("CVM: " + Util.BinToHex(cvm));

                			// Bit 0x08 of the fourth flag byte adds a 6-byte electronic cash
                			// balance before the field 55 length.
                			if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {

                				logger.debug("上送了电子现金余额");
                				byte[] electronicCashBalances = new byte[6];
                				System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                				retval.setElectronicCashBalances(electronicCashBalances);
                				logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                				index += electronicCashBalances.length;
                			} else {
                				logger.debug("没有上送电子现金余额");
                			}

                			// Both length bytes are masked unsigned here, so 0x01 0x2C gives 256 +
                			// 44 = 300, with a maximum of 65535.
                			int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                			index += 2;

                			byte[] ic55Data = new byte[ic55Length];
                			System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                			retval.setIc55Data(ic55Data);
                			index += ic55Data.length;
                			logger.debug("55域: " + Util.BinToHex(ic55Data));

                			// A one-byte PSAM number length follows, signed like the other
                			// single-byte lengths.
                			byte PasmNoLength = srcData[_offset + index];
                			index++;

                			byte[] PasmNo = new byte[PasmNoLength];
                			System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                			index += PasmNo.length;

                			retval.setPasmNo(PasmNo);
                			logger.debug("psam卡号: " + Util.BinToHex(PasmNo));

                			// Bit 0x20 of the second flag byte adds a length-prefixed terminal
                			// number.
                			if ((binControlFlag[1] & 0x20) == 0x20)/**有终端号*/ {
                				byte terminalNumLength = srcData[_offset + index];
                				index++;
                				byte[] terminalNum = new byte[terminalNumLength];
                				System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                				index += terminalNum.length;

                				retval.setTerminalNum(terminalNum);
                				logger.debug("终端号: " + Util.BinToHex(terminalNum));
                			} else {
                				logger.debug("无终端号");
                			}

                			// The MAC is a fixed 8 bytes and the last field read in this layout.
                			if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                				byte[] mac = new byte[8];
                				System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                				index += mac.length;
                				retval.setMac(mac);
                				logger.debug("mac: " + Util.BinToHex(mac));
                			} else {
                				logger.debug("无mac");
                			}

                		} else if (retval.getNfcResult() == 2) {
                			logger.debug("脱机交易拒绝");
                			// A decline carries only a single reason byte at index 2.
                			retval.setOfflineTradeFailExcuse(srcData[_offset + index]);
                			retval.setTradeTye(TradeType.OFFLINE_TRADE);
                		} else if (retval.getNfcResult() == 3) {
                			// The offline approval layout is field for field the same as the
                			// online result above. A change to one has to be made to both.
                			retval.setTradeTye(TradeType.OFFLINE_TRADE);
                			logger.debug("脱机批准");

                			byte trackLength = srcData[_offset + index++];
                			byte[] track_random = new byte[trackLength];
                			System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                			index += track_random.length;
                			retval.setCardData(track_random);
                			logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));

                			byte[] randomData = new byte[4];
                			System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                			retval.setRandomData(randomData);
                			logger.debug("随机数: " + Util.BinToHex(randomData));

                			byte[] trackLengths = null;
                			if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                				logger.debug("上送了密文磁道长度");
                				trackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                				index += trackLengths.length;
                				retval.setCardTrackEncypedLength(trackLengths);
                				logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                			}else{
                				logger.debug("没有上送密文磁道长度");
                			}
                			byte[] orignalTrackLengths = null;
                			if ((binControlFlag[0] & 0x08) == 0x08) {
                				logger.debug("上送了明文磁道长度");
                				orignalTrackLengths = new byte[3];
                				System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                				index += orignalTrackLengths.length;
                				retval.setCardTrackLength(orignalTrackLengths);
                				logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                			}else{
                				logger.debug("没有上送明文磁道长度");
                			}

                			logger.debug("有卡有效期");
                			byte[] ValidDate = new byte[4];
                			System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                			index += ValidDate.length;
                			retval.setCardValidDate(ValidDate);
                			logger.debug("卡有效期: " + Util.BinToHex(ValidDate));

                			byte cardNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardNo = new byte[cardNoLength];
                			System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                			index += cardNo.length;
                			logger.debug("有卡号");
                			retval.setCardNoData(cardNo);
                			logger.debug("卡号: " + Util.BinToHex(cardNo));

                			if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                				logger.debug("没有pan");
                			} else {
                				logger.debug("有pan");
                				byte[] pan = new byte[8];
                				System.arraycopy(srcData, _offset + index, pan, 0, 8);
                				index += pan.length;
                				retval.setPan(pan);
                				logger.debug("pan: " + Util.BinToHex(pan));
                			}

                			byte cardSeriNoLength = srcData[_offset + index];
                			index++;
                			byte[] cardSeriNo = new byte[cardSeriNoLength];
                			System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);
                			index += cardSeriNo.length;

                			retval.setCardSeriNo(cardSeriNo);
                			logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                			byte[] cvm = new byte[3];
                			System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);
                			index += cvm.length;

                			retval.setCvm(cvm);
                			logger.debug("CVM: " + Util.BinToHex(cvm));

                			if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {
                				logger.debug("上送了电子现金余额");
                				byte[] electronicCashBalances = new byte[6];
                				System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                				retval.setElectronicCashBalances(electronicCashBalances);

                				logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                				index += electronicCashBalances.length;
                			} else {
                				logger.debug("没有上送电子现金余额");
                			}

                			int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                			index += 2;

                			byte[] ic55Data = new byte[ic55Length];
                			System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                			retval.setIc55Data(ic55Data);
                			index += ic55Data.length;
                			logger.debug("55域: " + Util.BinToHex(ic55Data));

                			byte PasmNoLength = srcData[_offset + index];
                			index++;
                			byte[] PasmNo = new byte[PasmNoLength];
                			System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                			index += PasmNo.length;
                			retval.setPasmNo(PasmNo);
                			logger.debug("psam卡号: " + Util.BinToHex(PasmNo));
                			// The byte cast does not change the result, since the masked value
                			// fits in a byte.
                			if (((byte) (binControlFlag[1] & 0x20)) == 0x20)/**有终端号*/ {
                				byte terminalNumLength = srcData[_offset + index];
                				index++;
                				byte[] terminalNum = new byte[terminalNumLength];
                				System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                				index += terminalNum.length;
                				retval.setTerminalNum(terminalNum);
                				logger.debug("终端号: " + Util.BinToHex(terminalNum));
                			} else {
                				logger.debug("无终端号");
                			}

                			if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                				byte[] mac = new byte[8];
                				System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                				index += mac.length;
                				retval.setMac(mac);
                				logger.debug("mac: " + Util.BinToHex(mac));
                			} else {
                				logger.debug("无mac");
                			}
                		}

                	}else{
                		logger.debug("卡交易方式 :联机\t");
                		
                		// With no result byte, the track block length sits directly after the mode
                		// byte.
                		int index = 1;
                		retval.setTradeTye(TradeType.ONLINE_TRADE);

                		// Masked to 0 to 255, unlike the signed single-byte lengths elsewhere in
                		// this method.
                		int trackLen = srcData[_offset + index++] & 0xFF; 
                		
                		logger.debug("trackLen: "+trackLen);
                		
                		byte[] track_random = new byte[trackLen];
                		System.arraycopy(srcData, _offset + index, track_random, 0, track_random.length);
                		index += track_random.length;
                		retval.setCardData(track_random);
                		logger.debug("磁道数据和随机数: " + Util.BinToHex(track_random));
                		
                		// As above, the last 4 bytes of the track block double as the random data.
                		byte[] randomData = new byte[4];
                		System.arraycopy(srcData, (_offset + index) - 4, randomData, 0, 4);
                		retval.setRandomData(randomData);
                		logger.debug("随机数: " + Util.BinToHex(randomData));
                		
                		byte[] trackLengths = null;
                		if ((binControlFlag[0] & 0x80) == 0x80) {//是否存在密文磁道数据
                			logger.debug("上送了密文磁道长度");
                			trackLengths = new byte[3];
                			System.arraycopy(srcData, _offset + index, trackLengths, 0, trackLengths.length);
                			index += trackLengths.length;
                			retval.setCardTrackEncypedLength(trackLengths);
                			logger.debug("trackLengths: " + Util.BinToHex(trackLengths));
                		}else{
                			logger.debug("没有上送密文磁道长度");
                		}
                		byte[] orignalTrackLengths = null;
                		if ((binControlFlag[0] & 0x08) == 0x08) {
                			logger.debug("上送了明文磁道长度");
                			orignalTrackLengths = new byte[3];
                			System.arraycopy(srcData, _offset + index, orignalTrackLengths, 0, orignalTrackLengths.length);
                			index += orignalTrackLengths.length;
                			retval.setCardTrackLength(orignalTrackLengths);
                			logger.debug("orignalTrackLengths: " + Util.BinToHex(orignalTrackLengths));
                		}else{
                			logger.debug("没有上送明文磁道长度");
                		}
                		
                		logger.debug("有卡有效期");
                		byte[] ValidDate = new byte[4];
                		System.arraycopy(srcData, _offset + index, ValidDate, 0, ValidDate.length);
                		index += ValidDate.length;
                		retval.setCardValidDate(ValidDate);
                		logger.debug("卡有效期: " + Util.BinToHex(ValidDate));
                		logger.debug("有卡号");
                		byte cardNoLength = srcData[_offset + index];
                		logger.debug("cardNoLen: "+cardNoLength);
                		
                		index++;
                		byte[] cardNo = new byte[cardNoLength];
                		System.arraycopy(srcData, _offset + index, cardNo, 0, cardNoLength);
                		index += cardNo.length;
                		retval.setCardNoData(cardNo);
                		logger.debug("卡号: " + Util.BinToHex(cardNo));
                		if ((binControlFlag[0] & 0x20) == 0x20) {/***没有pan***/
                			logger.debug("没有pan");
                		} else {
                			logger.debug("有pan");
                			byte[] pan = new byte[8];
                			System.arraycopy(srcData, _offset + index, pan, 0, 8);
                			index += pan.length;
                			retval.setPan(pan);
                			logger.debug("pan: " + Util.BinToHex(pan));
                		}

                		byte cardSeriNoLength = srcData[_offset + index];
                		index++;
                		byte[] cardSeriNo = new byte[cardSeriNoLength];
                		System.arraycopy(srcData, _offset + index, cardSeriNo, 0, cardSeriNoLength);

                		index += cardSeriNo.length;

                		retval.setCardSeriNo(cardSeriNo);
                		logger.debug("卡序列号: " + Util.BinToHex(cardSeriNo));

                		byte[] cvm = new byte[3];
                		System.arraycopy(srcData, _offset + index, cvm, 0, cvm.length);

                		index += cvm.length;

                		retval.setCvm(cvm);
                		logger.debug("CVM: " + Util.BinToHex(cvm));

                		if ((binControlFlag[3] & 0x08) == 8)/***上送电子现金余额**/ {

                			logger.debug("上送了电子现金余额");
                			byte[] electronicCashBalances = new byte[6];
                			System.arraycopy(srcData, _offset + index, electronicCashBalances, 0, electronicCashBalances.length);
                			retval.setElectronicCashBalances(electronicCashBalances);
                			logger.debug("电子现金余额: " + Util.BinToHex(electronicCashBalances, 0, electronicCashBalances.length));
                			index += electronicCashBalances.length;
                		} else {
                			logger.debug("没有上送电子现金余额");
                		}

                		int ic55Length = (srcData[_offset + index] & 0xFF) * 256 + (srcData[_offset + index + 1] & 0xFF);
                		index += 2;

                		byte[] ic55Data = new byte[ic55Length];
                		System.arraycopy(srcData, _offset + index, ic55Data, 0, ic55Data.length);
                		retval.setIc55Data(ic55Data);
                		index += ic55Data.length;
                		logger.debug("55域: " + Util.BinToHex(ic55Data));

                		byte PasmNoLength = srcData[_offset + index];
                		index++;

                		byte[] PasmNo = new byte[PasmNoLength];
                		System.arraycopy(srcData, _offset + index, PasmNo, 0, PasmNo.length);
                		index += PasmNo.length;

                		retval.setPasmNo(PasmNo);
                		logger.debug("psam卡号: " + Util.BinToHex(PasmNo));

                		if ((binControlFlag[1] & 0x20) == 0x20)/**有终端号*/ {
                			byte terminalNumLength = srcData[_offset + index];
                			index++;
                			byte[] terminalNum = new byte[terminalNumLength];
                			System.arraycopy(srcData, _offset + index, terminalNum, 0, terminalNum.length);
                			index += terminalNum.length;

                			retval.setTerminalNum(terminalNum);
                			logger.debug("终端号: " + Util.BinToHex(terminalNum));
                		} else {
                			logger.debug("无终端号");
                		}

                		if ((binControlFlag[0] & 0x02) == 0x02) {/***有mac*/
                			byte[] mac = new byte[8];
                			System.arraycopy(srcData, _offset + index, mac, 0, mac.length);
                			index += mac.length;
                			retval.setMac(mac);
                			logger.debug("有macdestcomretReturn_PSAMMAC: " + Util.BinToHex(mac));
                		} else {
                			logger.debug("无mac");
                		}
                	
                	}
                	// The contactless path ends here, so the contact parsing below is reached only
                	// when the low two bits of the mode byte are not 3.
                	return retval;
                }

                // 接触卡
                _offset++;
                // The length is used unsigned-converted through TypeConversion for the array size,
                // while the raw byte is stored as the ReturnData field.
                int cardDataLength = (int) TypeConversion.bytesToSingleNum(srcData, _offset, 1);
                retval.setCardDataLength(srcData[_offset]);
                _offset++;

                byte[] cardData = new byte[cardDataLength];
                System.arraycopy(srcData, _offset, cardData, 0, cardData.length);
                retval.setCardData(cardData);
                _offset += cardData.length;

                /*第一个字节*/
                char[] FieldByte1Arr = Util.byteToBinaryStr(binControlFlag[0]).toCharArray();
                char[] FieldByte4Arr = Util.byteToBinaryStr(binControlFlag[3]).toCharArray();

                boolean[] bFieldByte1 = new boolean[8];
                boolean[] bFieldByte4 = new boolean[8];
                // Same bit mapping as the IC branch: index k matches mask 1 << k of the flag byte.
                for(int i=7;i>=0;i--)
                {
                	if(FieldByte1Arr[i] == '1')
                	{
                		bFieldByte1[7-i] = true;
                	}else{
                		bFieldByte1[7-i] = false;
                	}
                	if(FieldByte4Arr[i] == '1')
                	{
                		bFieldByte4[7-i] = true;
                	}else{
                		bFieldByte4[7-i] = false;
                	}
                }

                // The contact layout keeps the IC order for the random block, track lengths, date,
                // card number and PAN, but it has no serial number, CVM or field 55 before the
                // KSN.
                if (bFieldByte4[1] == true) {
                    byte randomLength = srcData[_offset];
                    retval.setRandomLen(randomLength);
                    _offset++;

                    byte[] Random = new byte[randomLength];
                    System.arraycopy(srcData, _offset, Random, 0, randomLength);
                    retval.setRandom(Random);
                    _offset += randomLength;
                }
                if (bFieldByte1[7] == true) {
                    byte[] encryptedLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            encryptedLengths, 0, encryptedLengths.length);
                    retval.setCardTrackEncypedLength(encryptedLengths);
                    _offset += encryptedLengths.length;
                }
                if (bFieldByte1[3] == true) {
                    byte[] orignalTrackLengths = new byte[3];
                    System.arraycopy(srcData, _offset,
                            orignalTrackLengths, 0, orignalTrackLengths.length);
                    retval.setCardTrackLength(orignalTrackLengths);
                    _offset += orignalTrackLengths.length;
                }

                byte[] ValidDate = new byte[4];
                System.arraycopy(srcData, _offset, ValidDate, 0, ValidDate.length);
                retval.setCardValidDate(ValidDate);
                _offset += ValidDate.length;

                byte cardNoLength = srcData[_offset];
                retval.setCardNoLength(cardNoLength);
                _offset++;

                byte[] cardNo = new byte[cardNoLength];
                System.arraycopy(srcData, _offset, cardNo, 0, cardNo.length);
                retval.setCardNoData(cardNo);
                _offset += cardNo.length;

                // The PAN is read only when the no-PAN bit is clear.
                if (bFieldByte1[5] == false) {
                    byte[] pan = new byte[8];
                    System.arraycopy(srcData, _offset, pan, 0, pan.length);
                    retval.setPan(pan);
                    _offset += pan.length;
                }

                // The KSN comes directly after the card number or PAN in this layout.
                byte ksnLength = srcData[_offset];
                retval.setKsnLength(ksnLength);
                _offset++;

                byte[] _ksn = new byte[ksnLength];
                System.arraycopy(srcData, _offset, _ksn, 0, _ksn.length);
                retval.setKsn(_ksn);

                // The MAC is located past the KSN without moving _offset, and nothing is read
                // after it.
                if (bFieldByte1[1] == true) {
                    int macOffset = _offset + ksnLength;
                    byte[] mac = new byte[8];
                    System.arraycopy(srcData, macOffset, mac, 0, mac.length);
                    retval.setMac(mac);
                }
            }
            // This line is reached only by the IC and contact paths. The contactless path has
            // already returned.
            logger.debug("ic卡返回数据解析完成");

        } else if (ret_code == (byte) 0x86) {
            logger.debug("ic卡操作失败,ackResult:" + ret_code);
        } else {
            // Non-zero ack codes, 0x86 included, only log. The caller receives just the ack result
            // and the raw data.
            logger.debug("ic卡操作失败,ackResult:" + ret_code);
        }
        } catch (IndexOutOfBoundsException e) {
            // ArrayIndexOutOfBoundsException from indexing and from System.arraycopy are both
            // caught here, so a truncated frame yields a partly filled result instead of an
            // exception.
            logger.debug("ic卡返回数据长度不符: " + e.getMessage());
        } catch (NegativeArraySizeException e) {
            logger.debug("ic卡返回数据长度不符: " + e.getMessage());
        }
        // The result is returned in every case: success, failed ack or malformed frame.
        return retval;
    }
}
