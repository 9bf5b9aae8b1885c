// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): the answer to a package query or download.
package com.bytedance.pitaya.api;

import com.bytedance.pitaya.api.bean.PTYError;
import com.bytedance.pitaya.api.bean.PTYPackageInfo;

public interface PTYPackageCallback {
    void onResult(boolean success, PTYError error, PTYPackageInfo packageInfo);
}
