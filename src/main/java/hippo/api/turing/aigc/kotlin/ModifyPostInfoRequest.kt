/*
 * Request body that names a post by id along with the title and topic to change, read by Gson
 * under snake_case keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModifyPostInfoRequest (
    @SerializedName("post_id")
    var postId : Long? = null,
    /**
     * 标题
     */
    @SerializedName("title")
    var title : String? = null,
    /**
     * 更换的话题id
     */
    @SerializedName("topic_id")
    var topicId : Long? = null,
) : Serializable{}
