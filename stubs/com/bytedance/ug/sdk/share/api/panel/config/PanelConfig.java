// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.panel.config): what a share panel shows, built by its Builder.
package com.bytedance.ug.sdk.share.api.panel.config;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import java.util.List;

public class PanelConfig {
    private final Activity activity;
    private String panelId;
    private ShareContent shareContent;
    private boolean cancelable;
    private List<?> channelList;
    private boolean fullScreen;

    private PanelConfig(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() { return activity; }
    public String getPanelId() { return panelId; }
    public ShareContent getShareContent() { return shareContent; }
    public boolean isCancelable() { return cancelable; }
    public List<?> getChannelList() { return channelList; }
    public boolean isFullScreen() { return fullScreen; }

    public static class Builder {
        private final PanelConfig config;

        public Builder(Activity activity) {
            config = new PanelConfig(activity);
        }

        public Builder setPanelId(String panelId) { config.panelId = panelId; return this; }
        public Builder setShareContent(ShareContent content) { config.shareContent = content; return this; }
        public Builder setCancelable(boolean cancelable) { config.cancelable = cancelable; return this; }
        public Builder setChannelList(List<?> channels) { config.channelList = channels; return this; }
        public Builder setFullScreen(boolean fullScreen) { config.fullScreen = fullScreen; return this; }

        public PanelConfig build() {
            return config;
        }
    }
}
