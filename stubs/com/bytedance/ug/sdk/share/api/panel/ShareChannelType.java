// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.panel): the share targets, each with the package of the app that serves it.
package com.bytedance.ug.sdk.share.api.panel;

public enum ShareChannelType {
    SYSTEM(""),
    WX("com.tencent.mm"),
    WX_TIMELINE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIBO("com.sina.weibo"),
    WEIBO_SG("com.sina.weibo"),
    DINGDING("com.alibaba.android.rimet"),
    DOUYIN("com.ss.android.ugc.aweme"),
    DOUYIN_IM("com.ss.android.ugc.aweme"),
    DOUYIN_STORY("com.ss.android.ugc.aweme"),
    COPY_LINK(""),
    VIDEO_SAVE(""),
    IMAGE_SHARE(""),
    LONG_IMAGE("");

    private final String packageName;

    ShareChannelType(String packageName) {
        this.packageName = packageName;
    }

    /** The package of the app that the channel hands to; empty for channels that need no app. */
    public static String getSharePackageName(ShareChannelType type) {
        return type == null ? "" : type.packageName;
    }
}
