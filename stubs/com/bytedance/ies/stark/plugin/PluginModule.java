// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): one module of a plugin, its name, type, group and banner, its state flags and the target it is mounted on.
package com.bytedance.ies.stark.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class PluginModule {
    public enum Type { GLOBAL, WEB_VIEW, LYNX, FLUTTER, RN, TIMOR }

    private Plugin plugin;
    private Object target;
    private boolean created;
    private boolean mounted;
    private boolean active;

    public abstract String getPluginName();

    public Type getType() { return Type.GLOBAL; }

    public String getGroupName() { return null; }

    public Banner getBanner() { return null; }

    public Plugin getPlugin() { return plugin; }

    public void setPlugin(Plugin plugin) { this.plugin = plugin; }

    public Context getContext() { return plugin == null ? null : plugin.getContext(); }

    public Object getTarget() { return target; }

    public boolean isValid() { return plugin != null; }

    public boolean isCreated() { return created; }

    public void setCreated(boolean created) { this.created = created; }

    public boolean isMounted() { return mounted; }

    public void setMounted(boolean mounted) { this.mounted = mounted; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public void onCreate() {}

    public void onDestroy() {}

    public void onMount(Object target) { this.target = target; }

    public void onMount() {}

    public void onUnMount(Object target) { if (this.target == target) this.target = null; }

    public void onUnMount() {}

    public View onShowPluginView(LayoutInflater inflater) { return null; }

    public void onHidePluginView() {}

    public void onClickPluginView(View view) {}
}
