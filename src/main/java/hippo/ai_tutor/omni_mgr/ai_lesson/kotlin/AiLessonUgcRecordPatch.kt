/*
 * Groups a banner config type, title, subtitle, cover Image, video string and string ext map, each
 * nullable, null by default and bound to a snake_case key.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java-serializing an instance with a non-null cover also needs Image to be Serializable.
 */
@RpcKeep
data class AiLessonUgcRecordPatch(
    @SerializedName("config_type")
    var configType: AiLessonBannerConfigType? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("cover")
    var cover: Image? = null,
    @SerializedName("video")
    var video: String? = null,
    @SerializedName("ext")
    var ext: Map<String, String>? = null,
) : Serializable
