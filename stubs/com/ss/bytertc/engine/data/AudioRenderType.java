// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): who renders received audio, the engine or the app.
package com.ss.bytertc.engine.data;

public enum AudioRenderType {
    AUDIO_RENDER_TYPE_EXTERNAL(0), AUDIO_RENDER_TYPE_INTERNAL(1);

    private final int value;

    AudioRenderType(int value) { this.value = value; }

    public int value() { return value; }

    public static AudioRenderType fromId(int id) {
        for (AudioRenderType type : values()) if (type.value == id) return type;
        return AUDIO_RENDER_TYPE_INTERNAL;
    }
}
