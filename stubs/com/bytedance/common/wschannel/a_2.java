// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel): the channel info that a
// channel opens with (its channel id, the app's id and the device's ids).
package com.bytedance.common.wschannel;

public class a_2 {
    public final int channelId;
    public final int fPid;
    public final String deviceId;
    public final String installId;

    public a_2(int channelId, int fPid, String deviceId, String installId) {
        this.channelId = channelId;
        this.fPid = fPid;
        this.deviceId = deviceId;
        this.installId = installId;
    }
}
