package com.elvotro.protol.android;

/**
 * communication listener
 * 通讯回调函数的统一定义
 */
public interface CommunicationListener
{
    /**
     * 操作完成时返回超时事件
     */
    void onTimeout();

    /**
     * 操作完成时返回错误
     *
     * @param errCode 错误码
     * @param errInfo 错误详细信息
     */
    void onError(int errCode, String errInfo);

    /**
     * 提示读卡设备等待用户刷卡
     */
    void onWaitingcard();

    /**
     * 当前刷卡/插卡操作需要等待输入密码
     */
    void onWaitingPin();

    /**
     * 提示读卡设备等待用户操作（比如用户按键操作，显示加密按键后用户按键等宗地鉴别操作)
     */
    void onWaitingOper();

    /**
     * 提示NFC等待用户刷卡
     */
    void onNfcSwipingcard();

    /**
     * 提示IC卡读写器等待用户操作（如插卡，拔卡操作)
     */
    void onICWaitingOper();

    /**
     * 通知读卡设备用户需要执行的操作（比如刷卡，显示加密按键后用户输密码等操作)
     */
    void onShowMessage(String info);

    /**
     * 提示移除卡片
     */
    void onRemoveCard(int result, String info);

    /**
     * 批量查询IC卡交易记录结果
     *
     * @param result 批量查询结果
     */
    void onQueryIcRecord(int result, String info);

    /**
     * 上传脱机交易数据汇总结果
     *
     * @param result 脱机交易数据汇总结果
     * @param info 脱机交易数据汇总结果
     */
    void onUploadOfflineTradeRecord(int result, String info);
}
