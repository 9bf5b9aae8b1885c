/*
 * Describes an essay taken from a collected source: its source and source id, title, body, subject
 * and a request key; every field is nullable, and Gson maps each one to its snake_case key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookEssayCollectedInput(
	@SerializedName("source")
	var source: WrongBookQuestionSource? = null,

	@SerializedName("source_id")
	var sourceId: String? = null,

	@SerializedName("title")
	var title: String? = null,

	@SerializedName("body")
	var body: String? = null,

	@SerializedName("subject")
	var subject: Subject? = null,

	@SerializedName("request_key")
	var requestKey: String? = null,
): Serializable {
}
