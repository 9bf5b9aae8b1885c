// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): a user of a room, with its id and extra info.
package com.ss.bytertc.engine.type;

public class RtcUser {
    public final String userId;
    public final String metaData;

    public RtcUser(String userId, String metaData) {
        this.userId = userId;
        this.metaData = metaData;
    }
}
