/*
 * Maps a share channel type to the ChannelChecker that performs the share. The five built-in types
 * are constructed directly, and every other type is delegated to a registered ChannelProvider.
 * Callers then call isSupported on the result, so a null return means no share can be made.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelChecker;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.manager.ChannelProviderManager;

/**
 * 渠道工厂类
 */
public final class ChannelFactory {

    /**
     * 根据传入渠道类型创建渠道对象
     */
    public static ChannelChecker createChannel(Context context, ShareChannelType channelType) {
        // A null context or type returns null rather than throwing, so callers must treat null as
        // meaning there is no channel.
        if (context == null || channelType == null) {
            return null;
        }

        ChannelChecker channelChecker = null;
        switch (channelType) {
            // COPY_LINK maps to CopyPlainLinkChannel and COPY_TOKEN_LINK maps to CopyLinkChannel,
            // so keep this pairing when editing.
            case COPY_LINK:
                channelChecker = new CopyPlainLinkChannel(context);
                break;
            case COPY_TOKEN_LINK:
                channelChecker = new CopyLinkChannel(context);
                break;
            case SYSTEM:
                channelChecker = new SystemChannel(context);
                break;
            case SMS:
                channelChecker = new SmsChannel(context);
                break;
            case EMAIL:
                channelChecker = new EmailChannel(context);
                break;
            default:
                // 其余渠道交给已注册的渠道提供者创建
                ChannelProvider channelProvider = ChannelProviderManager.getProvider(channelType);
                // A type with no registered provider leaves channelChecker null.
                if (channelProvider != null) {
                    channelChecker = channelProvider.getChannel(context);
                }
                break;
        }

        return channelChecker;
    }

}
