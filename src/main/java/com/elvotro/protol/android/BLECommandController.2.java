package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SecurityUtils;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.mackey.ConstantMacKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BLECommandController {
    protected byte[] check_key = Util.HexToBin(ConstantMacKey.getMacKey(Customer.RUI_YIN_XIN.ordinal()));
    private static int NORMAL_TIMEOUT = 5000;
    static int check_false = 2;
    private static int check_exit = 3;
    private static int check_timeout = 4;
    Logger logger = Logger.getInstance(BLECommandController.class);
    private static byte RESULT_TIMEOUT = 1;
    private static byte RESULT_CRCERR = -1;
    private static byte RESULT_EXIT = 10;

    CommunicationListener listener;
    CommandAnalyze commandAnalyze;
    private ICommandConstant CMD = new ICommandConstant();
    private boolean userstop;

    /**
     * 功能说明：设置显示信息
     */
    public CommandReturn setShowMsg(byte[] data) {
        logger.debug("setShowMsg");
        byte[] cmd = new byte[ICommandConstant.SET_SHOW_MSG.length + data.length];
        System.arraycopy(ICommandConstant.SET_SHOW_MSG, 0, cmd, 0, ICommandConstant.SET_SHOW_MSG.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.SET_SHOW_MSG.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTerminalParameters(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：获取终端参数
     */
    public CommandReturn getTerminalParameters(byte[] data) {
        logger.debug("getTerminalParameters");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_PARAMETERS.length + data.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_PARAMETERS, 0, cmd, 0, ICommandConstant.GET_TERMINAL_PARAMETERS.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.GET_TERMINAL_PARAMETERS.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            if(receiveData.length > 4 && receiveData[3] == 9 && receiveData[4] == 7) {
                cmdRet = new CommandReturn();
                cmdRet.Return_Result = 10;
            } else {
                cmdRet = parseTerminalParameters(receiveData);
            }
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：同步时间
     */
    public CommandReturn syncTime(Date date) {
        logger.debug("syncTime");
        byte[] cmd = new byte[ICommandConstant.SYNC_TIME.length + 7];
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        byte[] date1 = Util.StringToBcd(timestamp);
        System.arraycopy(ICommandConstant.SYNC_TIME, 0, cmd, 0, ICommandConstant.SYNC_TIME.length);
        System.arraycopy(date1, 0, cmd, ICommandConstant.SYNC_TIME.length, date1.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：保存参数
     */
    public CommandReturn saveParameters(byte[] data) {
        logger.debug("saveParameters");
        byte[] cmd = new byte[ICommandConstant.SAVE_PARAMETER.length + data.length];
        System.arraycopy(ICommandConstant.SAVE_PARAMETER, 0, cmd, 0, ICommandConstant.SAVE_PARAMETER.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.SAVE_PARAMETER.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：初始化存储
     */
    public CommandReturn initStore() {
        logger.debug("initStore");
        // 两字节长度 0x0003，后跟三个字节 0
        byte[] cmd = new byte[ICommandConstant.INIT_STORE.length + 2 + 1 + 2];
        System.arraycopy(ICommandConstant.INIT_STORE, 0, cmd, 0, ICommandConstant.INIT_STORE.length);
        int findex = ICommandConstant.INIT_STORE.length;
        cmd[findex] = 0;
        cmd[findex + 1] = 3;
        findex += 2;
        cmd[findex] = 0x00;
        cmd[findex + 1] = 0x00;
        cmd[findex + 2] = 0x00;
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseSyncTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;

    }

    /**
     *  功能描述：获取列表检验数据
     */
    public CommandReturn getListData(byte[] data) {
        logger.debug("getListData");
        byte[] cmd = new byte[ICommandConstant.INIT_STORE.length + data.length];
        System.arraycopy(ICommandConstant.INIT_STORE, 0, cmd, 0, ICommandConstant.INIT_STORE.length);
        System.arraycopy(data, 0, cmd, ICommandConstant.INIT_STORE.length, data.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseListData(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     *  功能说明：PIN输入
     */
    public CommandReturn transPin(byte[] splitter, byte[] pinblock) {
        byte[] cmdData = new byte[3 + splitter.length + 1 + pinblock.length];
        cmdData[0] = (byte) ((1 + splitter.length + 1 + pinblock.length) / 255);
        cmdData[1] = (byte) ((1 + splitter.length + 1 + pinblock.length) % 255);
        cmdData[2] = (byte) splitter.length;
        int findex = 3;
        System.arraycopy(splitter, 0, cmdData, findex, splitter.length);
        findex += splitter.length;
        cmdData[findex] = (byte) pinblock.length;
        findex += 1;
        System.arraycopy(pinblock, 0, cmdData, findex, pinblock.length);
        findex += splitter.length;
        logger.debug("transPin");
        byte[] cmd = new byte[ICommandConstant.TRANS_PIN.length + cmdData.length];
        System.arraycopy(ICommandConstant.TRANS_PIN, 0, cmd, 0, ICommandConstant.TRANS_PIN.length);
        System.arraycopy(cmdData, 0, cmd, ICommandConstant.TRANS_PIN.length, cmdData.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTransPin(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     *  功能说明：Kshua的密文PIN输入
     */
    public CommandReturn transPinForKshua(String ksn, String pin, String pinKey) {
        String pinLable = "0";

        String structPin = pinLable + String.valueOf(pin.length()) + pin;
        if(structPin.length() < 16) {
            int padLength = 16 - structPin.length();
            for (int i = 0; i < padLength; i++) {
                structPin += "F";
            }
        }
        logger.debug("补位后的密码 " + structPin);

        byte[] pinBlock = Util.HexToBin(structPin);

        byte[] pinKeyByte = Util.HexToBin(pinKey);

        for (int i = 0; i < pinKeyByte.length; i++)
            pinBlock[i] = ((byte) (pinBlock[i] ^ pinKeyByte[i]));
        logger.debug("格式化后的pin:" + Util.BinToHex(pinBlock, 0, pinBlock.length));

        String ksndes=ksn.substring(0, 16);
        logger.debug("ksndes:" + ksndes);

        //用来运算出本次使用的密钥
        String keyBuf = "12345678";
        byte[] byKey = keyBuf.getBytes();

        //将ksn的前16位重复拼接后经subKey得到本次使用的des密钥
        SecurityUtils ad = new SecurityUtils();
        byte[] desKey = ad.subKey(Util.HexToBin(ksndes + ksndes), byKey);
        logger.debug("本次临时密钥:" + Util.BinToHex(desKey, 0, desKey.length));

        //进行des加密算法
        return transPin(byKey, ad.encryptoCBCKey2(pinBlock, desKey));
    }

    /**
     * 功能说明：获取终端类型
     */
    public CommandReturn getTerminalTypeReNew() {
        logger.debug("getTerminalTypeRe");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_TYPE.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_TYPE, 0, cmd, 0, ICommandConstant.GET_TERMINAL_TYPE.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);

        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            ReturnData terminalType = parseTerminalTypeNew(receiveData);
            if(terminalType.getTerminalNum() == null) {
                logger.debug("设备类型命令获取数据信息太少，改用ksn命令");
                return Get_ExtPsamNo();
            }
            cmdRet = new CommandReturn();
            cmdRet.Return_UNIONPAY21 = terminalType.getReturn_UNIONPAY21();
            cmdRet.Return_Result = terminalType.getAckResult();
            cmdRet.deviceType = terminalType.getTerminalType();
            cmdRet.btMac = terminalType.getMacAddress();
            cmdRet.versionDate = terminalType.getVersionDate();
            cmdRet.btVersion = terminalType.getBtVersion();
            cmdRet.btName = terminalType.getBtName();
            cmdRet.terminalNum = terminalType.getTerminalNum();
            cmdRet.versionNum = terminalType.getVersionNum();
            //psamNo 可能为空
            cmdRet.Return_PSAMNo = terminalType.getPsamNum();
            cmdRet.TMK = terminalType.isTMK();
            cmdRet.PINkey = terminalType.isPINkey();
            cmdRet.MACkey = terminalType.isMACkey();
            cmdRet.DESkey = terminalType.isDESkey();
            if(cmdRet.Return_PSAMNo == null) {//psam为空
                cmdRet.Return_PSAMNo = terminalType.getTerminalNum();
                cmdRet.ksn = terminalType.getTerminalNum();
            }
            if(cmdRet.Return_TerSerialNo == null && terminalType.getTerminalNum() != null) {
                cmdRet.Return_TerSerialNo = new byte[terminalType.getTerminalNum().length];
                System.arraycopy(terminalType.getTerminalNum(), 0, cmdRet.Return_TerSerialNo, 0, terminalType.getTerminalNum().length);
            }

        }
        else {
            logger.debug("获取数据异常");
        }

        return cmdRet;

    }

    /**
     * 功能说明：获取终端时间
     */
    public CommandReturn getTerminalTime() {
        logger.debug("getTerminalTime");
        byte[] cmd = new byte[ICommandConstant.GET_TERMINAL_TIME.length];
        System.arraycopy(ICommandConstant.GET_TERMINAL_TIME, 0, cmd, 0, ICommandConstant.GET_TERMINAL_TIME.length);
        comm_sendcmd(cmd);
        CommandReturn cmdRet = null;
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);

        if(receiveData != null) {
            logger.debug("receiveData: " + Util.BinToHex(receiveData, 0, receiveData.length));
            cmdRet = parseTerminalTime(receiveData);
        }
        else {
            logger.debug("获取数据异常");
        }

        Thread thread = Thread.currentThread();
        logger.debug("getTerminalTime thread.getId(): " + thread.getId());
        logger.debug("getTerminalTime thread.getName(): " + thread.getName());

        return cmdRet;
    }

    /**
     * 功能说明：获取终端类型
     */
    public CommandReturn getTerminalTypeReI21() {
        logger.debug("getTerminalTypeRe");
        CommandReturn cmdRet = new CommandReturn();
        comm_sendcmd(ICommandConstant.GET_TERMINAL_TYPE);
        byte[] res = comm_read(NORMAL_TIMEOUT);
        if(res != null && res.length > 5) {
            logger.debug("res[5] = " + res[5]);
            logger.debug("res[3] = " + res[3]);
            if(res[5] == (byte) 0x99) {
                cmdRet.Return_Result = (byte) 0x99;
                return cmdRet;
            }
            if(res[3] == 9 && res[4] == 7) {
                cmdRet.Return_Result = 10;
                return cmdRet;
            }
            if(res[5] == 0) {
                logger.debug("receiveData: " + Util.BinToHex(res, 0, res.length));
                parseTerminalTypeI21(cmdRet, res);
            }
            else {
                logger.debug("获取数据异常");
            }

        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    /**
     * 功能说明：获取 IC 信息，每次读取等待十秒
     */
    public CommandReturn getReadICDetail() {
        logger.debug("getReadICDetail");
        byte[] res;
        CommandReturn cmdRet = new CommandReturn();
        cmdRet.ICDetail = new ArrayList<byte[]>();
        Boolean isopen = true;
        comm_sendcmd(ICommandConstant.GET_ICDETAIL);
        byte[] ksdAy = null;
        byte[] buffer = null;
        while (isopen) {
            res = comm_read(10 * 1000);
            if(res == null) {
                logger.debug("获取数据异常");
                break;
            }
            int detailLen = icDetailLength(res);
            if(detailLen < 0) {
                logger.debug("获取数据异常");
                break;
            }
            if(res[5] == (byte) 0x80) {// more data follows
                ksdAy = new byte[detailLen];
                System.arraycopy(res, 10, ksdAy, 0, ksdAy.length);
                cmdRet.ICDetail.add(ksdAy);
                isopen = res[5] == (byte) 0x80;
                continue;
            }
            else if(res[5] == (byte) 0x00) {
                Parse_Preliminary(res, cmdRet);
                buffer = new byte[detailLen];
                System.arraycopy(res, 10, buffer, 0, buffer.length);
                cmdRet.ICDetail.add(buffer);
                isopen = false;
                break;
            }
            else {
                break;
            }
        }
        return cmdRet;
    }

    private int icDetailLength(byte[] res) {
        if(res.length < 10) {
            return -1;
        }
        int len = res[6] * 255 + res[7] - 2;
        if(len < 0 || len > res.length - 10) {
            return -1;
        }
        return len;
    }

    /**
     * 功能说明：获取终端校验和
     */
    public CommandReturn getTerminalCheckSum() {
        logger.debug("getTerminalCheckSum");
        CommandReturn cmdRet = new CommandReturn();
        comm_sendcmd(ICommandConstant.GET_CHECKSUM);
        byte[] receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {
            Parse_Preliminary(receiveData, cmdRet);
            if(cmdRet.Return_Result == 0 && cmdRet.Return_RecvData != null) {
                logger.debug("receiveData: " + Util.BinToHex(cmdRet.Return_RecvData, 0, cmdRet.Return_RecvData.length));
                cmdRet.Terminalcheck = new byte[cmdRet.Return_RecvData.length];
                System.arraycopy(cmdRet.Return_RecvData, 0, cmdRet.Terminalcheck, 0, cmdRet.Terminalcheck.length);
            }
            else {
                logger.debug("获取数据异常");
            }
        }
        else {
            logger.debug("获取数据异常");
        }
        return cmdRet;
    }

    //Parse the Received Message,that is ,parse all of the message

    private void Parse_Preliminary(byte[] res, CommandReturn rtn) {
        if(res == null || res.length < 8) {
            return;
        }
        rtn.Return_Version = Parse_ReturnVersion(res);//version numbers
        rtn.Return_Cmd = Parse_ReturnCmd(res);//command code
        rtn.Return_Result = Parse_ReturnResult(res);//Response Status
        rtn.Return_RecvData = Parse_ReturnData(res);//data
        rtn.Return_CheckValue = Parse_ReturnCheck(res);//Checksum
        TypeConversion.byte2hex(rtn.Return_Cmd);


    }

    //返回版本号
    private byte Parse_ReturnVersion(byte[] res) {
        return res[2];
    }

    //返回命令码
    private byte[] Parse_ReturnCmd(byte[] res) {
        byte[] result = new byte[2];
        System.arraycopy(res, 3, result, 0, result.length);
        return result;
    }

    //返回响应结果
    private byte Parse_ReturnResult(byte[] res) {
        return (byte) res[5];
    }

    //返回校验和
    private byte[] Parse_ReturnCheck(byte[] res) {
        if(check_key != null) {
            byte[] result;
            result = new byte[4];//return check
            int checkPos = Util.UnB(res[0]) * 256 + Util.UnB(res[1]) - 2;
            if(checkPos < 0 || checkPos > res.length - result.length) {
                return null;
            }
            System.arraycopy(res, checkPos, result, 0, result.length);
            return result;
        }
        else {
            return null;
        }
    }

    //返回数据
    private byte[] Parse_ReturnData(byte[] res) {
        byte[] result;
        int brdLen = Util.UnB(res[6]) * 256 + Util.UnB(res[7]);
        if(brdLen != 0 && brdLen <= res.length - 8) {
            result = new byte[brdLen];//return data
            System.arraycopy(res, 8, result, 0, result.length);
            return result;
        }
        return null;
    }

    public CommandReturn Cmd_Displayi36(byte[] data, int priority, int count) {
        CommandReturn Result = new CommandReturn();
        byte[] cmd = CMD.RQUEST_DISPLAYI36(data, priority, count);
        byte[] receiveData = null;
        userstop = true;
        comm_reset();
        comm_sendcmd(cmd);
        receiveData = comm_read(NORMAL_TIMEOUT);
        if(receiveData != null) {//if receive the response
            //analyze the respose
            Result = commandAnalyze.Parse_Preliminary(receiveData);
        }
        return Result;
    }

    //显示信息
    public CommandReturn Cmd_Display(byte[] data, int timeout) {
        CommandReturn Result = new CommandReturn();
        byte[] cmd = CMD.RQUEST_DISPLAY(data, timeout);
        BLECheckState recvackdata = waitACK(cmd);
        if(recvackdata.checkResult == check_timeout) {
            listener.onError(-1, "没有收到应答信息");
            Result.Return_Result = RESULT_TIMEOUT;//timeout
            logger.debug("没有收到应答信息");
            return Result;
        }
        if(recvackdata.checkResult == check_exit) {
            Result.Return_Result = RESULT_EXIT;//exit
            logger.debug("USER EXIT");
            return Result;
        }
        if(recvackdata.checkResult == check_false) {
            if(recvackdata.payload == null) {
                Result.Return_Result = RESULT_CRCERR;//checksum error(CRC error)
                listener.onError(-1, "应答信息校验和错误");
                logger.debug("应答信息校验和错误");
                return Result;
            }
            logger.debug("recvackdata.Ack_Recv: " + recvackdata.payload);
            Parse_Preliminary(recvackdata.payload, Result);
            logger.debug("应答信息错误，应答结果为" + Util.toHex(Result.Return_Result));
            return Result;
        }
        logger.debug("收到了应答");
        return Result;
    }

}
