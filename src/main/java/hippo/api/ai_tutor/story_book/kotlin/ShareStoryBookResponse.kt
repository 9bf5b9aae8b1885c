/*
 * Response with no result data, only a required StatusInfo under the JSON key status_info.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShareStoryBookResponse(

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
