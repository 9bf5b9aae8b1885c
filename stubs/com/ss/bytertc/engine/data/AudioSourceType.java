// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): whether the engine captures audio itself (internal) or the app hands it the captured frames (external).
package com.ss.bytertc.engine.data;

public enum AudioSourceType {
    AUDIO_SOURCE_TYPE_INTERNAL(0), AUDIO_SOURCE_TYPE_EXTERNAL(1);

    private final int value;

    AudioSourceType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The type whose value is id, or null for an unknown id. */
    public static AudioSourceType fromId(int id) {
        for (AudioSourceType type : values()) {
            if (type.value == id) {
                return type;
            }
        }
        return null;
    }
}
