/*
 * Callback contract a card-reader client implements to hear each stage of a session: device
 * plugging and detection, waiting for a swipe, decoding, then either decoded data, an IC response,
 * or an error, timeout or interruption.
 */
package com.elvotro.cswiper4;

public interface CSwiperStateChangedListener
{
  void onDevicePlugged();

  void onDeviceUnplugged();

  void onWaitingForDevice();

  void onNoDeviceDetected();

  void onWaitingForCardSwipe();

  void onCardSwipeDetected();

  void onDecodingStart();

  void onError(int code, String message);

  void onInterrupted();

  void onTimeout();

  void onDecodeCompleted(String arg0, String arg1, String arg2, int arg3,
      int arg4, int arg5, String arg6, String arg7, String arg8,
      String arg9, String arg10, String arg11, int arg12, byte [] arg13,
      byte [] arg14, byte [] arg15);

  void onICResponse(int arg0, byte [] arg1, byte [] arg2);

  void EmvOperationWaitiing();

  void onDecodeError(DecodeResult arg0);

}
