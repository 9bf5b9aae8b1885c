// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): opens a channel for a channel
// info and tells its listener the channel's messages and connection events. The frontier server is the server
// stand-in (standin.server.HippoServer): a message it pushes on a channel id reaches the listener of the channel
// last opened under that id. A channel connects as it opens and stays connected until another opens under its id.
// The channel sends nothing.
package com.bytedance.common.wschannel;

import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.event.a_2;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import org.json.JSONObject;

public final class WsChannels {
    /** Told of each message a channel receives and of each change of its connection. */
    public interface Listener {
        void onMessage(WsChannelMsg msg);

        void onConnection(a_2 event, JSONObject json);
    }

    /** The listener of the channel last opened under each id. */
    private static final java.util.Map<Integer, Listener> OPEN = new java.util.concurrent.ConcurrentHashMap<>();

    private WsChannels() {
    }

    /** Hands a pushed message to the listener of the channel open under its id; false when none is open. */
    public static boolean receive(int channelId, byte[] payload) {
        Listener listener = OPEN.get(channelId);
        if (listener == null) {
            return false;
        }
        WsChannelMsg msg = new WsChannelMsg(payload);
        msg.channelId = channelId;
        listener.onMessage(msg);
        return true;
    }

    public static WSChannel open(final com.bytedance.common.wschannel.a_2 info, final Listener listener) {
        OPEN.put(info.channelId, listener);
        listener.onConnection(new a_2(ConnectionState.CONNECTED), new JSONObject());
        return new WSChannel() {
            @Override
            public int getChannelId() {
                return info.channelId;
            }

            @Override
            public boolean isConnected() {
                return OPEN.get(info.channelId) == listener;
            }
        };
    }
}
