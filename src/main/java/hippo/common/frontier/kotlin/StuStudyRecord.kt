/*
 * Holds one student study record as a serializable data class. Gson reads and writes each property
 * under the snake_case JSON key named in its SerializedName annotation.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The keys materail_type and material_type are separate and fill separate properties. Only
 * stuAlertStatus has a default, and required parameters follow it, so it can be left out of a
 * constructor call only when named arguments are used.
 */
data class StuStudyRecord (

    @SerializedName("stu_id")
    var stuId: Long,

    @SerializedName("study_record")
    var studyRecord: String,

    @SerializedName("action_flag")
    var actionFlag: Int,

    @SerializedName("subject")
    var subject: Int,

    @SerializedName("accuracy")
    var accuracy: Int,

    @SerializedName("task_id")
    var taskId: Long,

    @SerializedName("pre_student_progress")
    var preStudentProgress: Int,

    @SerializedName("current_student_progress")
    var currentStudentProgress: Int,

    @SerializedName("materail_type")
    var materailType: Int,

    @SerializedName("ans_num")
    var ansNum: Int,

    @SerializedName("task_type")
    var taskType: Int,

    @SerializedName("bi_ts")
    var biTs: Long,

    @SerializedName("push_ts")
    var pushTs: Long,

    @SerializedName("stu_alert_status")
    var stuAlertStatus: Int? = null,

    @SerializedName("material_type")
    var materialType: Int
):Serializable
