// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): extra parameters of a share.
package com.bytedance.ug.sdk.share.api.entity;

public class ShareExtras {
    private ShareTextInfo textInfo;

    public ShareTextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(ShareTextInfo textInfo) {
        this.textInfo = textInfo;
    }
}
