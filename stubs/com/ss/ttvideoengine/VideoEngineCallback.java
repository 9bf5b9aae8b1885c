// Stand-in for the video engine SDK (com.ss.ttvideoengine): the callbacks an engine reports its playback through.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineCallback {
    /** 0 stopped, 1 playing, 2 paused, 3 error. */
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);

    /** 1 playable, 2 stalled, 3 error. */
    void onLoadStateChanged(TTVideoEngine engine, int loadState);

    void onPrepared(TTVideoEngine engine);

    default void onReadyForDisplay(TTVideoEngine engine) {
    }

    void onRenderStart(TTVideoEngine engine);

    void onError(Error error);

    void onVideoStatusException(int status);

    void onBufferStart(int reason, int type, int action);

    void onBufferEnd(int code);

    void onBufferingUpdate(TTVideoEngine engine, int percent);

    void onCompletion(TTVideoEngine engine);
}
