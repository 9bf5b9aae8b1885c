/*
 * Lists the kinds of change to a knowledge map task (add, delete, edit and finish). Each has an
 * Int code that matches its SerializedName string.
 */
package hippo.common.frontier.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class KnowledgeMapTaskEventType(val value:Int) {
	@SerializedName("0")
	UnKnown(0),
	@SerializedName("1")
	Add(1),
	@SerializedName("2")
	Delete(2),
	@SerializedName("3")
	Edit(3),
	@SerializedName("4")
	Finish(4);

  companion object {
		@JvmStatic
		fun findByValue(value:Int) : KnowledgeMapTaskEventType? {
			// Code 0 maps to UnKnown, but a code of 5 or more, or a negative code, returns null,
			// so callers must handle both cases.
			return when (value) {
				0 -> UnKnown
				1 -> Add
				2 -> Delete
				3 -> Edit
				4 -> Finish
				else -> null
			}
		}
	}
}
