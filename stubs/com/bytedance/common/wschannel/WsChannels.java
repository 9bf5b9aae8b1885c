// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): opens a channel for a channel
// info and tells its listener the channel's messages and connection events. The frontier server it connects to is
// not on this machine, so the channel it opens stays unconnected: it receives nothing and sends nothing.
package com.bytedance.common.wschannel;

import com.bytedance.common.wschannel.event.a_2;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import org.json.JSONObject;

public final class WsChannels {
    /** Told of each message a channel receives and of each change of its connection. */
    public interface Listener {
        void onMessage(WsChannelMsg msg);

        void onConnection(a_2 event, JSONObject json);
    }

    private WsChannels() {
    }

    public static WSChannel open(final com.bytedance.common.wschannel.a_2 info, Listener listener) {
        return new WSChannel() {
            @Override
            public int getChannelId() {
                return info.channelId;
            }

            @Override
            public boolean isConnected() {
                return false;
            }
        };
    }
}
