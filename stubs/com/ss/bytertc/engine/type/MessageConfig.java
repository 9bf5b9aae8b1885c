// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): delivery modes of a room message.
package com.ss.bytertc.engine.type;

public enum MessageConfig {
    RELIABLE_ORDERED, UNRELIABLE_ORDERED, UNRELIABLE_UNORDERED;

    public int value() {
        return ordinal();
    }

    /** The mode whose value is id, or null for an unknown id. */
    public static MessageConfig fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
