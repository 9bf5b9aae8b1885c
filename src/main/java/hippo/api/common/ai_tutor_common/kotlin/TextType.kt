/*
 * Marks text as rich text or markdown by integer code, and Gson uses that code as a string.
 * findByValue returns null for codes other than 0, 1 and 2.
 */
package hippo.api.common.ai_tutor_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextType(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Html(1), // 原富文本
	@SerializedName("2")
	Markdown(2), // markdown
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): TextType? {
			return when (value) {
				0 -> Unknown
				1 -> Html
				2 -> Markdown
				else -> {
					null
				}
			}
		}
	}
}
