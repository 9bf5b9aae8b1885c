/*
 * Holds the action part of a frontier message: an action type plus one nullable field per kind of
 * action payload, each bound by @SerializedName to a snake_case JSON key. Nothing here ties
 * actionType to the payload field that is set, so callers must match them themselves.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every payload defaults to null, so a constructor call needs only actionType. The data class
 * copy() shares nested payload objects instead of cloning them. Java serialization of this object
 * fails unless every non-null payload is itself Serializable.
 */
data class FrontierMessageAction(
    // action type
    @SerializedName("action_type")
    var actionType: ActionType,
    // notice unread info
    @SerializedName("notice_unread")
    var noticeUnread: ActionNoticeUnread? = null,
    // knowledge map task change
    @SerializedName("knowledge_map_task_change")
    var knowledgeMapTaskChange: ActionKnowledgeMapTaskChange? = null,
    // delivery switch publish
    @SerializedName("switch_publish")
    var switchPublish: ActionDeliverySwitchPublish? = null,
    // delivery control resource
    @SerializedName("control_resource")
    var controlResource: ActionDeliveryControlResource? = null,
    // delivery push task
    @SerializedName("push_task")
    var pushTask: ActionDeliveryPushTask? = null,
    // turing coin task
    @SerializedName("turing_coin_task")
    var turingCoinTask: ActionTuringCoinTask? = null,
    // question search message
    @SerializedName("question_search_message")
    var questionSearchMessage: ActionQuestionSearch? = null,
    // question correct message
    @SerializedName("question_correct_message")
    var questionCorrectMessage: ActionQuestionCorrect? = null,
    @SerializedName("action_banner")
    var actionBanner: ActionBanner? = null,
    @SerializedName("live_tutor_banner")
    var liveTutorBanner: LiveTutorBanner? = null,
    @SerializedName("question_paper_banner")
    var questionPaperBanner: QuestionPaperBanner? = null,
    @SerializedName("ai_lesson_ugc_record_progress")
    var aiLessonUgcRecordProgress: ActionAiLessonUgcRecordProgress? = null,
): Serializable
