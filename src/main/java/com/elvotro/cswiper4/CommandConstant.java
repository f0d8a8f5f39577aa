/*
 * Builds the byte commands sent to the card reader, either as fixed hex templates or by assembling
 * header, length and payload fields. Most builders produce a 0x00 lead byte, a class and type
 * byte, a channel or type byte, then a two-byte big-endian count of every byte after the first
 * six. The string-based builders write each field as hex text, concatenate it, upper-case it and
 * convert the whole string to bytes once at the end. Because of this, every hex piece must have an
 * even number of digits, which the two padding helpers provide.
 */
package com.elvotro.cswiper4;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.protol.android.Customer;
import com.elvotro.protol.android.TransactionInfo;

public class CommandConstant
{
  public static byte [] GET_ICTEXT = TypeConversion.hexStringToByte("0009500a0000"
      .toUpperCase());
  public static byte [] GET_TERMINAL_TYPE = TypeConversion.hexStringToByte("00091b040000"
      .toUpperCase());
  public static byte [] UPDATE_TMK = TypeConversion.hexStringToByte("00092604".toUpperCase());
  public static byte [] RRQUEST_GETKSN = TypeConversion.hexStringToByte("000200040000"
      .toUpperCase());
  public static byte [] RRQUEST_CARD = TypeConversion.hexStringToByte("");
  public static byte [] TEST_CMD = TypeConversion.hexStringToByte("11223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900");
  public static byte [] SET_F2F_HEIHT = null;
  public static byte [] SET_F2F_LOW = null;
  public static byte [] RRQUEST_EXIT = TypeConversion.hexStringToByte("000907040000"
      .toUpperCase());
  public static byte [] RQUEST_RETRANS = TypeConversion.hexStringToByte("000909040000"
      .toUpperCase());
  public static byte[] RQUEST_INITAPP = TypeConversion.hexStringToByte("000221050000".toUpperCase());
  /**
   * The caller must pass a non-null data array. The count includes the class and type bytes. For
   * example, 4 data bytes give a 12-byte command whose length field is 0x00 0x06.
   */
  public byte[] RQUEST_ThroughOrders(int commandClass, int commandType,
      byte[] data, int channel) {
    byte[] cmds = new byte[8 + data.length];
    cmds[0] = 0;
    cmds[1] = 0x02;
    cmds[2] = (byte) 0xFF;
    cmds[3] = (byte) channel;
    // payload length (excluding the 6-byte header), big-endian
    cmds[4] = (byte) ((cmds.length - 6) / 256);
    cmds[5] = (byte) ((cmds.length - 6) % 256);
    cmds[6] = (byte) commandClass;
    cmds[7] = (byte) commandType;

    if (data.length > 0) {
      System.arraycopy(data, 0, cmds, 8, data.length);
    }
    return cmds;
  }
  /**
   * Pads to an even digit count so the hex-to-byte conversion stays aligned: 10 gives "0a", 300
   * gives "012c", and 5000 gives "1388". Values of 65536 or more return fixed non-hex text instead
   * of digits.
   */
  public static  String toHexString( int num){
    if(num<16){
      return "0"+Integer.toHexString(num);
    }else if(num>=16&&num<256){
      return Integer.toHexString(num);
    }else if(num>=256&&num<4096){
      return "0"+Integer.toHexString(num);
    }else if(num>=4096&&num<65536){
      return Integer.toHexString(num);
    }else{
      return "数据表示超过2字节范围";
    }
  }
  /**
   * Always yields exactly four hex digits for 0 to 65535, for use as a two-byte length field. For
   * example, 7 gives "0007".
   */
  public static  String toHexString2Byte( int num){
    if(num<16){
      return "000"+Integer.toHexString(num);
    }else if(num>=16&&num<256){
      return "00"+Integer.toHexString(num);
    }else if(num>=256&&num<4096){
      return "0"+Integer.toHexString(num);
    }else if(num>=4096&&num<65536){
      return Integer.toHexString(num);
    }else{
      return "数据表示超过2字节范围";
    }
  }
  /**
   * The length field adds 2 for the index and mask bytes, so 5 other keys give "0007". This holds
   * only while index and keysMask are below 256, so that each encodes to a single byte.
   */
  public byte[] getUpdateTerminalParametersCommand(int index, int keysMask,
      byte[] otherkeys)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("00092210");
    String A = toHexString2Byte(2 + otherkeys.length);
    String B = toHexString(index);
    String C = toHexString(keysMask);
    String D = Util.BinToHex(otherkeys, 0, otherkeys.length);
    sb.append(A).append(B).append(C).append(D);
    return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
  }
  /**
   * The payload is the text bytes, in the platform default charset, followed by the binary bytes,
   * with one length covering both. A null argument simply contributes nothing, so both null yields
   * a zero length and no payload.
   */
  public byte[] getSecondIssuanceCommand(String textData, byte[] binData)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("00092310");
    int length = 0;
    String textStr = "";
    if (null != binData)
    {
      length = binData.length;
      textStr = Util.BinToHex(binData, 0, binData.length);
    }
    if (null != textData)
    {
      byte[] b = textData.getBytes();
      length = length + b.length;
      String temp = Util.BinToHex(b, 0, b.length);
      textStr = temp + textStr;
    }
    sb.append(toHexString2Byte(length)).append(textStr);
    return TypeConversion.hexStringToByte(sb.toString().toUpperCase());
  }
  /**
   * Requires non-null status with at least one byte, and non-null name and info. Key may be null,
   * which is sent as a zero count with no bytes.
   */
  public byte[] getStatEmvSwiperCommand(int result, byte value, byte[] status,
      byte[] data, String name, byte[] key, TransactionInfo info,Customer account)
  {

    StringBuffer sb = new StringBuffer();
    sb.append("0002a0");
    sb.append(toHexString(result));

    // bflag[n] holds bit n of the first status byte
    char[] sta = Util.byteToBinaryStr(status[0]).toCharArray();
    boolean[] bflag = new boolean[8];
    for (int i = 7; i >= 0; i--)
    {
      if (sta[i] == '1')
      {
        bflag[7 - i] = true;
      }
      else
      {
        bflag[7 - i] = false;
      }
    }

    // When bit 0 of the status byte is clear, the data is dropped and sent as a zero count,
    // whatever the caller passed.
    if (!bflag[0])
    {
      data = null;
    }

    int dataLen = 0;
    if (null != data)
    {
      dataLen = data.length;
    }
    int nameLen = 0;

    {
      nameLen = name.getBytes().length;
    }

    int infoLen = info.getLength();

    int keyLen = 0;
    if (null != key)
    {
      keyLen = key.length;
    }

    // The total is computed from field sizes rather than from the assembled string, so any field
    // added below must also be counted here.
    int length = 16 + dataLen + 1 + nameLen + 1 + infoLen + 1 + keyLen;

    String LL = toHexString2Byte(length);
    String A = toHexString(value);
    String B = Util.BinToHex(status, 0, status.length);
    String C =  Util.getCurrentDate();
    String D =Util.getCurrentTime();

    // For this customer the date and time come from the transaction info instead of the device
    // clock.
    if(account!=null && account == Customer.HAN_YIN ){
      C = info.getDateTime().getDateTime();
      D = info.getTime().getTime();
    }
    String E = toHexString(1);
    String F = toHexString(1);
    String G = toHexString(1);
    String H = toHexString(dataLen);
    String I = "";
    if (dataLen != 0)
    {
      I = Util.BinToHex(data, 0, dataLen);
    }
    String J = toHexString(name.getBytes().length);
    String K = Util.BinToHex(name.getBytes(), 0, name.getBytes().length);


    String L = toHexString(info.getLength());
    String TransData = info.getAllData();

    String M = toHexString(keyLen);
    String N = "";
    if (keyLen != 0)
    {
      N = Util.BinToHex(key, 0, keyLen);
    }
    // The field order here is the wire order; the length and count fields must stay directly
    // before the data they describe.
    sb.append(LL).append(A)
        .append(B)
        .append(C)
        .append(D)
        .append(E)
        .append(F)
        .append(G)
        .append(H)
        .append(I)
        .append(J)
        .append(K)
        .append(L)
        .append(TransData)
        .append(M)
        .append(N);

    return TypeConversion.hexStringToByte(sb.toString().toUpperCase());

  }
  /**
   * Same layout and bit-0 data rule as getStatEmvSwiperCommand, but the date and time always come
   * from the device clock and no customer is consulted.
   */
  public byte[] getStatEmvSwiperCommandForHY(int result, byte value, byte[] status,
       byte[] data, String name, byte[] key, TransactionInfo info)
   {

     StringBuffer sb = new StringBuffer();
     sb.append("0002a0");
     sb.append(toHexString(result));

     // bflag[n] holds bit n of the first status byte
     char[] sta = Util.byteToBinaryStr(status[0]).toCharArray();
     boolean[] bflag = new boolean[8];
     for (int i = 7; i >= 0; i--)
     {
       if (sta[i] == '1')
       {
         bflag[7 - i] = true;
       }
       else
       {
         bflag[7 - i] = false;
       }
     }

     if (!bflag[0])
     {
       data = null;
     }

     int dataLen = 0;
     if (null != data)
     {
       dataLen = data.length;
     }
     int nameLen = 0;

     {
       nameLen = name.getBytes().length;
     }

     int infoLen = info.getLength();

     int keyLen = 0;
     if (null != key)
     {
       keyLen = key.length;
     }

     // Must stay in step with the appended fields, exactly as in the general variant.
     int length = 16 + dataLen + 1 + nameLen + 1 + infoLen + 1 + keyLen;

     String LL = toHexString2Byte(length);
     String A = toHexString(value);
     String B = Util.BinToHex(status, 0, status.length);
     String C =  Util.getCurrentDate();
     String D =Util.getCurrentTime();

     String E = toHexString(1);
     String F = toHexString(1);
     String G = toHexString(1);
     String H = toHexString(dataLen);
     String I = "";
     if (dataLen != 0)
     {
       I = Util.BinToHex(data, 0, dataLen);
     }
     String J = toHexString(name.getBytes().length);
     String K = Util.BinToHex(name.getBytes(), 0, name.getBytes().length);


     String L = toHexString(info.getLength());
     String TransData = info.getAllData();

     String M = toHexString(keyLen);
     String N = "";
     if (keyLen != 0)
     {
       N = Util.BinToHex(key, 0, keyLen);
     }
     sb.append(LL).append(A)
         .append(B)
         .append(C)
         .append(D)
         .append(E)
         .append(F)
         .append(G)
         .append(H)
         .append(I)
         .append(J)
         .append(K)
         .append(L)
         .append(TransData)
         .append(M)
         .append(N);

     return TypeConversion.hexStringToByte(sb.toString().toUpperCase());

   }
  /**
   * The 9 bytes are the 7 header bytes plus one count byte each for amount and cash-back. For
   * example, a 6-byte amount and null cash-back give 15 bytes, so the length field is 0x00 0x09.
   */
  public byte[] RRQUEST_CARDDATA(int pin, byte[] amount, byte[] cashBack, int type) {

    int len = 9;
    if (amount != null) {
      len += amount.length;
    }
    if (cashBack != null) {
      len += cashBack.length;
    }

    byte[] cmd = new byte[len];
    cmd[0] = 0;
    cmd[1] = 0x02;
    cmd[2] = 0x03;
    // Byte 3 carries the caller's type, where other builders put a channel.
    cmd[3] = (byte) type;
    cmd[4] = (byte) ((cmd.length - 0x06) / 256);
    cmd[5] = (byte) ((cmd.length - 0x06) % 256);
    cmd[6] = (byte) pin;
    int index = 7;
    // Each optional field is written as a one-byte count followed by its bytes, or as a single
    // zero byte when null, so a field can be at most 255 bytes.
    if (amount != null) {
      cmd[index] = (byte) amount.length;
      index += 1;
      System.arraycopy(amount, 0, cmd, index, amount.length);
      index += amount.length;
    } else {
      cmd[index] = (byte) 0x00;
      index += 1;
    }

    if (cashBack != null) {
      cmd[index] = (byte) cashBack.length;
      index += 1;
      System.arraycopy(cashBack, 0, cmd, index, cashBack.length);
      index += 1;
    } else {
      cmd[index] = (byte) 0x00;
      index += 1;
    }
    return cmd;

  }

 
  /**
   * Starts from a fixed template and overwrites byte 3 with the requested type.
   */
  public static byte[] RRQUEST_CARDNO(int type)
  {
    byte[] cmd = TypeConversion.hexStringToByte("0003001c0000"
        .toUpperCase());
    cmd[3] = (byte) type;
    return cmd;
  }
  /**
   * Same scheme as RRQUEST_CARDNO with a different fixed template, so the two differ only in byte
   * 2.
   */
  public static byte[] RRQUEST_Track(int type)
  {
    byte[] cmd = TypeConversion.hexStringToByte("0003011c0000"
        .toUpperCase());
    cmd[3] = (byte) type;
    return cmd;
  }

  /**
   * The 9 bytes are 8 fixed bytes plus the key-ID count byte. The key ID is count-prefixed, while
   * the card number is appended raw with no count, so the receiver can only find its size from the
   * overall length field.
   */
  public static byte[] RRQUEST_PSAMENC(int workKeyIndex, byte[] keyID,
      byte[] cardNo) {

    int len = 9;
    if (keyID != null) {
      len += keyID.length;
    }
    if (cardNo != null) {
      len += cardNo.length;
    }

    byte[] cmd = new byte[len];
    cmd[0] = 0;
    cmd[1] = 0x02;
    cmd[2] = 0x04;
    cmd[3] = 0x04;
    cmd[4] = (byte) ((cmd.length - 0x06) / 256);
    cmd[5] = (byte) ((cmd.length - 0x06) % 256);
    cmd[6] = (byte) 0x00;
    cmd[7] = (byte) workKeyIndex;
    int index = 8;
    if (keyID != null) {
      cmd[index] = (byte) keyID.length;
      index++;
      System.arraycopy(keyID, 0, cmd, index, keyID.length);
      index += keyID.length;
    } else {
      cmd[index] = (byte) 0x00;
      index++;
    }

    if (cardNo != null) {
      System.arraycopy(cardNo, 0, cmd, index, cardNo.length);
    }
    return cmd;

  }

  /**
   * Mirrors RRQUEST_PSAMENC with a different command byte: the encrypted card number is
   * count-prefixed and varData follows raw. For example, 8 encrypted bytes and no varData give 17
   * bytes and a length field of 0x00 0x0B.
   */
  public static byte[] RRQUEST_PSAMDEC(int workKeyIndex, byte[] encCardNo,
      byte[] varData) {

    int len = 9;
    if (encCardNo != null) {
      len += encCardNo.length;
    }
    if (varData != null) {
      len += varData.length;
    }

    byte[] cmd = new byte[len];
    cmd[0] = 0;
    cmd[1] = 0x02;
    cmd[2] = 0x22;
    cmd[3] = 0x04;
    cmd[4] = (byte) ((cmd.length - 0x06) / 256);
    cmd[5] = (byte) ((cmd.length - 0x06) % 256);
    cmd[6] = (byte) 0x00;
    cmd[7] = (byte) workKeyIndex;
    int index = 8;
    if (encCardNo != null) {
      cmd[index] = (byte) encCardNo.length;
      index++;
      System.arraycopy(encCardNo, 0, cmd, index, encCardNo.length);
      index += encCardNo.length;
    } else {
      cmd[index] = (byte) 0x00;
      index++;
    }

    if (varData != null) {
      System.arraycopy(varData, 0, cmd, index, varData.length);
    }
    return cmd;

  }

 
}
