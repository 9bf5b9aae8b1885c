// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel.event): a connection
// event of a channel, its state in b.
package com.bytedance.common.wschannel.event;

public class a_2 {
    public final ConnectionState b;

    public a_2(ConnectionState b) {
        this.b = b;
    }
}
