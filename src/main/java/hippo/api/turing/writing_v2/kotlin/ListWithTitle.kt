package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** 带有title的字符串列表 */
data class ListWithTitle(

  /** title */
  @SerializedName("title")
  var title: String,

  /** list_content */
  @SerializedName("list_content")
  var listContent: MutableList<String>

) : Serializable
