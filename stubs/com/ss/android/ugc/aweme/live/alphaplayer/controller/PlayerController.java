// Stand-in for the alpha video player's controller (package com.ss.android.ugc.aweme.live.alphaplayer.controller): a renderer, so a started video shows nothing and, unless it loops, ends at once.
package com.ss.android.ugc.aweme.live.alphaplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.ss.android.ugc.aweme.live.alphaplayer.a.a_2;
import com.ss.android.ugc.aweme.live.alphaplayer.a.b_2;
import com.ss.android.ugc.aweme.live.alphaplayer.c_2;
import com.ss.android.ugc.aweme.live.alphaplayer.model.DataSource;
import com.ss.android.ugc.aweme.live.alphaplayer.player.d;

public class PlayerController {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private a_2 playerListener;
    private b_2 monitor;
    private boolean released;

    private PlayerController(c_2 config) {
        view = new View(config.context);
    }

    public static PlayerController a(c_2 config, d player) {
        return new PlayerController(config);
    }

    public void a(a_2 listener) { playerListener = listener; }

    public void a(b_2 listener) { monitor = listener; }

    /** Attaches the video view to the parent. */
    public void a(ViewGroup parent) {
        if (view.getParent() == null) parent.addView(view);
    }

    /** Detaches the video view. */
    public void b(ViewGroup parent) {
        parent.removeView(view);
    }

    /** Starts the data source's video. */
    public void a(DataSource source) {
        if (released) return;
        main.post(() -> {
            if (released) return;
            if (playerListener != null) playerListener.a();
            if (monitor != null) monitor.a(true, "start", 0, 0, null);
            if (!source.loop && playerListener != null) playerListener.b();
        });
    }

    /** Seeks to the given position. */
    public void b(int position) { }

    /** Stops the current video. */
    public void e() { main.removeCallbacksAndMessages(null); }

    /** Releases the player. */
    public void f() {
        released = true;
        main.removeCallbacksAndMessages(null);
    }
}
