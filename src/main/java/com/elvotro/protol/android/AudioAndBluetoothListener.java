/*
 * Combines command-state and communication callbacks into one listener type for both transports.
 */
package com.elvotro.protol.android;

public abstract interface AudioAndBluetoothListener extends CommandStateChangedListener, CommunicationListener
{
}
