/*
 * Two-value enum that tells an online trade from an offline one.
 */
package com.elvotro.protol.android;

public enum TradeType {
	ONLINE_TRADE, OFFLINE_TRADE
}
