// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api): the SDK entry; setup readies the core of the
// setup info's app id and answers the callback.
package com.bytedance.pitaya.api;

import android.content.Context;

import com.bytedance.pitaya.api.bean.PTYError;
import com.bytedance.pitaya.api.bean.PTYErrorCode;
import com.bytedance.pitaya.api.bean.PTYSetupInfo;

public final class d {
    private static final d INSTANCE = new d();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public void a(Context context, PTYSetupInfo info, PTYSetupCallback callback, Object injectAbility, boolean provideAppLog) {
        boolean success = context != null && info != null && info.getAid() != null && !info.getAid().isEmpty();
        if (success) {
            PitayaCoreFactory.markReady(info.getAid());
        }
        if (callback != null) {
            callback.onResult(success, success ? null : new PTYError(PTYErrorCode.NOT_SETUP.getCode(), "no context or app id"));
        }
    }
}
