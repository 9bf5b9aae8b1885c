/*
 * Holds story-book creation input for Gson under snake_case keys; text and image are both optional
 * and default to null.
 */
package hippo.api.ai_tutor.story_book.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateStoryBookRequest(
  @SerializedName("input_content")
  var inputContent: String? = null,
  // 只支持单图
  @SerializedName("input_image")
  var inputImage: Image? = null,
) : Serializable
