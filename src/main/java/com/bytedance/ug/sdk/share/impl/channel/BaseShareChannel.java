/*
 * Holds the context and the last content given to a channel, with permissive defaults: no package
 * name, always available and every content accepted, so a subclass overrides only what it
 * restricts.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelChecker;

public abstract class BaseShareChannel implements ChannelChecker {
    public Context context;
    protected ShareContent content;

    public BaseShareChannel(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean validateContent(ShareContent content) {
        return true;
    }
}
