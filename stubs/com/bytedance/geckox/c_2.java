// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the client of one access key; it downloads nothing and finds no update.
package com.bytedance.geckox;

import android.util.Pair;

import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    public final String accessKey;

    private c_2(String accessKey) {
        this.accessKey = accessKey;
    }

    /** The client for an access key. */
    public static c_2 a(String accessKey) {
        return new c_2(accessKey);
    }

    /** Checks the channels of each access key; with nothing downloaded and no server, every channel is at version 0 and no update is found. */
    public void checkUpdate(Map<String, List<CheckRequestBodyModel.TargetChannel>> channels, GeckoUpdateListener listener) {
        a(channels, listener);
    }

    /** The same check, under its short name. */
    public void a(Map<String, List<CheckRequestBodyModel.TargetChannel>> channels, GeckoUpdateListener listener) {
        Map<String, List<Pair<String, Long>>> status = new HashMap<>();
        for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> entry : channels.entrySet()) {
            List<Pair<String, Long>> versions = new ArrayList<>();
            for (CheckRequestBodyModel.TargetChannel target : entry.getValue()) {
                versions.add(new Pair<>(target.channel, 0L));
            }
            status.put(entry.getKey(), versions);
        }
        listener.onCheckServerVersionSuccess(status, new HashMap<String, List<UpdateResponse>>());
    }
}
