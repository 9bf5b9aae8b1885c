// Stand-in for the maker's crash-guard library (com.bytedance.platform.godzilla): holds the plugins the app builds it with and, once the exception stage starts, hands each uncaught exception to them in order; one that a plugin consumes goes no further, any other goes on to the handler that was there before.
package com.bytedance.platform.godzilla;

import android.app.Application;

import com.bytedance.platform.godzilla.common.Logger;
import com.bytedance.platform.godzilla.plugin.Plugin;
import com.bytedance.platform.godzilla.plugin.StartType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a_2 {
    private static volatile a_2 instance;

    private final Config config;
    private volatile boolean started;

    private a_2(Config config) {
        this.config = config;
    }

    /** Sets the guard up with a built configuration. */
    public static synchronized a_2 a(Config config) {
        if (instance == null) {
            instance = new a_2(config);
        }
        return instance;
    }

    public static a_2 a() {
        return instance;
    }

    /** Starts the guard. */
    public void b() {
        started = true;
        for (Plugin plugin : config.plugins) {
            Logger.log("Godzilla", "plugin " + plugin.getPluginName() + " enabled=" + plugin.isEnabled());
        }
    }

    /** Starts one stage of the guard. */
    public void a(StartType startType) {
        if (!started || startType != StartType.REGISTER_EXCEPTION) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (Plugin plugin : config.plugins) {
                if (plugin.isEnabled() && plugin.consumeUncaughtException(thread, throwable)) {
                    Logger.a("Godzilla", plugin.getPluginName() + " consumed " + throwable);
                    return;
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static final class Config {
        final Application application;
        final List<Plugin> plugins;

        Config(Application application, List<Plugin> plugins) {
            this.application = application;
            this.plugins = plugins;
        }
    }

    /** Builds the guard's configuration. */
    public static final class a_3 {
        private final Application application;
        private final List<Plugin> plugins = new ArrayList<>();

        public a_3(Application application) {
            this.application = application;
        }

        /** Sends the library's log lines to the app's logger. */
        public a_3 a(Logger.Printer printer) {
            Logger.setPrinter(printer);
            return this;
        }

        public a_3 a(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Config a() {
            return new Config(application, Collections.unmodifiableList(new ArrayList<>(plugins)));
        }
    }
}
