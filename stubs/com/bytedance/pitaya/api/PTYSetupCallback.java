// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): the result of setup.
package com.bytedance.pitaya.api;

import com.bytedance.pitaya.api.bean.PTYError;

public interface PTYSetupCallback {
    void onResult(boolean success, PTYError error);
}
