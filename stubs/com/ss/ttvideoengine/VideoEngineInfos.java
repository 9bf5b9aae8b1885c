// Stand-in for the video engine SDK (com.ss.ttvideoengine): an info record the engine reports, such as a cache hit.
package com.ss.ttvideoengine;

public class VideoEngineInfos {
    private final String key;
    private final long usingMDLHitCacheSize;

    public VideoEngineInfos(String key, long usingMDLHitCacheSize) {
        this.key = key;
        this.usingMDLHitCacheSize = usingMDLHitCacheSize;
    }

    public String getKey() {
        return key;
    }

    public long getUsingMDLHitCacheSize() {
        return usingMDLHitCacheSize;
    }
}
