/*
 * Hands the share to ComponentShareHelper under the SYSTEM channel type after storing the content
 * in the inherited field, and returns the helper's result unchanged.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.channel.strategy.ComponentShareHelper;

/**
 * 系统分享
 */
class SystemChannel extends BaseShareChannel {

    public SystemChannel(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported(final ShareContent shareContent) {
        content = shareContent;
        return ComponentShareHelper.share(context, ShareChannelType.SYSTEM, shareContent);
    }
}
