/*
 * Pairs one Opt with a Long message id, read from the opt and opt_message_id keys.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptRes(

	@field:SerializedName("opt")
	var opt: Opt,

	@field:SerializedName("opt_message_id")
	var optMessageId: Long
) : Serializable
