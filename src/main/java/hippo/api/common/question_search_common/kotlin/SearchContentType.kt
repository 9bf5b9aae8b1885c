/*
 * Names the kind of search input (image, text or OCR text) with codes 0 to 3 that Gson writes as
 * strings. findByValue returns null for other codes.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SearchContentType(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Image(1), // 图片
	@SerializedName("2")
	Text(2), // 文字
	@SerializedName("3")
	OcrText(3), // ocr结果文本
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): SearchContentType? {
			return when (value) {
				0 -> Unknown
				1 -> Image
				2 -> Text
				3 -> OcrText
				else -> {
					null
				}
			}
		}
	}
}
