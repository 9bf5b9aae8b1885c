/*
 * Serializable, Gson-mapped learning state: current lesson routes, interaction results, related
 * history behaviors, the tutor switch and the current question's hint count.
 */
package pony.api.lesson.learn_param.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import pony.api.lesson.history_behavior.kotlin.HistoryBehavior

/**
 * Every field is nullable with a null default, and list elements may themselves be null; the key
 * cur_slice_open_ai_tutor maps to curSliceOpenBrisaBex.
 */
data class LessonLearnParam(@SerializedName("lesson_routes") var lessonRoutes: List<LessonRoute?>? = null, // 当前课程路径
                            @SerializedName("lesson_actions") var lessonActions: List<LessonAction?>? = null, // 当前交互结果列表
                            @SerializedName("lesson_behaviors") var lessonBehaviors: List<HistoryBehavior?>? = null, // 课程相关的历史行为
                            @SerializedName("cur_slice_open_ai_tutor") var curSliceOpenBrisaBex: Boolean? = null, // 当前 BrisaBex 的开启状态
                            @SerializedName("cur_ques_read_txt_hint_time") var curQuesReadTxtHintTime: Int? = null, // 当前题目的提示次数
) : Serializable
