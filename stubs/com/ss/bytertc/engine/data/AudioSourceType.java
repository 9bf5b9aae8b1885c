// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): who captures sent audio, the engine or the app.
package com.ss.bytertc.engine.data;

public enum AudioSourceType {
    AUDIO_SOURCE_TYPE_EXTERNAL(0), AUDIO_SOURCE_TYPE_INTERNAL(1);

    private final int value;

    AudioSourceType(int value) { this.value = value; }

    public int value() { return value; }

    public static AudioSourceType fromId(int id) {
        for (AudioSourceType type : values()) if (type.value == id) return type;
        return AUDIO_SOURCE_TYPE_INTERNAL;
    }
}
