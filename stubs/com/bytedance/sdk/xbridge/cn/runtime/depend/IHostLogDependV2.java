// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): how the host logs bridge methods' events.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext;
import com.bytedance.sdk.xbridge.cn.runtime.model.ReportADLogParams;

import java.util.Map;

public interface IHostLogDependV2 {
    /** Adds the analytics common params to [params]. */
    void putCommonParams(Map<String, String> params, boolean isMainAppLog);

    void handleReportADLog(BridgeContext context, String name, ReportADLogParams params, IReportADLogResultCallback callback);

    /** Logs an event with its params. */
    void onEventV3Map(String eventName, Map<String, String> commonParams);

    /** Logs an event with its params, sent from the page of [bridgeContext]. */
    void onEventV3Map(String eventName, Map<String, String> commonParams, BridgeContext bridgeContext);
}
