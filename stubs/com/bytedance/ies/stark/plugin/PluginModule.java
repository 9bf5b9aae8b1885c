// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): one module of a developer-tools plugin, shown under its name; showing and hiding its view go to the registered IPluginModuleWrapper.
package com.bytedance.ies.stark.plugin;

import android.view.View;
import com.bytedance.ies.stark.framework.service.ServiceManager;

public abstract class PluginModule {
    public abstract String getPluginName();

    public void clickPluginView(View view) {
        IPluginModuleWrapper wrapper = ServiceManager.INSTANCE.getService(IPluginModuleWrapper.class);
        if (wrapper != null) {
            wrapper.clickPluginView(this, view);
        }
    }

    public void removePluginView() {
        IPluginModuleWrapper wrapper = ServiceManager.INSTANCE.getService(IPluginModuleWrapper.class);
        if (wrapper != null) {
            wrapper.removePluginView(this);
        }
    }
}
