// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): told whether a message sent on a channel went out.
package com.bytedance.common.wschannel;

import com.bytedance.common.wschannel.model.WsChannelMsg;

public interface g {
    void onSendResult(WsChannelMsg msg, boolean sent);
}
