/*
 * Declares a player contract for starting playback, attaching an output Surface and reading
 * position, with nested completion and string-list callbacks.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.controller;

import android.view.Surface;

import java.util.List;

public interface PlayerControl {
    void start();

    void setSurface(Surface surface);

    int getPosition();

    public interface Callback2 {
        void onComplete();
    }

    public interface ListCallback {
        void onLoaded(List<String> picList);
    }
}
