/*
 * Asks for counter data of one author, identified by a Long id.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetUserCounterInfoRequest(
    @SerializedName("author_id")
    var authorId: Long? = null

) : Serializable
