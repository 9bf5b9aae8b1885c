// Stand-in for the video engine SDK (com.ss.ttvideoengine.log): the engine's event log; each event the engine logs goes to the uploader the app sets. The stand-in engine logs none.
package com.ss.ttvideoengine.log;

import org.json.JSONObject;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private volatile int loggerVersion;
    private volatile Uploader uploader;

    public void setLoggerVersion(int version) {
        loggerVersion = version;
    }

    public void setUploader(Uploader eventUploader) {
        uploader = eventUploader;
    }

    /** Takes each logged event. */
    public interface Uploader {
        void onEvent(String event, JSONObject log);
    }
}
