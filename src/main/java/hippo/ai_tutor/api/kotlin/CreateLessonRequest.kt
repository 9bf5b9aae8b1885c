/*
 * Request body carrying a lesson's name, content and page info as plain strings. Only ext is
 * optional, and it defaults to null when a Kotlin caller omits it.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CreateLessonRequest(
    @SerializedName("lesson_name")
    var lessonName: String ,

    @SerializedName("lesson_content")
    var lessonContent: String ,

    @SerializedName("lesson_page_info")
    var lessonPageInfo: String ,

    @SerializedName("ext")
    var ext: String? = null ,
): Serializable
