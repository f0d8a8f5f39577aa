/*
 * Routes terminal commands to one of two back ends chosen once at construction: a
 * BLECommandController when the type is BLUETOOTH, otherwise an F2FCommandController. The
 * constructor stores the caller's listener and hands it to whichever controller it creates. The
 * other controller field stays null for the life of the object. Every command method checks type
 * and forwards its arguments unchanged, returning the controller's CommandReturn as is. Methods
 * tied to one transport, such as device search or audio init, silently do nothing under the other
 * type, so callers must know which type they built.
 */
package com.elvotro.protol.android;

import android.content.Context;

import com.elvotro.android.bluetooth.DeviceSearchListener;

public class AudioAndBluetoothProcess
{
    private static final String TAG = AudioAndBluetoothProcess.class.getSimpleName();
    /**
     * Values accepted for the type argument; only BLUETOOTH is ever tested, so AUDIO and any other
     * number behave the same.
     */
    public static final int AUDIO = 0;
    public static final int BLUETOOTH = 1;
    /**
     * Initialised to BLUETOOTH but always overwritten by the constructor, so this default never
     * takes effect.
     */
    private int type = BLUETOOTH;
    /**
     * Last listener given to the constructor or setlistener; getlistener returns this reference,
     * while the active controller holds its own copy of the reference.
     */
    private AudioAndBluetoothListener mAudioAndBluetoothListener;
    /**
     * Exactly one of these two controllers is non-null, matching type; calling through the other
     * would throw NullPointerException, which is why every method branches first.
     */
    private BLECommandController mBluetoothProcess;
    private F2FCommandController mAudioProcess;

    /**
     * Creates only the controller for the chosen transport and passes it the listener; for example
     * type 1 builds the BLE controller, while type 0, 2 or -1 all build the F2F controller.
     */
    public AudioAndBluetoothProcess(Context context, AudioAndBluetoothListener listener, int type)
    {
        this.type = type;
        mAudioAndBluetoothListener = listener;
        if(type == BLUETOOTH)
        {
            mBluetoothProcess = BLECommandController.GetInstance(context, mAudioAndBluetoothListener);
        }
        else
        {
            mAudioProcess = F2FCommandController.GetInstance(context, mAudioAndBluetoothListener);
        }
    }

    /**
     * Only acts on the audio transport; with BLUETOOTH the APDU is ignored and nothing is sent.
     */
    public void InitThroughAudio(byte[] apdu)
    {
        if(type == BLUETOOTH)
        {
            return;
        }
        mAudioProcess.Init(apdu);
    }

    /**
     * Replaces the listener both here and in the active controller so later callbacks reach the
     * new object; the BLE path goes through a setter while the audio path assigns the controller's
     * field directly.
     */
    public void setlistener(AudioAndBluetoothListener listener)
    {
        mAudioAndBluetoothListener = listener;
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.setlistener(listener);
        }
        else
        {
            mAudioProcess.listener = listener;
        }
    }

    /**
     * This and the command methods below share one pattern: dispatch on type and pass the
     * arguments through untouched, so any validation, timeout handling or error reporting happens
     * inside the controllers.
     */
    public CommandReturn Get_ExtPsamNo()
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_ExtPsamNo();
        }
        else
        {
            return mAudioProcess.Get_ExtPsamNo();
        }
    }
    /**
     * All nine arguments go in the same order to either controller, so both must keep accepting
     * the same parameter list.
     */
    public CommandReturn Get_ExtCtrlConOperator(int timeout, int terminal, int keyset,
                                                int widthtype, byte lKeycoord, byte[] msgid,
                                                byte[] msg, byte[] btn, int count)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_ExtCtrlConOperator(timeout,terminal,keyset,widthtype,lKeycoord,msgid,msg,btn,count);
        }
        else
        {
            return mAudioProcess.Get_ExtCtrlConOperator(timeout,terminal,keyset,widthtype,lKeycoord,msgid,msg,btn,count);
        }
    }

    public CommandReturn Set_PtrData(int amount, String[] body, int timeout)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Set_PtrData(amount, body, timeout);
        }
        else
        {
            return mAudioProcess.Set_PtrData(amount, body, timeout);
        }
    }
    public CommandReturn Get_MAC(int timeout, int key_idx, byte[] key, byte[] MAC_Len)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_MAC(timeout, key_idx,key,MAC_Len);
        }
        else
        {
            return mAudioProcess.Get_MAC(timeout, key_idx,key,MAC_Len);
        }
    }
    public CommandReturn Get_CheckMAC(int timeout, int key_idx, byte[] key, byte[] mac)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_CheckMAC(timeout, key_idx,key,mac);
        }
        else
        {
            return mAudioProcess.Get_CheckMAC(timeout, key_idx,key,mac);
        }
    }
    public CommandReturn Get_RenewKey(byte[] key, byte[] tmsMAC, byte[] MAC_Len)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_RenewKey(key, tmsMAC,MAC_Len);
        }
        else
        {
            return mAudioProcess.Get_RenewKey(key, tmsMAC,MAC_Len);
        }
    }
    public CommandReturn Get_ThroughOrders(int channel, int order, byte[] orderData, int timeout)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_ThroughOrders(channel, order, orderData, timeout);
        }
        else
        {
            return mAudioProcess.Get_ThroughOrders(channel, order, orderData, timeout);
        }
    }
    public CommandReturn Get_EncTrack(int modeTrack, int cardSource, byte[] ActNo, int timeout)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_EncTrack(modeTrack, cardSource, ActNo, timeout);
        }
        else
        {
            return mAudioProcess.Get_EncTrack(modeTrack, cardSource, ActNo, timeout);
        }
    }
    public CommandReturn Get_PIN(int timeout, int key_idx, byte[] key, byte[] tmsPIN, byte[] ptd_char,
                                 int pan)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_PIN(timeout, key_idx, key, tmsPIN, ptd_char, pan);
        }
        else
        {
            return mAudioProcess.Get_PIN(timeout, key_idx, key, tmsPIN, ptd_char, pan);
        }
    }

    /**
     * Returns -1 without contacting anything when the object was built for audio; under BLUETOOTH
     * the controller's openDevice result is returned as is.
     */
    public int openDeviceThroughBluetooth(String deviceAddr)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.openDevice(deviceAddr);
        }
        return -1;
    }
    /**
     * Does nothing for audio; under BLUETOOTH it closes the connection opened through
     * openDeviceThroughBluetooth.
     */
    public void closeDeviceThroughBluetooth()
    {
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.closeDevice();
        }
    }

    /**
     * The given listener is handed to the BLE controller's search; under audio it is not passed
     * anywhere.
     */
    public void searchDevicesThroughBluetooth(DeviceSearchListener listener)
    {
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.searchDevices(listener);
        }
    }

    public void stopSearchDevicesThroughBluetooth()
    {
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.stopSearchDevices();
        }
    }
    public CommandReturn Get_CardTrack(int timeout)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_CardTrack(timeout);
        }
        else
        {
            return mAudioProcess.Get_CardTrack(timeout);
        }
    }

    /**
     * Returns the listener held by this object, which is the constructor's one until setlistener
     * replaces it.
     */
    public AudioAndBluetoothListener getlistener()
    {
        return mAudioAndBluetoothListener;
    }

    public CommandReturn Get_DataEnc(int datanum, int flag, byte[] datapara, byte[] reserve)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_DataEnc(datanum, flag, datapara, reserve);
        }
        else
        {
            return mAudioProcess.Get_DataEnc(datanum, flag, datapara, reserve);
        }
    }

    /**
     * Forwarded on both transports, unlike the open, search and release calls.
     */
    public CommandReturn Get_CommExit()
    {
        if(type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_CommExit();
        }
        else
        {
            return mAudioProcess.Get_CommExit();
        }
    }
    /**
     * Release is split by transport: this one acts only under BLUETOOTH and
     * releaseDeviceThrougAudio only under audio, so cleanup needs the call that matches type.
     */
    public void releaseThroughBluetooth()
    {
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.release();
        }
    }

    public void releaseDeviceThrougAudio()
    {
        if(type == BLUETOOTH)
        {
            return;
        }
        else
        {
            mAudioProcess.ReleaseDevice();
        }
    }

    /**
     * Reset is forwarded on both transports.
     */
    public void comm_reset()
    {
        if(type == BLUETOOTH)
        {
            mBluetoothProcess.comm_reset();
        }
        else
        {
            mAudioProcess.comm_reset();
        }
    }

    public CommandReturn Get_RenewVendorTerID(byte[] vendorID, byte[] str)
    {
        if(type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_RenewVendorTerID(vendorID, str);
        }
        else
        {
            return mAudioProcess.Get_RenewVendorTerID(vendorID, str);
        }
    }

    public CommandReturn Get_VendorTerID()
    {
        if(type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_VendorTerID();
        }
        else
        {
            return mAudioProcess.Get_VendorTerID();
        }
    }
    public CommandReturn Get_CardNo(int timeout)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_CardNo(timeout);
        }
        else
        {
            return mAudioProcess.Get_CardNo(timeout);
        }
    }
    public CommandReturn Get_PsamRandom(int randomLen)
    {
        if (type == BLUETOOTH)
        {
            return mBluetoothProcess.Get_PsamRandom(randomLen);
        }
        else
        {
            return mAudioProcess.Get_PsamRandom(randomLen);
        }
    }
}
