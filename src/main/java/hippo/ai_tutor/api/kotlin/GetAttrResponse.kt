/*
 * Response returning two writing attributes of the same type, under writing_attr and
 * new_writing_attr, alongside a status.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.chat_tab.kotlin.ActionBarWritingAttr

import java.io.Serializable

/**
 * Both attributes default to null, so only statusInfo must be supplied at construction.
 */
data class GetAttrResponse( 
	//写作属性
    @SerializedName("writing_attr")
	var writingAttr: ActionBarWritingAttr? = null,
    @SerializedName("new_writing_attr")
	var newWritingAttr: ActionBarWritingAttr? = null,
    @SerializedName("status_info")
	var statusInfo: StatusInfo
): Serializable
