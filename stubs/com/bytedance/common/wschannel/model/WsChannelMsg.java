// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel.model): one message received on a channel, holding its payload bytes.
package com.bytedance.common.wschannel.model;

public class WsChannelMsg {
    private final byte[] payload;

    public WsChannelMsg(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
