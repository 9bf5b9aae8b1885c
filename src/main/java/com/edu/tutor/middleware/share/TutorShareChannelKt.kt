/*
 * Translates the app's channel enum into the share SDK's ShareChannelType. The when has no else
 * branch, so adding a TutorShareChannel value breaks compilation until it is mapped here.
 */
package com.edu.tutor.middleware.share

import com.bytedance.ug.sdk.share.api.panel.ShareChannelType

fun TutorShareChannel.toShareChannelType(): ShareChannelType {
    return when (this) {
        TutorShareChannel.System -> ShareChannelType.SYSTEM
        // SdkSystem and System both map to SYSTEM, so the mapping is not one-to-one and cannot be
        // reversed to tell the two apart.
        TutorShareChannel.SdkSystem -> ShareChannelType.SYSTEM
        TutorShareChannel.WeChat -> ShareChannelType.WX
        TutorShareChannel.WeChatMoments -> ShareChannelType.WX_TIMELINE
        TutorShareChannel.QQ -> ShareChannelType.QQ
        TutorShareChannel.QQZone -> ShareChannelType.QZONE
        TutorShareChannel.SinaWeibo -> ShareChannelType.WEIBO
        TutorShareChannel.WeiboSG -> ShareChannelType.WEIBO_SG
        TutorShareChannel.DingTalk -> ShareChannelType.DINGDING
        TutorShareChannel.DouYin -> ShareChannelType.DOUYIN
        TutorShareChannel.DouYinIM -> ShareChannelType.DOUYIN_IM
        TutorShareChannel.DouYinStory -> ShareChannelType.DOUYIN_STORY
        TutorShareChannel.CopyLink -> ShareChannelType.COPY_LINK
        TutorShareChannel.SaveVideo -> ShareChannelType.VIDEO_SAVE
        TutorShareChannel.SaveImage -> ShareChannelType.IMAGE_SHARE
        TutorShareChannel.ShareLongPic -> ShareChannelType.LONG_IMAGE
    }
}
