// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the format frames are handed out in.
package com.ss.bytertc.engine.data;

public class AudioFormat {
    public final AudioSampleRate sampleRate;
    public final AudioChannel channel;

    public AudioFormat(AudioSampleRate sampleRate, AudioChannel channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }
}
