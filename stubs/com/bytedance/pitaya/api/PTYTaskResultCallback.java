// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): the result of a task.
package com.bytedance.pitaya.api;

import com.bytedance.pitaya.api.bean.PTYError;
import com.bytedance.pitaya.api.bean.PTYPackageInfo;
import com.bytedance.pitaya.api.bean.PTYTaskData;

public interface PTYTaskResultCallback {
    void onResult(boolean success, PTYError error, PTYTaskData outputData, PTYPackageInfo packageInfo);
}
