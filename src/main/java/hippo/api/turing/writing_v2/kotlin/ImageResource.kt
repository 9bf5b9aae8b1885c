package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** ImageResource */
data class ImageResource(

  /** uri */
  @SerializedName("uri")
  var uri: String,

  /** url */
  @SerializedName("url")
  var url: String

) : Serializable
