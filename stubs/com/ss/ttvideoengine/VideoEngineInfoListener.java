// Stand-in for the video engine SDK (com.ss.ttvideoengine): where the engine hands its info records.
package com.ss.ttvideoengine;

public interface VideoEngineInfoListener {
    void onVideoEngineInfos(VideoEngineInfos infos);
}
