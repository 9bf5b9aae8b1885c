// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): why a room state changed.
package com.ss.bytertc.engine.type;

public enum RoomStateChangeReason {
    JOIN_ROOM(0), RECONNECT(1), LEAVE_ROOM(2), JOIN_FAILED(3);

    private final int value;

    RoomStateChangeReason(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
