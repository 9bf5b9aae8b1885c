// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): holds the tools' one floating view and puts it on an activity's content or takes it off; a tap on it opens a plain panel of the registered plugins.
package com.bytedance.ies.stark.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ies.stark.framework.ui.DefaultFloatingView;
import com.bytedance.ies.stark.framework.ui.StarkFloatingView;
import com.bytedance.ies.stark.plugin.Plugin;
import com.bytedance.ies.stark.plugin.PluginModule;

import java.util.ServiceLoader;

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
        // The view keeps its tap listener per top activity, so each page it moves to gets one.
        view.setStarkMagnetViewListener(new StarkFloatingViewListener());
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

    // A tap opens the tools' panel over the top activity: a row for each plugin registered for Plugin in
    // META-INF/services; a row whose module has an entry shows that module's page in the panel.
    public static class StarkFloatingViewListener implements StarkMagnetViewListener {
        @Override
        public void onClick(StarkFloatingView magnetView) {
            Activity activity = Stark.topActivity();
            if (activity == null) return;
            LinearLayout panel = new LinearLayout(activity);
            panel.setOrientation(LinearLayout.VERTICAL);
            for (Plugin plugin : ServiceLoader.load(Plugin.class, Plugin.class.getClassLoader())) {
                PluginModule module = plugin.createPluginModule();
                TextView row = new TextView(activity);
                row.setText(plugin.getClass().getSimpleName());
                row.setPadding(32, 32, 32, 32);
                if (module != null && module.getHasEntry()) row.setOnClickListener(v -> {
                    View page = module.onShowPluginView(LayoutInflater.from(activity));
                    if (page == null) return;
                    panel.removeAllViews();
                    panel.addView(page);
                });
                panel.addView(row);
            }
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(panel);
            dialog.show();
        }

        @Override
        public void onLongClick(StarkFloatingView magnetView) {
        }
    }
}
