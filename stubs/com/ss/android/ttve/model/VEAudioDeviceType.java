// Stand-in for the video-editing SDK (com.ss.android.ttve.model): the kind of an audio device; no device is listed on this host.
package com.ss.android.ttve.model;

public enum VEAudioDeviceType {
}
