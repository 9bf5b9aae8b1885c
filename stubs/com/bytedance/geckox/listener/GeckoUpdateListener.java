// Stand-in for the maker's resource update SDK (com.bytedance.geckox.listener): told how a check for new offline packages ended.
package com.bytedance.geckox.listener;

import android.util.Pair;

import com.bytedance.geckox.model.UpdateResponse;

import java.util.List;
import java.util.Map;

public abstract class GeckoUpdateListener {
    /** The check answered: each access key's channels with their local versions, and the updates found. */
    public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> statusMap,
                                            Map<String, List<UpdateResponse>> responseMap) {
        a(statusMap, responseMap);
    }

    /** The check failed. */
    public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> statusMap, Throwable error) {
        a(statusMap, error);
    }

    /** The same answer, under the short name that some listeners override. */
    public void a(Map<String, List<Pair<String, Long>>> requestMap, Map<String, List<UpdateResponse>> responseMap) {
    }

    /** The same failure, under the short name that some listeners override. */
    public void a(Map<String, List<Pair<String, Long>>> requestMap, Throwable e) {
    }
}
