/*
 * Names the source page, the camera tab or the QA tab, with codes 0 to 2. Gson serializes each as
 * a string, and findByValue gives null for other codes.
 */
package hippo.api.common.question_search_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GeneralCameraSource(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	CameraTab(1), // 拍摄页面
	@SerializedName("2")
	QaTab(2), // 学习中心页面（query落地页)
	;

	companion object {
		@JvmStatic
		fun findByValue(value: Int): GeneralCameraSource? {
			return when (value) {
				0 -> Unknown
				1 -> CameraTab
				2 -> QaTab
				else -> {
					null
				}
			}
		}
	}
}
