/*
 * Lists the share destinations that callers can pick; toShareChannelType maps each one to an SDK
 * channel type.
 */
package com.edu.tutor.middleware.share

enum class TutorShareChannel {
    System,
    SdkSystem,
    WeChat,
    WeChatMoments,
    QQ,
    QQZone,
    SinaWeibo,
    WeiboSG,
    DingTalk,
    DouYin,
    DouYinIM,
    DouYinStory,
    CopyLink,
    SaveVideo,
    SaveImage,
    ShareLongPic,
}
