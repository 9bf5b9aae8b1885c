// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel.event): the states of a
// channel's connection.
package com.bytedance.common.wschannel.event;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    CONNECT_CLOSED,
    CONNECT_FAILED
}
