// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the loudness report of one local stream.
package com.ss.bytertc.engine.data;

public class LocalAudioPropertiesInfo {
    public StreamIndex streamIndex;
    public AudioPropertiesInfo audioPropertiesInfo;
}
