// Stand-in for the maker's settings sync SDK (com.bytedance.sync): keeps its configuration, the device it started for and the
// registered businesses. Once started, a channel message whose method is a registered business id hands its payload
// to that business; before the start, or for another id, the message is dropped.
package com.bytedance.sync;

import android.content.Context;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.sync.b.k;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncSDK {
    private static final Map<Integer, m> businesses = new ConcurrentHashMap<>();
    private static volatile e_2 config;
    private static volatile String deviceId;
    private static volatile String installId;

    public static void init(Context context, e_2 syncConfig) {
        config = syncConfig;
    }

    public static void start(String did, String iid) {
        deviceId = did;
        installId = iid;
    }

    public static void registerBusiness(m business) {
        businesses.put(business.id, business);
    }

    public static void onReceiveWsEvent(WsChannelMsg msg) {
        if (config == null || deviceId == null || msg == null) {
            return;
        }
        m business = businesses.get(msg.method);
        if (business != null && business.listener != null) {
            business.listener.a(new k.a_2(msg.getPayload()));
        }
    }
}
