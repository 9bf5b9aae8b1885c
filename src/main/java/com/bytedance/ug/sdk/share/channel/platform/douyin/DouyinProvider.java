/*
 * Channel provider whose checker is a new DouyinChannel built from the context given to
 * getChannel, while the display name comes from a string resource resolved with the constructor's
 * context. It reports a fixed icon resource and the main app package and supplies no handler.
 * needFiltered returns true only when neither the main nor the lite app package is installed.
 */
package com.bytedance.ug.sdk.share.channel.platform.douyin;

import android.content.Context;

import com.bytedance.ug.sdk.share.impl.channel2.ChannelChecker;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.util.AppUtils;

public class DouyinProvider implements ChannelProvider {
    private Context mContext;

    public DouyinProvider(Context args) {
        mContext = args;
    }

    @Override
    public ChannelChecker getChannel(Context args) {
        return new DouyinChannel(args);
    }

    @Override
    public String getChannelName() {
        return mContext.getString(2131886674);
    }

    public int getChannelIcon() {
        return 2131232364;
    }

    public ChannelHandler getChannelHandler() {
        return null;
    }

    @Override
    public String getPackageName() {
        return "com.ss.android.ugc.aweme";
    }

    public boolean needFiltered() {
        return !AppUtils.isAppInstalled("com.ss.android.ugc.aweme") && !AppUtils.isAppInstalled("com.ss.android.ugc.aweme.lite");
    }
}
