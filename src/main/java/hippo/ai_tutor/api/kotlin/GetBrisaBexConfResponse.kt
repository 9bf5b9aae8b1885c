/*
 * Configuration response holding a hyperlink jump switch and the IM text renderer type, each null
 * when absent.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.common.ai_tutor_common.kotlin.TextType

import java.io.Serializable

/**
 * statusInfo has no default, so every construction must pass it.
 */
data class GetBrisaBexConfResponse( 
    @SerializedName("hyperlink_jump_switch")
	var hyperlinkJumpSwitch:Boolean? = null,
    @SerializedName("im_text_renderer_type")
	var imTextRendererType: TextType? = null,
    @SerializedName("status_info")
	var statusInfo: StatusInfo
): Serializable
