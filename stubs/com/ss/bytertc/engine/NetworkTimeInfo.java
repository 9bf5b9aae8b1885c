// Stand-in for the RTC engine SDK (com.ss.bytertc.engine): the engine's synchronised clock.
package com.ss.bytertc.engine;

public class NetworkTimeInfo {
    public final long timestamp;

    public NetworkTimeInfo(long timestamp) {
        this.timestamp = timestamp;
    }
}
