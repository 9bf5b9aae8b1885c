// Stand-in for the video engine SDK (com.ss.ttvideoengine): what the media data loader asks of the app and tells it.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface DataLoaderListener {
    boolean loadLibrary(String name);

    String apiStringForFetchVideoModel(Map<String, String> param, String videoId, Resolution resolution);

    String authStringForFetchVideoModel(String videoId, Resolution resolution);

    HashMap<String, String> getCustomHttpHeaders(String url);

    String getCheckSumInfo(String fileKey);

    void onLogInfo(int what, String logType, JSONObject log);

    void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progressInfo);

    void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress progress);

    void onLogInfoToMonitor(int what, String logType, JSONObject log);

    void onNotify(int what, long code, long parameter, String info);

    void dataLoaderError(String videoId, int err, Error error);

    void onNotifyCDNLog(DataLoaderCDNLog log);

    void onNotifyCDNLog(JSONObject log);
}
