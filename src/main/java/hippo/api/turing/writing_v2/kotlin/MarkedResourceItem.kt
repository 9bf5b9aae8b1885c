package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** MarkedResourceItem */
data class MarkedResourceItem(

  /** marked_id */
  @SerializedName("marked_id")
  var markedId: Long,

  /** resource */
  @SerializedName("resource")
  var resource: Resource,

  /** resource_abstract */
  @SerializedName("resource_abstract")
  var resourceAbstract: ResourceAbstract,

  /** title */
  @SerializedName("title")
  var title: String

) : Serializable
