package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.rpc.model.kotlin.PostStatus
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

//帖子详情信息
data class PostDetailInfo (
    @SerializedName("post_id") var postId: Long? = null,
    @SerializedName("post_image_list") var postImageList: List<Image?>? = null,
    @SerializedName("author_avator") var authorAvator: Image? = null,
    @SerializedName("author_name") var authorName: String? = null,
    @SerializedName("author_id") var authorId: Long? = null,
    @SerializedName("is_like") var isLike: Boolean? = null,
    @SerializedName("like_num") var likeNum: Long? = null,
    @SerializedName("browsing_num") var browsingNum: Long? = null,
    @SerializedName("browsed_users_info") var browsedUsersInfo: BrowsedUsersInfo? = null,
    @SerializedName("pic_style_info") var picStyleInfo: PicStyleInfo? = null, // 帖子的风格信息
    @SerializedName("description") var description: String? = null,
    @SerializedName("description_token") var descriptionToken: String? = null,
    @SerializedName("sub_type") var subType: CreativePicToolSubType? = null,
    @SerializedName("post_status") var postStatus: PostStatus? = null,
    @SerializedName("publish_time") var publishTime: Long? = null,
    @SerializedName("schema") var schema: String? = null,
    @SerializedName("exposure_num") var exposureNum: Long? = null,
    @SerializedName("hotness") var hotness: Long? = null,
    @SerializedName("personal_homepage_schema") var personalHomepageSchema: String? = null,
    @SerializedName("topic_base_info") var topicBaseInfo: TopicBaseInfo? = null,
    @SerializedName("author_info") var authorInfo: User? = null, //作者的信息
    @SerializedName("inspiration_token_type") var inspirationTokenType: InspirationTokenType? = null,
    @SerializedName("point_id") var pointId: Long? = null
) : Serializable
