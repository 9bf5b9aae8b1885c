/*
 * Holds two A/B experiment group numbers for the live tutor chat, each read from and written to
 * JSON under its snake_case key.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both groups are nullable, so a missing group stays null instead of a number.
 */
data class AbParams(
  /**
   * ChatLive答疑末尾问题推荐AB实验
   * range: 0,1,2
   * 0:base,1:记忆,2:拍照
   */
  @SerializedName("live_tutor_memory_group")
  var liveTutorMemoryGroup: Int? = null,

  /**
   * ChatLive引导拍照AB实验
   * range: 0,1,2,3
   * 0:base,1:拍照&聊天,2:拍照&不输入聊天,3:拍照替换聊天
   */
  @SerializedName("live_tutor_photo_group")
  var liveTutorPhotoGroup: Int? = null
) : Serializable
