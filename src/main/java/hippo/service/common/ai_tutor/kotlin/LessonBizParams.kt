/*
 * Holds the lesson context that travels as JSON. Each property maps through Gson's SerializedName
 * to a snake_case key, and Serializable lets instances also pass through Java serialization.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The first four properties have no default and must be given to the constructor. The rest default
 * to null, and Gson's default settings leave null properties out of the JSON it writes.
 */
data class LessonBizParams(

    @SerializedName("lesson_id")
    var lessonId: Long,

    @SerializedName("session_id")
    var sessionId: Long,

    @SerializedName("unique_id")
    var uniqueId: String,

    @SerializedName("subject")
    var subject: Long,

    //optional
    @SerializedName("question_id")
    var questionId: Long? = null,

    //optional
    @SerializedName("snapshot_id")
    var snapshotId: String? = null,

    //optional
    @SerializedName("sub_question_id")
    var subQuestionId: Long? = null,

    //optional
    @SerializedName("vid")
    var vid: String? = null,

    //optional
    @SerializedName("video_pos")
    var videoPos: Long? = null,

    //optional
    @SerializedName("refer_content")
    var referContent: String? = null,

    //optional
    @SerializedName("refer_start_pos")
    var referStartPos: Long? = null,

    //optional
    @SerializedName("refer_end_pos")
    var referEndPos: Long? = null,

    //optional
    @SerializedName("screenshot_uri")
    var screenshotUri: String? = null

) : Serializable
