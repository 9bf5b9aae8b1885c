// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): holds the tools' one floating view and puts it on an activity's content or takes it off.
package com.bytedance.ies.stark.framework;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.ies.stark.framework.ui.DefaultFloatingView;

public class StarkFloatingViewManager {
    private static StarkFloatingViewManager instance;

    private DefaultFloatingView view;

    public static synchronized StarkFloatingViewManager get() {
        if (instance == null && Stark.getApplication() != null) {
            instance = new StarkFloatingViewManager();
        }
        return instance;
    }

    public View getView() {
        return view;
    }

    public StarkFloatingViewManager attach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) return this;
        if (view == null) view = new DefaultFloatingView(Stark.getApplication());
        if (view.getParent() == content) return this;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    // Tells whether the view was on this activity.
    public boolean detach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (view == null || content == null || view.getParent() != content) return false;
        content.removeView(view);
        return true;
    }
}
