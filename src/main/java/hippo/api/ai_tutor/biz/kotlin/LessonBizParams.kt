/*
 * Describes a request's lesson context: lesson id, session id, unique id and subject must be
 * passed, and every other field is nullable and defaults to null.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The video position and the start and end positions of the referenced content are Longs, each
 * under its own snake_case key.
 */
data class LessonBizParams (

  @SerializedName("lesson_id")
  var lessonId: Long,
  @SerializedName("session_id")
  var sessionId: Long,
  @SerializedName("unique_id")
  var uniqueId: String,
  @SerializedName("subject")
  var subject: Long,
  @SerializedName("question_id")
  var questionId: Long? = null,
  @SerializedName("snapshot_id")
  var snapshotId: String? = null,
  @SerializedName("sub_question_id")
  var subQuestionId: Long? = null,
  @SerializedName("vid")
  var vid: String? = null,
  @SerializedName("video_pos")
  var videoPos: Long? = null,
  @SerializedName("refer_content")
  var referContent: String? = null,
  @SerializedName("refer_start_pos")
  var referStartPos: Long? = null,
  @SerializedName("refer_end_pos")
  var referEndPos: Long? = null,
  @SerializedName("screenshot_uri")
  var screenshotUri: String? = null,

) : Serializable
