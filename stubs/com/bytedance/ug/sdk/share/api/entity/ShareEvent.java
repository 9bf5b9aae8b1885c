// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): the outcome of one share, handed to the content's event callback.
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;

public class ShareEvent {
    public final ShareChannelType channelType;
    public final ShareContentType contentType;
    public final String targetUrl;

    public ShareEvent(ShareContent content) {
        channelType = content.getShareChannelType();
        contentType = content.getShareContentType();
        targetUrl = content.getTargetUrl();
    }
}
