// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): audio channel layouts.
package com.ss.bytertc.engine.data;

public enum AudioChannel {
    AUDIO_CHANNEL_AUTO(-1), AUDIO_CHANNEL_MONO(1), AUDIO_CHANNEL_STEREO(2);

    private final int value;

    AudioChannel(int value) {
        this.value = value;
    }

    /** The channel count; -1 for AUTO. */
    public int value() {
        return value;
    }

    /** The layout whose value is id, or null for an unknown id. */
    public static AudioChannel fromId(int id) {
        for (AudioChannel channel : values()) {
            if (channel.value == id) {
                return channel;
            }
        }
        return null;
    }
}
