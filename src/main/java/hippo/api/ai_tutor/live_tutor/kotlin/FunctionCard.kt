/*
 * Describes one function card with its numeric type, cover image, category tag and display text,
 * each serialized by Gson under a snake_case key.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FunctionCard(
  //功能卡type
  @SerializedName("function_type")
  var functionType: Long,

  //功能卡封面图
  @SerializedName("cover")
  var cover: Image,

  //功能卡分类标签
  @SerializedName("category_tag")
  var categoryTag: String,

  @SerializedName("function_text")
  var functionText: String
) : Serializable
