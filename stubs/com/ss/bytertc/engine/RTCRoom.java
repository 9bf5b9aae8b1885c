// Stand-in for the RTC engine SDK (com.ss.bytertc.engine): a room on this device only. There is no RTC server here: joining succeeds at once and
// is reported to the room handler, messages get increasing ids and a successful send result. The only remote user is one that the app's
// server stand-in admits to a room (its bot): it joins when the local user does, gets the messages sent to it and speaks back through the room.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.MessageConfig;
import com.ss.bytertc.engine.type.RTCRoomStats;
import com.ss.bytertc.engine.type.RoomState;
import com.ss.bytertc.engine.type.RoomStateChangeReason;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class RTCRoom {
    /** A remote participant: told when the local user is in the room, then each message sent to it; it answers through the given room. */
    public interface RemoteUser {
        void onJoined(Remote room);

        void onMessage(String message, Remote room);
    }

    /** What a remote user can do in the room: send the local user a message, and start or stop its audio. */
    public interface Remote {
        void send(String message);

        void publishAudio(boolean publish);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
    private static final Map<String, String> remoteUids = new HashMap<>();
    private static final Map<String, RemoteUser> remoteUsers = new HashMap<>();

    /** Puts a remote user with this uid in the room of this id, for the next local user who joins it. */
    public static synchronized void admit(String roomId, String uid, RemoteUser user) {
        remoteUids.put(roomId, uid);
        remoteUsers.put(roomId, user);
    }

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
        RemoteUser remote = remoteUser();
        if (remote != null) {
            if (handler != null) handler.onUserJoined(new UserInfo(remoteUids.get(roomId), ""));
            remote.onJoined(remoteSide());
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
        RemoteUser remote = remoteUser();
        if (remote != null && uid.equals(remoteUids.get(roomId))) remote.onMessage(message, remoteSide());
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

    private RemoteUser remoteUser() {
        synchronized (RTCRoom.class) {
            return remoteUsers.get(roomId);
        }
    }

    private Remote remoteSide() {
        String uid = remoteUids.get(roomId);
        return new Remote() {
            @Override
            public void send(String message) {
                // Delivered later, as from the network: after the send result that the local user's own message got.
                main().post(() -> {
                    IRTCRoomEventHandler current = handler;
                    if (user != null && current != null) current.onUserMessageReceived(uid, message);
                });
            }

            @Override
            public void publishAudio(boolean publish) {
                main().post(() -> {
                    IRTCRoomEventHandler current = handler;
                    if (user != null && current != null) current.onUserPublishStreamAudio(roomId, uid, publish);
                });
            }
        };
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
