/*
 * Describes one post in a feed list: its id, display image, author details, like, browsing and
 * exposure counts, hotness, schema strings, creative-tool type values, picture style id and topic
 * info. Gson maps each property from the key named in its SerializedName annotation. Because the
 * class is Serializable, Java serialization of a post with a non-null nested Image, User,
 * TopicBaseInfo or enum value only works if that value's class is serializable too.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All properties are nullable with null defaults, so Kotlin emits a no-arg constructor that Gson
 * can use, and absent keys stay null. Counters such as likeNum need a null check before
 * arithmetic. The key author_avator must match the JSON spelling exactly, or that field will not
 * map.
 */
data class FeedPostInfo(
    @SerializedName("post_id")
    var postId: Long? = null,               // 帖子的ID
    @SerializedName("post_show_image")
    var postShowImage: Image? = null,               // 前端用于展示的图片
    @SerializedName("author_avator")
    var authorAvator: Image? = null,               // 作者头像
    @SerializedName("author_name")
    var authorName: String? = null,               // 作者名字
    @SerializedName("like_num")
    var likeNum: Long? = null,               // 点赞数量
    @SerializedName("share_title")
    var shareTitle: String? = null,               // 分享标题
    @SerializedName("is_like")
    var isLike: Boolean? = null,               // 当前用户是否喜欢
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("browsing_num")
    var browsingNum: Long? = null,               // 浏览数量
    @SerializedName("author_id")
    var authorId: Long? = null,               // user id
    @SerializedName("exposure_num")
    var exposureNum: Long? = null,               // 曝光量
    @SerializedName("hotness")
    var hotness: Long? = null,               // 热点
    @SerializedName("personal_homepage_schema")
    var personalHomepageSchema: String? = null,               // 个人页打开schema
    @SerializedName("sub_type")
    var subType: CreativePicToolSubType? = null,
    @SerializedName("inspiration_token_type")
    var inspirationTokenType: InspirationTokenType? = null,
    @SerializedName("pic_style_id")
    var picStyleId: Long? = null,               // 图片风格id
    @SerializedName("topic_base_info")
    var topicBaseInfo: TopicBaseInfo? = null,               // 话题信息
    @SerializedName("author_info")
    var authorInfo: User? = null,               // 用户信息
) : Serializable
