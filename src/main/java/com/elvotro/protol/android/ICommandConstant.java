/*
 * Builds the byte frames an Android host sends to a card terminal. Fixed commands are static
 * arrays parsed from hex text, and parameterised ones are assembled by instance or static methods.
 * The frames built here mostly share one layout: byte 0 is 0x00, bytes 1 and 2 are a command class
 * and code, byte 3 is a channel or type byte, bytes 4 and 5 give the big-endian count of bytes
 * that follow, and the payload starts at byte 6. The EMV report builders concatenate hex text
 * through toHexString, toHexString1Byte and toHexString2Byte and parse it once at the end, while
 * the rest write bytes into an array sized up front. The public static arrays are single shared
 * instances, so writing into one changes it for every later user; Trans_cmd holds class/code pairs
 * that match bytes 1 and 2 of several frames built here.
 */
package com.elvotro.protol.android;

import android.text.TextUtils;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Builders keep no per-instance state apart from logger, so any instance can be used; the static
 * helpers and constants need no instance at all.
 */
public class ICommandConstant {
	/**
	 * Used by getStatEmvSwiperCommandForYeepay and getStatEmvSwiperCommandi36 for diagnostic
	 * output.
	 */
	private Logger logger = Logger.getInstance(ICommandConstant.class);

	/**
	 * 发送PIN
	 */
	public  static byte[] TRANS_PIN = TypeConversion.hexStringToByte("00022004".toUpperCase());
	/**
	 * 查询交易IC卡记录
	 */
	public static byte[] QUERY_IC_RECORD=TypeConversion.hexStringToByte("000401".toUpperCase());
	/**
	 * 上传离线交易记录
	 */
	public static byte[] UPLOAD_OFFLINE_TRADE_RECORD=TypeConversion.hexStringToByte("000941040001".toUpperCase());
	/**
	 * 恢复出厂设置
	 */
	public static byte[] INIT_STORE=TypeConversion.hexStringToByte("00093604".toUpperCase());
	/**
	 * 自定义文字提示
	 */
	public static byte[] SET_SHOW_MSG=TypeConversion.hexStringToByte("000D0004".toUpperCase());
	/**
	 * 获取终端参数
	 */
	public static byte[] GET_TERMINAL_PARAMETERS=TypeConversion.hexStringToByte("00093404".toUpperCase());
	/**
	 * 保存设置
	 */
	public static byte[] SAVE_PARAMETER=TypeConversion.hexStringToByte("00093304".toUpperCase());
	/**
	 * 获取终端时间
	 */
	public static byte[] GET_TERMINAL_TIME=TypeConversion.hexStringToByte("000932040000".toUpperCase());
	/**
	 * 同步时间
	 */
	public static byte[] SYNC_TIME=TypeConversion.hexStringToByte("000931040007".toUpperCase());
	/**
	 * 获取终端类型
	 */
	public static byte[] GET_TERMINAL_TYPE=TypeConversion.hexStringToByte("00091b040000".toUpperCase());
	/**
	 * This constant and the ones through RQUEST_EXIT are only a six-byte header: 0x00, class,
	 * code, byte 3, then a two-byte payload length of zero. Here byte 3 is 0x10, while most of the
	 * others use 0x04.
	 */
	public static byte[] GET_ICDETAIL=TypeConversion.hexStringToByte("0002b0100000".toUpperCase());
	public static byte[] GET_CHECKSUM=TypeConversion.hexStringToByte("000939100000".toUpperCase());
	public static byte[] RQUEST_GETKSN=TypeConversion.hexStringToByte("000200040000".toUpperCase());
	public static byte[] RQUEST_GEEXTTKSN=TypeConversion.hexStringToByte("000280040000".toUpperCase());
	/**
	 * Holds the same bytes as RQUEST_GETKSN.
	 */
	public static byte[] I21_RRQUEST_GETKSN=TypeConversion.hexStringToByte("000200040000".toUpperCase());
	public static byte[] RQUEST_VT=TypeConversion.hexStringToByte("000212040000".toUpperCase());
	public static byte[] RQUEST_EXIT=TypeConversion.hexStringToByte("000907040000".toUpperCase());
	public static byte[] LONGDATA=TypeConversion.hexStringToByte("00090704000000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122232425262728292A2B2C2D2E2F303132333435363738393A3B3C3D3E3F404142434445464748494A4B4C4D4E4F505152535455565758595A5B5C5D5E5F606162636465666768696A6B6C6D6E6F707172737475767778797A7B7C7D7E7F808182838485868788898A8B8C8D8E8F909192939495969798999A9B9C9D9E9FA0A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0E1E2E3E4E5E6E7E8E9EAEBECEDEEEFF0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122232425262728292A2B2C2D2E2F303132333435363738393A3B3C3D3E3F404142434445464748494A4B4C4D4E4F505152535455565758595A5B5C5D5E5F606162636465666768696A6B6C6D6E6F707172737475767778797A7B7C7D7E7F808182838485868788898A8B8C8D8E8F909192939495969798999A9B9C9D9E9FA0A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0E1E2E3E4E5E6E7E8E9EAEBECEDEEEFF0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122232425262728292A2B2C2D2E2F303132333435363738393A3B3C3D3E3F404142434445464748494A4B4C4D4E4F505152535455565758595A5B5C5D5E5F606162636465666768696A6B6C6D6E6F707172737475767778797A7B7C7D7E7F808182838485868788898A8B8C8D8E8F909192939495969798999A9B9C9D9E9FA0A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0E1E2E3E4E5E6E7E8E9EAEBECEDEEEFF0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF21"
			.toUpperCase());
	/**
	 * 获取电池电量
	 */
	public static byte[] RQUEST_BATLEVEL=TypeConversion.hexStringToByte("000908040000".toUpperCase());
	/**
	 * 获取打印机状态
	 */
	public static byte[] RQUEST_PRTSTATE=TypeConversion.hexStringToByte("000b00040000".toUpperCase());
	public static byte[] RQUEST_RETRANS=TypeConversion.hexStringToByte("000909040000".toUpperCase());

	/**
	 * 更新终端参数命令
	 */
	public byte[] getUpdateTerminalParametersCommand(int paramgroup,
			int paramType, byte[] value) {
		// 00 09 22 10 is the header up to byte 3. The two length bytes and the payload are
		// appended as hex text, and the whole string is parsed once at the end.
		StringBuffer sb = new StringBuffer("00092210");
		// The payload length counts paramgroup and paramType as one byte each, plus the value.
		// Example: a 3-byte value gives 5, written as 0005.
		String lenghth = toHexString2Byte(2 + value.length);
		// toHexString yields two digits only for 0..0xFF, so both selectors must fit in one byte
		// to keep the layout.
		String Strparamgroup = toHexString(paramgroup);
		String StrparamType = toHexString(paramType);
		String Strvalue = Util.BinToHex(value, 0, value.length);
		sb.append(lenghth).append(Strparamgroup).append(StrparamType)
				.append(Strvalue);
		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());

	}

	/**
	 * 发送二次发卡命令
	 */
	public byte[] getSecondIssuanceCommand(
			String strInstu, byte[] cardOutStruct) {

		// length sums the byte counts of both parts. Either part may be null and is then left out
		// of both the count and the payload.
		int length = 0;
		StringBuffer sb = new StringBuffer("00092314");
		String strLive = "";
		String StrDB = "";
		if (cardOutStruct != null) {
			length = cardOutStruct.length;
			StrDB = Util.BinToHex(cardOutStruct, 0, cardOutStruct.length);
			strLive = StrDB;
		}
		if (strInstu != null) {
			// strInstu is encoded with the platform default charset and placed in front of
			// cardOutStruct. Example: a 2-byte strInstu and a 4-byte cardOutStruct give length 6,
			// written 0006, followed by the 2 bytes and then the 4.
			length = length + strInstu.getBytes().length;
			String strHandback1 = Util.BinToHex(strInstu.getBytes(), 0,
					strInstu.getBytes().length);
			strLive = strHandback1 + strLive;
		}

		// With both inputs null, the frame is just the header with length 0000.
		sb.append(toHexString2Byte(length)).append(strLive);
		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * 将int型转化为双字节的16进制字符串
	 */
	public static String toHexString2Byte(int b) {

		// Pads to four lowercase hex digits; callers uppercase the whole string before parsing.
		// Example: 300 is 0x12c, returned as 012c. Values of 0x10000 and above return a fixed
		// non-hex message instead of digits.
		if (b < 0x10)
			return "000" + Integer.toHexString(b);
		else if (b >= 0x10 && b < 0x100)
			return "00" + Integer.toHexString(b);
		else if (b >= 0x100 && b < 0x1000)
			return "0" + Integer.toHexString(b);
		else if (b >= 0x1000 && b < 0x10000)
			return Integer.toHexString(b);
		else
			return "数据表示超过2字节范围";

	}

	/**
	 * Frame 00 02 03 with the channel in byte 3. After the header come mode, then firstData and
	 * secondData, each as a one-byte length plus its bytes; a null block is written as a single
	 * 00.
	 */
	public byte[] RRQUEST_CARDDATA(int mode, byte[] firstData,
			byte[] secondData, int currentChannel) {

		// 9 covers the six header bytes, the mode byte and the two block length bytes. Example: a
		// 3-byte firstData and a null secondData give len 12 and length field 00 06.
		int len = 9;

		if (firstData != null) {
			len += firstData.length;
		}
		if (secondData != null) {
			len += secondData.length;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x03;

		enc[3] = (byte) currentChannel;
		// Bytes 4 and 5 hold len - 6 as big-endian, which is everything after the header.
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) mode;
		int start = 7;

		if (firstData == null) {
			enc[start] = 0;
			start++;
		} else {
			// The length is cast to one byte, so a block longer than 255 bytes keeps only the low
			// eight bits of its length.
			enc[start] = (byte) firstData.length;
			start++;
			System.arraycopy(firstData, 0, enc, start, firstData.length);
			start += firstData.length;
		}
		if (secondData == null) {
			enc[start] = 0;
			start++;
		} else {
			enc[start] = (byte) secondData.length;
			start++;
			System.arraycopy(secondData, 0, enc, start, secondData.length);
			start += secondData.length;
		}

		return enc;

	}

	/**
	 * 将int型转化为单字节的16进制字符串
	 */
	public static String toHexString1Byte(int b) {

		// Returns two hex digits for 0..0xFF; 0x100 and above returns a fixed non-hex message
		// instead.
		if (b < 0x10)
			return "0" + Integer.toHexString(b);
		else if (b >= 0x10 && b < 0x100)
			return Integer.toHexString(b);
		else
			return "数据表示超过1字节范围";

	}

	/**
	 * 硬件版本IC卡统计获取交易金额和终端验证结果
	 */
	public byte[] getStatEmvSwiperCommandForYeepay(byte mode, int emvResult,
			int CountIC, int CountPBOC, byte[] bID,
			byte[] track1, String cardNumber, byte[] track23,
			TransactionInfo reuslt, int EntryMode, String PINputScreen,
			String C_PinSrcenStr) {
		// Builds hex text rather than bytes: 00 02 a0, then EntryMode in the byte-3 position, then
		// the length and the payload.
		StringBuffer sb = new StringBuffer("0002a0");
		byte[] EntryModeArary = new byte[1];
		EntryModeArary[0] = (byte) EntryMode;
		sb.append(Util.BinToHex(EntryModeArary, 0, 1));
		int track1Length = 0;
		if (track1 != null) {
			track1Length = track1.length;
		}
		// cardNumber, reuslt and bID must be non-null, because their lengths are read
		// unconditionally.
		int ID9FLength = cardNumber.getBytes().length;
		int aid84Length = reuslt.getLength();
		int track23Length = 0;
		if (track23 != null) {
			track23Length = track23.length;
		}

		byte[] PIN = null;
		byte[] C_PinScreen = null;
		int PINLength = 0;
		int PinLongth = 0;
		int C_PinScrenLength = 0;
		// Each prompt text is encoded one character at a time. Characters passing
		// Util.isDigitorLetter use the default charset, and all others use GB2312.
		if ((PINputScreen != null) && (!TextUtils.isEmpty(PINputScreen))) {
			try {
				char[] chars = PINputScreen.toCharArray();
				List<byte[]> listPin = new ArrayList<byte[]>();
				int PinLength = 0;
				for (int i = 0; i < chars.length; i++) {
					if (Util.isDigitorLetter(chars[i])) {
						// The limit is checked before a character is added, so the text can pass
						// 16 bytes by one. For example, 20 one-byte characters stop at 17 bytes.
						if (PinLength > 16) {
							break;
						}
						listPin.add(("" + chars[i]).getBytes());
						PinLength += ("" + chars[i]).getBytes().length;
					} else {
						// Other characters are added only while 15 bytes or fewer are stored.
						if (PinLength > 15) {
							break;
						}
						listPin.add(("" + chars[i]).getBytes("gb2312"));
						PinLength += ("" + chars[i]).getBytes("gb2312").length;
					}
				}
				// The collected pieces are copied, in order, into one array sized by their total.
				PIN = new byte[PinLength];
				int index = 0;
				for (int i = 0; i < listPin.size(); i++) {
					System.arraycopy(listPin.get(i), 0, PIN, index,
							listPin.get(i).length);
					index += listPin.get(i).length;
				}
				PINLength = PIN.length;
				// If GB2312 is unavailable, the catch leaves PIN null and both lengths at 0. The
				// field then goes out as a 00 length with no bytes.
				PinLongth = PinLength;
			} catch (UnsupportedEncodingException e) {

			}
		}
		// Applies the same per-character encoding and byte limits to the second prompt text.
		if ((C_PinSrcenStr != null) && (!TextUtils.isEmpty(C_PinSrcenStr))) {
			try {
				char[] chars = C_PinSrcenStr.toCharArray();
				List<byte[]> listPin = new ArrayList<byte[]>();
				int PinLength = 0;
				for (int i = 0; i < chars.length; i++) {
					if (Util.isDigitorLetter(chars[i])) {
						if (PinLength > 16) {
							break;
						}
						listPin.add(("" + chars[i]).getBytes());
						PinLength += ("" + chars[i]).getBytes().length;
					} else {
						if (PinLength > 15) {
							break;
						}
						listPin.add(("" + chars[i]).getBytes("gb2312"));
						PinLength += ("" + chars[i]).getBytes("gb2312").length;
					}
				}
				C_PinScreen = new byte[PinLength];
				int index = 0;
				for (int i = 0; i < listPin.size(); i++) {
					System.arraycopy(listPin.get(i), 0, C_PinScreen, index,
							listPin.get(i).length);
					index += listPin.get(i).length;
				}

				C_PinScrenLength = C_PinScreen.length;
			} catch (UnsupportedEncodingException e) {

			}
		}

		// Each prompt length goes out as one byte; toHexString1Byte covers values up to 0xFF.
		String strPINLength = toHexString1Byte(PINLength);
		String strC_PinSrcenLength = toHexString1Byte(C_PinScrenLength);

		String strPin = "";
		String strC_pin = "";
		if (PIN != null) {
			strPin = Util.BinToHex(PIN, 0, PIN.length);
		}
		if (C_PinScreen != null) {
			strC_pin = Util.BinToHex(C_PinScreen, 0, C_PinScreen.length);
		}
		// Counts 2 prompt length bytes and both prompt texts, then 16 fixed bytes (mode 1, bID
		// counted as 4, the timestamp as 7, emvResult, CountIC, CountPBOC and the track1 length
		// byte 1 each), then track1, the card length byte plus the card, the TLV length byte plus
		// reuslt.getLength(), and the track23 length byte plus track23. The count matches the
		// bytes sent only when bID has four bytes.
		int lengthForPackage = 2 + PinLongth + C_PinScrenLength + 1 + 4 + 4
				+ +3 + 1 + 1 + 1 + 1 + track1Length + 1 + ID9FLength + 1
				+ aid84Length + 1 + track23Length;
		logger.error("readCardMsgLenStr:" + strPINLength+"%");
		logger.error("readCardMsgStr:" + strPin+"%");
		logger.error("inputCardMsgLenStr:" + strC_PinSrcenLength+"%");
		logger.error("inputCardMsgStr:" + strC_pin+"%");
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(mode);
		String strID = Util.BinToHex(bID, 0, bID.length);
		Date date = new Date();
		// yyyyMMddHHmmss gives 14 decimal digits, which parse as hex into 7 bytes of two digits
		// each.
		String DataTime = Util.formatDate(date, "yyyyMMddHHmmss");
		String EmvResult =  toHexString(emvResult);
		String CIC = toHexString(CountIC);
		String CPBOC = toHexString(CountPBOC);
		// A null or empty track1 is sent as length 00 with no bytes.
		String str1Length = "00";
		String StrTrack1 = "";
		if (track1Length != 0) {
			str1Length = toHexString(track1.length);
			StrTrack1 = Util.BinToHex(track1, 0, track1Length);
		}
		String str9FLength = toHexString(ID9FLength);
		String strStrCardMai = Util.BinToHex(cardNumber.getBytes(), 0,
				cardNumber.getBytes().length);
		String str84Length = toHexString(reuslt.getLength());
		// strTLV is appended as-is, so it has to be hex text for exactly reuslt.getLength() bytes
		// for the length field to agree.
		String strTLV = reuslt.getAllData();
		String str23Length = toHexString(track23Length);
		String strtrack23 = "";
		if (track23Length != 0) {

			strtrack23 = Util.BinToHex(track23, 0, track23Length);
		}
		// Order on the wire is length, mode, bID, timestamp, emvResult, CountIC and CountPBOC,
		// both length-prefixed prompt texts, then track1, card number, TLV and track23, each
		// behind its one-byte length.
		sb.append(
				strLength + strMode + strID + DataTime
						+ EmvResult + CIC + CPBOC + strPINLength + strPin
						+ strC_PinSrcenLength + strC_pin + str1Length
						+ StrTrack1 + str9FLength + strStrCardMai + str84Length
						+ strTLV + str23Length + strtrack23);
		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * Builds the same report as the twelve-argument builder above but without the two prompt
	 * fields, so the payload count drops their two length bytes and texts.
	 */
	public byte[] getStatEmvSwiperCommand(byte mode, int emvResult,
			int CountIC, int CountPBOC, byte[] bID,
			byte[] track1, String cardNumber, byte[] track23,
			TransactionInfo reuslt, int EntryMode) {
		StringBuffer sb = new StringBuffer("0002a0");
		byte[] EntryModeArary = new byte[1];
		EntryModeArary[0] = (byte) EntryMode;
		sb.append(Util.BinToHex(EntryModeArary, 0, 1));
		int track1Length = 0;
		if (track1 != null) {
			track1Length = track1.length;
		}
		int ID9FLength = cardNumber.getBytes().length;
		int aid84Length = reuslt.getLength();
		int track23Length = 0;
		if (track23 != null) {
			track23Length = track23.length;
		}
		// Example: with null track1, a 16-byte card number, 20 TLV bytes and null track23, the
		// count is 16 + 0 + 1 + 16 + 1 + 20 + 1 + 0 = 55, written 0037.
		int lengthForPackage = 1 + 4 + 4 + 3 + 1 + 1 + 1 + 1 + track1Length + 1
				+ ID9FLength + 1 + aid84Length + 1 + track23Length;
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(mode);
		String strID = Util.BinToHex(bID, 0, bID.length);
		Date date = new Date();
		String DataTime = Util.formatDate(date, "yyyyMMddHHmmss");
		String EmvResult = toHexString(emvResult);
		String CIC = toHexString(CountIC);
		String CPBOC = toHexString(CountPBOC);
		String str1Length = "00";
		String StrTrack1 = "";
		if (track1Length != 0) {
			str1Length = toHexString(track1.length);
			StrTrack1 = Util.BinToHex(track1, 0, track1Length);
		}
		String str9FLength = toHexString(ID9FLength);
		String strStrCardMai = Util.BinToHex(cardNumber.getBytes(), 0,
				cardNumber.getBytes().length);
		String str84Length = toHexString(reuslt.getLength());
		String strTLV = reuslt.getAllData();
		String str23Length = toHexString(track23Length);
		String strtrack23 = "";
		if (track23Length != 0) {

			strtrack23 = Util.BinToHex(track23, 0, track23Length);
		}
		sb.append(strLength + strMode + strID + DataTime
				+ EmvResult + CIC + CPBOC + str1Length + StrTrack1 + str9FLength
				+ strStrCardMai + str84Length + strTLV + str23Length
				+ strtrack23);
		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * Adds a prompt between the card number and the TLV block. Its length byte and text are
	 * counted at the end of lengthForPackage although they are sent earlier, which leaves the
	 * total unchanged.
	 */
	public byte[] getStatEmvSwiperCommandi36(byte mode, int emvResult,
			int CountIC, int CountPBOC, byte[] bID,
			byte[] track1, String cardNumber, byte[] track23,
			TransactionInfo reuslt, int EntryMode, String prompt) {
		StringBuffer sb = new StringBuffer("0002a0");
		byte[] EntryModeArary = new byte[1];
		EntryModeArary[0] = (byte) EntryMode;
		sb.append(Util.BinToHex(EntryModeArary, 0, 1));
		int track1Length = 0;
		if (track1 != null) {
			track1Length = track1.length;
		}
		int ID9FLength = cardNumber.getBytes().length;
		int aid84Length = reuslt.getLength();
		int track23Length = 0;
		if (track23 != null) {
			track23Length = track23.length;
		}
		// tiplenth counts characters, while the text sent comes from prompt.getBytes(). The length
		// byte equals the byte count only for one-byte characters, and prompt must be non-null.
		int tiplenth = prompt.length();

		int lengthForPackage = 1 + 4 + 4 + 3 + 1 + 1 + 1 + 1 + track1Length + 1
				+ ID9FLength + 1 + aid84Length + 1 + track23Length + 1
				+ tiplenth;
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(mode);

		String strID = Util.BinToHex(bID, 0, bID.length);

		Date date = new Date();
		String DataTime = Util.formatDate(date, "yyyyMMddHHmmss");

		String EmvResult = toHexString(emvResult);

		String CIC = toHexString(CountIC);

		String CPBOC = toHexString(CountPBOC);

		String str1Length = "00";
		String StrTrack1 = "";
		if (track1Length != 0) {
			str1Length = toHexString(track1.length);
			StrTrack1 = Util.BinToHex(track1, 0, track1Length);
		}

		String str9FLength = toHexString(ID9FLength);
		String strStrCardMai = Util.BinToHex(cardNumber.getBytes(), 0,
				cardNumber.getBytes().length);

		String str84Length = toHexString(reuslt.getLength());
		String strTLV = reuslt.getAllData();

		String str23Length = toHexString(track23Length);
		String strtrack23 = "";
		if (track23Length != 0) {

			strtrack23 = Util.BinToHex(track23, 0, track23Length);
		}
		String strPrompt = Util.BinToHex(prompt.getBytes());
		sb.append(strLength + strMode + strID + DataTime
				+ EmvResult + CIC + CPBOC + str1Length + StrTrack1 + str9FLength
				+ strStrCardMai + toHexString(tiplenth) + strPrompt
				+ str84Length + strTLV + str23Length + strtrack23);
		logger.debug("sb length: " + sb.length());
		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * Encodes message as GB2312. Returns null, after printing the stack trace, when that charset
	 * is unavailable.
	 */
	public static byte[] getHomeScreenMessage(String message) {
		try {
			byte[] buff = new String(
					message).getBytes("GB2312");

			return buff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Relies on getHomeScreenMessage returning non-null. The message bytes follow the header
	 * directly, with no separator or length of their own.
	 */
	public static byte[] getHomeScreenCommand(String message,
			byte[] commandHeader) {
		byte[] buff = getHomeScreenMessage(message);
		byte[] b = new byte[buff.length + commandHeader.length];

		System.arraycopy(commandHeader, 0, b, 0, commandHeader.length);
		System.arraycopy(buff, 0, b, commandHeader.length, buff.length);

		return b;
	}

	/**
	 * Returns two lowercase hex digits for 0..0xFF and four for 0x100..0xFFFF; for example, 0x1a3
	 * gives 01a3. Anything larger yields a fixed non-hex message. Byte arguments are widened to
	 * int before the checks.
	 */
	public static String toHexString(int b) {

		if (b < 16)
			return "0" + Integer.toHexString(b);
		else if (b >= 0x10 && b < 0x100)
			return Integer.toHexString(b);
		else if (b >= 0x100 && b < 0x1000)
			return "0" + Integer.toHexString(b);
		else if (b >= 0x1000 && b < 0x10000)
			return Integer.toHexString(b);
		else
			return "数据表示超过2字节范围";

	}

	/**
	 * Builds frame 00 09 0a 04 00 LL, then lengthString, a message length byte and at most 34
	 * GB2312 message bytes.
	 */
	public static byte[] updateHomeScreenCommand(String message,
			String lengthString) {
		int length = 0;
		try {
			length = message.getBytes("GB2312").length;
			// Caps the message at 34 bytes. LL = length + 2 also covers the byte from lengthString
			// and the message length byte, which holds when lengthString is two hex digits.
			if (length > 34)
				length = 34;
			byte[] frame = getHomeScreenCommand(message,
					TypeConversion.hexStringToByte(("00090a0400"
							+ toHexString(length + 2) + lengthString
							+ toHexString(length)).toUpperCase()));
			// The header is built first and the full message appended; copyOf then trims the tail
			// to the capped size. Example: a 40-byte message gives length 34 and LL 0x24, and the
			// frame loses its last 6 bytes.
			return Arrays.copyOf(frame, frame.length
					- message.getBytes("GB2312").length + length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when GB2312 is unsupported.
		return null;
	}

	/**
	 * Builds an EMV report in the kSN layout: 00 02 a0 plus channel, then length, command, kSN,
	 * date, time, three fixed 01 bytes, and length-prefixed kSNext, card number, TLV and tracks.
	 */
	public byte[] getStatEmvSwiperCommandI21(int CurrentChannel, byte command,
			byte[] kSN, byte[] kSNext, String cardNumber, byte[] tracks,
			TransactionInfo reuslt, Customer customTag) {
		StringBuffer sb = new StringBuffer("0002a0");
		sb.append(toHexString(CurrentChannel));// Channel

		// The last character of the binary string for kSN[0] lands in flagBits[0].
		char[] RFIDFlag = Util.byteToBinaryStr(kSN[0]).toCharArray();
		// kSN must be non-null and non-empty, and the binary string must have at least 8
		// characters, since characters 0..7 are read. Only flagBits[0] is used afterwards.
		boolean[] flagBits = new boolean[8];
		for (int x = 7; x >= 0; x--) {
			if (RFIDFlag[x] == '1') {
				flagBits[7 - x] = true;
			} else {
				flagBits[7 - x] = false;
			}

		}

		// When flagBits[0] is clear, kSNext is dropped whatever was passed, and its length byte
		// becomes 00.
		if (!flagBits[0])
			kSNext = null;

		int kSNextLength = 0;
		if (kSNext != null) {
			kSNextLength = kSNext.length;
		}
		int track3Length = 0;
		if (tracks != null) {
			track3Length = tracks.length;
		}

		int ID9FLength = 0;
		// A null or whitespace-only card number adds 0 to the count.
		if (cardNumber != null && !TextUtils.isEmpty(cardNumber.trim())) {
			ID9FLength = cardNumber.getBytes().length;
		}
		int aid84Length = reuslt.getLength();

		// Counts 16 fixed bytes (command 1, kSN plus date and time as 11, the three 01 bytes and
		// the kSNext length byte), then kSNext, the card length byte plus the card, the TLV length
		// byte plus the TLV, and the tracks length byte plus the tracks. The total matches the
		// bytes sent only when kSN, date and time take 11 bytes together.
		int lengthForPackage = 1 + 4 + 4 + 3 + 1 + 1 + 1 + 1 + kSNextLength + 1
				+ ID9FLength + 1 + aid84Length + 1 + track3Length;
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(command);
		String strSerialNumber = Util.BinToHex(kSN, 0, kSN.length);
		/* 回送终端时间 */
		String date = Util.getCurrentDate();
		String time = Util.getCurrentTime();

		/* 回送交易时间 */
		if (customTag != null && customTag == Customer.HAN_YIN) {
			date = reuslt.getDateTime().getDateTime();
			time = reuslt.getTime().getTime();
		}

		// Three constant 01 bytes, counted among the 16 fixed bytes.
		String C01 = toHexString(1);
		String C02 = toHexString(1);
		String C03 = toHexString(1);

		String C04Length  = toHexString(kSNextLength);
		String C04 = "";
		if(kSNextLength != 0){
			C04 = Util.BinToHex(kSNext, 0, kSNextLength);
		}
		
		// Without a card number, the length byte is 00 and no digits follow.
		String C05 = "00";
		String C06 = "";
		if(cardNumber!=null){
			C05 = toHexString(cardNumber.getBytes().length);
			if(!TextUtils.isEmpty(cardNumber.trim())){
				C06 = Util.BinToHex(
						cardNumber.getBytes(), 0, cardNumber
								.getBytes().length);
			}
		}
		
		String C07 =  toHexString(reuslt.getLength());
		String C08 = reuslt.getAllData();
		String C09Length  = toHexString(track3Length);
		String C09 = "";
		if(track3Length != 0){
			C09 = Util.BinToHex(tracks, 0, track3Length);
		}
		
		sb.append(strLength + strMode + strSerialNumber  + date + time   + C01
				+ C02 + C03 + C04Length + C04 + C05 +C06 +C07 + C08 + C09Length + C09);

		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * Uses the same layout as the overload above, but date and time always come from reuslt, so
	 * reuslt.getDateTime() and reuslt.getTime() must be non-null.
	 */
	public byte[] getStatEmvSwiperCommandI21(int CurrentChannel, byte command,
			byte[] kSN, byte[] kSNext, String cardNumber, byte[] tracks,
			TransactionInfo reuslt) {
		StringBuffer sb = new StringBuffer("0002a0");
		sb.append(toHexString(CurrentChannel));// Channel

		char[] RFIDFlag = Util.byteToBinaryStr(kSN[0]).toCharArray();
		boolean[] flagBits = new boolean[8];
		for (int x = 7; x >= 0; x--) {
			if (RFIDFlag[x] == '1') {
				flagBits[7 - x] = true;
			} else {
				flagBits[7 - x] = false;
			}

		}

		if (!flagBits[0])
			kSNext = null;

		int kSNextLength = 0;
		if (kSNext != null) {
			kSNextLength = kSNext.length;
		}
		int track3Length = 0;
		if (tracks != null) {
			track3Length = tracks.length;
		}

		int ID9FLength = 0;
		if (cardNumber != null && !TextUtils.isEmpty(cardNumber.trim())) {
			ID9FLength = cardNumber.getBytes().length;
		}
		int aid84Length = reuslt.getLength();

		int lengthForPackage = 1 + 4 + 4 + 3 + 1 + 1 + 1 + 1 + kSNextLength + 1
				+ ID9FLength + 1 + aid84Length + 1 + track3Length;
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(command);
		String strSerialNumber = Util.BinToHex(kSN, 0, kSN.length);

		/* 回送交易时间 */
		String dateTime = reuslt.getDateTime().getDateTime();
		String time = reuslt.getTime().getTime();

		String C01 = toHexString(1);
		String C02 = toHexString(1);
		String C03 = toHexString(1);

		String C04Length  = toHexString(kSNextLength);
		String C04 = "";
		if(kSNextLength != 0){
			C04 = Util.BinToHex(kSNext, 0, kSNextLength);
		}
		
		String C05 = "00";
		String C06 = "";
		if(cardNumber!=null){
			C05 = toHexString(cardNumber.getBytes().length);
			if(!TextUtils.isEmpty(cardNumber.trim())){
				C06 = Util.BinToHex(
						cardNumber.getBytes(), 0, cardNumber
								.getBytes().length);
			}
		}
		
		String C07 =  toHexString(reuslt.getLength());
		String C08 = reuslt.getAllData();
		String C09Length  = toHexString(track3Length);
		String C09 = "";
		if(track3Length != 0){
			C09 = Util.BinToHex(tracks, 0, track3Length);
		}
		
		sb.append(strLength + strMode + strSerialNumber  + dateTime + time   + C01
				+ C02 + C03 + C04Length + C04 + C05 +C06 +C07 + C08 + C09Length + C09);

		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/**
	 * Produces the same bytes as the seven-argument getStatEmvSwiperCommandI21 for the same
	 * arguments, since the bodies match step for step.
	 */
	public byte[] getStatEmvSwiperCommandI21ForHanxin(int CurrentChannel, byte command,
			byte[] kSN, byte[] kSNext, String cardNumber, byte[] tracks,
			TransactionInfo reuslt) {
		StringBuffer sb = new StringBuffer("0002a0");
		sb.append(toHexString(CurrentChannel));// Channel

		char[] RFIDFlag = Util.byteToBinaryStr(kSN[0]).toCharArray();
		boolean[] flagBits = new boolean[8];
		for (int x = 7; x >= 0; x--) {
			if (RFIDFlag[x] == '1') {
				flagBits[7 - x] = true;
			} else {
				flagBits[7 - x] = false;
			}

		}

		if (!flagBits[0])
			kSNext = null;

		int kSNextLength = 0;
		if (kSNext != null) {
			kSNextLength = kSNext.length;
		}
		int track3Length = 0;
		if (tracks != null) {
			track3Length = tracks.length;
		}

		int ID9FLength = 0;
		if (cardNumber != null && !TextUtils.isEmpty(cardNumber.trim())) {
			ID9FLength = cardNumber.getBytes().length;
		}
		int aid84Length = reuslt.getLength();

		int lengthForPackage = 1 + 4 + 4 + 3 + 1 + 1 + 1 + 1 + kSNextLength + 1
				+ ID9FLength + 1 + aid84Length + 1 + track3Length;
		String strLength = toHexString2Byte(lengthForPackage);
		String strMode = toHexString(command);
		String strSerialNumber = Util.BinToHex(kSN, 0, kSN.length);

		/* 回送交易时间 */
		String dateTime = reuslt.getDateTime().getDateTime();
		String time = reuslt.getTime().getTime();

		String C01 = toHexString(1);
		String C02 = toHexString(1);
		String C03 = toHexString(1);

		String C04Length  = toHexString(kSNextLength);
		String C04 = "";
		if(kSNextLength != 0){
			C04 = Util.BinToHex(kSNext, 0, kSNextLength);
		}
		
		String C05 = "00";
		String C06 = "";
		if(cardNumber!=null){
			C05 = toHexString(cardNumber.getBytes().length);
			if(!TextUtils.isEmpty(cardNumber.trim())){
				C06 = Util.BinToHex(
						cardNumber.getBytes(), 0, cardNumber
								.getBytes().length);
			}
		}
		
		String C07 =  toHexString(reuslt.getLength());
		String C08 = reuslt.getAllData();
		String C09Length  = toHexString(track3Length);
		String C09 = "";
		if(track3Length != 0){
			C09 = Util.BinToHex(tracks, 0, track3Length);
		}
		
		sb.append(strLength + strMode + strSerialNumber  + dateTime + time   + C01
				+ C02 + C03 + C04Length + C04 + C05 +C06 +C07 + C08 + C09Length + C09);

		return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
	}

	/*
	 * 生产随机数
	 */
	public byte[] RQUEST_GETRANDOM(int rndNum) {
		// Header 00 02 02 04 with payload length 1; only the low byte of rndNum is sent.
		String sb = "000202040001" + Util.toHex((byte) rndNum);
		return TypeConversion.hexStringToByte(sb.toUpperCase());
	}

	/**
	 * 获取卡号
	 */
	public byte[] RQUEST_GETCARDNO(int card) {
		// 定义发送的指令
		byte[] cmd_get_cardno = null;
		// 初始化
		cmd_get_cardno = TypeConversion.hexStringToByte("000300000000"
				.toUpperCase());
		// card goes into byte 3. The rest of the six-byte header stays as parsed, with zero
		// payload length.
		cmd_get_cardno[3] = (byte) card;
		return cmd_get_cardno;
	}

	public byte[] RQUEST_GETCASH(int slot) {
		byte[] cmd_get_cardno = null;
		// 初始化
		cmd_get_cardno = TypeConversion.hexStringToByte("000C00000000"
				.toUpperCase());
		// Follows the same pattern with class 0x0C: slot goes into byte 3.
		cmd_get_cardno[3] = (byte) slot;
		return cmd_get_cardno;
	}

	/**
	 * get card
	 */
	public byte[] RQUEST_CARD(int card) {
		// 定义发送的指令
		byte[] cmd_get_Card = null;
		// 初始化
		cmd_get_Card = TypeConversion.hexStringToByte("000301000000"
				.toUpperCase());
		// Uses code 01 of class 03, with card in byte 3.
		cmd_get_Card[3] = (byte) card;
		return cmd_get_Card;
	}

	/**
	 * 有key
	 */
	public byte[] RQUEST_GETDATAENC(int slot, int flag, byte[] data, byte[] key) {

		// 9 covers the header, slot, flag and the data length byte. The extra 8 is always
		// reserved, and a key adds 8 more. Example: 16 data bytes and an 8-byte key give len 41,
		// with the last 8 bytes left zero.
		int len = 9 + 8;

		if (data != null) {
			len += data.length;
		}
		if (key != null) {
			len += 8;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x04;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;
		enc[7] = (byte) flag;
		int start = 8;

		if (data == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) data.length;
			start++;
			System.arraycopy(data, 0, enc, start, data.length);
			start += data.length;

		}
		if (key != null) {
			// The key is copied at its full length into the space after the data; any space left
			// over stays zero.
			System.arraycopy(key, 0, enc, start, key.length);
			start += key.length;

		}

		return enc;

	}

	/**
	 * Frame 00 02 07 with Type in byte 3. It carries moneyindex, an optional cardsoure byte, then
	 * the card number behind a one-byte length.
	 */
	public byte[] RQUEST_GETDES(int moneyindex, int cardsoure, byte[] cardno,
			int Type) {
		int len = 9;

		// cardsoure -1 means no source byte is sent, which shrinks the frame by one and moves the
		// card length to byte 7. Example: cardsoure 2 and an 8-byte cardno give len 17:
		// moneyindex, 02, 08, then the 8 bytes.
		if (cardsoure == -1) {
			len = 8;
		}

		if (cardno != null) {
			len += cardno.length;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x07;

		enc[3] = (byte) Type;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) moneyindex;
		if (cardsoure == -1) {
			System.out.println("Acme");
			if (cardno == null) {
				enc[7] = (byte) 0;
			} else {
				enc[7] = (byte) cardno.length;
				System.arraycopy(cardno, 0, enc, 8, cardno.length);
			}
		} else {
			enc[7] = (byte) cardsoure;
			if (cardno == null) {
				enc[8] = (byte) 0;
			} else {
				enc[8] = (byte) cardno.length;
				System.arraycopy(cardno, 0, enc, 9, cardno.length);
			}
		}
		return enc;

	}

	/**
	 * 有key
	 */
	public byte[] RQUEST_GETPIN(int slot, int pinsoure, byte[] cardno,
			byte[] password, byte[] key, int Type) {

		// 10 covers the header, slot, pinsoure and the two length bytes, plus 8 for the key.
		// Passing -1 for pinsoure drops the pinsoure byte.
		int len = 10 + 8;

		if (pinsoure == -1) {
			len = 9 + 8;
		}

		if (cardno != null) {
			len += cardno.length;
		}
		if (password != null) {
			len += password.length;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x05;

		enc[3] = (byte) Type;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;
		// With pinsoure -1, byte 7 holds the cardno length instead of a source byte.
		int start = 8;
		if (pinsoure == -1) {
			start = 7;
		} else {
			enc[7] = (byte) pinsoure;
		}

		if (cardno == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) cardno.length;
			start++;
			System.arraycopy(cardno, 0, enc, start, cardno.length);
			start += cardno.length;

		}
		if (password == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) password.length;
			start++;
			System.arraycopy(password, 0, enc, start, password.length);
			start += password.length;
		}
		if (key == null) {
			// Without a key, eight zero bytes are sent.
			System.arraycopy(new byte[8], 0, enc, start, 8);
			start += 8;

		} else {
			// 不足8字节时左补0
			byte[] converkey = new byte[8];
			// Example: key 11 22 33 becomes 00 00 00 00 00 11 22 33, and an 8-byte key is copied
			// unchanged. A key longer than 8 bytes does not fit converkey, and arraycopy throws
			// IndexOutOfBoundsException.
			if (key.length < 8) {
				System.arraycopy(key, 0, converkey, 8 - key.length, key.length);
			} else {
				System.arraycopy(key, 0, converkey, 0, key.length);
			}

			System.arraycopy(converkey, 0, enc, start, 8);
			start += 8;

		}

		return enc;

	}

	/**
	 * Frame 00 02 06 04: slot, a 00 byte, optional pinsoure, length-prefixed cardno, then the
	 * data.
	 */
	public static byte[] RQUEST_GETMAC(int slot, int pinsoure, byte[] cardno,
			byte[] lendata, boolean iCardMAC) {

		// 10 covers the header, slot, the 00 byte, pinsoure and the cardno length byte. Example:
		// pinsoure -1, null cardno, 20 bytes of lendata and iCardMAC false give len 17 and payload
		// length 11.
		int len = 10;

		if (pinsoure == -1) {
			len = 9;
		}

		if (cardno != null) {
			len += cardno.length;
		}
		if (lendata != null) {
			// With iCardMAC, lendata is sent as-is. Otherwise only 8 bytes are reserved, filled
			// from the first 8 bytes of Util.xor(lendata).
			if (iCardMAC) {
				len += lendata.length;
			} else {
				len += 8;
			}
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x06;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;

		// RQUEST_CHECKMAC writes 1 at this position instead.
		enc[7] = (byte) 0;
		int start = 8;
		// With pinsoure -1, byte 8 is left for the cardno length.
		if (pinsoure == -1) {
			start = 8;
		} else {
			enc[8] = (byte) pinsoure;
			start = 9;
		}

		if (cardno == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) cardno.length;
			start++;
			System.arraycopy(cardno, 0, enc, start, cardno.length);
			start += cardno.length;

		}
		if (lendata != null) {
			if (iCardMAC) {
				System.arraycopy(lendata, 0, enc, start, lendata.length);
				start += lendata.length;
			} else {
				// 获取文本的mac

				System.arraycopy(Util.xor(lendata), 0, enc, start, 8);
				start += 8;
			}
		}

		return enc;

	}

	/**
	 * Builds the same frame as RQUEST_GETMAC without iCardMAC, plus an optional height8 block
	 * between cardno and the data.
	 */
	public byte[] GET_MAC(int slot, int pinsoure, byte[] cardno,
			byte[] height8, byte[] lendata) {

		int len = 10;

		if (pinsoure == -1) {
			len = 9;
		}

		if (cardno != null) {
			len += cardno.length;
		}
		// height8 adds its bytes and a length byte. When null, it is omitted entirely, with no 00
		// placeholder.
		if (height8 != null) {
			len += height8.length;
			len += 1;

		}
		if (lendata != null) {
			len += 8;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x06;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;

		enc[7] = (byte) 0;
		int start = 8;
		if (pinsoure == -1) {
			start = 8;
		} else {
			enc[8] = (byte) pinsoure;
			start = 9;
		}

		if (cardno == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) cardno.length;
			start++;
			System.arraycopy(cardno, 0, enc, start, cardno.length);
			start += cardno.length;
		}
		if (height8 != null) {
			enc[start] = (byte) height8.length;
			start++;
			System.arraycopy(height8, 0, enc, start, height8.length);
			start += height8.length;
		}
		// Only the first 8 bytes of Util.xor(lendata) are sent.
		if (lendata != null) {
			System.arraycopy(Util.xor(lendata), 0, enc, start, 8);
			start += 8;
		}
		return enc;
	}

	/**
	 * Works like GET_MAC, except that a null height8 is still sent as a 00 length byte and Mode
	 * chooses how lendata is sent.
	 */
	public byte[] GET_MAC_ForAndpay(int Mode, int slot, int pinsoure,
			byte[] cardno, byte[] height8, byte[] lendata) {

		int len = 10;

		if (pinsoure == -1) {
			len = 9;
		}

		if (cardno != null) {
			len += cardno.length;
		}
		if (height8 != null) {
			len += height8.length;
			len += 1;
		} else {
			len += 1;
		}
		if (lendata != null) {
			// Mode 0 sends 8 bytes from Util.xor(lendata) and Mode 1 sends lendata unchanged. Any
			// other Mode leaves lendata out of both the count and the frame.
			if (Mode == 0) {
				len += 8;
			} else if (Mode == 1) {
				len += lendata.length;
			}
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x06;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;

		enc[7] = (byte) 0;
		int start = 8;
		if (pinsoure == -1) {
			start = 8;
		} else {
			enc[8] = (byte) pinsoure;
			start = 9;
		}

		if (cardno == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) cardno.length;
			start++;
			System.arraycopy(cardno, 0, enc, start, cardno.length);
			start += cardno.length;
		}
		if (height8 == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) height8.length;
			start++;
			System.arraycopy(height8, 0, enc, start, height8.length);
			start += height8.length;
		}
		if (lendata != null) {
			if (Mode == 0) {
				System.arraycopy(Util.xor(lendata), 0, enc, start, 8);
				start += 8;
			} else if (Mode == 1) {
				System.arraycopy(lendata, 0, enc, start, lendata.length);
				start += lendata.length;
			}
		}
		return enc;
	}

	/**
	 * 验证MAC
	 */
	public byte[] RQUEST_CHECKMAC(int slot, int pinsoure, byte[] cardno,
			byte[] lendata) {

		// Uses the layout of RQUEST_GETMAC with 1 in byte 7 and 16 bytes reserved for lendata: 8
		// derived bytes followed by an 8-byte MAC.
		int len = 10;

		if (pinsoure == -1) {
			len = 9;
		}

		if (cardno != null) {
			len += cardno.length;
		}
		if (lendata != null) {
			len += 16;
		}

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x06;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;

		enc[7] = (byte) 1;
		int start = 9;
		if (pinsoure == -1) {
			start = 8;
		} else {
			enc[8] = (byte) pinsoure;
			start = 9;
		}

		if (cardno == null) {
			enc[start] = (byte) 0;
			start++;
		} else {
			enc[start] = (byte) cardno.length;
			start++;
			System.arraycopy(cardno, 0, enc, start, cardno.length);
			start += cardno.length;

		}
		// lendata must be longer than 8 bytes, or the 16 reserved bytes stay zero. Example: with
		// 24 bytes, the first 16 are reduced through Util.xor to 8, and the last 8 follow
		// unchanged.
		if (lendata != null && lendata.length > 8) {
			// 前段数据异或结果加上末尾8字节MAC
			byte[] newdata = new byte[lendata.length - 8];
			System.arraycopy(lendata, 0, newdata, 0, lendata.length - 8);
			System.arraycopy(Util.xor(newdata), 0, enc, start, 8);
			start += 8;
			System.arraycopy(lendata, lendata.length - 8, enc, start, 8);
		}

		return enc;

	}

	/**
	 * 透传类指令
	 */
	public byte[] RQUEST_ThroughOrders(int channel, int subcommand,
			byte[] cmddata, int currentChannel) {
		// Frame 00 02 FF: channel and subcommand, then cmddata with no length byte. cmddata must
		// be non-null, since its length sizes the frame.
		int len = 8 + cmddata.length;
		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = (byte) 0xFF;
		enc[3] = (byte) currentChannel;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);
		enc[6] = (byte) channel;
		enc[7] = (byte) subcommand;
		if (cmddata.length > 0) {
			System.arraycopy(cmddata, 0, enc, 8, cmddata.length);

		}
		return enc;
	}

	public byte[] RQUEST_ExtCtrlConOper(int serial, int keyid, int mode,
			int algorithm, byte flag, byte[] iv, byte[] bcd, byte[] mac,
			int currentChannel) {

		// Counts 6 header bytes plus serial, flag, keyid, mode, algorithm and the three block
		// length bytes. Example: an 8-byte iv, a null bcd and a 4-byte mac give len 26 and length
		// field 00 14.
		int len = 6 + 8;

		if (iv != null) {
			len += iv.length;
		}
		if (bcd != null)

			len += bcd.length;

		if (mac != null)

			len += mac.length;

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		// -109 is the byte 0x93, the same value CMD_EXTCTRLCONOPER holds.
		enc[2] = -109;

		enc[3] = (byte) currentChannel;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) serial;

		// flag is written before keyid, mode and algorithm, not in parameter order.
		enc[7] = flag;
		enc[8] = (byte) keyid;
		enc[9] = (byte) mode;
		enc[10] = (byte) algorithm;

		int i = 11;
		if (iv == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) iv.length;
			i += 1;
			System.arraycopy(iv, 0, enc, i, iv.length);
			i = i + iv.length;
		}
		if (bcd == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) bcd.length;
			i += 1;
			System.arraycopy(bcd, 0, enc, i, bcd.length);
			i += bcd.length;
		}
		if (mac == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) mac.length;
			i += 1;
			System.arraycopy(mac, 0, enc, i, mac.length);
			i += mac.length;
		}

		return enc;

	}

	public byte[] RQUEST_ConOper(int serial, byte[] oldcardsn, byte[] newcardsn,
			byte[] newpwdsn, int currentChannel) {

		// Counts the header plus serial and the three length bytes; a null block becomes a single
		// 00.
		int len = 6 + 4;

		if (oldcardsn != null) {
			len += oldcardsn.length;
		}
		if (newcardsn != null)

			len += newcardsn.length;

		if (newpwdsn != null)

			len += newpwdsn.length;

		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 8;

		enc[3] = (byte) currentChannel;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) serial;

		int i = 7;
		if (oldcardsn == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) oldcardsn.length;
			i += 1;
			System.arraycopy(oldcardsn, 0, enc, i, oldcardsn.length);
			i += oldcardsn.length;
		}
		if (newcardsn == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) newcardsn.length;
			i += 1;
			System.arraycopy(newcardsn, 0, enc, i, newcardsn.length);
			i += newcardsn.length;
		}
		if (newpwdsn == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) newpwdsn.length;
			i += 1;
			System.arraycopy(newpwdsn, 0, enc, i, newpwdsn.length);
			i += newpwdsn.length;
		}

		return enc;

	}

	public byte[] RQUEST_ExtConOper(int serial, byte[] oldcardsn,
			byte[] newcardsn, byte[] newpwdsn, int currentChannel) {

		// Builds the code-08 frame and then overwrites only the code byte with 136, which is 0x88
		// and matches CMD_EXTCONOPER.
		byte[] ret = this.RQUEST_ConOper(serial, oldcardsn, newcardsn,
				newpwdsn, currentChannel);
		// 修改cmd
		ret[2] = (byte) 136;
		return ret;

	}

	public static byte[] RQUEST_RENEWKEY(int slot, byte[] zmkKeyIndex,
			byte[] pinKeyIndex, byte[] macKeyIndex) {
		// Counts 6 header bytes plus slot and the entry count; each entry adds its bytes plus a
		// tag byte and a length byte.
		int len = 6 + 2;
		int i = 0;

		if (zmkKeyIndex != null) {
			len += zmkKeyIndex.length + 2;
			i += 1;
		}
		if (pinKeyIndex != null) {
			len += pinKeyIndex.length + 2;
			i += 1;
		}
		if (macKeyIndex != null) {
			len += macKeyIndex.length + 2;
			i += 1;

		}
		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x10;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) slot;

		enc[7] = (byte) i;
		int start = 8;

		// Entries keep a fixed order and fixed tags: 1 for zmk, 2 for pin, 3 for mac. Example:
		// only 16-byte pin and mac indexes give count 2, len 44, and tags 2 then 3.
		if (zmkKeyIndex != null) {
			enc[start] = (byte) 1;
			start++;
			enc[start] = (byte) zmkKeyIndex.length;
			start++;
			System.arraycopy(zmkKeyIndex, 0, enc, start, zmkKeyIndex.length);
			start += zmkKeyIndex.length;

		}

		if (pinKeyIndex != null) {
			enc[start] = (byte) 2;
			start++;
			enc[start] = (byte) pinKeyIndex.length;
			start++;
			System.arraycopy(pinKeyIndex, 0, enc, start, pinKeyIndex.length);
			start += pinKeyIndex.length;
		}

		if (macKeyIndex != null) {
			enc[start] = (byte) 3;
			start++;
			enc[start] = (byte) macKeyIndex.length;
			start++;
			System.arraycopy(macKeyIndex, 0, enc, start, macKeyIndex.length);
			start += macKeyIndex.length;
		}

		return enc;

	}

	/**
	 * 更新PSAM主密钥
	 */
	public byte[] RQUEST_UPDATETMK(int keyIndex, byte[] data) {
		// Header 00 09 26 05; the payload is keyIndex followed by data, so the length field is
		// data.length + 1. data.length is read while sizing the array, so data must be non-null.
		byte[] sb = new byte[6 + data.length + 1];
		sb[0] = 0x00;
		sb[1] = 0x09;
		sb[2] = 0x26;
		sb[3] = 0x05;
		sb[4] = (byte) ((1 + data.length) / 256);
		sb[5] = (byte) ((1 + data.length) % 256);
		sb[6] = (byte) keyIndex;
		if (data != null) {
			System.arraycopy(data, 0, sb, 7, data.length);

		}
		return sb;
	}

	public byte[] RQUEST_UPDATETMK2(byte[] data) {
		// Header 00 09 37 04 with data as the whole payload. data must be non-null because its
		// length sizes the array.
		byte[] sb = new byte[6 + data.length];
		sb[0] = 0x00;
		sb[1] = 0x09;
		sb[2] = 0x37;
		sb[3] = 0x04;
		sb[4] = (byte) ((data.length) / 256);
		sb[5] = (byte) ((data.length) % 256);
		if (data != null) {
			System.arraycopy(data, 0, sb, 6, data.length);

		}
		return sb;
	}

	public byte[] RQUEST_RENEWVT(byte[] gvt, byte[] gvtsn) {

		// Counts the header plus two length bytes; gvt and gvtsn follow as length-prefixed blocks,
		// with no slot byte.
		int len = 6 + 2;

		if (gvt != null) {
			len += gvt.length;
		}
		if (gvtsn != null) {
			len += gvtsn.length;
		}
		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = 0x11;

		enc[3] = 0x04;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		int i = 6;
		if (gvt == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) gvt.length;
			i += 1;
			System.arraycopy(gvt, 0, enc, i, gvt.length);
			i += gvt.length;
		}
		if (gvtsn == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) gvtsn.length;
			i += 1;
			System.arraycopy(gvtsn, 0, enc, i, gvtsn.length);
			i += gvtsn.length;
		}

		return enc;

	}

	public byte[] RQUEST_PRTDATA(int packnum, int totalnum, int amount, byte[] content) {

		int len = 6 + 2;

		if (content != null) {
			len += content.length;
		}
		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x0B;
		enc[2] = 0x01;

		enc[3] = 0x05;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		// packnum fills the high nibble and totalnum the low nibble. For example, packnum 2 and
		// totalnum 3 give 0x23.
		byte first = (byte) (packnum << 4);
		// Masking keeps 4 bits of each count, so values above 15 wrap: totalnum 17 is sent as 1.
		first = (byte) (first & 0xF0);
		byte second = (byte) totalnum;
		second = (byte) (second & 0x0F);

		enc[6] = (byte) (first | second);
		enc[7] = (byte) (amount);

		int i = 8;
		// content follows without a length byte, so the frame length alone bounds it.
		if (content != null) {
			System.arraycopy(content, 0, enc, i, content.length);
		}
		return enc;

	}

	/**
	 * 用户输入EMV
	 */
	public byte[] RQUEST_USERINPUT(int optType, int modeType, int langType,
			int strLength, byte[] str1, byte[] str2, int currentChannel) {

		// 12 covers the header, the four option bytes and the two string length bytes.
		int len = 12;

		if (str1 != null) {
			len += str1.length;

		}

		if (str2 != null) {
			len += str2.length;
		}
		byte[] enc = new byte[len];
		// pack head
		enc[0] = 0x00;
		enc[1] = 0x02;
		enc[2] = (byte) 0x87;

		enc[3] = (byte) currentChannel;
		enc[4] = (byte) ((len - 6) / 256);
		enc[5] = (byte) ((len - 6) % 256);

		enc[6] = (byte) optType;
		enc[7] = (byte) modeType;
		enc[8] = (byte) langType;
		// strLength is taken from the argument, not computed from str1 or str2.
		enc[9] = (byte) strLength;
		int i = 10;
		if (str1 == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) str1.length;
			i += 1;
			System.arraycopy(str1, 0, enc, i, str1.length);
			i += str1.length;
		}
		if (str2 == null) {
			enc[i] = 0;
			i++;
		} else {
			enc[i] = (byte) str2.length;
			i += 1;
			System.arraycopy(str2, 0, enc, i, str2.length);
			i += str2.length;
		}

		return enc;

	}

	public byte[] RQUEST_Standby(int SleepType, byte[] thesis,
			int currentChannel) {
		// 8 covers the header, SleepType and the thesis length byte. thesis must be non-null,
		// because its length is read unconditionally for byte 7. Class 09, code 0A is the same
		// pair updateHomeScreenCommand writes.
		int len = 8;
		if (thesis != null) {
			len += thesis.length;
		}
		byte[] SleepCom = new byte[len];
		SleepCom[0] = 0x00;
		SleepCom[1] = 0x09;
		SleepCom[2] = 0x0A;
		SleepCom[3] = (byte) currentChannel;
		SleepCom[4] = (byte) ((len - 6) / 256);
		SleepCom[5] = (byte) ((len - 6) % 256);
		SleepCom[6] = (byte) SleepType;
		SleepCom[7] = (byte) thesis.length;
		if (thesis != null) {
			System.arraycopy(thesis, 0, SleepCom, 8, thesis.length);
		}
		return SleepCom;
	}
	
	public byte[] RQUEST_DISPLAYI36(byte[] strTip, int TimeLenth,
			int currentChannel) {
		// Header 00 0D 00 plus a display-time byte. strTip follows with no length byte, so the
		// frame length alone marks its end.
		int len = 7;
		if (strTip != null) {
			len += strTip.length;
		}

		byte[] cmd_Display = new byte[len];

		// 带时间的字符串
		cmd_Display[0] = 0x00;
		cmd_Display[1] = 0x0D;
		cmd_Display[2] = 0x00;
		cmd_Display[3] = (byte) currentChannel;
		cmd_Display[4] = (byte) (((len - 6) / 256));
		cmd_Display[5] = (byte) ((len - 6) % 256);
		cmd_Display[6] = (byte) TimeLenth;

		if (strTip != null) {
			System.arraycopy(strTip, 0, cmd_Display, 7, strTip.length);
		}

		return cmd_Display;
	}

	public byte[] RQUEST_DISPLAY(byte[] strDisplay, int currentChannel) {

		// Builds the RQUEST_DISPLAYI36 frame without the time byte; a null strDisplay gives a bare
		// header with length 0.
		int len = 6;
		if (strDisplay != null) {
			len += strDisplay.length;
		}
		byte[] cmd_Display = new byte[len];

		cmd_Display[0] = 0x00;
		cmd_Display[1] = 0x0D;
		cmd_Display[2] = 0x00;
		cmd_Display[3] = (byte) currentChannel;
		cmd_Display[4] = (byte) (((len - 6) / 256));
		cmd_Display[5] = (byte) ((len - 6) % 256);
		if (strDisplay != null) {
			System.arraycopy(strDisplay, 0, cmd_Display, 6, strDisplay.length);
		}

		return cmd_Display;
	}

	/**
	 * 交易相关命令
	 */
	public static class Trans_cmd {
		/**
		 * PSAM卡获取指令
		 */
		public static byte[] CMD_PSAMNO = new byte[] { 0x02, 0x00 };
		/**
		 * 获取随机数命令
		 */
		public static byte[] CMD_PSAMRANDOM = new byte[] { 0x02, 0x02 };
		/**
		 * 输入PIN
		 */
		public static byte[] CMD_PIN = new byte[] { 0x02, 0x05 };
		/**
		 * 获取MAC
		 */
		public static byte[] CMD_MAC = new byte[] { 0x02, 0x06 };
		/**
		 * Each pair holds a frame's class and code bytes; this one equals bytes 1 and 2 of
		 * RQUEST_GETDES output. Values above 0x7F are written as value - 256 because a Java byte
		 * holds only -128..127, so 0x88 - 256 is -120.
		 */
		public static byte[] CMD_DES = new byte[] { 0x02, 0x07 };
		/**
		 * 联合扩展查询
		 */
		public static byte[] CMD_CONOPER = new byte[] { 0x02, 0x08 };
		/**
		 * 获取SAM扩展指令
		 */
		public static byte[] CMD_EXTPSAMNO = new byte[] { 0x02, 0x80 - 256 };
		/**
		 * 扩展联合指令
		 */
		public static byte[] CMD_EXTCONOPER = new byte[] { 0x02, 0x88 - 256 };
		/**
		 * 控制联合扩展命令
		 */
		public static byte[] CMD_EXTCTRLCONOPER =new byte[] { 0x02, 0x93 - 256 };
		/**
		 * 获取VT
		 */
		public static byte[] CMD_GETVT = new byte[] { 0x02, 0x12 };
		/**
		 * 获取卡号
		 */
		public static byte[] CMD_CARDNO = new byte[] { 0x03, 0x00 };
		/**
		 * 获取数据
		 */
		public static byte[] CMD_CARD = new byte[] { 0x03, 0x01 };
	}
}
