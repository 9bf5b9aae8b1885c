/*
 * Request payload wrapping a single required WritingRatingInfo under the writing_rating_info key.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateWritingRatingInfoRequest(
    @SerializedName("writing_rating_info")
    var writingRatingInfo: WritingRatingInfo
) : Serializable
