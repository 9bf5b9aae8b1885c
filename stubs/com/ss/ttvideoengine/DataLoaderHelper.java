// Stand-in for the video engine SDK (com.ss.ttvideoengine): the media data loader's settings and the progress records it hands its listener; with no network here it downloads nothing, so no record is made.
package com.ss.ttvideoengine;

import java.util.HashMap;
import java.util.Map;

public class DataLoaderHelper {
    private static final DataLoaderHelper INSTANCE = new DataLoaderHelper();
    private final Map<String, String> backUpIps = new HashMap<>();

    public static DataLoaderHelper getDataLoader() {
        return INSTANCE;
    }

    /** The comma-separated addresses the loader tries for the host when its DNS answer fails. */
    public synchronized void setBackUpIP(String host, String ips) {
        backUpIps.put(host, ips);
    }

    /** How much of one video is cached. */
    public static class DataLoaderTaskProgressInfo {
        public String mVideoId;
        public long mMediaSize;
        public long mCacheSizeFromZero;
    }

    /** How far one load task has gone. */
    public static class DataLoaderTaskLoadProgress {
    }
}
