// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.impl.manager): keeps what the app handed in at init, and takes each panel
// request: no share app answers here, so the share's content is kept as the last shown panel and its outcome goes
// straight to the content's event callback.
package com.bytedance.ug.sdk.share.impl.manager;

import android.app.Application;

import com.bytedance.ug.sdk.share.api.depend.ShareDependService;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.panel.config.PanelConfig;
import com.bytedance.ug.sdk.share.api.panel.model.SharePanel;

import java.util.ArrayList;
import java.util.List;

public class ShareSdkManager {
    private static final ShareSdkManager INSTANCE = new ShareSdkManager();

    private Application application;
    private ShareDependService dependService;
    private final List<SharePanel> panels = new ArrayList<>();
    private PanelConfig lastPanel;

    public static ShareSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void init(Application application, ShareDependService dependService) {
        this.application = application;
        this.dependService = dependService;
    }

    public void registerPanel(SharePanel panel) {
        panels.add(panel);
    }

    public void showPanel(PanelConfig config) {
        lastPanel = config;
        ShareContent content = config.getShareContent();
        if (content != null && content.getEventCallBack() != null) {
            content.getEventCallBack().onShareResultEvent(new ShareEvent(content));
        }
    }

    /** The panel shown last, or null before the first. */
    public PanelConfig getLastPanel() {
        return lastPanel;
    }
}
