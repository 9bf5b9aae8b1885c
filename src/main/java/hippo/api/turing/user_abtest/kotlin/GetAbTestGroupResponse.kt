/*
 * Holds one user's A/B test group assignments together with a status block, read from a JSON
 * response through Gson. Each property is tied to a snake_case JSON key by SerializedName.
 * Renaming a Kotlin property is therefore harmless, but changing an annotation value breaks the
 * match with the incoming key. Every group property is nullable and defaults to null, so a key
 * missing from the JSON leaves that property null rather than set to a group number.
 */
package hippo.api.turing.user_abtest.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Most groups are numeric Int values, with three exceptions: generalVisionGroup and
 * functionCancelGroup hold a String, and wrongQuestionTagTest holds a Boolean. A caller that reads
 * these three as numbers will not get a number. statusInfo is the only parameter without a
 * default, so building the class in Kotlin code requires a StatusInfo, while every group can be
 * left out. Being a data class, equality and hashing compare all of these properties. Because the
 * properties are var, a response can be changed after parsing, and that change also alters its
 * equality and hash code.
 */
data class GetAbTestGroupResponse(
    @SerializedName(value = "chat_qa_group")
    var chatQaGroup: Int? = null,

    @SerializedName(value = "user_landing_guide_group")
    var userLandingGuideGroup: Int? = null,

    @SerializedName(value = "question_detection_model_location_group")
    var questionDetectionModelLocationGroup: Int? = null,

    @SerializedName(value = "combined_qa_group")
    var combinedQaGroup: Int? = null,

    @SerializedName(value = "correct_combined_qa_group")
    var correctCombinedQaGroup: Int? = null,

    @SerializedName(value = "guide_qa_board_writing_qa_group")
    var guideQaBoardWritingQaGroup: Int? = null,

    @SerializedName(value = "essay_correction_camera_group")
    var essayCorrectionCameraGroup: Int? = null,

    @SerializedName(value = "essay_correct_group")
    var essayCorrectGroup: Int? = null,

    @SerializedName(value = "quote_qa_group")
    var quoteQaGroup: Int? = null,

    @SerializedName(value = "pic_translate_group")
    var picTranslateGroup: Int? = null,

    @SerializedName(value = "delete_study_record_group")
    var deleteStudyRecordGroup: Int? = null,

    @SerializedName(value = "essay_correct_model_group")
    var essayCorrectModelGroup: Int? = null,

    @SerializedName(value = "correct_show_analysis_label_group")
    var correctShowAnalysisLabelGroup: Int? = null,

    @SerializedName(value = "correct_auto_show_result_group")
    var correctAutoShowResultGroup: Int? = null,

    @SerializedName(value = "picture_pre_handler_group")
    var picturePreHandlerGroup: Int? = null,

    @SerializedName(value = "writing_search_group")
    var writingSearchGroup: Int? = null,

    @SerializedName(value = "wrong_book_auto_add_group")
    var wrongBookAutoAddGroup: Int? = null,

    @SerializedName(value = "art_vlm_group")
    var artVlmGroup: Int? = null,

    @SerializedName(value = "guide_qa_optimize_speed_group")
    var guideQaOptimizeSpeedGroup: Int? = null,

    @SerializedName(value = "general_camera_new_user_group")
    var generalCameraNewUserGroup: Int? = null,

    @SerializedName(value = "general_camera_old_user_group")
    var generalCameraOldUserGroup: Int? = null,

    @SerializedName(value = "general_vision_group")
    var generalVisionGroup: String? = null,

    @SerializedName(value = "function_cancel_group")
    var functionCancelGroup: String? = null,

    @SerializedName(value = "vlm_translate_group")
    var vlmTranslateGroup: Int? = null,

    @SerializedName(value = "question_result_update_group")
    var questionResultUpdateGroup: Int? = null,

    @SerializedName(value = "gk_project_group")
    var gkProjectGroup: Int? = null,

    @SerializedName(value = "model_speed_group")
    var modelSpeedGroup: Int? = null,

    @SerializedName(value = "thinking_model_speed_group")
    var thinkingModelSpeedGroup: Int? = null,

    @SerializedName(value = "wrong_question_tag_and_algorithm_group")
    var wrongQuestionTagAndAlgorithmGroup: Int? = null,

    @SerializedName(value = "wrong_question_tag_test")
    var wrongQuestionTagTest: Boolean? = null,

    @SerializedName(value = "live_tutor_tab_group")
    var liveTutorTabGroup: Int? = null,

    @SerializedName(value = "quick_solve_hint_ans_opt_group")
    var quickSolveHintAnsOptGroup: Int? = null,

    @SerializedName(value = "deep_think_hint_ans_opt_group")
    var deepThinkHintAnsOptGroup: Int? = null,

    @SerializedName(value = "handwrite_erase_group")
    var handwriteEraseGroup: Int? = null,

    @SerializedName(value = "live_tutor_animate_group")
    var liveTutorAnimateGroup: Int? = null,

    @SerializedName(value = "module_offline_group")
    var moduleOfflineGroup: Int? = null,

    @SerializedName(value = "question_paper_group")
    var questionPaperGroup: Int? = null,

    @SerializedName(value = "new_learn_tab_group")
    var newLearnTabGroup: Int? = null,

    @SerializedName(value = "status_info")
    var statusInfo: StatusInfo,
) : Serializable
