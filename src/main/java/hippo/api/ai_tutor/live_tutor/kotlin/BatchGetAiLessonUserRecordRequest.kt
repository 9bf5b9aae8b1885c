/*
 * Carries the user lesson IDs to fetch in one batch call; the list has no default, so callers must
 * pass it.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class BatchGetAiLessonUserRecordRequest(
    @SerializedName("user_lesson_id_list") var userLessonIdList: MutableList<Long>
) : Serializable
