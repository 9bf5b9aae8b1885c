/*
 * Holds a text label and two image URLs for Gson JSON mapping.
 */
package hippo.api.common.question_search_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so the object can be built with no arguments.
 */
data class ItemNameInfo(
    @SerializedName("img_url")
    var imgUrl: String? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("unselected_img_url")
    var unselectedImgUrl: String? = null
) : Serializable
