// Stand-in for the video engine SDK (com.ss.ttvideoengine.debug): the debug panel that shows an engine's state in a view.
package com.ss.ttvideoengine.debug;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.ttvideoengine.TTVideoEngine;

public class DebugTools {
    public static boolean DEBUG;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup hudView;
    private TTVideoEngine engine;
    private TextView text;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (text == null || engine == null) return;
            text.setText("state " + engine.getPlaybackState() + "  " + engine.getCurrentPlaybackTime() + "/" + engine.getDuration() + " ms");
            handler.postDelayed(this, 500);
        }
    };

    public void setInfoHudView(ViewGroup view) {
        hudView = view;
    }

    public void setVideoEngine(TTVideoEngine engine) {
        this.engine = engine;
    }

    public void start() {
        if (hudView == null) return;
        text = new TextView(hudView.getContext());
        hudView.addView(text);
        handler.post(refresh);
    }

    public void stop() {
        handler.removeCallbacks(refresh);
        if (hudView != null && text != null) hudView.removeView(text);
        text = null;
    }
}
