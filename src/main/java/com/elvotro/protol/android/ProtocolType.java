/*
 * Single-value enum; PROTOCOL_32 is the only protocol that can be chosen.
 */
package com.elvotro.protol.android;

public enum ProtocolType {
	PROTOCOL_32
}
