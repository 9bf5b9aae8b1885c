// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): audio sample rates.
package com.ss.bytertc.engine.data;

public enum AudioSampleRate {
    AUDIO_SAMPLE_RATE_AUTO(-1), AUDIO_SAMPLE_RATE_8000(8000), AUDIO_SAMPLE_RATE_16000(16000), AUDIO_SAMPLE_RATE_32000(32000), AUDIO_SAMPLE_RATE_44100(44100), AUDIO_SAMPLE_RATE_48000(48000);

    private final int value;

    AudioSampleRate(int value) {
        this.value = value;
    }

    /** The rate in Hz; -1 for AUTO. */
    public int value() {
        return value;
    }

    /** The rate whose value is id, or null for an unknown id. */
    public static AudioSampleRate fromId(int id) {
        for (AudioSampleRate rate : values()) {
            if (rate.value == id) {
                return rate;
            }
        }
        return null;
    }
}
