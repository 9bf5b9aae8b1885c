// Stand-in for the maker's crash reporter (com.bytedance.crash): the app's common parameters for crash reports.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface ICommonParams {
    Map<String, Object> getCommonParams();

    String getDeviceId();

    long getUserId();

    String getSessionId();

    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();
}
