/*
 * Holds the audio device type as a single public, mutable field.
 */
package com.ss.android.vesdk.audio;

import com.ss.android.ttve.model.VEAudioDeviceType;

public class AudioDeviceInfo {
    public VEAudioDeviceType deviceType;
}
