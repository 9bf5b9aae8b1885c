// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the loudness of one stream.
package com.ss.bytertc.engine.data;

public class AudioPropertiesInfo {
    public int linearVolume;
}
