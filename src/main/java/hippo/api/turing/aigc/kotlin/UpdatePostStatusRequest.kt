package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.PostStatus
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * post状态变更请求
 */
data class UpdatePostStatusRequest(
    //post id
    @SerializedName("post_id")
    var postId: Long? = null,
    //目标status
    @SerializedName("post_status")
    var postStatus: PostStatus? = null,
    //当前status
    @SerializedName("cur_status")
    var curStatus: PostStatus? = null
) : Serializable
