/*
 * Response with a nullable StoryBookStatus, a nullable generateMsg text and a required StatusInfo,
 * each under its snake_case JSON key.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * statusInfo is the only property without a default, so a Kotlin caller must always supply it.
 */
data class GetStoryBookStatusResponse(

    @SerializedName("status")
    var status: StoryBookStatus? = null,

    @SerializedName("generate_msg")
    var generateMsg: String? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
