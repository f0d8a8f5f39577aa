/*
 * Translates system headset-plug broadcasts and a custom stop-recording broadcast into calls on
 * the CSwiper instance passed in at construction. Headset events set the swiper's devicestate flag
 * and notify its stateChangedListener. The custom action carries an integer "state" extra that
 * picks which CSwiper callback runs, and extra fields are forwarded for errors and decoded
 * results. Several failure branches call pausesCSwiper(false) and resetCSwiper() around the
 * report. The receiver keeps no state of its own: everything it reads or changes lives on the
 * CSwiper.
 */
package com.elvotro.cswiper4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcast signals that trigger the CSwiper to perform
 * certain actions.
 *
 */
class CSwiperBroadcastReceiver extends BroadcastReceiver {
	
    /**
     * Swiper whose logger, flags, listener and callbacks every branch uses; it is fixed for the
     * receiver's lifetime.
     */
    final CSwiper cswiper;

    CSwiperBroadcastReceiver(CSwiper cswiper) {
        this.cswiper = cswiper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Headset broadcasts carry "state" (0 unplugged, 1 plugged) and "microphone" (1 when
    	// present) extras; Bundle.getInt returns 0 when a key is absent.
    	if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
    		int state = intent.getExtras().getInt("state");
    	    int microphone = intent.getExtras().getInt("microphone");
    	    cswiper.logger.debug("----state:" + state + "microphone" + microphone);
    	    // The decoded plug/microphone log line is only written while the swiper is in the
    	    // recording state.
    	    if (cswiper.state == CSwiperControllerState.STATE_RECORDING) {
    	    	cswiper.logger.debug("received ACTION_HEADSET_PLUG: " + (state==0?"Unplugged":"Plugged") + " " + (microphone==1?"Present":"NotPresent"));
    	    }
    	    // Any state other than 0 or 1 leaves devicestate and the listener untouched.
    	    if (state == 0){
    	    	cswiper.logger.debug("耳机拔出");
    	    	cswiper.devicestate = false;
    	    	cswiper.stateChangedListener.onDeviceUnplugged();
    	    } else if (state == 1) {
    	    	cswiper.devicestate = true;
    	    	// A plug without a microphone still sets devicestate true but does not call
    	    	// onDevicePlugged, so the listener only hears about plugs reporting microphone ==
    	    	// 1.
    	    	if (microphone == 1) {
    	    		cswiper.logger.debug("CSwiper.this: " + cswiper);
    	    		cswiper.logger.debug("CSwiper.this.stateChangedListener: " + cswiper.stateChangedListener);
    	    		cswiper.stateChangedListener.onDevicePlugged();
    	    	} else {
    	    		cswiper.logger.debug("无麦克风的耳机插入");
    	    	}
    	    }
    	}
        // This is not an else-if, so both action checks run for every intent. The "state" extra
        // here is a numeric code chosen by the sender, and codes not listed fall through the
        // switch and do nothing.
        if (intent.getAction().equals("com.elvotro.cswiper4.STOP_RECORDING")) {
            switch (intent.getExtras().getInt("state")) {
            case 2:
                cswiper.onWaitingForDevice();
                break;
            case 3:
            	cswiper.logger.debug("广播接收器,请刷卡");
                cswiper.onWaitingForCardSwipe();
                break;
            case 4:
                cswiper.onCardSwipeDetected();
                break;
            case 5:
                cswiper.onDecodingStart();
                break;
            case 6:
                // Interrupts, timeouts and errors all call pausesCSwiper(false) first; errors also
                // reset the swiper before onError receives the "errcode" and "errormsg" extras.
                cswiper.pausesCSwiper(false);
                cswiper.onInterrupted();
                break;
            case 7:
                cswiper.pausesCSwiper(false);
                cswiper.onTimeout();
                break;
            case 8:
                cswiper.pausesCSwiper(false);
                cswiper.resetCSwiper();
                cswiper.onError(intent.getExtras().getInt("errcode"), intent.getExtras().getString("errormsg"));
                break;
            case 9:
            	// The nested "errresult" code decides the follow-up: 1 only reports a swipe
            	// failure, 2 to 4 also pause and reset after reporting, and any other value
            	// reports nothing.
            	switch (intent.getExtras().getInt("errresult")) {
            	case 1:
            		cswiper.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
            		break;
            	case 2:
        			cswiper.onDecodeError(DecodeResult.DECODE_CRC_ERROR);
        			cswiper.pausesCSwiper(false);
        			cswiper.resetCSwiper();
            		break;
            	case 3:
        			cswiper.onDecodeError(DecodeResult.DECODE_COMM_ERROR);
        			cswiper.pausesCSwiper(false);
        			cswiper.resetCSwiper();
            		break;
            	case 4:
        			cswiper.onDecodeError(DecodeResult.DECODE_UNKNOWN_ERROR);
        			cswiper.pausesCSwiper(false);
        			cswiper.resetCSwiper();
            		break;
            	}
                break;
            case 10:
            	cswiper.logger.debug("刷卡成功");
                // Code 10 passes the track fields from the extras, with -1 for card type and null
                // for the three byte-array arguments, which only code 11 fills.
                cswiper.onDecodeCompleted(intent.getExtras().getString("formatID"), 
                						intent.getExtras().getString("ksn"), 
                						intent.getExtras().getString("encTracks"), 
                						intent.getExtras().getInt("track1Length"), 
                						intent.getExtras().getInt("track2Length"), 
                						intent.getExtras().getInt("track3Length"), 
                						intent.getExtras().getString("randomNumber"), 
                						intent.getExtras().getString("maskedPAN"), 
                						intent.getExtras().getString("expiryDate"), 
                						intent.getExtras().getString("cardHolderName"), 
                						intent.getExtras().getString("mac"),
                						intent.getExtras().getString("pan"), 
                						-1,
                						null,
                						null,
                						null);
                break;
            case 11:
            	cswiper.logger.debug("IC卡命令成功");
                // Same callback, but cardType, cardSeriNo, ic55Data and cvm are read from the
                // extras too; missing string or array keys arrive as null.
                cswiper.onDecodeCompleted(intent.getExtras().getString("formatID"), 
                		intent.getExtras().getString("ksn"), 
                		intent.getExtras().getString("encTracks"), 
                		intent.getExtras().getInt("track1Length"), 
                		intent.getExtras().getInt("track2Length"), 
                		intent.getExtras().getInt("track3Length"), 
                		intent.getExtras().getString("randomNumber"), 
                		intent.getExtras().getString("maskedPAN"), 
                		intent.getExtras().getString("expiryDate"), 
                		intent.getExtras().getString("cardHolderName"), 
                		intent.getExtras().getString("mac"),
                		intent.getExtras().getString("pan"), 
                		intent.getExtras().getInt("cardType"),
                		intent.getExtras().getByteArray("cardSeriNo"),
                		intent.getExtras().getByteArray("ic55Data"),
                		intent.getExtras().getByteArray("cvm"));
                break;
            }
        }
    }
}
