/*
 * Request that names the post to delete by its id, sent as "post_id".
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Suppress("unused")
data class DelPostRequest(
    @SerializedName("post_id") var postId: Long? = null
) : Serializable
