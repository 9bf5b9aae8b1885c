// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): one app's core, which runs the model packages it holds.
package com.bytedance.pitaya.api;

import com.bytedance.pitaya.api.bean.PTYTaskConfig;
import com.bytedance.pitaya.api.bean.PTYTaskData;

public interface IPitayaCore {
    boolean isReady();

    void preDownloadAllPackage();

    void queryPackage(String packageName, PTYPackageCallback callback);

    void downloadPackage(String packageName, PTYPackageCallback callback);

    void runTask(String packageName, PTYTaskData input, PTYTaskConfig config, PTYTaskResultCallback callback);
}
