// Stand-in for the maker's hybrid monitor SDK (com.bytedance.android.monitorV2): the monitor's entry; it keeps the application and the settings it is given and reports nothing.
package com.bytedance.android.monitorV2;

import android.app.Application;

import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingInitConfig;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private Application application;
    private HybridSettingInitConfig config;

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(Application application) {
        this.application = application;
    }

    public void a(HybridSettingInitConfig config) {
        this.config = config;
    }

    public Application application() {
        return application;
    }

    public HybridSettingInitConfig config() {
        return config;
    }
}
