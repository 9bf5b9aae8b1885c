/*
 * Response carrying the TTS audio URL, which stays null when the key is absent.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonPartTtsResp (
    @SerializedName("tts_url") var ttsUrl: String? = null
) : Serializable
