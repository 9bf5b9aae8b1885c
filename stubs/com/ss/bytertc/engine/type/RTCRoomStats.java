// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): statistics of a room session.
package com.ss.bytertc.engine.type;

public class RTCRoomStats {
    public int totalDuration;

    @Override
    public String toString() {
        return "RTCRoomStats{totalDuration=" + totalDuration + "}";
    }
}
