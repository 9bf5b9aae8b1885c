// Stand-in for the RTC engine SDK (com.ss.bytertc.engine): a room on this device only. There is no RTC server here: joining succeeds at once and
// is reported to the room handler, messages get increasing ids and a successful send result, and no remote user joins.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.MessageConfig;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RoomState;
import com.ss.bytertc.engine.type.RoomStateChangeReason;

import java.util.HashMap;
import java.util.Map;

public class RTCRoom {
    private final String roomId;
    private IRTCRoomEventHandler handler;
    private UserInfo user;
    private long joinedAt;
    private long lastMessageId;
    private final Map<String, Boolean> audioSubscriptions = new HashMap<>();
    private boolean publishingAudio;
    private boolean publishingVideo;

    RTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    /** 0 and a JOIN_SUCCESS report for a user with an id, -1 without one. */
    public int joinRoom(String token, UserInfo userInfo, boolean userVisibility, RTCRoomConfig config) {
        if (userInfo == null || userInfo.getUid() == null || userInfo.getUid().isEmpty()) return -1;
        user = userInfo;
        joinedAt = System.currentTimeMillis();
        if (handler != null) {
            handler.onRoomStateChangedWithReason(roomId, userInfo.getUid(), RoomState.JOIN_SUCCESS,
                    RoomStateChangeReason.JOIN_ROOM);
            handler.onRoomStateChanged(roomId, userInfo.getUid(), 0, "{}");
        }
        return 0;
    }

    /** Records whether audio of this user is to be received; 0 while joined, -1 before. */
    public int subscribeStreamAudio(String uid, boolean subscribe) {
        if (user == null) return -1;
        audioSubscriptions.put(uid, subscribe);
        return 0;
    }

    /** The new message id, or -1 when the room is not joined or the receiver is missing. */
    public long sendUserMessage(String uid, String message, MessageConfig config) {
        if (user == null || uid == null || uid.isEmpty()) return -1;
        long id = ++lastMessageId;
        if (handler != null) handler.onUserMessageSendResult(id, 0);
        return id;
    }

    /** Like sendUserMessage, for binary messages. */
    public long sendUserBinaryMessage(String uid, byte[] message, MessageConfig config) {
        if (message == null) return -1;
        return sendUserMessage(uid, "", config);
    }

    /** Starts or stops sending this user's audio; 0 while joined, -1 before. */
    public int publishStreamAudio(boolean publish) {
        if (user == null) return -1;
        publishingAudio = publish;
        if (handler != null) handler.onUserPublishStreamAudio(roomId, user.getUid(), publish);
        return 0;
    }

    /** Starts or stops sending this user's video; 0 while joined, -1 before. */
    public int publishStreamVideo(boolean publish) {
        if (user == null) return -1;
        publishingVideo = publish;
        return 0;
    }

    public int leaveRoom() {
        if (user == null) return 0;
        String uid = user.getUid();
        user = null;
        if (handler != null) {
            RTCRoomStats stats = new RTCRoomStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            handler.onLeaveRoom(stats);
            handler.onRoomStateChangedWithReason(roomId, uid, RoomState.LEFT, RoomStateChangeReason.LEAVE_ROOM);
        }
        return 0;
    }

    public void destroy() {
        handler = null;
        user = null;
        audioSubscriptions.clear();
    }
}
