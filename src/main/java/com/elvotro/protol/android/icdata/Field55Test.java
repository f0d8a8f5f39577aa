/*
 * Splits a hex string of tag-length-value data into a list of TlvData entries. parseFiled55Data
 * keeps one byte index and uses getTag, getLen and getValue to slice each entry's tag, length
 * field and value, moving the index past each part. It stops at the first entry that would run
 * past the end.
 */
package com.elvotro.protol.android.icdata;

import com.elvotro.android.ftf.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是emv 域55  测试用例 解析
 *
 *
 */
public class Field55Test {



	private static final String LINE_SEPARATOR = System.getProperty("line.separator");



	public static final byte[] BYTES = new byte[236];  static {



		BYTES[0] = (byte)0x9f;  BYTES[1] = (byte)0x10 ; BYTES[2] = (byte)0x08 ;


		BYTES[11] = (byte)0x9A; BYTES[12] = (byte)0x03 ;  BYTES[13] = (byte)0x11 ; BYTES[14] = (byte)0x12 ; BYTES[15] = (byte)0x08 ;


		BYTES[16] = (byte)0x9c ;  BYTES[17] = (byte)0x01 ;



		BYTES[19] = (byte)0x9f ; BYTES[20] = (byte)0x02 ; BYTES[21] = (byte)0x06 ;



		BYTES[25] = (byte)0x10;


		BYTES[28] =   (byte)0x5f; BYTES[29] = (byte)0x2a;BYTES[30] = (byte)0x02; BYTES[31] = (byte)0x01; BYTES[32] = (byte)0x11;

		BYTES[33] =   (byte)0x71; BYTES[34] = (byte)0x81;BYTES[35] = (byte)0xc8;

	}


	/**
	 * get tlv item tag
	 *
	 *
	 * 	 每一个tlv包含 tag length value 三部分.
	 *
	 * 	 第一个字节的低5位全为1时, tag 占两个字节, 否则占一个字节.
	 * */


	public static byte[] getTag(int i ,  byte[] src){

		// When the low five bits are all set, one more tag byte follows. For example, 0x9F & 0x1F
		// is 31, so 0x9F starts a two-byte tag; i+1 must be inside src.
		if ((src[i]&0x1F) == 31){

			byte v = src[i+1]  ;
			byte[] tag = {
					src[i] ,
					v
			} ;

			return tag  ;

		}else{

			byte[] tag = {
					src[i]
			} ;
			return tag ;
		}


	}








	/**
	 * get tlv item length bytes
	 * */
	public static byte[] getLen( int i , byte[] src) {

		// If the high bit is clear, this byte is itself the length, 0 to 127. Otherwise its low
		// seven bits count the bytes that follow, and the first byte plus those are returned, so
		// 0x82 gives a three-byte array.
		if((src[i]&0x80) == 0){
			byte[] len ={ src[i]};
			return len ;

		}else{

			int lenLen = (src[i] & 0x7F)+1  ; /** 首字节加后续长度字节数 */
			int aa = lenLen ;
			byte[] len = new byte[aa];
			System.arraycopy(src, i, len, 0, aa);
			return len ;
		}

	}





	/**
	 * parseFiled55Data   =>  tlv
	 * */
	public static List parseFiled55Data(String field55Data){


		int iLen = 0  ;   //索引
		byte[] s = Util.hexStringToByteArray(field55Data) ;

		List list = new ArrayList() ;

		TlvData tlvtest;

		while(iLen < s.length ){

			int tagLen = ((s[iLen] & 0x1F) == 31) ? 2 : 1;
			// The tag size is worked out before getTag so that a tag with no byte left for a
			// length ends the loop instead of reading past the end.
			if (tagLen >= s.length - iLen) {
				break;
			}
			byte[] tag = getTag(iLen, s);
			iLen = iLen+tag.length ;
			int lenLen = ((s[iLen] & 0x80) == 0) ? 1 : (s[iLen] & 0x7F) + 1;
			if (lenLen > s.length - iLen) {
				break;
			}
			byte[] len = getLen(iLen, s);
			iLen = iLen+len.length ;

			byte[] value;
			int aa;
			if (len.length == 1) {
				aa = len[0] ;
			} else {
				// Long form: the bytes after the first, big-endian, so 0x81 0xC8 gives 200.
				aa = 0 ;
				for (int k = 1; k < len.length; k++) aa = (aa << 8) | (0xff & len[k]) ;
			}
			// Parsing ends if a long length field overflows int into a negative number or the
			// value is longer than what remains; entries already read are kept.
			if (aa < 0 || aa > s.length - iLen) {
				break;
			}

			value = getValue(iLen, s, aa);
			iLen = iLen+value.length ;
			tlvtest = new TlvData(Util.BinToHex(tag, 0, tag.length),  Util.BinToHex(len, 0, len.length), Util.BinToHex(value, 0, value.length));
			list.add(tlvtest);
		}

		return list;
	}






	public static byte[] getValue(int iLen,byte[] src ,  int i){



		byte[] value = new byte[i];
		System.arraycopy(src, iLen, value, 0, i);


		return value;
	}









}
