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

    /** The room's state for a user: 0 once joined, an error code when the join failed. */
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onUserBinaryMessageReceived(String uid, java.nio.ByteBuffer message) {
    }

    public void onUserMessageReceived(String uid, String message) {
    }

    public void onUserPublishStreamAudio(String roomId, String uid, boolean isPublish) {
    }

    public void onStreamStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onRoomStateChangedWithReason(String roomId, String uid, RoomState state, RoomStateChangeReason reason) {
    }

    public void onNetworkQuality(com.ss.bytertc.engine.type.NetworkQualityStats localQuality, com.ss.bytertc.engine.type.NetworkQualityStats[] remoteQualities) {
    }
}
