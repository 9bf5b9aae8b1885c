/*
 * Request naming a writing record by id, with subject sent as a raw Int; the tabKeys list and
 * regenRequirement text are optional and default to null.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWritingRecordRequest(
	@SerializedName("writing_record_id")
	var writingRecordId: Long,
	@SerializedName("subject")
	var subject: Int,
	@SerializedName("tab_keys")
	var tabKeys: List<WritingTabKey>? = null,
	@SerializedName("regen_requirement")
	var regenRequirement: String? = null
) : Serializable
