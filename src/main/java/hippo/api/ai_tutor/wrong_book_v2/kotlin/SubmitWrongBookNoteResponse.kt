/*
 * Reply to a note submit, carrying only a StatusInfo under the status_info key.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubmitWrongBookNoteResponse(

	@SerializedName("status_info")
	var statusInfo: StatusInfo

) : Serializable
