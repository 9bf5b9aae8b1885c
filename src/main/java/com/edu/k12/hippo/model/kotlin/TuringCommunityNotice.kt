/*
 * Holds a community notice decoded by Gson: the user it concerns, the message with an optional
 * image and post link, and an optional banner with its own text, image, link and title.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only noticeUserInfo and content have no default, so Kotlin callers must pass both.
 */
data class TuringCommunityNotice(
    @SerializedName("notice_user_info")
    var noticeUserInfo: CommunityNoticeBasicInfo,
    @SerializedName("content")
    var content: String,
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("post_schema")
    var postSchema: String? = null,
    @SerializedName("banner_content")
    var bannerContent: String? = null,
    @SerializedName("banner_image")
    var bannerImage: Image? = null,
    @SerializedName("banner_schema")
    var bannerSchema: String? = null,
    @SerializedName("banner_title")
    var bannerTitle: String? = null): Serializable
