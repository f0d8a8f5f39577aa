/*
 * Splits a comma-separated list of hex records, turns each into bytes with Util.HexToBin, and
 * copies the 24 bytes from offset 5 into one of five hex-string slots picked by the byte at index
 * 3 (0x13→0, 0x14→1, 0x15→2, 0x16→3, 0x20→4). Records with any other tag are skipped.
 */
package com.elvotro.android.hybean;

import com.elvotro.android.ftf.Util;

/**
 * 解析数据  将密钥从APDU中解析出来
 * **/
public class ApduParser {

	public static String[] parseApdu(String strapdu){
		String[] APPAPDU =strapdu.split(",");
		if (APPAPDU!=null&&APPAPDU.length>0) {
			String[] keyValue = new String[5];
			for (int i = 0; i < APPAPDU.length; i++) {
				byte[] datas = Util.HexToBin(APPAPDU[i]);
				// Each record needs at least 29 bytes (5 header bytes plus 24 key bytes). A later
				// record with the same tag overwrites the earlier slot.
				if(datas[3] == 0x20){
					// 主密钥 24byte
					byte[] desWk = new byte[24];
					System.arraycopy(datas, 5, desWk,0,24);
					keyValue[4] =Util.BinToHex(desWk);
				}
				if(datas[3] == 0x13){
					// 3des 24byte
					byte[] desWk = new byte[24];
					System.arraycopy(datas, 5, desWk,0,24);
					keyValue[0]=Util.BinToHex(desWk);
				}
				if(datas[3] == 0x14){
					// 密码密钥 24byte
					byte[] desWk = new byte[24];
					System.arraycopy(datas, 5, desWk,0,24);
					keyValue[1] =Util.BinToHex(desWk);
				}
				if(datas[3] == 0x15){
					// 校验密钥 24byte
					byte[] desWk = new byte[24];
					System.arraycopy(datas, 5, desWk,0,24);
					keyValue[2] =Util.BinToHex(desWk);
				}
				if(datas[3] == 0x16){
					// 磁道密钥 24byte
					byte[] desWk = new byte[24];
					System.arraycopy(datas, 5, desWk,0,24);
					keyValue[3] =Util.BinToHex(desWk);
				}
			}
			// Slots whose tag never appeared stay null.
			return keyValue;
		}else {
			return null;
		}
		
	}
	
}
