/*
 * Carries a topic's main and sub background images, each bound to its JSON key and null when the
 * key is absent.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TopicExtraInfo(@SerializedName("main_background_pic") var mainBackgroundPic: Image? = null,
    @SerializedName("sub_background_pic") var subBackgroundPic: Image? = null) : Serializable
