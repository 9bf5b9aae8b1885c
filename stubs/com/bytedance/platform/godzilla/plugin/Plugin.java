// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla.plugin): a plugin that may consume an uncaught exception.
package com.bytedance.platform.godzilla.plugin;

public abstract class Plugin {
    public abstract String getPluginName();

    public boolean isEnabled() {
        return true;
    }

    /** Returns true when the plugin has handled the exception, so the process goes on. */
    public boolean consumeUncaughtException(Thread thread, Throwable throwable) {
        return false;
    }
}
