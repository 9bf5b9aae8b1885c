// Stand-in for the maker's start-up task library (com.bytedance.lego.init): InitScheduler's settings.
package com.bytedance.lego.init.config;

import android.content.Context;

public class TaskConfig {
    public final Context context;
    public final boolean isMainProcess;
    public final String processName;
    public final boolean isDebug;
    public final boolean agreePrivacy;
    /** How long onPeriodEnd waits for a period's tasks, in milliseconds. */
    public final long timeOut;
    /** Whether a task's exception is caught and logged instead of thrown on. */
    public final boolean catchException;

    private TaskConfig(Builder builder) {
        context = builder.context;
        isMainProcess = builder.isMainProcess;
        processName = builder.processName;
        isDebug = builder.isDebug;
        agreePrivacy = builder.agreePrivacy;
        timeOut = builder.timeOut;
        catchException = builder.catchException;
    }

    public static class Builder {
        private final Context context;
        private final boolean isMainProcess;
        private final String processName;
        private boolean isDebug;
        private boolean agreePrivacy;
        private long timeOut = 10000;
        private boolean catchException = true;

        public Builder(Context context, boolean isMainProcess, String processName) {
            this.context = context;
            this.isMainProcess = isMainProcess;
            this.processName = processName;
        }

        public Builder isDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder agreePrivacyPopupWindow(boolean agree) {
            agreePrivacy = agree;
            return this;
        }

        public Builder setTimeOut(long millis) {
            timeOut = millis;
            return this;
        }

        public Builder enableCatchException(boolean enable) {
            catchException = enable;
            return this;
        }

        public TaskConfig build() {
            return new TaskConfig(this);
        }
    }
}
