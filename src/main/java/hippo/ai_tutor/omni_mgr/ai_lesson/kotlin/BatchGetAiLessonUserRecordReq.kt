/*
 * Request for several user lesson records in one call; both fields are non-null with no defaults,
 * so the caller must supply them.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import hippo.ai_tutor.kotlin.AppUserParam
import java.io.Serializable

@RpcKeep
data class BatchGetAiLessonUserRecordReq(
    /** 传入的用户课程ID列表 */
    @SerializedName("user_lesson_id_list")
    var userLessonIdList: List<Long>,

    /** 用户参数 */
    @SerializedName("user_param")
    var userParam: AppUserParam,
) : Serializable
