/*
 * Encodes the generation state of an AI lesson UGC record as an Int code. findByValue turns a raw
 * code back into its constant, so 2 gives Success and 4 gives null.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 生成状态，0:无效，1:生成中，2:已生成，3:生成失败
@RpcKeep
enum class AiLessonUgcRecordGenerateStatus(val value:Int) {
	/**
	 * Gson writes each constant as its SerializedName string, so JSON holds "0" to "3" as strings
	 * rather than numbers.
	 */
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Generating(1),
	@SerializedName("2")
	Success(2),
	@SerializedName("3")
	Failed(3);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : AiLessonUgcRecordGenerateStatus? {
			return when (value) {
				0 -> Unknown
				1 -> Generating
				2 -> Success
				3 -> Failed
				else -> null
			}
		}
	}
}
