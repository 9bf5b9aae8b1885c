/*
 * Carries a bulk customize-book query with optional filters (book ids, subjects, wrong-book record
 * ids, book type) and a required infoType, which has no default; Gson binds each field to its
 * snake_case key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class MGetCustomizeBookRequest(
	@SerializedName("book_ids")
	var bookIds: List<Long>? = null,

	@SerializedName("subjects")
	var subjects: List<Int>? = null,

	@SerializedName("wrong_book_record_ids")
	var wrongBookRecordIds: List<Long>? = null,

	@SerializedName("book_type")
	var bookType: CustomizeBookType? = null,

	@SerializedName("info_type")
	var infoType: MGetCustomizeBookInfoType,
): Serializable {
}
