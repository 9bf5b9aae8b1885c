// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): whether the engine plays audio itself (internal) or the app takes the frames to play (external).
package com.ss.bytertc.engine.data;

public enum AudioRenderType {
    AUDIO_RENDER_TYPE_INTERNAL(0), AUDIO_RENDER_TYPE_EXTERNAL(1);

    private final int value;

    AudioRenderType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The type whose value is id, or null for an unknown id. */
    public static AudioRenderType fromId(int id) {
        for (AudioRenderType type : values()) {
            if (type.value == id) {
                return type;
            }
        }
        return null;
    }
}
