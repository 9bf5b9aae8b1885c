/*
 * Static entry points that forward initialization, panel registration and panel display to the
 * ShareSdkManager singleton, so callers never hold the manager themselves. Each forwarding call
 * except showPanel is bracketed by MethodCollector calls carrying its own number.
 */
package com.bytedance.ug.sdk.share;

import android.app.Application;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.ug.sdk.share.api.depend.ShareDependService;
import com.bytedance.ug.sdk.share.api.panel.config.PanelConfig;
import com.bytedance.ug.sdk.share.api.panel.model.SharePanel;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

public class ShareSdk {

    public static void init(
            Application application) {
        MethodCollector.i(35659);
        ShareSdkManager.getInstance().init(application);
        MethodCollector.o(35659);
    }

    /**
     * This overload also hands a ShareDependService to the manager along with the application.
     */
    public static void init(
            Application application, ShareDependService shareDependService) {
        MethodCollector.i(35736);
        ShareSdkManager.getInstance().init(application, shareDependService);
        MethodCollector.o(35736);
    }

    public static void registerPanel(SharePanel panel) {
        MethodCollector.i(35764);
        ShareSdkManager.getInstance().registerPanel(panel);
        MethodCollector.o(35764);
    }

    public static void showPanel(PanelConfig panelConfig) {
        ShareSdkManager.getInstance().showPanel(panelConfig);
    }
}
