package com.elvotro.protol.android;

/**
 * 音频与蓝牙命令控制器的状态回调
 */
public interface CommandStateChangedListener {

	/**
	 * 检测到设备插入
	 */
	void OnDevicePresent();

	/**
	 * 设备拔出
	 */
	void OnDeviceUnPresent();

	/**
	 * 耳机口插入设备
	 */
	void OnDevicePlug();

	/**
	 * 耳机口设备拔出
	 */
	void OnDeviceUnPlug();

	/**
	 * 连接设备失败
	 */
	void OnConnectErr();

	/**
	 * 设备未应答
	 */
	void OnNoAck();

	/**
	 * 应答数据校验错误
	 */
	void OnCheckCRCErr();

	/**
	 * 应答 MAC 校验错误
	 */
	void OnKeyError();

	/**
	 * 操作超时
	 */
	void OnTimeout();

	/**
	 * 等待用户刷卡
	 */
	void OnWaitingcard();

	/**
	 * 等待用户输入密码
	 */
	void OnWaitingPin();

	/**
	 * 等待用户操作
	 */
	void OnWaitingOper();

	/**
	 * 收到KSN数据
	 */
	void onGetKsn(String ksn);

	/**
	 * 操作出错
	 */
	void onError(int errCode, String errInfo);

	/**
	 * 等待用户操作
	 */
	void onWaitingOper();

	/**
	 * IC卡已插入，等待操作
	 */
	void onICWaitingOper();
}
