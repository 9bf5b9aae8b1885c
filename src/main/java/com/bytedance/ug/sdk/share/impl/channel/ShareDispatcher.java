/*
 * Routes a share request through its strategies until one succeeds, after first checking that the
 * target app is installed for WX and QQ channel types. For WX/WX_TIMELINE and QQ/QZONE, four
 * strategies go to dedicated helpers and return their result directly. Every other case ends in a
 * ChannelFactory channel whose isSupported performs the share. Each attempt writes the channel
 * type to the ShareManager singleton. The optimize strategy rewrites the shared content's
 * imageUrl, so later attempts also see that change.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.ShareStrategy;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.impl.channel2.ChannelChecker;
import com.bytedance.ug.sdk.share.impl.channel.strategy.ComponentShareHelper;
import com.bytedance.ug.sdk.share.impl.channel.strategy.TokenShareHelper;
import com.bytedance.ug.sdk.share.impl.channel.strategy.VideoShareHelper;
import com.bytedance.ug.sdk.share.impl.imagetoken.ImageTokenShareHelper;
import com.bytedance.ug.sdk.share.impl.manager.ShareManager;
import com.bytedance.ug.sdk.share.impl.util.AppUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareErrorUtils;

import java.util.List;

/**
 * 分享分发器
 */
public class ShareDispatcher {

    /**
     * 分发分享渠道
     */
    public static boolean dispatch(Context context, ShareContent content) {
        if (content == null) {
            return false;
        }

        // The install check runs once, before any strategy, so a missing app stops every strategy.
        if (!checkAppInstalled(context, content)) {
            return false;
        }

        List<ShareStrategy> strategies = content.shareStrategyList;
        // A null or empty list falls back to the single shareStrategy field. If that field is
        // null, no branch below matches and the share goes straight to ChannelFactory.
        if (strategies == null || strategies.size() <= 0) {
            return dispatchWithStrategy(context, content.shareStrategy, content);
        }

        // The first strategy that returns true wins. For example, with [SHARE_WITH_TOKEN,
        // SHARE_WITH_COMPONENT] and a failing token share, event 10014 is sent and the component
        // share is then tried.
        for (ShareStrategy strategy : strategies) {
            if (dispatchWithStrategy(context, strategy, content)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 基于策略分发分享事件
     */
    private static boolean dispatchWithStrategy(Context context, ShareStrategy strategy, ShareContent content) {
        ShareChannelType channelType = content.shareChannelType;
        // This is set before branching, so it holds the type of the latest attempt even when that
        // attempt fails.
        ShareManager.getInstance().currentShareChannelType = channelType;

        // 当前只针对微信和QQ做接口调用的处理
        if (isWeixinChannel(channelType) || isQqChannel(channelType)) {
            if (strategy == ShareStrategy.SHARE_WITH_COMPONENT) {
                // Only the component path folds WX_TIMELINE into WX. Because this branch returns,
                // the fall-through below always sees the original type.
                channelType = channelType == ShareChannelType.WX_TIMELINE ?
                        ShareChannelType.WX : channelType;
                boolean hasInvoke = ComponentShareHelper.share(context, channelType, content);
                if (!hasInvoke) {
                    ShareEvent.sendEvent(10014, content);
                }
                return hasInvoke;
            } else if (strategy == ShareStrategy.SHARE_WITH_TOKEN) {
                boolean hasInvoke = TokenShareHelper.getInstance()
                        .share(context, channelType, content);
                if (!hasInvoke) {
                    ShareEvent.sendEvent(10014, content);
                }
                return hasInvoke;
            } else if (strategy == ShareStrategy.SHARE_WITH_IMAGE_TOKEN) {
                boolean hasInvoke = ImageTokenShareHelper.getInstance()
                        .share(context, content);
                if (!hasInvoke) {
                    ShareEvent.sendEvent(10014, content);
                }
                return hasInvoke;
            } else if (strategy == ShareStrategy.SHARE_WITH_VIDEO) {
                boolean hasInvoke = VideoShareHelper.getInstance().share(content);
                if (!hasInvoke) {
                    ShareEvent.sendEvent(10014, content);
                }
                return hasInvoke;
            } else if (strategy == ShareStrategy.SHARE_WITH_COMPONET_OPTIMIZE) {
                // 组件优化策略下改用对应的图片链接
                content.imageUrl = content.optimizeImageUrl;
            }
        }

        ChannelChecker channel = ChannelFactory.createChannel(context, channelType);
        if (channel != null) {
            return channel.isSupported(content);
        }
        return false;
    }

    private static boolean checkAppInstalled(Context context, ShareContent shareContent) {
        ShareChannelType shareChannelType = shareContent.shareChannelType;
        // Non-WX/QQ types always pass. For WX/QQ, the package for the type is checked, and if it
        // is absent, event 10011 is sent and an error is shown: code 104 and its message for WX
        // types, code 105 for QQ types.
        if ((isWeixinChannel(shareChannelType) || isQqChannel(shareChannelType))
                && !AppUtils.isAppInstalled(ShareChannelType.getSharePackageName(shareChannelType))) {
            ShareEvent.sendEvent(10011, shareContent);
            ShareErrorUtils.showShareError(context, shareContent,
                    isWeixinChannel(shareChannelType) ?
                            104
                            : 105,
                    2131232359,
                    isWeixinChannel(shareChannelType) ?
                            2131886691 : 2131886684
            );
            return false;
        }
        return true;
    }

    private static boolean isWeixinChannel(ShareChannelType shareChannel) {
        if (shareChannel == ShareChannelType.WX
                || shareChannel == ShareChannelType.WX_TIMELINE) {
            return true;
        }
        return false;
    }

    private static boolean isQqChannel(ShareChannelType shareChannel) {
        if (shareChannel == ShareChannelType.QQ
                || shareChannel == ShareChannelType.QZONE) {
            return true;
        }
        return false;
    }
}
