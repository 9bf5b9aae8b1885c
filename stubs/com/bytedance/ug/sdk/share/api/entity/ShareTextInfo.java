// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.entity): the text that goes with a share.
package com.bytedance.ug.sdk.share.api.entity;

public class ShareTextInfo {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
