/*
 * Callback contract for receiving captured audio frames alongside error and info events.
 */
package com.ss.android.vesdk.audio;

public abstract interface AudioDataListener
  extends AudioEventListener2
{
  public abstract void onReceive(AudioFrame2 audioFrame);
}
