/*
 * Describes an image by a required name and uri; url, gradeVal and versionVal may be left out, and
 * then they stay null.
 */
package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageResource(

    @SerializedName("name")
    var name: String,
    @SerializedName("uri")
    var uri: String,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("grade_val")
    var gradeVal: Long? = null,
    @SerializedName("version_val")
    var versionVal: Long? = null

) : Serializable
