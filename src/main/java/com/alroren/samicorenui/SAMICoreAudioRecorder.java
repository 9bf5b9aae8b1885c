/*
 * Lists the recorder's lifecycle states, from not ready through start, pause and stop.
 */
package com.alroren.samicorenui;

public class SAMICoreAudioRecorder {
    public enum Status{
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP;
    }
}
