/*
 * Pairs a nullable list of CustomizeBook entries with a required StatusInfo, each bound by Gson to
 * its snake_case key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class MGetCustomizeBookResponse(
	@SerializedName("customize_books")
	var customizeBooks: List<CustomizeBook>? = null,

	@SerializedName("status_info")
	var statusInfo: StatusInfo,
): Serializable {
}
