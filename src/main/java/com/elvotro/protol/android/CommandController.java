/*
 * Sends command frames to an external card terminal over the CommandControl audio link and turns
 * its replies into CommandReturn objects. Each public command method connects, writes a request
 * built by ICommandConstant, waits in com_recv with a timeout, splits the reply header in
 * Parse_Preliminary, then hands the payload to a Parse_ method for that command. When a check key
 * is set, requests are MAC'd with DESede and replies are verified. Several commands first wait for
 * a device acknowledgement through waitACK. Failures become result codes and listener callbacks,
 * not exceptions.
 */
package com.elvotro.protol.android;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.elvotro.android.db.DBManager;
import com.elvotro.android.db.DBParameter;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SharedPreferencesUtils;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.cswiper4.CommandControl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle: the constructor picks audio parameters and registers the headset receiver, Init
 * optionally sets the check key, isDevicePresent probes the terminal, and ReleaseDevice closes the
 * link and unregisters the receiver. Every command method overwrites the shared comret field and
 * drives the one shared CommandControl connection, so calls that overlap would interfere with each
 * other.
 */
public class CommandController {

    final Logger logger = Logger.getInstance(com.elvotro.protol.android.CommandController.class);
    /**
     * Non-null exactly while a receiver is registered. registerServiceReceiver and
     * unregisterServiceReceiver use it as their guard, so a repeated register or unregister does
     * nothing.
     */
    private CommandHeadsetReceiver serviceReceiver;
    /**
     * Detection state that makes isDevicePresent report no device without sending any command.
     */
    static int DEVICE_NODEVICE = 1;
    private static int DEVICE_ERROR = 2;
    private static int DEVICE_NORMAL = 3;
    /**
     * Detection state that makes isDevicePresent probe the terminal with an exit command before it
     * reports presence.
     */
    static int WAITCONDETECT = 4;
    /**
     * Read timeout in milliseconds for commands that need no user action on the terminal.
     */
    private static int NORMAL_TIMEOUT = 5000;
    private Context context;
    /**
     * Called without null checks from nearly every path, so it must be non-null from construction
     * onwards.
     */
    CommandStateChangedListener listener;

    // 结果
    private static byte RESULT_TIMEOUT = 0x01; // 超时
    private static byte RESULT_CRCERR = -1; // 校验和错误
    private static byte RESULT_EXIT = 10; // 用户退出
    private static byte RESULT_DATALENERR = -9; // 打印数据时，数据过长

    /**
     * Zero means detection has not finished yet. isDevicePresent polls while it stays 0, and
     * ReleaseDevice sets it back to 0. Nothing else in this class assigns it.
     */
    int DeviceDetectState = 0;

    /**
     * Every command reaches the terminal through this object: connect, write and read, plus
     * pausesAudio and stopRead on its in stream.
     */
    CommandControl command = CommandControl.getInstance();
    // 校验key 密钥
    public byte[] check_key = null;

    // 设置存放响应数据的数组
    private byte[] recv = null;
    private boolean WaitDecodeFlag = false;
    private AudioManager audioManager;
    DBManager dboperator;

    // 命令返回结构体
    public CommandReturn comret;
    /**
     * Instance used for the request builders that are called through an object. The static
     * builders are called on ICommandConstant directly.
     */
    private ICommandConstant CMD = new ICommandConstant();

    // 打印数据
    private static byte[] printdata1;
    private static byte[] printdata2;

    // 添加版本号
    private String CurVersion = "sdk ver 3.11";

    /*
     * 构造函数说明: 功能说明： 构造函数， 参数说明： Context mContext - 设备上下文， CommandStateChangedListener stateListener
     * - 通知上层状态给于显示接口 返回值： 无
     */
    public CommandController(Context mContext, CommandStateChangedListener stateListener) {
        context = mContext;
        this.listener = stateListener;

        logger.debug("SDK ver: " + CurVersion);
        // The receiver is registered here and stays registered until ReleaseDevice or
        // unregisterServiceReceiver runs.
        registerServiceReceiver();

        // Any exception from the database lookup is swallowed. dbParameter then stays null, and
        // the defaults below are used.
        try {
            dboperator = DBManager.GetInstance(context);
            dbParameter = getphoneParameter(CommandControl.getDeviceName());

        } catch (Exception e) {

        }
        // 如果查询到结果
        if (dbParameter != null) {
            logger.debug("OK");
            phoneParameter = new PhoneParameter();
            phoneParameter.setHeadlength(dbParameter.getHeadlength());
            // Both the output and the input sample rate are taken from the stored old output rate;
            // the stored input rate is not read.
            phoneParameter.setOutSampleF(dbParameter.getOldOutSampleF());

            logger.debug("dbParameter.getOldOutSampleF()" + dbParameter.getOldOutSampleF());
            phoneParameter.setInSampleF(dbParameter.getOldOutSampleF());
            phoneParameter.setIsSoundeffect(dbParameter.getIsSoundeffect());
            // The send speed is always "1", whatever the database row holds.
            phoneParameter.setSendspeed("1");
            phoneParameter.setLastreading(dbParameter.getLastreading());
            phoneParameter.setPausestype(dbParameter.getPausestype());
            phoneParameter.setDecodeprm(dbParameter.getDecodeprm());
            phoneParameter.setPlaytime(dbParameter.getPlaytime());
            phoneParameter.setStreamVolumeflags(dbParameter.getStreamVolumeflags());
        }
        // 如果数据库中没有数据
        if (phoneParameter == null) {
            logger.debug("NULL");
            phoneParameter = new PhoneParameter();
            phoneParameter.setHeadlength("500");
            phoneParameter.setInSampleF("8000");
            phoneParameter.setOutSampleF("8000");
            phoneParameter.setIsSoundeffect("0");
            phoneParameter.setSendspeed("1");
            phoneParameter.setLastreading("0");
            phoneParameter.setPausestype("1");
            phoneParameter.setDecodeprm("1");
            phoneParameter.setPlaytime("100");
            phoneParameter.setStreamVolumeflags("4");

        }

        // Runs last because it reads dbParameter and checks phoneParameter, and both are settled
        // by this point.
        setAudioVolume();

    }

    private DBParameter getphoneParameter(String string) {
        // The condition map pairs a column name and its operator with the device model name.
        // queryDBParameterList receives it as the filter, and null means no filter.
        Map<String, String> map_con = new HashMap<String, String>();
        map_con.put("modelnumber=", string);
        logger.debug("手机型号:" + string);
        dboperator = DBManager.GetInstance(context);
        List<DBParameter> list1 = dboperator.queryDBParameterList(null);
        logger.debug("数据库总记录数" + list1.size());
        // An empty table is initialised first, so the filtered query that follows has rows to
        // match against.
        if (list1.size() == 0) {
            dboperator.init();
        }
        List<DBParameter> list = dboperator.queryDBParameterList(map_con);
        // Only the first matching row is used. No match, or a null list, gives null, and the
        // constructor then falls back to defaults.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /*
     * 函数名称：getlistener() 功能说明：取得监听接口 参数说明：
     * 
     * 返回值： 监听接口
     */
    public CommandStateChangedListener getlistener() {
        return this.listener;
    }

    /*
     * 函数名称：Init() 功能说明：用以初始化密钥 参数说明： byte[] check_key - 初始化密钥
     * 
     * 返回值： 无
     */
    public void Init(byte[] check_key) {
        // Set this before sending any command. Replies to commands sent before the key changed are
        // verified with the new key. Passing null turns MAC generation and reply verification off.
        this.check_key = check_key;

    }

    /*
     * 函数名称：ReleaseDevice() 功能说明：释放设备接口 参数说明：
     * 
     * 返回值： 无
     */
    public void ReleaseDevice() {
        try {
            if (false) {
                throw (IOException) null;
            }
            logger.error("RELEASE DEVICE");
            // Closes the shared connection. The next command method opens it again through
            // comm_connect.
            command.closeConnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        unregisterServiceReceiver();
        // Resetting to 0 makes a later isDevicePresent wait again until a fresh detection state is
        // set.
        DeviceDetectState = 0;
    }

    /*
     * 函数名称：comm_connect() 功能说明：初始化设备状态 参数说明：
     * 
     * 返回值： 无
     */
    private void comm_connect() {
        try {
            if (false) {
                throw (IOException) null;
            }
            // Every command method calls this before comm_sendcmd, so each command runs on a
            // connection set up from the current phoneParameter.
            logger.debug("phoneParameter is" + phoneParameter);
            // The FSK frequency is set from phoneParameter before connect, so the link is opened
            // with those settings.
            command.setfskFrequency(phoneParameter);
            command.connect(8000, false, phoneParameter);
            // When Lastreading is "0", pausesAudio(true) is called here and again around each
            // read. The read paths call pausesAudio(false) afterwards.
            if (phoneParameter.getLastreading().equals("0"))
                command.in.pausesAudio(true);
        } catch (IOException e) {
            // A failed connect only notifies the listener. The calling method still sends and
            // reads, and that usually ends in a timeout or a null frame.
            listener.OnConnectErr();
            e.printStackTrace();

        }

    }

    /*
     * 函数名称：comm_sendcmd 功能说明：发送命令 参数说明：byte[] byte_cmds:应用发送的命令字节流 返回值：无
     */
    private void comm_sendcmd(byte[] byte_cmds) {
        byte tempkey[] = null;
        // Same Lastreading "0" rule as comm_connect, applied again before every write.
        if (phoneParameter.getLastreading().equals("0"))
            command.in.pausesAudio(true);
        if (check_key != null)// 判断是否输入了校验密钥
        {
            try {
                // The bytes produced by calmac are written in place of the raw command, so the
                // terminal must hold the same key.
                tempkey = DESede.calmac(byte_cmds, check_key);
                command.write(tempkey);
            } catch (Exception e) {
                // If MAC calculation fails, nothing is written. The caller's next com_recv then
                // waits until its timeout expires.
                listener.OnKeyError();
                logger.error("input key error");
            }
        } else {
            command.write(byte_cmds);
        }

    }

    private byte[] com_recv(int timeout) throws IOException {

        try {
            // pausesAudio(true) comes before the read and pausesAudio(false) after it, but only on
            // a successful read. If the read throws, the resume is skipped, so callers that need
            // it call pausesAudio(false) in their catch blocks.
            if (phoneParameter.getLastreading().equals("0"))
                command.in.pausesAudio(true);
            // Blocks for at most timeout milliseconds. A null result is treated by callers as a
            // checksum failure.
            recv = command.read(timeout);
            if (phoneParameter.getLastreading().equals("0"))
                command.in.pausesAudio(false);
        } catch (FskInputStream.FskInputStreamUserStop e) {

            // Both failures are rethrown unchanged. Callers tell a user stop apart from other I/O
            // failures by which catch clause handles it.
            throw e;
        } catch (IOException e) {

            throw e;
        }
        return recv;
    }

    static int check_false = 2;
    private static int check_success = 1;
    private static int check_exit = 3;
    private static int check_timeout = 4;

    private AckData isAcceptSuccess() {
        // Reads one frame with NORMAL_TIMEOUT and sorts it into an ack state. A null frame means
        // check_false with no data. Result byte 0x80 means check_success. Any other result means
        // check_false with the frame kept for the caller. A user stop means check_exit, and any
        // other IOException means check_timeout.
        AckData ackData = new AckData(this);
        try {
            byte[] recvData = com_recv(NORMAL_TIMEOUT);
            ackData.ackData = recvData;
            if (recvData == null) {
                logger.error("recv ack null");
                ackData.ackState = check_false;
                return ackData;
            }

            // 0x80 表示设备已应答
            else if (Parse_ReturnResult(recvData) == -128) {
                logger.error("recv ack ok");
                ackData.ackState = check_success;
                return ackData;
            } else {
                logger.error("recv ack false");
                ackData.ackState = check_false;
                return ackData;
            }
        } catch (FskInputStream.FskInputStreamUserStop e) {
            ackData.ackState = check_exit;
            return ackData;
        } catch (IOException e) {
            ackData.ackState = check_timeout;
            return ackData;
        }
    }

    private void CRC_error(CommandReturn comret) {
        // A null comret is ignored. Otherwise the result becomes -1 and OnCheckCRCErr fires.
        // Command methods call this whenever com_recv returns null.
        if (comret != null) {
            comret.Return_Result = RESULT_CRCERR;
            listener.OnCheckCRCErr();
            logger.debug("返回结果" + Util.toHex(comret.Return_Result));
            logger.error("校验和错误");
        }
    }

    private void Timeout_error(CommandReturn comret) {
        // Sets result 0x01 and fires OnTimeout. Both happen only for a non-null comret.
        if (comret != null) {
            comret.Return_Result = RESULT_TIMEOUT;
            listener.OnTimeout();
            logger.debug("返回结果" + Util.toHex(comret.Return_Result));
            logger.error("命令处理超时");
        }
    }

    private void Exit_error(CommandReturn comret) {
        // Sets result 10 (user exit). Unlike the other two helpers, it fires no listener callback.
        if (comret != null) {
            comret.Return_Result = RESULT_EXIT;
            logger.debug("返回结果" + Util.toHex(comret.Return_Result));
            logger.error("用户退出");
        }
    }

    /*
     * 函数名称：Get_PsamNo 函数定义：public CommandReturn Get_PsamNo() 功能说明：应用发送卡号查询命令，等待并分解设备返回的数据 参数说明：无
     * 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_PsamNo() {
        logger.debug("Get_PsamNo");
        // Raises the volume before connecting, so the request is played at the level
        // setAudioVolume chooses.
        setAudioVolume();
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(ICommandConstant.RQUEST_GETKSN);// 调用发送命令函数
        comret = new CommandReturn();
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            // Calls pausesAudio(false) again after the read, so the resume happens even if
            // com_recv skipped it.
            if (phoneParameter.getLastreading().equals("0"))
                command.in.pausesAudio(false);

            if (recvData != null)// 返回cs数据不为空的情况.
            {
                // The PSAM number is parsed whenever a payload exists, even if the result byte is
                // non-zero or the check failed (-2).
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                if (comret.Return_RecvData != null)
                    Parse_PSAMNo(comret);// 解析命令
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_UpdataStandby 函数定义：public CommandReturn Get_UpdataStandby(int type,byte[] data,int
     * length) 功能说明：应用发送交互更新数据，等待并分解设备返回的数据 参数说明：byte[] data - byte类型数据 int type - int类型数据 int length -- int类型数据 返回值：CommandReturn
     * comret - 命令返回结构体
     */
    public CommandReturn Get_UpdataStandby(int type, byte[] data, int length) {
        comm_connect();// 调用通讯连接函数
        // Only the header fields are filled in. No command-specific parsing is done, so callers
        // read Return_Result and Return_RecvData directly.
        comm_sendcmd(CMD.RQUEST_Standby(type, data, length));// 调用发送命令函数
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_PsamRandom 函数定义：public CommandReturn Get_PsamRandom(int length) 功能说明：应用发送获取PSAM卡随机数命令，等待并分解设备返回的数据
     * 参数说明：int length - 需要获取的随机数长度 返回值：CommandReturn comret - 命令返回结构体
     */
    public CommandReturn Get_PsamRandom(int length) {
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_GETRANDOM(length));// 调用发送命令函数
        comret = new CommandReturn();
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);

                // The payload is taken as the random bytes only when the result is 0. On any other
                // result, Return_PSAMRandom stays unset.
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_Random(comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_PIN 函数定义：public CommandReturn Get_PIN(int decodeMethod,int keyIndex,byte[] PIN, byte[]
     * cardNo,byte[] keyFlag,int second) 功能说明：应用发送获取PIN命令，等待并分解设备返回的数据 参数说明：int keyIndex - 密钥索引号 byte[] PIN - PIN内容
     * byte[] cardNo - 卡号内容 byte[] keyFlag - 密钥标志 int second - 命令处理时间 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_PIN(int decodeMethod, int keyIndex, byte[] PIN, byte[] cardNo, byte[] keyFlag, int second) {
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_GETPIN(decodeMethod, keyIndex, PIN, cardNo, keyFlag, second));// 调用发送命令函数
        // Fires after the request is written, so the UI can prompt for PIN entry while the read
        // below waits.
        listener.OnWaitingPin();// listener接口
        comret = new CommandReturn();
        // Three seconds are added to the terminal's own time limit. For example, second = 30 gives
        // a 33000 ms read timeout, so the device can answer just after its limit runs out.
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_PIN(comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：updateHomeScreen 函数定义：public CommandReturn updateHomeScreen(String Id, String content)
     * 功能说明：应用发送更新主界面内容命令，等待并分解设备返回的数据 参数说明：String Id - 标识 String content - 内容 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn updateHomeScreen(String Id, String content) {
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(ICommandConstant.updateHomeScreenCommand(Id, content));// 调用发送命令函数
        // A local object hides the comret field, so this result is not kept in the field.
        CommandReturn comret = new CommandReturn();
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            // Here a null frame is reported as a timeout, not as a checksum error. Any read
            // exception only prints its stack trace, so Return_Result keeps the value
            // CommandReturn starts with.
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
            } else
                Timeout_error(comret);
        } catch (IOException e) {
            e.printStackTrace();

        }

        return comret;

    }

    /*
     * 函数名称：Get_MAC 函数定义：public CommandReturn Get_MAC(int keyIndex,int MacAlgorithm,byte[]
     * megBuffer,byte[]keyFlag) 功能说明：应用发送获取MAC命令，等待并分解设备返回的数据 参数说明：int keyIndex - 密钥索引号 int MacAlgorithm - 算法 byte[] megBuffer -
     * MAC明文 byte[] keyFlag - 密钥标志 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_MAC(int keyIndex, int MacAlgorithm, byte[] megBuffer, byte[] keyFlag) {
        logger.debug("getMAC()");
        setAudioVolume();
        int result = -1;
        comm_connect();// 调用通讯连接函数
        // The request comes from the static builder on ICommandConstant, not from the CMD
        // instance.
        comm_sendcmd(ICommandConstant.RQUEST_GETMAC(keyIndex, MacAlgorithm, megBuffer, keyFlag, false));// 调用发送命令函数
        comret = new CommandReturn();
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            // Calls pausesAudio(false) again after the read when Lastreading is "0". The catch
            // blocks do it unconditionally.
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);

                // Return_PSAMMAC is set only for result 0 with a payload. On a failed check (-2)
                // it stays unset.
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_GetMAC(comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_CheckMAC 函数定义：public CommandReturn Get_CheckMAC(int keyIndex,int algorithm,byte[]
     * megBuffer_second,byte[]megBuffer_third) 功能说明：应用发送获取Mac校验命令，等待并分解设备返回的数据 参数说明：int
     * keyIndex-密钥索引号 int algorithm-算法，byte[] megBuffer_second-MAC明文，byte[] megBuffer_third-MAC
     * 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_CheckMAC(int keyIndex, int algorithm, byte[] megBuffer_second, byte[] megBuffer_third) {
        logger.debug("CheckMAC()");
        setAudioVolume();
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_CHECKMAC(keyIndex, algorithm, megBuffer_second, megBuffer_third));// 调用发送命令函数

        comret = new CommandReturn();
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                // Only the header is parsed. The verification outcome is the result byte, and it
                // is 0 when the MAC matched.
                Parse_Preliminary(recvData, comret);
                logger.debug("返回的结果：" + comret.Return_Result);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_DataEnc 函数定义：public CommandReturn Get_DataEnc(int keyIndex,int type,byte[] data,byte[]
     * keyflag) 功能说明：应用发送获取数据加密命令，等待并分解设备返回的数据 参数说明：int keyIndex-密钥索引号 int type-算法 byte[] data-需加密数据 byte[] keyflag-密钥标志
     * 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_DataEnc(int keyIndex, int type, byte[] data, byte[] keyflag) {
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_GETDATAENC(keyIndex, type, data, keyflag));// 调用发送命令函数
        comret = new CommandReturn();

        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                // On result 0 the whole payload becomes Return_DataEnc.
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_GetDataEnc(comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    private void Parse_GetDataEnc(CommandReturn comret2) {
        // Stores a reference to the payload array, not a copy, so Return_DataEnc and
        // Return_RecvData are the same array.
        if (comret2.Return_RecvData != null) {
            comret2.Return_DataEnc = comret2.Return_RecvData;
            logger.debug("返回的DataEnc:"
                    + Util.BinToHex(comret2.Return_DataEnc, 0,
                            comret2.Return_DataEnc.length));
        }
    }

    /*
     * 函数名称：Get_EncTrack 函数定义：public CommandReturn Get_EncTrack(int keyIndex,int type,byte[] des,int secondindex)
     * 功能说明：应用发送获取加密磁轨命令，等待并分解设备返回的数据 参数说明：int keyIndex-密钥索引号 int type-算法类型 byte[] des-加密因子 int secondindex-命令处理时间 返回值：CommandReturn
     * comret - 返回命令结构体
     */
    public CommandReturn Get_EncTrack(int keyIndex, int type, byte[] des, int secondindex) {
        setAudioVolume();
        int result = -1;
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_GETDES(keyIndex, type, des, secondindex));// 调用发送命令函数
        // Fires after the request is sent, while the read below waits up to secondindex + 3
        // seconds for a card.
        listener.OnWaitingcard();
        comret = new CommandReturn();
        result = (secondindex + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    // Parse_DES splits the payload into track ciphertext and the 8-byte PAN at the
                    // end.
                    Parse_DES(comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_ConOperator 函数定义：public CommandReturn Get_ConOperator(int
     * operType,byte[]pin,byte[]factor,byte[]psamNo,int secondindex) 功能说明：应用发送联合操作命令，等待并分解设备返回的数据 参数说明：int
     * operType-扫描操作类型，byte[]pin-PIN码，byte[]factor-磁道加密因子，byte[]psamNo-PSAM卡号，int secondindex-命令处理时间 返回值：CommandReturn comret -
     * 返回命令结构体
     */
    public CommandReturn Get_ConOperator(int operType, byte[] pin, byte[] factor, byte[] psamNo, int secondindex) {
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_ConOper(operType, pin, factor, psamNo, secondindex));// 调用发送命令函数
        // The waiting callback fires before the read. The timeout follows the same second + 3 rule
        // as the other operator commands.
        listener.OnWaitingOper();
        comret = new CommandReturn();
        int result = -1;
        result = (secondindex + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    // operType is passed on because it decides which optional fields Parse_ConOper
                    // expects at the start of the payload.
                    Parse_ConOper(operType, comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }
        return comret;
    }

    /*
     * 函数名称：Parse_ConOper 函数定义：Parse_ConOper(int type, byte[] recvData, CommandReturn comret)
     * 功能说明：应用进行联合操作后返回的数据分解 参数说明：int type-操作类型 byte[] recvData-返回的数据 CommandReturn comret-命令返回结构体 返回值：
     */
    private void Parse_ConOper(int type, byte[] recvData, CommandReturn comret) {
        // Reads the payload in order and moves pos forward. The first field that would run past
        // the end stops parsing, so later fields keep their previous values.
        if (recvData == null) {
            return;
        }
        int lenth = recvData.length;
        int pos = 0;
        // Only operation types 2 and 3 start with a card number, which is one length byte followed
        // by that many bytes.
        if ((type == 2) || (type == 3)) {
            int cardNoLen = Util.UnB(recvData[pos]);
            pos++;

            if (pos + cardNoLen > lenth) {
                return;
            }
            if (cardNoLen != 0) {
                comret.Return_CardNo = new byte[cardNoLen];
                System.arraycopy(recvData, pos, comret.Return_CardNo, 0, cardNoLen);
                pos += cardNoLen;
                logger.debug("输入卡号："
                        + Util.BinToHex(comret.Return_CardNo, 0,
                        cardNoLen));
            }
        }

        // The track field is always present, and its length byte may be 0 when there is no track
        // data.
        int psamTrackLen = Util.UnB(recvData[pos]);
        pos++;

        if (pos + psamTrackLen > lenth) {
            return;
        }
        if (psamTrackLen != 0) {
            comret.Return_PSAMTrack = new byte[psamTrackLen];
            System.arraycopy(recvData, pos, comret.Return_PSAMTrack, 0,
                    psamTrackLen);
            pos += psamTrackLen;
            logger.debug("磁道密文："
                    + Util.BinToHex(comret.Return_PSAMTrack, 0,
                    psamTrackLen));
        }
        if (type != 0) {
            // 密码长度为剩余数据减去PSAM卡号、终端序列号和MAC共26字节
            int pinLen = lenth - pos - 26;

            if (pos + pinLen > lenth) {
                return;
            }
            if (pinLen > 0) {
                comret.Return_PSAMPIN = new byte[pinLen];
                System.arraycopy(recvData, pos, comret.Return_PSAMPIN, 0,
                        pinLen);
                pos += pinLen;
                logger.debug("密码："
                        + Util.BinToHex(comret.Return_PSAMPIN, 0, pinLen));
            }
        }

        // The last three fields have fixed sizes of 8, 10 and 8 bytes and carry no length bytes.
        int PSAMNo = 8;

        if (pos + PSAMNo > lenth) {
            return;
        }
        comret.Return_PSAMNo = new byte[PSAMNo];
        System.arraycopy(recvData, pos, comret.Return_PSAMNo, 0, PSAMNo);
        pos += PSAMNo;
        logger.debug("PSAM卡号："
                + Util.BinToHex(comret.Return_PSAMNo, 0, PSAMNo));

        int terSerialNo = 10;
        if (pos + terSerialNo > lenth) {
            return;
        }

        comret.Return_TerSerialNo = new byte[terSerialNo];
        System.arraycopy(recvData, pos, comret.Return_TerSerialNo, 0,
                terSerialNo);
        pos += terSerialNo;
        logger.debug("终端序列号："
                + Util.BinToHex(comret.Return_TerSerialNo, 0, terSerialNo));

        int MAC = 8;
        if (pos + MAC > lenth) {
            return;
        }

        comret.Return_PSAMMAC = new byte[MAC];
        System.arraycopy(recvData, pos, comret.Return_PSAMMAC, 0, MAC);
        pos += MAC;
        logger.debug("MAC："
                + Util.BinToHex(comret.Return_PSAMMAC, 0, MAC));

    }

    /*
     * 函数名称：Get_ExtPsamNo 函数定义：public CommandReturn Get_ExtPsamNo() 功能说明：应用发送扩展卡命令，等待并分解设备返回的数据 参数说明： 返回值：CommandReturn comret -
     * 返回命令结构体
     */
    public CommandReturn Get_ExtPsamNo() {
        comm_connect();// 调用通讯连接函数
        // Uses the extended request. Its reply can also carry a version field, which
        // Parse_PSAMExtNo reads.
        comm_sendcmd(ICommandConstant.RQUEST_GEEXTTKSN);// 调用发送命令函数
        comret = new CommandReturn();
        try {
            byte[] recvData = com_recv(NORMAL_TIMEOUT);
            if (recvData != null) {
                logger.debug("recvdata data："
                        + Util.BinToHex(recvData, 0, recvData.length));
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                // Parsed whenever a payload exists, regardless of the result byte.
                if (comret.Return_RecvData != null)
                    Parse_PSAMExtNo(comret);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    private AckData waitACK(byte[] cmdData) {
        // Sends the request, then waits for an acknowledgement. Only check_false, meaning a null
        // frame or a non-0x80 result, causes exactly one resend. A timeout or user exit is
        // returned at once. The AckData created first is replaced by the result of
        // isAcceptSuccess.
        AckData ackData = new AckData(this);
        comm_sendcmd(cmdData);
        ackData = isAcceptSuccess();
        if (ackData.ackState == check_false) {// 第一次接收到无效数据，再次发送指令
            logger.error("send again");
            comm_sendcmd(cmdData);
            ackData = isAcceptSuccess();
        }
        return ackData;
    }

    /*
     * 函数名称：Get_ExtConOperator 函数定义：public CommandReturn Get_ExtConOperator(int operType,byte[]pin,byte[]
     * factor,byte[]psamNo,int secondindex) 功能说明：应用发送联合操作命令，等待并分解设备返回的数据 参数说明：int operType-扫描操作类型，byte[]pin-PIN码，byte[]factor-磁道加密因子，byte[]psamNo-PSAM卡号，int
     * secondindex-命令处理时间 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_ExtConOperator(int operType, byte[] pin, byte[] factor, byte[] psamNo, int secondindex) {
        comm_connect();// 调用通讯连接函数

        int result = -1;
        byte[] cmdData = CMD.RQUEST_ExtConOper(operType, pin, factor, psamNo, secondindex);
        comret = new CommandReturn();
        AckData ackData = waitACK(cmdData);
        // Each ack failure returns at once with its own result code, after calling
        // pausesAudio(false), because com_recv skipped that call when it threw.
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            command.in.pausesAudio(false);
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("用户退出");
            command.in.pausesAudio(false);
            return comret;
        } else if (ackData.ackState == check_false) {
            // With no frame, the failure counts as a checksum error. With a frame, its header is
            // parsed, so Return_Result carries the terminal's own non-ack result byte.
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                command.in.pausesAudio(false);
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                command.in.pausesAudio(false);
                return comret;
            }
        }

        logger.error("收到了应答");
        listener.OnWaitingOper();
        // The long timeout only starts after the acknowledgement. Total waiting can therefore
        // reach up to two ack reads of 5 s each plus second + 3 seconds.
        result = (secondindex + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_ConOper(operType, comret.Return_RecvData, comret);
                }
            } else {
                CRC_error(comret);
                command.in.pausesAudio(false);
            }
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
            command.in.pausesAudio(false);
        } catch (IOException e) {
            Timeout_error(comret);
            command.in.pausesAudio(false);
        }
        return comret;
    }

    /*
     * 函数名称：Get_ThroughOrders 函数定义：public CommandReturn Get_ThroughOrders(int channel,int order,byte[]
     * data,int second) 功能说明：应用发送透传指令命令，等待并分解设备返回的数据 参数说明：second-处理时间, channel-通道, order-透传指令 ，data-透传数据 返回值：CommandReturn comret -
     * 返回命令结构体
     */
    public CommandReturn Get_ThroughOrders(int channel, int order, byte[] data, int second) {
        logger.debug("透传指令");
        comm_connect();
        comm_sendcmd(CMD.RQUEST_ThroughOrders(channel, order, data, second));
        comret = new CommandReturn();
        int result = -1;
        // Unlike the other waiting commands, no three-second margin is added; second = 10 gives
        // exactly 10000 ms.
        result = second * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                // Result -2 (reply failed MAC verification) is parsed too, so callers must check
                // Return_Result before trusting Return_ThroughDate.
                if (comret.Return_Result == 0 || comret.Return_Result == -2) {
                    Parse_ThroughOrders(comret.Return_RecvData, comret);
                } else {
                    logger.debug("返回错误");
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;

    }

    private void Parse_ThroughOrders(byte[] recvData, CommandReturn comret2) {
        // Parse_ReturnData returns null for an empty payload, so a non-null array here has at
        // least one byte. The first byte is the order and the rest is the pass-through data.
        if (recvData == null) {
            return;
        }
        logger.debug("data" + Util.BinToHex(recvData, 0, recvData.length));
        comret2.Return_Order = recvData[0];
        comret2.Return_ThroughDate = new byte[recvData.length - 1];
        System.arraycopy(recvData, 1, comret2.Return_ThroughDate, 0, recvData.length - 1);

    }

    /*
     * 函数名称：Get_ExtCtrlConOperator 函数定义：public CommandReturn Get_ExtCtrlConOperator(int operType,int AlgorithmID,int
     * PANFlag,int MACFlags,byte MACFlag,byte[] PANBlock,byte[] dispmsg,byte[] keyBlock,int second)
     * 功能说明：应用发送扩展联合操作命令，等待应答后分解设备返回的数据 参数说明：int operType 扫描操作类型 int second 命令处理时间 返回值：CommandReturn comret - 返回命令结构体
     */
    public CommandReturn Get_ExtCtrlConOperator(int operType, int AlgorithmID, int PANFlag, int MACFlags, byte MACFlag,
                                                byte[] PANBlock, byte[] dispmsg, byte[] keyBlock, int second) {
        comm_connect();// 调用通讯连接函数
        int result = -1;
        // Same acknowledgement protocol as Get_ExtConOperator, but the payload is decoded by
        // parse_ExtCtrlOper, whose format is driven by a flag byte.
        byte[] cmdData = CMD.RQUEST_ExtCtrlConOper(operType, AlgorithmID, PANFlag, MACFlags, MACFlag, PANBlock,
                dispmsg, keyBlock, second);
        comret = new CommandReturn();
        AckData ackData = waitACK(cmdData);
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            command.in.pausesAudio(false);
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("用户退出");
            command.in.pausesAudio(false);
            return comret;
        } else if (ackData.ackState == check_false) {
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                command.in.pausesAudio(false);
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                command.in.pausesAudio(false);
                return comret;
            }
        }

        listener.OnWaitingOper();
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    parse_ExtCtrlOper(operType, comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
            // pausesAudio(false) is called after any received or null frame, and in both catch
            // blocks as well.
            command.in.pausesAudio(false);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
            command.in.pausesAudio(false);
        } catch (IOException e) {
            Timeout_error(comret);
            command.in.pausesAudio(false);
        }

        return comret;
    }

    /*
     * 函数名称：Get_RenewKey() 函数定义：public CommandReturn Get_RenewKey(byte[] oldKey,byte[] newKey,byte[]
     * transitionalKey) 功能说明：应用发送密钥下载命令，等待并分解设备返回的数据 参数说明：byte[] oldKey - 旧密钥 byte[] newKey - 新密钥 byte[] transitionalKey -
     * 过渡密钥 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_RenewKey(byte[] oldKey, byte[] newKey, byte[] transitionalKey) {
        // Delegates with key index 0.
        return Get_RenewKey(0, oldKey, newKey, transitionalKey);
    }

    /*
     * 函数名称：Get_RenewKey() 函数定义：public CommandReturn Get_RenewKey(int keyIndex,byte[] oldKey,byte[]
     * newKey,byte[] transitionalKey) 功能说明：应用发送密钥下载命令，等待并分解设备返回的数据 参数说明：int keyIndex - int类型变量 byte[] oldKey - 旧密钥 byte[] newKey
     * - 新密钥 byte[] transitionalKey - 过渡密钥 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_RenewKey(int keyIndex, byte[] oldKey, byte[] newKey, byte[] transitionalKey) {
        comm_connect();// 调用通讯连接函数
        // Only the header is parsed. Success is shown by Return_Result alone.
        comm_sendcmd(ICommandConstant.RQUEST_RENEWKEY(keyIndex, oldKey, newKey, transitionalKey));// 调用发送命令函数
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_RenewVendorTerID 函数定义：public CommandReturn Get_RenewVendorTerID(byte[] vendor,byte[]
     * terid) 功能说明：应用发送终端写入ID与签约厂商命令，等待并分解设备返回的数据 参数说明：byte[] vendor -签约厂商 byte[] terid - 终端ID 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_RenewVendorTerID(byte[] vendor, byte[] terid) {
        comm_connect();// 调用通讯连接函数
        // Only Return_Result reports whether the vendor and terminal ID were written.
        comm_sendcmd(CMD.RQUEST_RENEWVT(vendor, terid));// 调用发送命令函数
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_VendorTerID() 函数定义：public CommandReturn Get_VendorTerID() 功能说明：应用发送读取终端写入的ID与签约厂商命令，等待并分解设备返回的数据
     * 参数说明： 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_VendorTerID() {
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(ICommandConstant.RQUEST_VT);// 调用发送命令函数
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
                // Parse_VT reads two length-prefixed fields from the payload: first the vendor,
                // then the terminal ID.
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_VT(comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }
        return comret;
    }

    /*
     * 函数名称：Get_CardNo 函数定义：public CommandReturn Get_CardNo(int second) 功能说明：应用发送获取卡号命令，等待并分解设备返回的数据 参数说明：int
     * second - 命令处理时间 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_CardNo(int second) {
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_GETCARDNO(second));// 调用发送命令函数
        // Fires after the request is sent, while the read waits up to second + 3 seconds for a
        // card.
        listener.OnWaitingcard();
        comret = new CommandReturn();
        int result = -1;
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    // On result 0 the whole payload becomes the card number.
                    Parse_Cardno(comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }
        return comret;
    }

    private void Parse_Cardno(CommandReturn comret2) {

        if (comret2.Return_RecvData != null) {
            // Stores a reference to the payload itself; no copy is made.
            comret2.Return_CardNo = comret2.Return_RecvData;
            logger.debug("card no="
                    + Util.BinToHex(comret2.Return_CardNo, 0,
                    comret2.Return_CardNo.length));
        }
    }

    /*
     * 函数名称：Get_CardTrack() 函数定义：public CommandReturn Get_CardTrack(int second) 功能说明：应用发送获取磁道命令，等待并分解设备返回的数据
     * 参数说明：int second - 命令处理时间 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_CardTrack(int second) {
        comm_connect();// 调用通讯连接函数
        comm_sendcmd(CMD.RQUEST_CARD(second));// 调用发送命令函数
        // Same flow as Get_CardNo. Only the request and the parser, Parse_Track, differ.
        listener.OnWaitingcard();
        comret = new CommandReturn();
        int result = -1;
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_Track(comret.Return_RecvData, comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }
        return comret;
    }

    /*
     * 函数名称：Get_CommExit() 函数定义：public CommandReturn Get_CommExit() 功能说明：应用发送退出命令，等待并分解设备返回的数据 参数说明：无 返回值：CommandReturn comret -
     * 命令结构体
     */
    public CommandReturn Get_CommExit() {
        // stopRead is called first to cancel any read still pending on the shared stream, so this
        // command's reply is not taken by an earlier waiter. isDevicePresent uses this command as
        // its probe.
        comm_reset();
        comm_connect();
        comm_sendcmd(ICommandConstant.RQUEST_EXIT);
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
            } else
                CRC_error(comret);
            // pausesAudio(false) runs on every path here, whether a frame arrived or not.
            command.in.pausesAudio(false);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
            command.in.pausesAudio(false);
        } catch (IOException e) {
            Timeout_error(comret);
            logger.error("time out ");
            command.in.pausesAudio(false);
        }

        return comret;
    }

    /*
     * 函数名称：Get_CommBattery() 函数定义：public CommandReturn Get_CommBattery() 功能说明：应用发送电池电量获取命令，等待并分解设备返回的数据 参数说明：无 返回值：CommandReturn comret
     */
    public CommandReturn Get_CommBattery() {
        comm_connect();// 调用通讯连接函数
        // Nothing is parsed beyond the header. The battery information stays in Return_RecvData
        // for the caller.
        comm_sendcmd(ICommandConstant.RQUEST_BATLEVEL);
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                // The payload and check value are logged only on success when a check key produced
                // a check value.
                if (comret.Return_Result == 0 && comret.Return_CheckValue != null) {
                    logger.debug("get data=" + Util.BinToHex(comret.Return_RecvData, 0, comret.Return_RecvData.length)
                            + "   get checkvalue="
                            + Util.BinToHex(comret.Return_CheckValue, 0, comret.Return_CheckValue.length));
                }
            } else
                CRC_error(comret);

        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Get_CommReTrans() 函数定义：public CommandReturn Get_CommReTrans(int type) 功能说明：应用发送上一条命令重传命令，等待并分解设备返回的数据
     * 参数说明：int type - 操作类型 返回值：CommandReturn comret
     */
    public CommandReturn Get_CommReTrans(int type) {

        comm_connect();// 调用通讯连接函数
        // Asks the terminal to send its previous reply again. type is passed to Parse_ReTrans for
        // the operator replies, which need it.
        comm_sendcmd(ICommandConstant.RQUEST_RETRANS);
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                // Dispatched whenever a payload exists, without checking the result byte.
                if ((comret.Return_RecvData != null)) {
                    Parse_ReTrans(type, comret);
                }
            } else
                CRC_error(comret);

        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    private void Parse_ReTrans(int type, CommandReturn comret) {
        byte[] cmd = new byte[2];
        cmd = comret.Return_Cmd;
        // The command code in the retransmitted header decides which parser runs. A code not
        // listed leaves only the header fields filled. type matters only for the
        // conjoint-operation parsers.
        if (comret.Return_RecvData != null) {
            // 按重传数据的命令字分别解析
            if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PSAMNO)) {
                Parse_PSAMNo(comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PSAMRANDOM)) {
                Parse_Random(comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_PIN)) {
                Parse_PIN(comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_MAC)) {
                Parse_GetMAC(comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_DES)) {
                Parse_DES(comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CONOPER)) {
                Parse_ConOper(type, comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTPSAMNO)) {
                Parse_PSAMExtNo(comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTCONOPER)) {
                Parse_ConOper(type, comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_GETVT)) {
                Parse_VT(comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_EXTCTRLCONOPER)) {
                parse_ExtCtrlOper(type, comret.Return_RecvData, comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CARDNO)) {
                Parse_Cardno(comret);
            } else if (java.util.Arrays.equals(cmd, ICommandConstant.Trans_cmd.CMD_CARD)) {
                Parse_Track(comret.Return_RecvData, comret);
            }
        }
    }

    public CommandReturn Set_InfoRenew(int type, byte[] data) {
        return comret;
    }

    public CommandReturn Set_CloseTimeReset(int type) {
        return comret;
    }

    public CommandReturn Set_FSKParameter(boolean iscentral, boolean useConfig) {
        return comret;
    }

    /*
     * 函数名称：Get_PtrState() 函数定义：public CommandReturn Get_PtrState() 功能说明：应用发送读取打印机状态命令，等待并分解设备返回的数据 参数说明： 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_PtrState() {
        comm_connect();// 调用通讯连接函数
        // Only the header is parsed. The printer state is in Return_Result and Return_RecvData.
        comm_sendcmd(ICommandConstant.RQUEST_PRTSTATE);
        comret = new CommandReturn();
        int result = -1;
        result = NORMAL_TIMEOUT;
        try {
            byte[] recvData = com_recv(result);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
            } else
                CRC_error(comret);

        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;
    }

    public static byte[] SetFlagData(String string) {
        // Encodes the string as GB2312, then packs its first two bytes into one: data[0] becomes
        // the high nibble (the byte cast drops the upper bits of the shift) and data[1]'s low
        // nibble the low one. The second byte is the count of remaining bytes. Example: "12AB" (31
        // 32 41 42) becomes 12 02 41 42.
        byte[] data = null;
        try {
            data = string.getBytes("GB2312");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The output has the same length as the encoded input: two header bytes plus the remaining
        // bytes copied unchanged from offset 2.
        byte[] headdata = new byte[data.length];
        headdata[0] = (byte) (((data[0] << 4)) | (data[1] & 0x0f));
        headdata[1] = (byte) (data.length - 2);
        System.arraycopy(data, 2, headdata, 2, data.length - 2);
        return headdata;
    }

    private static int prtamount;

    private static int prtdatasum;

    private static boolean EncodeData(int amount, String[] data) {

        boolean status = true;
        prtamount = amount;

        int sum = 0;
        int packetSize = 400;// 每个包的长度为400byte
        int curindex = 1;
        int curindex1 = 1;
        int curlen = 0;
        int curlen1 = 0;
        int tempsum1 = 0;
        int tempsum2 = 0;

        byte[][] tempchar = new byte[data.length][];
        for (int i = 0; i < data.length; i++) {
            tempchar[i] = new byte[data[i].length()];
            tempchar[i] = SetFlagData(data[i]);
        }

        for (int i = 0; i < data.length; i++) {
            sum = sum + tempchar[i].length;// 获得数据总长度
            // The running total decides which packet the current item falls into. An item is never
            // split, so the item that pushes the total to 400 or more starts the second packet.
            prtdatasum = sum / packetSize;// 获得包数
            switch (prtdatasum) {
                case 0:// 表示一个包
                    curlen = i;
                    tempsum1 = sum;
                    break;
                case 1:// 表示两个包
                    // If the very first item already reaches 400 bytes, no packet can hold it, so
                    // encoding fails.
                    if (i == 0) {
                        return false;
                    }
                    curlen1 = i - curlen;
                    tempsum2 = sum - tempsum1;
                    break;
                default:// 超过两个包
                    return false;
            }
        }

        // Example: items of 150, 200 and 120 bytes give totals of 150, 350 and 470. printdata1 is
        // then 351 bytes [2, item0, item1], and printdata2 is 121 bytes [1, item2].
        for (int j = 0; j <= prtdatasum; j++) {// 一个包 j=0
            if (j == 0) {
                printdata1 = new byte[tempsum1 + 1];
                // The first byte of each packet holds its item count, which is why each buffer is
                // one byte longer than the data it carries.
                printdata1[0] = (byte) (curlen + 1);// 第1个字节放数据项数
                for (int i = 0; i <= curlen; i++) {

                    System.arraycopy(tempchar[i], 0, printdata1, curindex, tempchar[i].length);
                    curindex = curindex + tempchar[i].length;
                }
            } else {// 两个包 j=1
                printdata2 = new byte[tempsum2 + 1];
                printdata2[0] = (byte) (curlen1);// 第1个字节放数据项数
                for (int i = curlen + 1; i <= curlen + curlen1; i++) {
                    System.arraycopy(tempchar[i], 0, printdata2, curindex1, tempchar[i].length);
                    curindex1 = curindex1 + tempchar[i].length;
                }
            }
        }
        // The second packet gets its own size check, since the loop above only limits the combined
        // total to less than 800 bytes.
        if (tempsum2 + 1 > 400) {
            status = false;
        }
        return status;

    }

    public CommandReturn Set_PtrData(int amount, String[] cmdData, int cmdsecond) {
        CommandReturn comret2 = new CommandReturn();

        // 对输入的数据进行编码,传入指令字符快

        if (EncodeData(amount, cmdData) == true) {
            // prtdatasum was just set by EncodeData; 0 means one packet and 1 means two.
            if (prtdatasum == 0)// 一个包
            {
                comret2 = Set_PtrData(1, 1, prtamount, printdata1, cmdsecond);
            } else if (prtdatasum == 1) {
                comret2 = Set_PtrData(1, 2, prtamount, printdata1, cmdsecond);
                // The second packet is sent only if the first one succeeded. The returned result
                // is the last packet that was sent.
                if (comret2.Return_Result == 0) {
                    comret2 = Set_PtrData(2, 2, prtamount, printdata2, cmdsecond);
                }
            }
        } else {
            logger.error("数据超长");
            // Encoding failed, so nothing is sent to the terminal and the result is -9.
            comret2.Return_Result = RESULT_DATALENERR;
        }

        return comret2;

    }

    /**
     * 应用发送打印内容数据，等待并分解设备返回的数据
     * 
     * @param grpnum
     *            - 分包序号
     * @param sum
     *            - 数据包分包总包数
     * @param amount
     *            - 速度和浓度
     * @param cmdData
     *            - 打印数据项个数+分组序号+分组样式+打印数据数量+数据
     * @param cmdsecond
     *            - 命令处理时间
     * @return CommandReturn comret - 命令返回结构体
     */

    private CommandReturn Set_PtrData(int grpnum, int sum, int amount, byte[] cmdData, int cmdsecond) {
        comm_connect();
        // grpnum and sum tell the terminal which packet this is and how many packets to expect.
        // For example, 1 of 2 then 2 of 2.
        comm_sendcmd(CMD.RQUEST_PRTDATA(grpnum, sum, amount, cmdData));// 调用发送命令函数

        comret = new CommandReturn();
        try {
            // Printing gets the usual three seconds more than the terminal's own time limit.
            byte[] recvData = com_recv((cmdsecond + 3) * 1000);
            if (phoneParameter.getLastreading().equals("0")) {
                logger.debug("非5800");
                command.in.pausesAudio(false);
            }
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            command.in.pausesAudio(false);
            Exit_error(comret);
        } catch (IOException e) {
            command.in.pausesAudio(false);
            Timeout_error(comret);
        }

        return comret;

    }

    /*
     * 函数名称：Get_UserInput() 函数定义：public CommandReturn Get_UserInput(int operType,int pwntLeft,int
     * pwntTop,int pwntRight,byte[] pwntBuffer,byte[] limitInfo,int second) 功能说明：应用获取用户输入的内容，等待并分解设备返回的数据
     * 参数说明：int operType - 操作类型(详情请参照协议的说明) Int pwntLeft - 弹框位置的左 int pwntTop - 弹框位置的顶部 int pwntRight - 弹框位置的右
     * byte[] pwntBuffer - 显示内容 byte[] limitInfo - 附加信息 int second - 命令处理时间 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_UserInput(int operType, int pwntLeft, int pwntTop, int pwntRight, byte[] pwntBuffer,
                                       byte[] limitInfo, int second) {
        comm_connect();// 调用通讯连接函数
        comret = new CommandReturn();
        int result = -1;
        byte[] cmdData = CMD.RQUEST_USERINPUT(operType, pwntLeft, pwntTop, pwntRight, pwntBuffer, limitInfo, second);
        // Same acknowledgement handshake as the operator commands, except that no
        // pausesAudio(false) call is made on ack failure.
        AckData ackData = waitACK(cmdData);
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("用户退出");
            return comret;
        } else if (ackData.ackState == check_false) {
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                return comret;
            }
        }

        logger.error("收到了应答");
        listener.OnWaitingOper();
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    // On success the whole payload becomes Return_Userinput.
                    Parse_UserInput(comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    private void Parse_UserInput(CommandReturn comret2) {
        // Stores a reference to the payload; the array is not copied.
        if (comret2.Return_RecvData != null) {
            comret2.Return_Userinput = comret2.Return_RecvData;
            logger.debug("用户输入"
                    + Util.BinToHex(comret2.Return_Userinput, 0,
                    comret2.Return_Userinput.length));
        }
    }

    /*
     * 函数名称：Cmd_Display() 函数定义：public CommandReturn Cmd_Display(byte[] data,int second) 功能说明：应用发送收银机回显的内容，等待并分解设备返回的数据
     * 参数说明：byte[] data - 要显示的内容 int second - 命令处理时间 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Cmd_Display(byte[] data, int second) {
        comm_connect();// 调用通讯连接函数
        comret = new CommandReturn();
        int result = -1;

        // The display request is acknowledged first. The second read then returns the display
        // result, and nothing beyond the header is parsed.
        AckData ackData = waitACK(CMD.RQUEST_DISPLAY(data, second));
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("USER EXIT");
            return comret;
        } else if (ackData.ackState == check_false) {
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                return comret;
            }
        }
        logger.debug("收到了应答");

        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("回显结果" + Util.toHex(comret.Return_Result));
            } else
                CRC_error(comret);

        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }
        return comret;
    }

    /*
     * 函数名称：Get_Cash() 函数定义：public CommandReturn Get_Cash(int second) 功能说明：应用获取用户输入的金额，等待并分解设备返回的数据 参数说明：int
     * second - 命令处理时间 返回值：CommandReturn comret - 命令结构体
     */
    public CommandReturn Get_Cash(int second) {
        comm_connect();// 调用通讯连接函数

        comret = new CommandReturn();
        int result = -1;

        // Acknowledged first. The entered amount then arrives in a second reply, read with second
        // + 3 seconds.
        AckData ackData = waitACK(CMD.RQUEST_GETCASH(second));
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("USER EXIT");
            return comret;
        } else if (ackData.ackState == check_false) {
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                return comret;
            }
        }

        logger.error("收到了应答");
        listener.OnWaitingOper();
        result = (second + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                if ((comret.Return_RecvData != null) && (comret.Return_Result == 0)) {
                    Parse_Cash(comret);
                }
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    private void Parse_Cash(CommandReturn comret2) {
        // Return_Cash is the raw payload reference, passed on without any format conversion.
        if (comret2.Return_RecvData != null) {
            comret2.Return_Cash = comret2.Return_RecvData;
            logger.debug("用户输入金额"
                    + Util.BinToHex(comret2.Return_Cash, 0,
                    comret2.Return_Cash.length));
        }
    }

    /*
     * 函数名称：Cmd_Transfer_WithACK 功能说明：应用发送透传命令（请参照协议说明），等待应答 参数说明： 返回值：CommandReturn comret
     */
    public CommandReturn Cmd_Transfer_WithACK(byte[] cmd, int waittime) {

        comm_connect();
        comret = new CommandReturn();
        int result = -1;

        // The caller supplies an already built frame. It goes through the same key handling as
        // every other command and then the acknowledgement handshake.
        AckData ackData = waitACK(cmd);
        if (ackData.ackState == check_timeout) {
            listener.OnNoAck();
            comret.Return_Result = RESULT_TIMEOUT;
            logger.error("没有收到应答信息");
            return comret;
        } else if (ackData.ackState == check_exit) {
            comret.Return_Result = RESULT_EXIT;
            logger.error("用户退出");
            return comret;
        } else if (ackData.ackState == check_false) {
            if (ackData.ackData == null) {
                comret.Return_Result = RESULT_CRCERR;
                listener.OnCheckCRCErr();
                logger.error("应答信息校验和错误");
                return comret;
            } else {
                Parse_Preliminary(ackData.ackData, comret);
                logger.debug("应答信息错误，应答结果为" + Util.toHex(comret.Return_Result));
                return comret;
            }
        }

        listener.OnWaitingOper();
        result = (waittime + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    /*
     * 函数名称：Cmd_Transfer_WithoutACK 功能说明：应用发送透传命令（请参照协议说明），不等待应答 参数说明： 返回值：CommandReturn comret
     */
    public CommandReturn Cmd_Transfer_WithoutACK(byte[] cmd, int waittime) {
        comm_connect();
        // Sent once with no acknowledgement phase. The single reply is read with waittime + 3
        // seconds.
        comm_sendcmd(cmd);
        comret = new CommandReturn();
        int result = -1;

        result = (waittime + 3) * 1000;
        try {
            byte[] recvData = com_recv(result);
            if (recvData != null) {
                Parse_Preliminary(recvData, comret);
                logger.debug("返回结果：" + comret.Return_Result);
            } else
                CRC_error(comret);
        } catch (FskInputStream.FskInputStreamUserStop e) {
            Exit_error(comret);
        } catch (IOException e) {
            Timeout_error(comret);
        }

        return comret;
    }

    private void Parse_Preliminary(byte[] recvData, CommandReturn comret) {

        comret.Return_Version = Parse_ReturnVersion(recvData);
        comret.Return_Cmd = Parse_ReturnCmd(recvData);
        comret.Return_Result = Parse_ReturnResult(recvData);
        comret.Return_RecvData = Parse_ReturnData(recvData);
        comret.Return_CheckValue = Parse_ReturnCheck(recvData);
        String cmd = TypeConversion.byte2hex(comret.Return_Cmd);
        // A failed MAC check overwrites the result with -2 (0xFE), except for command code 0200,
        // which keeps its own result. The payload is still stored, so any parser that ignores the
        // result can read unverified data.
        if (!Parse_VerifyResult(recvData, check_key) && !cmd.equals("0200")) {
            logger.debug("校验不对返回 FE");
            comret.Return_Result = -2;

        }
    }

    private byte Parse_ReturnVersion(byte[] message) {
        // The protocol version is the byte right after the two length bytes.
        return message[2];
    }

    private byte[] Parse_ReturnCmd(byte[] message) {
        byte[] cmd = new byte[2];
        System.arraycopy(message, 3, cmd, 0, 2);
        return cmd;
    }

    /**
     * 0 means success, and 0x80 (-128) is the acknowledgement isAcceptSuccess looks for. This
     * class also stores its own codes here: 1, -1, 10, -9 and -2.
     */
    private byte Parse_ReturnResult(byte[] message) {
        return message[5];
    }

    private byte[] Parse_ReturnCheck(byte[] message) { // 返回4byte校验值
        byte[] num = new byte[4];
        if (check_key != null) {
            // The big-endian length in bytes 0–1 counts everything after those two bytes, so the
            // check value starts at srcLen - 2. A length field of 12 gives bytes 10–13 of a
            // 14-byte frame.
            int srcLen = Util.UnB(message[0]) * 256 + Util.UnB(message[1]);
            System.arraycopy(message, srcLen - 2, num, 0, 4);

            return num;
        } else
            return null;
    }

    private byte[] Parse_ReturnData(byte[] message) {
        // Big-endian length from bytes 6–7; 00 02 means 2 bytes, which needs a frame of at least
        // 10 bytes. A zero length, or a frame too short to hold the data, gives null, and then
        // every payload parser is skipped.
        int datalen = Util.UnB(message[6]) * 256 + Util.UnB(message[7]);
        if (datalen == 0 || 8 + datalen > message.length) {
            return null;
        } else {
            byte[] num = new byte[datalen];
            System.arraycopy(message, 8, num, 0, datalen);
            return num;
        }
    }

    private void Parse_PSAMNo(CommandReturn comret) {
        // The first 8 bytes are the PSAM number and the next 10 the terminal serial. A shorter
        // payload leaves the missing fields null. For example, 12 bytes give the PSAM number with
        // a null serial.
        if (comret.Return_RecvData != null) {
            byte[] num = null;
            if (comret.Return_RecvData.length < 8) {
                comret.Return_PSAMNo = null;
                comret.Return_TerSerialNo = null;
            } else {
                num = new byte[8];
                System.arraycopy(comret.Return_RecvData, 0, num, 0, 8);
                comret.Return_PSAMNo = num;
                logger.debug("返回卡号："
                        + Util.BinToHex(comret.Return_PSAMNo, 0,
                        comret.Return_PSAMNo.length));
                if (comret.Return_RecvData.length < 18) {
                    comret.Return_TerSerialNo = null;
                } else {
                    num = new byte[10];
                    System.arraycopy(comret.Return_RecvData, 8, num, 0, 10);
                    comret.Return_TerSerialNo = num;
                    logger.debug("返回终端号："
                            + Util.BinToHex(comret.Return_TerSerialNo, 0,
                            comret.Return_TerSerialNo.length));
                }
            }
        } else {
            comret.Return_PSAMNo = null;
            comret.Return_TerSerialNo = null;
        }
    }

    private void Parse_PSAMExtNo(CommandReturn comret) {
        // Same layout as Parse_PSAMNo, plus an optional version field after byte 18. A null
        // payload leaves the existing fields untouched instead of clearing them.
        if (comret.Return_RecvData != null) {
            if (comret.Return_RecvData.length < 8) {
                comret.Return_PSAMNo = null;
                comret.Return_TerSerialNo = null;
                comret.Return_TerVersion = null;
            } else {
                int POS = 0;
                comret.Return_PSAMNo = new byte[8];
                System.arraycopy(comret.Return_RecvData, POS, comret.Return_PSAMNo, 0, 8);
                POS += 8;
                logger.debug("PSAM卡号="
                        + Util.BinToHex(comret.Return_PSAMNo, 0, 8));
                if (comret.Return_RecvData.length < 18) {
                    comret.Return_TerSerialNo = null;
                    comret.Return_TerVersion = null;
                } else {
                    comret.Return_TerSerialNo = new byte[10];
                    System.arraycopy(comret.Return_RecvData, POS,
                            comret.Return_TerSerialNo, 0, 10);
                    POS += 10;
                    logger.debug("   终端ID="
                            + Util.BinToHex(comret.Return_TerSerialNo, 0,
                            10));
                    // Byte 18 is the version length. For example, a 25-byte payload whose byte 18
                    // is 6 gives version bytes 19–24. A zero length, or one that runs past the
                    // end, gives a null version.
                    if (comret.Return_RecvData.length > 18) {
                        int versionLen = Util
                                .UnB(comret.Return_RecvData[POS]);
                        POS++;
                        if (versionLen != 0 && POS + versionLen <= comret.Return_RecvData.length) {
                            comret.Return_TerVersion = new byte[versionLen];

                            System.arraycopy(comret.Return_RecvData, POS,
                                    comret.Return_TerVersion, 0, versionLen);

                            POS += versionLen;
                            logger.debug("    版本信息="
                                    + Util.BytesToString(
                                    comret.Return_TerVersion, 0,
                                    comret.Return_TerVersion.length));
                        } else {
                            comret.Return_TerVersion = null;
                        }
                    } else {
                        comret.Return_TerVersion = null;
                    }
                }
            }
        }
    }

    private void Parse_VT(byte[] recvData, CommandReturn comret) {
        // Two length-prefixed fields: [3, a, b, c, 2, x, y] gives a 3-byte vendor and a 2-byte
        // terminal ID. Parsing stops at the first field that does not fit, and a zero length
        // leaves that field unset.
        if (recvData != null) {
            int temp = 0;
            if (recvData.length == 0) {
                return;
            }
            int len = Util.UnB(recvData[temp]);
            temp++;
            if (temp + len > recvData.length) {
                return;
            }
            if (len != 0) {
                comret.Return_Vendor = new byte[len];
                System.arraycopy(recvData, temp, comret.Return_Vendor, 0,
                        len);
                logger.debug("return vendor=" + Util.BinToHex(comret.Return_Vendor, 0,
                        comret.Return_Vendor.length));
                temp += len;
            }

            // A payload that ends right after the vendor is accepted, and the terminal ID stays
            // unset.
            if (temp >= recvData.length) {
                return;
            }
            int terlen = Util.UnB(recvData[temp]);
            temp++;
            if (temp + terlen > recvData.length) {
                return;
            }
            if (terlen != 0) {
                comret.Return_TerID = new byte[terlen];
                System.arraycopy(recvData, temp, comret.Return_TerID, 0,
                        terlen);
                logger.debug("ter id=" + Util.BinToHex(comret.Return_TerID, 0,
                        comret.Return_TerID.length));
            }
        } else {
            comret.Return_Vendor = null;
            comret.Return_TerID = null;
        }
    }

    // 磁道数据以0xFF分隔，最后8字节为PAN
    private void Parse_Track(byte[] recvData, CommandReturn comret) {
        if (recvData != null) {
            comret.Return_PAN = new byte[8];
            // The PAN is taken from the last 8 bytes before the track data is scanned, and the
            // scan below stops before those 8 bytes.
            System.arraycopy(recvData, recvData.length - 8, comret.Return_PAN, 0, 8);
            logger.debug("PAN：" + Util.BinToHex(comret.Return_PAN, 0,
                    comret.Return_PAN.length));

            byte[] track3 = null;
            int start = 0;
            int end = recvData.length - 8;
            int pos;
            // The first segment runs up to the first 0xFF byte (-1 as a signed Java byte). Any run
            // of separators is skipped, and the second segment ends at the next 0xFF or at the
            // PAN.
            for (pos = start; pos < end && recvData[pos] != -1; pos++) {
            }
            int track2Len = pos - start;
            byte[] track2 = new byte[track2Len];
            System.arraycopy(recvData, start, track2, 0, track2Len);
            // 跳过分隔符
            for (; pos < end && recvData[pos] == -1; pos++) {
            }
            int track3Start = pos;
            for (; pos < end && recvData[pos] != -1; pos++) {
            }
            int track3Len = pos - track3Start;
            if (track3Len != 0) {
                track3 = new byte[track3Len];
                System.arraycopy(recvData, track3Start, track3, 0, track3Len);
            }

            if (track2 != null) {
                // A first segment of 21 bytes or more is stored as track 3, and a shorter one as
                // track 2. For example, 19 bytes go to Return_Track2. A non-empty second segment
                // then always overwrites Return_Track3.
                if (track2.length >= 21) {
                    comret.Return_Track3 = track2;
                    logger.debug("三磁道数据：" + Util.BinToHex(comret.Return_Track3, 0,
                            comret.Return_Track3.length));
                } else {
                    comret.Return_Track2 = track2;
                    logger.debug("二磁道数据："
                            + Util.BinToHex(comret.Return_Track2, 0,
                            comret.Return_Track2.length));
                }
            }
            if (track3 != null) {
                comret.Return_Track3 = track3;
                logger.debug("三磁道数据："
                        + Util.BinToHex(comret.Return_Track3, 0,
                        comret.Return_Track3.length));
            }
        }
    }

    // 仅提供磁道，没有PAN
    private void Parse_TrackNoPan(byte[] recvData, CommandReturn comret) {
        if (recvData != null) {

            byte[] track3 = null;
            int start = 0;
            int pos;
            for (pos = start; pos < recvData.length && recvData[pos] != -1; pos++) {
            }
            int track2Len = pos - start;
            byte[] track2 = new byte[track2Len];
            System.arraycopy(recvData, start, track2, 0, track2Len);
            // 跳过分隔符
            for (; pos < recvData.length && recvData[pos] == -1; pos++) {
            }
            int track3Start = pos;
            for (; pos < recvData.length && recvData[pos] != -1; pos++) {
            }
            int track3Len = pos - track3Start;
            if (track3Len != 0) {
                track3 = new byte[track3Len];
                System.arraycopy(recvData, track3Start, track3, 0, track3Len);
            }

            if (track2 != null) {
                if (track2.length >= 21) {
                    comret.Return_Track3 = track2;
                    logger.debug("三磁道数据：" + Util.BinToHex(comret.Return_Track3, 0,
                            comret.Return_Track3.length));
                } else {
                    comret.Return_Track2 = track2;
                    logger.debug("二磁道数据："
                            + Util.BinToHex(comret.Return_Track2, 0,
                            comret.Return_Track2.length));
                }
            }
            if (track3 != null) {
                comret.Return_Track3 = track3;
                logger.debug("三磁道数据："
                        + Util.BinToHex(comret.Return_Track3, 0,
                        comret.Return_Track3.length));
            }
        }
    }

    private void parse_ExtCtrlOper(int type, byte[] recvData, CommandReturn comret) {
        // Byte 0 is a flag byte. After it come length-prefixed fields: an optional card number for
        // types 2 and 3, an encrypted card number when bit 0x08 is set, the track, a PIN for any
        // non-zero type, then the PSAM number, serial and MAC. A field that overruns ends parsing
        // early.
        if (recvData == null) {
            return;
        }
        int lenth = recvData.length;
        // 首字节为数据标志
        byte keyflag = recvData[0];
        int pos = 1;

        if ((type == 2) || (type == 3)) {
            int cardNoLen = Util.UnB(recvData[pos]);
            pos++;

            if (pos + cardNoLen > lenth) {
                return;
            }
            if (cardNoLen != 0) {
                comret.Return_CardNo = new byte[cardNoLen];
                System.arraycopy(recvData, pos,
                        comret.Return_CardNo, 0, cardNoLen);
                pos += cardNoLen;
                logger.debug("输入卡号："
                        + Util.BinToHex(comret.Return_CardNo, 0,
                        cardNoLen));
            }
        }

        // Bit 0x08 means an extra length-prefixed field follows, stored as Return_ENCCardNo.
        if ((keyflag & 0x08) == 0x08) {
            int cardNoLen = Util.UnB(recvData[pos]);
            pos++;
            if (pos + cardNoLen > lenth) {
                return;
            }
            if (cardNoLen != 0) {
                comret.Return_ENCCardNo = new byte[cardNoLen];
                System.arraycopy(recvData, pos,
                        comret.Return_ENCCardNo, 0, cardNoLen);
                pos += cardNoLen;
                logger.debug("卡号密文："
                        + Util.BinToHex(comret.Return_ENCCardNo, 0,
                        cardNoLen));
            }
        }

        // With bit 0x20 set, the track field is split into track 2 and track 3 by
        // Parse_TrackNoPan. Without it, the field is stored whole as Return_PSAMTrack.
        if ((keyflag & 0x20) == 0x20) {
            int psamTrackLen = Util.UnB(recvData[pos]);
            pos++;
            if (pos + psamTrackLen > lenth)
                return;
            if (psamTrackLen != 0) {
                byte[] psamTrack = new byte[psamTrackLen];
                System.arraycopy(recvData, pos, psamTrack, 0, psamTrackLen);
                pos += psamTrackLen;
                Parse_TrackNoPan(psamTrack, comret);
            }
        } else {
            int psamTrackLen = Util.UnB(recvData[pos]);
            pos++;

            if (pos + psamTrackLen > lenth) {
                return;
            }
            if (psamTrackLen != 0) {
                comret.Return_PSAMTrack = new byte[psamTrackLen];
                System.arraycopy(recvData, pos,
                        comret.Return_PSAMTrack, 0, psamTrackLen);
                pos += psamTrackLen;
                logger.debug("磁道密文："
                        + Util.BinToHex(comret.Return_PSAMTrack, 0,
                        psamTrackLen));
            }
        }

        if (type != 0) {
            // Unlike Parse_ConOper, the PIN here has its own length byte instead of being derived
            // from the bytes that remain.
            int pinLen = Util.UnB(recvData[pos]);
            pos++;

            if (pos + pinLen > lenth) {
                return;
            }
            if (pinLen != 0) {
                comret.Return_PSAMPIN = new byte[pinLen];
                System.arraycopy(recvData, pos,
                        comret.Return_PSAMPIN, 0, pinLen);
                pos += pinLen;
                logger.debug("密码："
                        + Util.BinToHex(comret.Return_PSAMPIN, 0,
                        pinLen));
            }
        }
        // The PSAM number and serial carry length bytes here, while Parse_ConOper uses fixed sizes
        // of 8 and 10.
        int PSAMNo = Util.UnB(recvData[pos]);
        pos++;
        if (pos + PSAMNo > lenth) {
            return;
        }
        if (PSAMNo != 0) {
            comret.Return_PSAMNo = new byte[PSAMNo];
            System.arraycopy(recvData, pos, comret.Return_PSAMNo, 0, PSAMNo);
            pos += PSAMNo;
            logger.debug("PSAM卡号："
                    + Util.BinToHex(comret.Return_PSAMNo, 0, PSAMNo));
        }
        int terSerialNo = Util.UnB(recvData[pos]);
        pos++;
        if (pos + terSerialNo > lenth) {
            return;
        }

        if (terSerialNo != 0) {
            comret.Return_TerSerialNo = new byte[terSerialNo];
            System.arraycopy(recvData, pos,
                    comret.Return_TerSerialNo, 0, terSerialNo);
            pos += terSerialNo;
            logger.debug("终端序列号："
                    + Util.BinToHex(comret.Return_TerSerialNo, 0,
                    terSerialNo));
        }
        int MAC = Util.UnB(recvData[pos]);
        pos++;
        // The MAC must end exactly at the last byte of the payload. Trailing bytes, or a short
        // payload, leave Return_PSAMMAC unset.
        if (pos + MAC != lenth) {
            return;
        }

        if (MAC != 0) {
            comret.Return_PSAMMAC = new byte[MAC];
            System.arraycopy(recvData, pos, comret.Return_PSAMMAC, 0, MAC);
            pos += MAC;
            logger.debug("MAC："
                    + Util.BinToHex(comret.Return_PSAMMAC, 0, MAC));
        }

    }

    private boolean Parse_VerifyResult(byte[] recvData, byte[] key) {
        // With no key, every frame passes. Otherwise the last 4 bytes must equal DESede.Checkmac
        // over the bytes between the length field and the check value.
        if (key == null)
            return true;
        byte[] check = new byte[4];
        System.arraycopy(recvData, recvData.length - 4, check, 0, 4);
        // For a 14-byte frame this MACs indices 2–9 (14 - 6 = 8 bytes) and compares the result
        // with indices 10–13.
        byte[] from = new byte[recvData.length - 6];
        System.arraycopy(recvData, 2, from, 0, recvData.length - 6);
        try {
            return java.util.Arrays.equals(check, DESede.Checkmac(from, key));
        } catch (Exception e) {
            // A key or MAC failure counts as a failed check and also fires OnKeyError, so
            // Parse_Preliminary then sets result -2.
            listener.OnKeyError();
            e.printStackTrace();
            return false;
        }
    }

    private void Parse_GetMAC(CommandReturn comret2) {
        // The whole payload is the MAC. Return_PSAMMAC shares the payload array.
        if (comret2.Return_RecvData != null) {
            comret2.Return_PSAMMAC = comret2.Return_RecvData;
            logger.debug("返回的MAC:"
                    + Util.BinToHex(comret2.Return_PSAMMAC, 0,
                    comret2.Return_PSAMMAC.length));
        }
    }

    private void Parse_PIN(byte[] recvData, CommandReturn comret) {
        // The encrypted PIN is stored as the whole payload, with no length prefix or trimming.
        if (recvData == null) {
            return;
        }
        comret.Return_PSAMPIN = recvData;
        logger.debug("返回的PIN:"
                + Util.BinToHex(comret.Return_PSAMPIN, 0,
                comret.Return_PSAMPIN.length));
    }

    private void Parse_Random(byte[] recvData, CommandReturn comret) {
        // The whole payload is taken as the random bytes, so their count is however many the
        // terminal sent back.
        if (recvData == null) {
            return;
        }
        comret.Return_PSAMRandom = recvData;
        logger.debug("返回随机数："
                + Util.BinToHex(comret.Return_PSAMRandom, 0,
                comret.Return_PSAMRandom.length));
    }

    private void Parse_DES(byte[] recvData, CommandReturn comret) {
        // The payload is track ciphertext followed by an 8-byte PAN. For example, 24 bytes give a
        // 16-byte track and an 8-byte PAN.
        if (recvData == null) {
            return;
        }
        comret.Return_PSAMTrack = new byte[recvData.length - 8];
        System.arraycopy(recvData, 0, comret.Return_PSAMTrack, 0, recvData.length - 8);
        logger.debug("磁道密文="
                + Util.BinToHex(comret.Return_PSAMTrack, 0,
                comret.Return_PSAMTrack.length));

        comret.Return_PAN = new byte[8];
        System.arraycopy(recvData, recvData.length - 8, comret.Return_PAN, 0, 8);
        logger.debug("PAN="
                + Util.BinToHex(comret.Return_PAN, 0,
                comret.Return_PAN.length));
    }

    /*
     * 函数名称：comm_reset 功能说明：当检测过程中，出现不应该出现的情况下，可以使用此函数撤销上次命令 参数说明：
     */
    public void comm_reset() {
        try {
            logger.error("撤销上次命令");
            // Stops the read in progress on the shared input stream, so a method blocked in
            // com_recv ends early. Any exception, for example from the stream, is ignored.
            command.in.stopRead();
        } catch (Exception e) {
        }
    }

    public boolean isDevicePresent() {
        // Waits up to about 2 s (41 sleeps of 50 ms) for a detection state. It then reports
        // presence only for WAITCONDETECT, and only if the exit command succeeds. Every other
        // state, including 0 after the wait, is reported as not present.
        logger.error("into device detect , device state=" + DeviceDetectState);
        boolean result = false;
        int count = 0;
        while (true) {
            // The wait ends as soon as DeviceDetectState becomes non-zero, or once count passes
            // 40.
            if (DeviceDetectState != 0 || count > 40) {
                break;
            }
            try {
                count++;
                Thread.sleep(50);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (DeviceDetectState == DEVICE_NODEVICE) {

            logger.error("未检测到终端插入");
            result = false;
        } else if (DeviceDetectState == WAITCONDETECT) {
            logger.debug("begin to test command");
            CommandReturn tempret = Get_CommExit();
            // A timeout gets one retry, because the first exchange after the device is plugged in
            // may not be answered. Any other non-zero result fails at once.
            if (tempret.Return_Result == RESULT_TIMEOUT) {
                tempret = Get_CommExit();
            }

            if (tempret.Return_Result == 0) {
                logger.error("终端正常");
                result = true;
            } else {
                logger.error("终端不可用");
                result = false;
            }
        }

        // Exactly one of the two listener callbacks fires on every call.
        if (result == true) {
            listener.OnDevicePresent();
        } else
            listener.OnDeviceUnPresent();

        return result;
    }

    /*
     * 函数名称：Current_Ver 功能说明：返回版本号 参数说明：
     */
    public String Current_Ver() {

        // Returns the fixed SDK version string that the constructor also logs.
        return CurVersion;
    }

    private DBParameter dbParameter;
    private PhoneParameter phoneParameter;

    /*
     * 函数名称：setAudioVolume 功能说明：进入广播初始化时设置系统声音参数
     */
    private void setAudioVolume() {
        // The current ringer mode and music volume are saved under "Config" before they are
        // changed. The ringer is then forced to normal and the music volume set, so terminal tones
        // are not muted.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        logger.error("getRingerMode" + audioManager.getRingerMode());
        SharedPreferencesUtils sharedPref = new SharedPreferencesUtils(context);
        sharedPref.setConfigString("Config", "AudioMode", audioManager.getRingerMode() + "");
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        logger.error("getStreamVolume" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sharedPref.setConfigString("Config", "AudioVolume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                + "");
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume percentage; 85 is used unless a stored value parses. For a maximum of 15 at 85%,
        // 15 * 85 / 100 = 12 after integer division.
        int streamVolume = 85;
        if (phoneParameter != null) {
            try {
                // The value is read from dbParameter, even though the guard checks phoneParameter.
                // When dbParameter is null, the exception is caught and 85 is used.
                streamVolume = Integer.valueOf(dbParameter.getStreamVolume());
            } catch (Exception e) {
                streamVolume = 85;
            }
        }
        int StreamVolumeflags = 0;
        if (dbParameter != null) {
            try {
                // The flags come only from dbParameter, so the "4" in the default phoneParameter
                // is not used here, and 0 is passed when there is no row.
                StreamVolumeflags = Integer.valueOf(dbParameter.getStreamVolumeflags());
                logger.debug("getStreamVolumeflags:" + StreamVolumeflags);
            } catch (Exception e) {
                StreamVolumeflags = 0;
            }
        }

        // Scales the stream maximum by the percentage.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * streamVolume / 100,
                StreamVolumeflags);

    }

    /*
     * 函数名称：registerServiceReceiver 功能说明：注册广播
     */
    public void registerServiceReceiver() {
        if (serviceReceiver == null) {
            // Listens only for headset plug broadcasts. The receiver is given this controller.
            serviceReceiver = new CommandHeadsetReceiver(this);
            IntentFilter receiverIntentFilter = new IntentFilter();
            receiverIntentFilter.addAction("android.intent.action.HEADSET_PLUG"); // 插拔耳机检测
            context.registerReceiver(serviceReceiver, receiverIntentFilter);
            logger.debug("register ServiceReceiver");
        }
    }

    /*
     * 函数名称：unregisterServiceReceiver 功能说明：注销广播
     */
    public void unregisterServiceReceiver() {
        if (serviceReceiver != null) {
            // Clears the field after unregistering, so a second call does nothing and
            // registerServiceReceiver can register again.
            context.unregisterReceiver(serviceReceiver); // 注销广播
            serviceReceiver = null;
            logger.debug("unregister ServiceReceiver");
        }
    }

	/**
	 * Result of one acknowledgement wait: one of the check_ states plus the raw frame, which is
	 * kept so a non-ack reply can still be parsed for its result code.
	 */
	public static class AckData {
	    int ackState;
	    byte[] ackData;

	    public AckData(CommandController caller) {
	        this.caller = caller;
	        // Starts as check_false, so an AckData that no read updates reads as a failed
	        // acknowledgement.
	        ackState = CommandController.check_false;
	    }

	    final CommandController caller;
	}
}
