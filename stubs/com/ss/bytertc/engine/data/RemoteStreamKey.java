// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): identifies a remote user's stream.
package com.ss.bytertc.engine.data;

/**
 * Fixed room, user and stream triple, compared by identity only.
 */
public class RemoteStreamKey {
    private final String roomId;
    private final String userId;
    private final StreamIndex streamIndex;

    public RemoteStreamKey(String roomId, String userId, StreamIndex streamIndex) {
        this.roomId = roomId;
        this.userId = userId;
        this.streamIndex = streamIndex;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public StreamIndex getStreamIndex() {
        return streamIndex;
    }
}
