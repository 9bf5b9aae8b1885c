/*
 * Lists the tracker's lifecycle states, which have no pause state, unlike the recorder's.
 */
package com.alroren.samicorenui;

public class SAMICoreAudioTracker  {
    public enum Status{
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_STOP;
    }
}
