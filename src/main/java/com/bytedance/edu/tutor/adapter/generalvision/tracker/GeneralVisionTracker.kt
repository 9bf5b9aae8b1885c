/*
 * Reports analytics events for the general-vision result screen and its camera prompt page through
 * TutorEventTracker. As a ParamsReporter it adds query_id to shared params. Three callbacks each
 * send one event: setCustomParams sends click_button, putCustomParams sends item_show and
 * removeCustomParams sends loading_time. Each event is built from the caller's map plus the view
 * model's query id and last message id. addResultParams and addLoadingParams only append pairs to
 * a caller-owned list, while the companion functions track camera-prompt events without an
 * instance.
 */
package com.bytedance.edu.tutor.adapter.generalvision.tracker

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionResultViewModel
import com.bytedance.edu.tutor.im.common.contract.ParamsReporter
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.frameworks.apm.trace.MethodCollector
import org.json.JSONObject

/**
 * resultSchemeModel may be null; then enter_from is always general_camera and no prompt text is
 * added.
 */
class GeneralVisionTracker(private val resultSchemeModel: GeneralVisionResultSchemeModel?, private val viewModel: GeneralVisionResultViewModel) : ParamsReporter {

    init {
        MethodCollector.i(7748)
        MethodCollector.o(7748)
    }

    override fun addParams(param: JSONObject) {
        MethodCollector.i(7815)
        param.put("query_id", viewModel.generalVisionId)
        MethodCollector.o(7815)
    }

    override fun addCustomParams(customParam: Map<String, Any?>) {
        MethodCollector.i(7886)
        MethodCollector.o(7886)
    }

    override fun setCustomParams(customParam: Map<String, Any?>) {
        MethodCollector.i(7948)
        // The caller's map is copied first and the fixed keys are put after it, so any enter_from,
        // query_id or message_id the caller passed is overwritten.
        val json = JSONObject(customParam)
        json.put("enter_from", if (isFromLearningRecord()) "learning_record" else "general_camera")
        json.put("query_id", viewModel.generalVisionId)
        // With no chat state the value is null, and org.json's put then removes the key instead of
        // storing null.
        json.put("message_id", viewModel.chatUIState.value?.getLastMsgID())
        TutorEventTracker.trackEvent("click_button", json, context = AppContextHolder.getCurrentContext())
        MethodCollector.o(7948)
    }

    override fun putCustomParams(customParam: Map<String, Any?>) {
        MethodCollector.i(8010)
        val json = JSONObject(customParam)
        json.put("enter_from", if (isFromLearningRecord()) "learning_record" else "general_camera")
        json.put("query_id", viewModel.generalVisionId)
        json.put("message_id", viewModel.chatUIState.value?.getLastMsgID())
        TutorEventTracker.trackEvent("item_show", json, context = AppContextHolder.getCurrentContext())
        MethodCollector.o(8010)
    }

    override fun removeCustomParams(customParam: Map<String, Any?>) {
        MethodCollector.i(8083)
        val json = JSONObject(customParam)
        // Here enter_from is fixed and isFromLearningRecord is not consulted, and page_name is
        // added as well.
        json.put("page_name", "general_camera_result")
        json.put("enter_from", "general_camera")
        json.put("query_id", viewModel.generalVisionId)
        json.put("message_id", viewModel.chatUIState.value?.getLastMsgID())
        TutorEventTracker.trackEvent("loading_time", json, context = AppContextHolder.getCurrentContext())
        MethodCollector.o(8083)
    }

    /**
     * Appends to the given list in order without checking for existing keys, so calling it twice
     * adds each pair twice.
     */
    fun addResultParams(list: MutableList<Pair<String, Any?>>) {
        MethodCollector.i(8148)
        list.add("enter_from" to if (isFromLearningRecord()) "learning_record" else "general_camera")
        list.add("query_id" to viewModel.generalVisionId)
        // Plain let runs even when prompt is null; an empty prompt is mapped to null too, so in
        // neither case is a text pair added.
        val prompt = resultSchemeModel?.prompt.let { if (it.isNullOrEmpty()) null else it }
        if (prompt != null) {
            // Only an explicit true counts as coming from a recommendation; false or a null model
            // files the prompt as input_text. For example, prompt "cat" with the flag true adds
            // recommend_text to "cat".
            if (resultSchemeModel?.promptSendFromRecommend == true) {
                list.add("recommend_text" to prompt)
            } else {
                list.add("input_text" to prompt)
            }
        }
        MethodCollector.o(8148)
    }

    fun addLoadingParams(list: MutableList<Pair<String, Any?>>) {
        MethodCollector.i(8217)
        list.add("enter_from" to if (isFromLearningRecord()) "learning_record" else "general_camera")
        list.add("query_id" to viewModel.generalVisionId)
        // If no status has been set yet, the pair is still added, with a null value.
        list.add("loading_status" to viewModel.conversationStatus.value?.statusToString())
        list.add("message_id" to viewModel.chatUIState.value?.getLastMsgID())
        MethodCollector.o(8217)
    }

    /**
     * Maps conversation states into three report buckets, and any state not listed yields an empty
     * string; FINISH, for example, gives "success".
     */
    private fun ConversationStatus.statusToString(): String {
        MethodCollector.i(8280)
        val str = when (this) {
            ConversationStatus.LOCAL, ConversationStatus.SUCCESS, ConversationStatus.FINISH -> "success"
            ConversationStatus.FAILED -> "fail"
            ConversationStatus.REQUEST_START, ConversationStatus.LOADING -> "loading"
            else -> {
                ""
            }
        }
        MethodCollector.o(8280)
        return str
    }

    /**
     * True only when a scheme model exists and its enterFrom is LearningRecord.
     */
    private fun isFromLearningRecord(): Boolean {
        return resultSchemeModel?.enterFrom == EnterFrom.LearningRecord
    }

    companion object {
        fun trackEnterCameraConfirm(context: Context, model: GeneralVisionPromptSchemeModel?) {
            val json = JSONObject()
            json.addModelParams(model)
            TutorEventTracker.trackEvent("enter_camera_confirm", json, context = context)
        }

        /**
         * Caller params are copied first, so model and recommend fields overwrite keys of the same
         * name.
         */
        fun trackLeaveCameraConfirm(context: Context, model: GeneralVisionPromptSchemeModel?, params: Map<String, Any?>, list: List<Any>?) {
            val json = JSONObject(params)
            json.addModelParams(model)
            json.addRecommendParams(list)
            TutorEventTracker.trackEvent("leave_camera_confirm", json, context = context)
        }

        /**
         * item_type is put last, so it wins over any item_type in params; context defaults to the
         * current context.
         */
        fun trackItemShowWithType(itemType: String, model: GeneralVisionPromptSchemeModel?, context: Context? = AppContextHolder.getCurrentContext(), list: List<String>?, params: Map<String, Any?> = mutableMapOf()) {
            val json = JSONObject(params)
            json.addModelParams(model)
            json.addRecommendParams(list)
            json.put("item_type", itemType)
            TutorEventTracker.trackEvent("item_show", json, context = context)
        }

        fun trackButtonClick(buttonType: String, model: GeneralVisionPromptSchemeModel?, context: Context? = AppContextHolder.getCurrentContext(), params: Map<String, Any?> = mutableMapOf()) {
            val json = JSONObject(params)
            json.addModelParams(model)
            json.put("button_type", buttonType)
            TutorEventTracker.trackEvent("click_button", json, context = context)
        }

        /**
         * Fields read from a null model are null and are dropped by put, while general_type and
         * enter_mode are always written.
         */
        private fun JSONObject.addModelParams(model: GeneralVisionPromptSchemeModel?) {
            put("page_name", model?.pageName)
            put("camera_enter_method", model?.cameraEnterFrom)
            put("general_type", "camera")
            put("enter_mode", "general_camera")
            put("picture_id", model?.uniqueKey)
            // picture_from is written only when fromCamera is known: true gives take_photo and
            // false gives select_photo.
            model?.fromCamera?.let {
                put("picture_from", if (it) "take_photo" else "select_photo")
            }
        }

        private fun JSONObject.addRecommendParams(list: List<Any>?) {
            // Ranks are 1-based positions of the recommended texts
            if (!list.isNullOrEmpty() && list[0] is String) {
                // Reached only when the list is non-empty and its first element is a String, since
                // later elements are not checked. For example, three texts give recommend_rank [1,
                // 2, 3].
                put("recommend_rank", list.indices.map { it + 1 })
                put("recommend_text", list)
            }
        }
    }
}
