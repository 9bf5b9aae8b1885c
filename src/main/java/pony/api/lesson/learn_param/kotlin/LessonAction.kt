package pony.api.lesson.learn_param.kotlin

import com.bytedance.rpc.model.kotlin.StudentComponentActionResult
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 题目交互结果
 */
data class LessonAction(@SerializedName("lesson_id") var lessonId: Long, // 课程ID
                        @SerializedName("session_id") var sessionId: Long,
                        @SerializedName("unique_id") var uniqueId: String, // 唯一id
                        @SerializedName("question_id") var questionId: Long, // 题目id
                        @SerializedName("snapshot_id") var snapshotId: String, // 快照唯一id
                        @SerializedName("stu_result") var stuResult: StudentComponentActionResult // 交互结果数据
) : Serializable
