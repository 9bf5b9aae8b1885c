// Stand-in for the maker's settings library (com.bytedance.news.common.settings): how the settings are fetched: context, request service, executor, fetch interval.
package com.bytedance.news.common.settings;

import android.content.Context;
import com.bytedance.news.common.settings.api.SettingsRequestService;
import com.bytedance.news.common.settings.api.VidUpdateListener;
import java.util.concurrent.Executor;

public class SettingsConfig {
    public final Context context;
    public final SettingsRequestService requestService;
    public final boolean isMainProcess;
    public final Executor executor;
    public final VidUpdateListener reporter;
    public final boolean debugMode;
    public final boolean autoFetch;
    public final long updateInterval;

    private SettingsConfig(Builder b) {
        context = b.context;
        requestService = b.requestService;
        isMainProcess = b.isMainProcess;
        executor = b.executor;
        reporter = b.reporter;
        debugMode = b.debugMode;
        autoFetch = b.autoFetch;
        updateInterval = b.updateInterval;
    }

    public static class Builder {
        private Context context;
        private SettingsRequestService requestService;
        private boolean isMainProcess = true;
        private Executor executor;
        private VidUpdateListener reporter;
        private boolean debugMode;
        private boolean autoFetch;
        private long updateInterval;

        public Builder context(Context c) { context = c; return this; }
        public Builder requestService(SettingsRequestService s) { requestService = s; return this; }
        public Builder isMainProcess(boolean main) { isMainProcess = main; return this; }
        public Builder executor(Executor e) { executor = e; return this; }
        public Builder reporter(VidUpdateListener r) { reporter = r; return this; }
        public Builder debugMode(boolean debug) { debugMode = debug; return this; }
        public Builder autoFetch(boolean auto) { autoFetch = auto; return this; }
        public Builder updateInterval(long ms) { updateInterval = ms; return this; }
        public SettingsConfig build() { return new SettingsConfig(this); }
    }
}
