/*
 * Holds audio capture settings, starting at 2 channels, sampleRate 44100, 16-bit depth, the
 * microphone source and bufferSize 256. They are set through the nested Builder, whose setters
 * write into its config and return the builder for chaining. Instances come only from Builder
 * because the constructor is private. AudioCapture.init runs a caller's config through Builder to
 * set the source type.
 */
package com.ss.android.vesdk;

import android.media.MediaRecorder;
import android.util.Pair;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.ttve.nativePort.TESystemUtils;

public class AudioConfig2 {

    public int channelCount = 2;
    public int sampleRate = 44100;
    public int bitDepth = 16;
    public int audioSourceType = MediaRecorder.AudioSource.MIC;

    public int bufferCount;
    public int bufferSize = 256;
    public boolean enabled = true;
    public boolean lowLatency;
    public boolean noiseSuppression;

    private AudioConfig2() {

    }

    public static class Builder {

        public AudioConfig2 config;

        public Builder() {
            MethodCollector.i(39826);
            config = new AudioConfig2();
            MethodCollector.o(39826);
        }

        /**
         * Edits the given object in place: config ends up as the same reference, so every setter
         * changes the caller's instance.
         */
        public Builder(AudioConfig2 audioConfig) {
            MethodCollector.i(39818);
            config = new AudioConfig2();
            config = audioConfig;
            MethodCollector.o(39818);
        }

        public Builder setChannelCount(int channelCount) {
            config.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            config.sampleRate = sampleRate;
            return this;
        }

        public Builder setBitDepth(int bit) {
            config.bitDepth = bit;
            return this;
        }

        public Builder setAudioSourceType(int audioSourceType) {
            config.audioSourceType = audioSourceType;
            return this;
        }

        public Builder setBufferCount(int bufferCount) {
            config.bufferCount = bufferCount;
            return this;
        }

        public Builder setLowLatency(boolean enable) {
            // A config-center switch forces low latency off whatever the caller asked. The
            // branches below and lowLatency then see the forced value.
            if(VEConfigCenter.getInstance().getBoolean("ve_enable_recorder_disable_audio_capture_low_latency",
                    false)) {
                VELogger.i("VEAudioCaptureSettings","disable audio capture low latency");
                enable = false;
            }

            if (enable) {
                // When the system suggests output properties, first becomes sampleRate and second
                // becomes bufferSize. A null pair leaves both as they were, yet lowLatency is
                // still set true.
                final Pair<Integer, Integer> properties = TESystemUtils.getSuggestedOutputProperty();
                if (properties != null) {
                    config.sampleRate = properties.first;
                    config.bufferSize = properties.second;
                }
            } else {
                // Disabling restores the field defaults, 44100 and 256, undoing any values an
                // earlier enable took from the system.
                config.sampleRate = 44100;
                config.bufferSize = 256;
            }
            config.lowLatency = enable;
            return this;
        }

        public Builder setNoiseSuppression(boolean enable) {
            config.noiseSuppression = enable;
            return this;
        }
    }
}
