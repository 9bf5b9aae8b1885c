// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): one module of a developer-tools plugin, shown under its name.
package com.bytedance.ies.stark.plugin;

public abstract class PluginModule {
    public abstract String getPluginName();
}
