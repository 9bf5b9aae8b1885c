/*
 * Static entry point that holds one process-wide configuration and starts upgrade tasks. init must
 * run first: it stores the config built by ThanosConfig.Builder, sets optional server domains, and
 * initialises hot update and Dex2oatManager. start then checks init, a disable switch and a
 * started-once flag, and sends the task by its taskType either to HunterService for a sub-process
 * or to ExecutorHolder in this process. Static flags guarded by the class lock record whether
 * tasks are disabled, already started, or whether running dex2oat processes were killed.
 */
package com.bytedance.thanos.v2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.profilesdk.dex2oat.Dex2oatManager;
import com.bytedance.common.profilesdk.dex2oat.ProfileEnvironment;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ExecutorHolder;
import com.bytedance.thanos.hotupdate.init.HotUpdateInitializer;
import com.bytedance.thanos.hotupdate.util.ActivityInfoProvider;
import com.bytedance.thanos.hunter.HunterService;
import com.bytedance.thanos.hunter.config.DomainConfigurator;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacks;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.thanos.v2.task.HandleSingleUpgradeInfoTask;
import com.bytedance.thanos.v2.task.Task;
import com.bytedance.thanos.v2.task.UpgradeHandleTask;
import com.bytedance.thanos.v2.task.UpgradeRequestAndHandleTask;
import com.bytedance.thanos.v2.util.ThanosTaskExecuteUtils;

public class ThanosV2 {

    /**
     * Thanos 全局配置
     */
    public static final class ThanosConfig {

        public final String aid;

        public final String did;

        public final String channel;

        public final String boeDomain;

        public final String onlineDomain;

        /**
         * Bit set read by hasSetting.
         */
        public final int settings;

        public final boolean debug;

        /**
         * Only Builder.build calls this, so every instance has a non-empty aid and channel and a
         * non-empty did.
         */
        private ThanosConfig(String aid, String did, String channel, String boeDomain, String onlineDomain, int settings, boolean debug) {
            this.aid = aid;
            this.did = did;
            this.channel = channel;
            this.boeDomain = boeDomain;
            this.onlineDomain = onlineDomain;
            this.settings = settings;
            this.debug = debug;
        }

        public static final class Builder {

            private String aid;

            private String did;

            private String channel;

            private String boeDomain;

            private String onlineDomain;

            private int settings;

            private boolean debug;

            public Builder aid(String aid) {
                this.aid = aid;
                return this;
            }

            public Builder did(String did) {
                this.did = did;
                return this;
            }

            public Builder channel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder boeDomain(String boeDomain) {
                this.boeDomain = boeDomain;
                return this;
            }

            public Builder onlineDomain(String onlineDomain) {
                this.onlineDomain = onlineDomain;
                return this;
            }

            public Builder settings(int settings) {
                this.settings = settings;
                return this;
            }

            public Builder debug(boolean debug) {
                this.debug = debug;
                return this;
            }

            /**
             * Validation runs first, then an empty or null did is replaced, e.g. did("") builds a
             * config whose did is "empty_did"; aid and channel get no default.
             */
            public ThanosConfig build() {
                ensureFieldValid();
                if (TextUtils.isEmpty(did)) {
                    did = "empty_did";
                }
                return new ThanosConfig(aid, did, channel, boeDomain, onlineDomain, settings, debug);
            }

            private void ensureFieldValid() {
                // TextUtils.isEmpty treats null and "" alike, so leaving aid or channel unset
                // makes build throw IllegalArgumentException.
                if (TextUtils.isEmpty(aid)) {
                    throw new IllegalArgumentException("ThanosConfig.aid must not be empty");
                }
                if (TextUtils.isEmpty(channel)) {
                    throw new IllegalArgumentException("ThanosConfig.channel must not be empty");
                }
            }

        }

    }

    public static final class Settings {

    }

    /**
     * Only disableThanosExecuteTasks writes this and nothing resets it, so once set every later
     * start call returns without running a task.
     */
    private static boolean sDisableThanosExecuteTasks = false;

    /**
     * Set after killAllRunningProcesses even when the Dex2oatManager call threw, since that
     * Throwable is swallowed; cleared only by resetKillAllRunningProcesses.
     */
    private static boolean sHasKillAllRunningProcesses = false;

    public static synchronized void init(ThanosConfig config) {
        // Only the first config is kept; later calls return at once whatever config they pass.
        if (hasInited()) {
            return;
        }
        // Stored before the remaining setup, so hasInited is already true if a later step throws,
        // and calling init again would return early.
        sGlobalThanosConfig = config;
        // Null or empty domains leave DomainConfigurator at whatever it already has.
        if (!TextUtils.isEmpty(config.boeDomain)) {
            DomainConfigurator.setBoeDomain(config.boeDomain);
        }
        if (!TextUtils.isEmpty(config.onlineDomain)) {
            DomainConfigurator.setOnlineDomain(config.onlineDomain);
        }
        HotUpdateInitializer.init(ThanosApplication.applicationBaseContext, config.aid, config.channel, config.did);
        final Context context = ThanosApplication.applicationBaseContext;
        // Read once here and returned by the ProfileEnvironment on every later call.
        final String installLibrarySearchPath = ActivityInfoProvider.get().applicationInfo.nativeLibraryDir;
        Dex2oatManager.init(
                context,
                new ProfileEnvironment() {
                    @Override
                    public boolean isDebugMode() {
                        // ApplicationInfo.FLAG_DEBUGGABLE
                        return (context.getApplicationInfo().flags & 2) != 0;
                    }

                    @Override
                    public String getInstallNativeLibrarySearchPath() {
                        return installLibrarySearchPath;
                    }
                });
    }

    public static void registerOnDex2oatProcessStartListener(Dex2oatManager.OnDex2oatProcessStartListener listener) {
        Dex2oatManager.registerOnDex2oatProcessStartListener(listener);
    }

    public static void unregisterOnDex2oatProcessStartListener(Dex2oatManager.OnDex2oatProcessStartListener listener) {
        Dex2oatManager.unregisterOnDex2oatProcessStartListener(listener);
    }

    public static synchronized void killAllRunningProcesses() {
        try {
            Dex2oatManager.killAllRunningProcesses();
        } catch (Throwable ignored) {
        }
        sHasKillAllRunningProcesses = true;
    }
    public static synchronized boolean hasKillAllRunningProcesses() {
        return sHasKillAllRunningProcesses;
    }
    public static synchronized void resetKillAllRunningProcesses() {
        sHasKillAllRunningProcesses = false;
    }

    public static synchronized void disableThanosExecuteTasks() {
        sDisableThanosExecuteTasks = true;
    }

    private static synchronized boolean isThanosReadyToStartATask() {
        // 禁止执行Task的情况
        return !sDisableThanosExecuteTasks;
    }

    /**
     * Volatile so getGlobalThanosConfig can read it without taking the lock; writes happen only
     * inside synchronized init.
     */
    private static volatile ThanosConfig sGlobalThanosConfig;

    /**
     * Guarded by the class lock; start sets it, and setAlreadyStartedThanosTask(false) lets a
     * later start run again.
     */
    private static boolean sAlreadyStartedThanosTask = false;


    public static synchronized void setAlreadyStartedThanosTask(boolean isAlreadyStarted) {
        sAlreadyStartedThanosTask = isAlreadyStarted;
    }

    public static synchronized boolean hasInited() {
        return sGlobalThanosConfig != null;
    }


    public static ThanosConfig getGlobalThanosConfig() {
        // Fast path: once set, the config is returned without locking. A null read is repeated
        // under the class lock, so a caller waits for an init that holds the lock and then sees
        // its value.
        if (sGlobalThanosConfig != null) {
            return sGlobalThanosConfig;
        }
        synchronized (ThanosV2.class) {
            return sGlobalThanosConfig;
        }
    }

    /**
     * 判断当前Thanos是否开启了指定的设置项配置
     *
     * @param setting 具体的设置项
     * @return true表示开启了，false反之
     */
    public static boolean hasSetting(int setting) {
        if (!hasInited()) {
            return false;
        }
        // A setting counts as on only when all of its bits are set: with settings 6 (binary 110),
        // hasSetting(4) is true but hasSetting(5) is false, and hasSetting(0) is true after init.
        return (getGlobalThanosConfig().settings & setting) == setting;
    }


    public static void start(Task task, ThanosTaskLifecycleCallbacks callbacks) {
        // Unlike hasSetting, calling start before init is an error rather than a no-op.
        if (!hasInited()) {
            throw new RuntimeException("must init ThanosV2 before invoke ThanosV2.start");
        }
        if (!isThanosReadyToStartATask()) {
            // 禁止执行Task
            return;
        }
        // Checking and setting the flag in one locked block lets only one of several concurrent
        // callers go on; the rest return.
        synchronized (ThanosV2.class) {
            if (sAlreadyStartedThanosTask) {
                return;//外部多次调用优化
            }
            sAlreadyStartedThanosTask = true;
        }
        // Each task type expects its matching Task subclass for the cast; a taskType other than 0,
        // 1 or 2 runs nothing, yet the started flag stays set.
        if (task.executeInSubProcess) {
            // The sub-process path builds the wrapper with false and does not call onTaskStart
            // itself here.
            final ThanosTaskLifecycleCallbacksWrapper callbacksWrapper = new ThanosTaskLifecycleCallbacksWrapper(callbacks, false);
            if (task.taskType == 0) {
                HunterService.launchUpgradeRequestAndHandleTask((UpgradeRequestAndHandleTask) task,
                        callbacksWrapper);
            } else if (task.taskType == 1) {
                HunterService.launchUpgradeHandleTask((UpgradeHandleTask) task, callbacksWrapper);
            } else if (task.taskType == 2) {
                HunterService.launchHandleSingleUpgradeInfoTask((HandleSingleUpgradeInfoTask) task,
                        callbacksWrapper);
            }
        } else {
            // In-process tasks are handed to ExecutorHolder; inside the runnable the wrapper is
            // created and onTaskStart fires before the task-specific helper runs.
            ExecutorHolder.execute("thanos-v2", new Runnable() {
                @Override
                public void run() {
                    final ThanosTaskLifecycleCallbacksWrapper callbacksWrapper = new ThanosTaskLifecycleCallbacksWrapper(callbacks);
                    callbacksWrapper.onTaskStart();
                    if (task.taskType == 0) {
                        ThanosTaskExecuteUtils.startUpgradeRequestAndHandleTask((UpgradeRequestAndHandleTask) task,
                                callbacksWrapper);
                    } else if (task.taskType == 1) {
                        ThanosTaskExecuteUtils.startUpgradeHandleTask((UpgradeHandleTask) task, callbacksWrapper);
                    } else if (task.taskType == 2) {
                        ThanosTaskExecuteUtils.startHandleSingleUpgradeInfo((HandleSingleUpgradeInfoTask) task,
                                callbacksWrapper);
                    }
                }
            });
        }
    }

}
