/*
 * Holds one non-null Long, read from and written to the lesson_version_id JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class UpdateLessonResponse(
    @SerializedName("lesson_version_id") var lessonVersionId: Long
) : Serializable
