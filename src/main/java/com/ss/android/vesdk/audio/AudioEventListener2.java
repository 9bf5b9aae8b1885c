/*
 * Callback contract for error and info events, each carrying a code and sub-code.
 */
package com.ss.android.vesdk.audio;

public abstract interface AudioEventListener2
{
  public abstract void onError(int code, int subCode, String message);

  public abstract void onInfo(int code, int subCode, double value, Object extra);
}
