/*
 * Builds and sends analytics events for the oral-evaluation scoring flow. Each public track method
 * posts a matching private send method to the main looper after a fixed delay. The send method
 * builds a JSONObject and hands it to TutorEventTracker.trackEvent with the application context.
 * Every payload starts with the params held by the bound TrackParams, then adds event-specific
 * keys, most of them read from OralEvaluationManager when the send runs rather than when track is
 * called. bindTracker must run before trackConversation and before any send fires, or the common
 * params are missing.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.tools.AppContextHolder
import org.json.JSONObject

/**
 * 口语打分埋点
 *
 */
class OralEvaluationTracker {

    /**
     * Source of the common params copied into every payload. It is null until bindTracker runs,
     * and while it is null every event goes out without them.
     */
    private var tracker: TrackParams? = null

    /**
     * 绑定埋点公共参数来源
     */
    fun bindTracker(tracker: TrackParams) {
        // Replaces any earlier binding. Sends that are already posted but have not run yet will
        // read the new tracker's params, because they look up this field only when they execute.
        this.tracker = tracker
    }

    /**
     * 设置公共参数
     */
    fun trackConversation(conversationId:String) {
        // Called before bindTracker, the safe call makes this a silent no-op and the conversation
        // id is lost. It is not buffered for a later binding.
        tracker?.addParams(
            mapOf(
                "conversation_id" to conversationId,
            )
        )
    }

    /**
     * 打分页面loading上传
     */
    fun trackLoadingTime(time:Long) {
        // Each call creates a new Handler on the main looper. Nothing keeps a reference to the
        // runnable, so this class cannot cancel it. This path waits 300 ms, while the other track
        // methods wait 800 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            sendLoadingTime(time)
        },300)
    }

    /**
     * Sent under the event name "loading_page", the same name sendScorePageLoading uses. This
     * payload has no page_name or enter_from, which sets it apart from that one.
     */
    private fun sendLoadingTime(time:Long) {
        TutorEventTracker.trackEvent(
            "loading_page",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    // The common params go in first, so any event-specific put below with the same
                    // key overwrites the bound value. For example, a bound "message_id" is
                    // replaced by OralEvaluationManager.messageId on the next line.
                    object1.put(it.key,it.value)
                }
                // This is read when the delayed runnable executes. If messageId changes within the
                // delay window, the event carries the newer id, not the one current at the track
                // call.
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("loading_time",time)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * 打分页计数状态埋点
     */
    fun trackScoreMicroStatus(scoreMicroStatus:String,spokenScoreMicro:Long? = null,scoreMicroLoadingTime: Int? = null) {
        // The default arguments let callers report only a status string. The two optional values
        // are passed through to the send method in a different order than they are declared here.
        Handler(Looper.getMainLooper()).postDelayed({
            sendScoreMicroStatus(scoreMicroStatus, scoreMicroLoadingTime, spokenScoreMicro)
        },800)
    }

    private fun sendScoreMicroStatus(
        scoreMicroStatus: String,
        scoreMicroLoadingTime: Int?,
        spokenScoreMicro: Long?
    ) {
        TutorEventTracker.trackEvent(
            "loading_time",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("score_micro_status",scoreMicroStatus)
                // The optional fields are added only when non-null. A call with just a status
                // produces a payload without score_micro_loading_time and spoken_score_micro,
                // rather than with explicit nulls.
                scoreMicroLoadingTime?.let{ object1.put("score_micro_loading_time",it) }
                spokenScoreMicro?.let{ object1.put("spoken_score_micro",it) }
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * The button type is recorded twice, as both button_type and item_type, and bot_status is
     * derived from OralEvaluationManager.isBotOpen when the event is sent.
     */
    fun trackBotButtonClick(buttonType:String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendBotButtonClick(buttonType)
        },800)
    }

    private fun sendBotButtonClick(btnType: String) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                // isBotOpen is mapped to the strings "open" or "close" instead of a boolean, for
                // example true becomes "open".
                object1.put("bot_status",if (OralEvaluationManager.isBotOpen) "open" else "close")
                object1.put("button_type",btnType)
                object1.put("item_type",btnType)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * Records entering the score page. page_name and enter_from are fixed literals, so this event
     * cannot be reused for other pages without editing the send method.
     */
    fun trackEnterPage() {
        Handler(Looper.getMainLooper()).postDelayed({
            sendEnterPage()
        },800)
    }

    private fun sendEnterPage() {
        TutorEventTracker.trackEvent(
            "enter_page",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("page_name","spoken_practice_score")
                object1.put("enter_from","spoken_practice")
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                // The flag is inverted into a string: if ChatSp.isAudioTipOralEvaluation() returns
                // true, is_landing is "0", otherwise "1". It is read at send time, 800 ms after
                // the track call.
                object1.put("is_landing",if (ChatSp.isAudioTipOralEvaluation()) "0" else "1")
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * Reports a load duration under the same "loading_page" event name as trackLoadingTime. The
     * difference is the added page_name, enter_from and practice identifiers, and the 800 ms delay
     * instead of 300 ms.
     */
    fun trackScorePageLoading(time:Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendScorePageLoading(time)
        },800)
    }

    private fun sendScorePageLoading(time: Long) {
        TutorEventTracker.trackEvent(
            "loading_page",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("page_name","spoken_practice_score")
                object1.put("enter_from","spoken_practice")
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("loading_time",time)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * Records a click on the score page. Whatever the caller passes, item_type is fixed to
     * "audio_play"; only button_type varies.
     */
    fun trackScorePageClick(buttonType: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendScorePageClick(buttonType)
        },800)

    }

    /**
     * The parameter named it is the button type. Inside the forEach, it refers to each map entry
     * of the common params instead, and the outer value is used again only after that lambda
     * closes.
     */
    private fun sendScorePageClick(it: String) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("page_name","spoken_practice_score")
                object1.put("enter_from","spoken_practice")
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                // This literal overrides any item_type held in the common params, because it is
                // put after them.
                object1.put("item_type","audio_play")
                object1.put("button_type",it)
                object1.put("is_landing",if (ChatSp.isAudioTipOralEvaluation()) "0" else "1")
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * Unlike trackItemShow, the message id and practice id come from the caller. This lets an
     * event describe a message other than the one OralEvaluationManager currently holds.
     * spoken_practice_type and practice_stage are still read from the manager.
     */
    fun trackItemShowWithId(itemType: String, buttonText: String, messageId: Long,practiceId: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendItemShowWithId(messageId, itemType, buttonText, practiceId)
        },800)
    }

    private fun sendItemShowWithId(
        messageId: Long,
        itemType: String,
        btnText: String,
        spokenPracticeId: String
    ) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                // This is the caller-supplied id, not OralEvaluationManager.messageId, so changes
                // to the manager during the delay do not affect this key.
                object1.put("message_id",messageId)
                object1.put("item_type",itemType)
                object1.put("button_text",btnText)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                // This is also caller-supplied. If the caller's practice id belongs to a different
                // practice than the manager's current type, the payload mixes the two.
                object1.put("spoken_practice_id",spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * All identifying fields except item_type and button_text are taken from OralEvaluationManager
     * when the post runs.
     */
    fun trackItemShow(itemType: String, buttonText: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendItemShow(itemType, buttonText)
        },800)
    }

    private fun sendItemShow(itemType: String, btnText: String) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_text",btnText)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * Records that a difficulty recommendation was shown. item_type is fixed to
     * "change_difficulty", and the recommendation's id, text and rank are added alongside the
     * practice fields.
     */
    fun trackRecommendShow(buttonText: String, id: Long, recommendText: String, rank: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendRecommendShow(buttonText, id, recommendText, rank)
        },800)
    }

    private fun sendRecommendShow(btnText: String, id: Long, text: String, rank: Int) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type","change_difficulty")
                object1.put("button_text",btnText)
                object1.put("recommend_id",id)
                object1.put("recommend_text",text)
                // rank is stored exactly as passed. This code does not check whether it starts at
                // 0 or 1 or falls within a range.
                object1.put("recommend_rank",rank)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * This is the click counterpart of trackRecommendShow. It carries the same recommendation
     * fields plus button_type, under the "click_button" event name.
     */
    fun trackRecommendClick(buttonText: String, buttonType: String, id: Long, recommendText: String, rank: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendRecommendClick(buttonText, buttonType, id, recommendText, rank)
        },800)
    }

    private fun sendRecommendClick(
        text: String,
        btnType: String,
        id: Long,
        rText: String,
        rank: Int
    ) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type","change_difficulty")
                object1.put("button_text",text)
                object1.put("button_type",btnType)
                object1.put("recommend_id",id)
                object1.put("recommend_text",rText)
                object1.put("recommend_rank",rank)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * This is a change-difficulty click without recommendation details. item_type is still fixed
     * to "change_difficulty", so the presence of recommend_id is what separates it from a
     * trackRecommendClick event.
     */
    fun trackDifficultyClick(buttonText: String, buttonType: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendDifficultyClick(buttonText, buttonType)
        },800)
    }

    private fun sendDifficultyClick(text: String, btnType: String) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type","change_difficulty")
                object1.put("button_text",text)
                object1.put("button_type",btnType)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * As in trackBotButtonClick, the button type is written to both item_type and button_type, so
     * callers pass it only once.
     */
    fun trackSameTypeButtonClick(buttonType: String, buttonText: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendSameTypeButtonClick(buttonType, buttonText)
        },800)
    }

    private fun sendSameTypeButtonClick(btnType: String, text: String) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                // item_type comes from the button type, not from a separate argument.
                object1.put("item_type",btnType)
                object1.put("button_type",btnType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * is_finish_tips is a string supplied by the caller and passed through unchanged. The caller
     * decides its encoding.
     */
    fun trackFinishTipsClick(buttonType: String, itemType: String, buttonText: String, isFinishTips: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendFinishTipsClick(buttonType, itemType, buttonText, isFinishTips)
        },800)

    }

    private fun sendFinishTipsClick(
        btnType: String,
        itemType: String,
        text: String,
        tipsType: String
    ) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_type",btnType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
                // This key is added last, so it overrides an is_finish_tips entry in the common
                // params if one exists.
                object1.put("is_finish_tips",tipsType)
            },
            context = AppContextHolder.getContext()
        )
    }


    /**
     * The public signature takes buttonType before itemType. The private send method declares
     * itemType first, so the arguments are swapped on the way in to line up by meaning.
     */
    fun trackFinishTipsClickWithLoading(buttonType: String, itemType: String, buttonText: String, isFinishTips: String, loadingTime: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Passing itemType first matches the parameter order of
            // sendFinishTipsClickWithLoading, so item_type and button_type end up holding the
            // right values.
            sendFinishTipsClickWithLoading(itemType, buttonType, buttonText, isFinishTips, loadingTime)
        },800)
    }

    private fun sendFinishTipsClickWithLoading(
        itemType: String,
        btnType: String,
        text: String,
        isFinishTips: String,
        loadingTime: Long
    ) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_type",btnType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
                object1.put("is_finish_tips",isFinishTips)
                // Non-positive durations are clamped to zero, so -5 becomes 0, while 1200 is sent
                // unchanged. Positive values are not capped.
                object1.put("practice_tips_loading_time",if (loadingTime <= 0L) 0L else loadingTime)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * The payload has the same keys and sources as sendItemShow: message id and practice fields
     * from OralEvaluationManager, and item_type and button_text from the caller.
     */
    fun trackPracticeItemShow(itemType: String, buttonText: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendPracticeItemShow(itemType, buttonText)
        },800)
    }

    private fun sendPracticeItemShow(itemType: String, text: String) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * This builds the same "item_show" payload as trackPracticeItemShow, field for field. Both
     * paths have to be edited together if the payload shape changes.
     */
    fun trackPracticeItemShowAlt(itemType: String, buttonText: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendPracticeItemShowAlt(itemType, buttonText)
        },800)
    }

    private fun sendPracticeItemShowAlt(itemType: String, text: String) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

    /**
     * This is a generic click event. The caller controls item_type, button_type and button_text,
     * and the message and practice fields come from OralEvaluationManager at send time.
     */
    fun trackItemButtonClick(itemType: String, buttonType: String, buttonText: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            sendItemButtonClick(itemType, buttonType, buttonText)
        },800)
    }

    private fun sendItemButtonClick(itemType: String, btnType: String, text: String) {
        TutorEventTracker.trackEvent(
            "click_button",
            JSONObject().also { object1 ->
                tracker?.params?.forEach {
                    object1.put(it.key,it.value)
                }
                object1.put("message_id",OralEvaluationManager.messageId)
                object1.put("item_type",itemType)
                object1.put("button_type",btnType)
                object1.put("button_text",text)
                object1.put("spoken_practice_type",OralEvaluationManager.spokenPracticeType)
                object1.put("spoken_practice_id",OralEvaluationManager.spokenPracticeId)
                object1.put("practice_stage",OralEvaluationManager.practiceStage)
            },
            context = AppContextHolder.getContext()
        )
    }

}
