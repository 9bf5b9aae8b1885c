// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.utils): an audio frame over a buffer the engine owns: its PCM bytes, samples per channel, rate, channels and extra bytes.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;
import java.nio.ByteBuffer;

public class AudioFrameImpl implements IAudioFrame {
    private final ByteBuffer data;
    private final int samples;
    private final AudioSampleRate sampleRate;
    private final AudioChannel channel;
    private ByteBuffer extraInfo;

    public AudioFrameImpl(ByteBuffer data, int samples, AudioSampleRate sampleRate, AudioChannel channel, ByteBuffer extraInfo) {
        this.data = data;
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    @Override public ByteBuffer getDataBuffer() { return data; }
    @Override public ByteBuffer getExtraInfo() { return extraInfo; }
    @Override public void setExtraInfo(ByteBuffer extraInfo) { this.extraInfo = extraInfo; }
    @Override public AudioSampleRate sample_rate() { return sampleRate; }
    @Override public AudioChannel channel() { return channel; }
    @Override public int data_size() { return samples * Math.max(1, channel == null ? 1 : channel.value()) * 2; }
    @Override public int extraInfoSize() { return extraInfo == null ? 0 : extraInfo.remaining(); }
}
