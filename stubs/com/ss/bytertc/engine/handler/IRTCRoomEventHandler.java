// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.handler): room events; every callback does nothing unless overridden.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RoomState;
import com.ss.bytertc.engine.type.RoomStateChangeReason;

public abstract class IRTCRoomEventHandler {
    public void onUserJoined(UserInfo userInfo) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onLeaveRoom(RTCRoomStats stats) {
    }

    public void onUserMessageSendResult(long msgid, int error) {
    }

    public void onRoomStateChangedWithReason(String roomId, String uid, RoomState state, RoomStateChangeReason reason) {
    }
}
