// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): one open channel, known by its id.
package com.bytedance.common.wschannel;

public interface WSChannel {
    int getChannelId();

    boolean isConnected();

    /** isConnected under the library's short name. */
    default boolean c() {
        return isConnected();
    }

    /** Sends a message on the channel and tells the callback whether it went out; a channel that sends nothing says no. */
    default void a(com.bytedance.common.wschannel.model.WsChannelMsg msg, g callback) {
        callback.onSendResult(msg, false);
    }
}
