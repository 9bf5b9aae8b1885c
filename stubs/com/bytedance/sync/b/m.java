// Stand-in for the maker's settings sync SDK (com.bytedance.sync.b): the business config that the sync context gives: whether its channel is connected, how to send a message, and where incoming events go.
package com.bytedance.sync.b;

import com.bytedance.common.wschannel.model.WsChannelMsg;

public abstract class m {
    /** Whether the channel is connected. */
    public abstract boolean a();

    /** Sends [msg] over the channel. */
    public abstract void a(WsChannelMsg msg);

    /** Hands each incoming channel event to [callback]. */
    public abstract void a(n callback);
}
