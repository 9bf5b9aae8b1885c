/*
 * Carries prompt text with option buttons for Gson mapping.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only showChangeBtn may be null; text and buttons have no defaults.
 */
data class ComplexSelectContent(
    @SerializedName("text")
    var text: String,

    @SerializedName("buttons")
    var buttons: List<Opt>,

    @SerializedName("show_change_btn")
    var showChangeBtn: Boolean? = null
) : Serializable
