// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): hands out one core per app id. The core is
// ready once setup has run; it holds no model package (nothing is downloaded), so a task is answered with
// PACKAGE_NOT_FOUND.
package com.bytedance.pitaya.api;

import com.bytedance.pitaya.api.bean.PTYError;
import com.bytedance.pitaya.api.bean.PTYErrorCode;
import com.bytedance.pitaya.api.bean.PTYTaskConfig;
import com.bytedance.pitaya.api.bean.PTYTaskData;

import java.util.HashMap;
import java.util.Map;

public final class PitayaCoreFactory {
    private static final Map<String, Core> CORES = new HashMap<>();

    private PitayaCoreFactory() {
    }

    public static synchronized IPitayaCore getCore(String aid) {
        Core core = CORES.get(aid);
        if (core == null) {
            core = new Core();
            CORES.put(aid, core);
        }
        return core;
    }

    /** Marks the core of this app id ready, as a finished setup does. */
    static void markReady(String aid) {
        ((Core) getCore(aid)).ready = true;
    }

    private static final class Core implements IPitayaCore {
        volatile boolean ready;

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void preDownloadAllPackage() {
            // No package source on this host: nothing to fetch.
        }

        @Override
        public void queryPackage(String packageName, PTYPackageCallback callback) {
            PTYErrorCode code = ready ? PTYErrorCode.PACKAGE_NOT_FOUND : PTYErrorCode.NOT_SETUP;
            callback.onResult(false, new PTYError(code.getCode(), code.name() + ": " + packageName), null);
        }

        @Override
        public void downloadPackage(String packageName, PTYPackageCallback callback) {
            // No package source on this host: a download never brings the package.
            PTYErrorCode code = ready ? PTYErrorCode.PACKAGE_NOT_FOUND : PTYErrorCode.NOT_SETUP;
            callback.onResult(false, new PTYError(code.getCode(), code.name() + ": " + packageName), null);
        }

        @Override
        public void runTask(String packageName, PTYTaskData input, PTYTaskConfig config, PTYTaskResultCallback callback) {
            if (callback == null) {
                return;
            }
            PTYErrorCode code = ready ? PTYErrorCode.PACKAGE_NOT_FOUND : PTYErrorCode.NOT_SETUP;
            callback.onResult(false, new PTYError(code.getCode(), code.name() + ": " + packageName), null, null);
        }
    }
}
