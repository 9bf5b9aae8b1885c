/*
 * Holds the load state of the QA entrance (blank, loading or complete) as codes 0 to 3. Gson
 * writes each code as a string, and findByValue returns null for other codes.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QaEntranceStatus(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	None(1), // 空白页
	@SerializedName("2")
	Loading(2), // 加载中
	@SerializedName("3")
	Completed(3), // 加载完成
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): QaEntranceStatus? {
			return when (value) {
				0 -> Unknown
				1 -> None
				2 -> Loading
				3 -> Completed
				else -> {
					null
				}
			}
		}
	}
}
