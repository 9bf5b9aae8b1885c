package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * UpsertAiLessonPgcUserRecord API Response
 */
@RpcKeep
data class UpsertAiLessonPgcUserRecordResponse(
    /** 用户lesson ID */
    @SerializedName("user_lesson_id")
    var userLessonId: Long? = null,
    /** lesson ID */
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    /** 是否新创建 */
    @SerializedName("created")
    var created: Boolean? = null,
    /** 更新后的记录信息 */
    @SerializedName("record")
    var record: AiLessonUserRecord? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
