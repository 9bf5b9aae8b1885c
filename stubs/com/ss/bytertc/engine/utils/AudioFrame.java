// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.utils): an audio frame the app hands the engine or has it fill: its PCM bytes, samples per channel, rate, channels and extra bytes.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;
import java.nio.ByteBuffer;

public class AudioFrame implements IAudioFrame {
    public final byte[] buffer;
    public final int samples;
    public final AudioSampleRate sampleRate;
    public final AudioChannel channel;
    private ByteBuffer extraInfo;

    public AudioFrame(byte[] buffer, int samples, AudioSampleRate sampleRate, AudioChannel channel) {
        this(buffer, samples, sampleRate, channel, null);
    }

    public AudioFrame(byte[] buffer, int samples, AudioSampleRate sampleRate, AudioChannel channel, byte[] extraInfo) {
        this.buffer = buffer;
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.extraInfo = extraInfo == null || extraInfo.length == 0 ? null : ByteBuffer.wrap(extraInfo);
    }

    @Override public ByteBuffer getDataBuffer() { return ByteBuffer.wrap(buffer); }
    @Override public ByteBuffer getExtraInfo() { return extraInfo; }
    @Override public void setExtraInfo(ByteBuffer extraInfo) { this.extraInfo = extraInfo; }
    @Override public AudioSampleRate sample_rate() { return sampleRate; }
    @Override public AudioChannel channel() { return channel; }
    @Override public int data_size() { return buffer.length; }
    @Override public int extraInfoSize() { return extraInfo == null ? 0 : extraInfo.remaining(); }
}
