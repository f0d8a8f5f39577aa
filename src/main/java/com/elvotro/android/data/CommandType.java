/*
 * Selects which audio encoding a FskCodeParams describes.
 */
package com.elvotro.android.data;

/**
 * 音频编码方式：F2F 方波，FSK 正弦波
 */
public enum CommandType {
	F2FTYPE, FSKTYPE
}
