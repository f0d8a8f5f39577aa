package com.elvotro.protol.android.emv;

/**
 * IC卡交易返回的EMV数据
 */
public class EmvDataInfo {
}
