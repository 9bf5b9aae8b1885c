/*
 * Describes one banner by id, schema string, position, title and image, each read from JSON under
 * its SerializedName key.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys absent from the JSON leave the matching field null.
 */
data class BannerInfo(
    @SerializedName("banner_id")
    var bannerId: Long? = null,
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("position")
    var position: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("post_show_image")
    var postShowImage: Image? = null,
) : Serializable
