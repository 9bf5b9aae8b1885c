// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): one open channel, known by its id.
package com.bytedance.common.wschannel;

public interface WSChannel {
    int getChannelId();

    boolean isConnected();
}
