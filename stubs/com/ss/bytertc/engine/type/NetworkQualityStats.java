// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): one user's uplink and downlink quality (0 unknown to 6 down).
package com.ss.bytertc.engine.type;

public class NetworkQualityStats {
    public String uid;
    public int txQuality;
    public int rxQuality;
}
