/*
 * Delete reply holding only statusInfo, which has no default and must be supplied.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteStoryBookResponse(
  @SerializedName("status_info")
  var statusInfo: StatusInfo,
) : Serializable
