// Stand-in for the maker's logging library (com.ss.android.agilelogger): the builder of ALog's configuration.
package com.ss.android.agilelogger.a_2;

import android.content.Context;

import java.io.File;

public class a_3 {
    private final Context context;

    public a_3(Context context) {
        this.context = context;
    }

    /** Buffer size in bytes; writes go straight to android.util.Log, so it is not kept. */
    public a_3 b(int bufferSize) {
        return this;
    }

    public a_3 b(boolean flag) {
        return this;
    }

    public a_3 a(boolean flag) {
        return this;
    }

    /** Largest size of the log directory in bytes; nothing is written there, so it is not kept. */
    public a_3 a(int maxDirSize) {
        return this;
    }

    public a_3 c(boolean flag) {
        return this;
    }

    /** Builds the configuration, with the log directory under the app's files directory. */
    public Config a() {
        File dir = new File(context.getFilesDir(), "alog");
        dir.mkdirs();
        return new Config(dir.getAbsolutePath());
    }

    public static class Config {
        public final String logDirPath;
        public final String logDir;
        public final String f;

        public Config(String logDirPath) {
            this.logDirPath = logDirPath;
            this.logDir = logDirPath;
            this.f = logDirPath;
        }
    }
}
