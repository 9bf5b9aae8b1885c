// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): the engine's connection states by number.
package com.ss.bytertc.engine.type;

public enum ConnectionState {
    CONNECTION_STATE_DISCONNECTED(1), CONNECTION_STATE_CONNECTING(2), CONNECTION_STATE_CONNECTED(3),
    CONNECTION_STATE_RECONNECTING(4), CONNECTION_STATE_RECONNECTED(5), CONNECTION_STATE_LOST(6),
    CONNECTION_STATE_FAILED(7);

    public final int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public static ConnectionState fromId(int id) {
        for (ConnectionState state : values()) {
            if (state.value == id) return state;
        }
        return null;
    }
}
