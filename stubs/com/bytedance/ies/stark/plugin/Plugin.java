// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): a developer-tools plugin, holding its modules (weakly), the modules mounted per target and its banner state.
package com.bytedance.ies.stark.plugin;

import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Plugin {
    private final List<WeakReference<PluginModule>> pluginModules = new ArrayList<>();
    private final Map<Integer, WeakReference<PluginModule>> targetPluginModuleMap = new HashMap<>();
    private boolean bannerClosed;
    private boolean created;
    private Context context;

    public abstract PluginModule createPluginModule();

    public List<WeakReference<PluginModule>> getPluginModules() { return pluginModules; }

    public Map<Integer, WeakReference<PluginModule>> getTargetPluginModuleMap() { return targetPluginModuleMap; }

    public boolean isBannerClosed() { return bannerClosed; }

    public void setBannerClosed(boolean bannerClosed) { this.bannerClosed = bannerClosed; }

    public boolean isCreated() { return created; }

    public void setCreated(boolean created) { this.created = created; }

    public Context getContext() { return context; }

    public void setContext(Context context) { this.context = context; }
}
