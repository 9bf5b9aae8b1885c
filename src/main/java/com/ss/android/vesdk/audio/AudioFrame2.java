/*
 * Wraps one chunk of audio with its byte length and timestamp. The chunk's data lives either in a
 * ByteBuffer or in a byte array, selected through a subclass of the empty AudioDataSource marker.
 * The constructor and both factories leave timestamp at zero. Callers must check the source's
 * runtime type to reach the data.
 */
package com.ss.android.vesdk.audio;

import java.nio.ByteBuffer;

public class AudioFrame2 {
    public AudioDataSource source;
    public int length;
    public long timestamp;

    public static class AudioDataSource {
    }

    public static class ByteBufferSource extends AudioDataSource{
        public ByteBuffer buffer;

        public ByteBufferSource(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }

    public static class ByteArraySource extends AudioDataSource{
        public byte[] bytes;

        public ByteArraySource(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    public AudioFrame2(AudioDataSource source, int length){
        this.source = source;
        this.length = length;
    }

    public static AudioFrame2 fromBuffer(ByteBuffer buffer, int length){
        return new AudioFrame2(new ByteBufferSource(buffer), length);
    }

    public static AudioFrame2 fromBytes(byte[] bytes, int length){
        return new AudioFrame2(new ByteArraySource(bytes), length);
    }
}
