// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): the base of a developer-tools plugin, which the plugin life-cycle listeners are told about; it hands out its module.
package com.bytedance.ies.stark.plugin;

import android.content.Context;

public abstract class Plugin {
    // Told once the application has started.
    public void onApplicationCreated(Context context) {
    }

    // The plugin's module, built anew on each call; none by default.
    public PluginModule createPluginModule() {
        return null;
    }
}
