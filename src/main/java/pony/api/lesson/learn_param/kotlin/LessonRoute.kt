package pony.api.lesson.learn_param.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 课程路径
 */
data class LessonRoute(@SerializedName("lesson_id") var lessonId: Long, // 课程ID
                       @SerializedName("session_id") var sessionId: Long,
                       @SerializedName("unique_id") var uniqueId: String // 唯一id
) : Serializable
