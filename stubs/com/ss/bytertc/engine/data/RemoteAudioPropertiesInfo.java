// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the loudness report of one remote stream.
package com.ss.bytertc.engine.data;

public class RemoteAudioPropertiesInfo {
    public RemoteStreamKey streamKey;
    public int linearVolume;
}
