// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.a): the QueuedWork plugin, whose work is a hook into the framework's QueuedWork that no stand-in can make; it consumes no exception.
package com.bytedance.platform.godzilla.a;

import com.bytedance.platform.godzilla.plugin.Plugin;

public class a_2 extends Plugin {
    @Override
    public String getPluginName() {
        return "QueuedWorkPlugin";
    }
}
