package com.bytedance.edu.tutor.lesson.service

import com.bytedance.edu.tutor.EventTracker
import org.json.JSONObject
import tracker.LessonTracker

/**
 * The AI lesson's event reports: each event carries the lesson's common params (from the
 * provider the lesson's view model sets) and the lesson part being shown, and goes to EventTracker.
 */
object LessonAnalytics : LessonTracker {

    private var paramsProvider: (() -> Map<String, Any?>)? = null
    private var partIndex: Long = 0L

    fun setParamsProvider(provider: () -> Map<String, Any?>) {
        paramsProvider = provider
    }

    fun updatePartIndex(index: Long) {
        partIndex = index
    }

    fun trackEvent(event: String, extra: ((JSONObject) -> Unit)? = null) {
        val params = JSONObject()
        paramsProvider?.invoke()?.forEach { (key, value) -> params.put(key, value) }
        params.put("part_index", partIndex)
        extra?.invoke(params)
        EventTracker.onEvent(event, params)
    }

    fun reportEvent(event: String, module: String? = null, extra: ((JSONObject) -> Unit)? = null) =
        trackEvent(event) {
            if (module != null) it.put("module", module)
            extra?.invoke(it)
        }

    fun logEvent(event: String, businessState: String? = null, errorCode: Int? = null) =
        trackEvent(event) {
            if (businessState != null) it.put("business_state", businessState)
            if (errorCode != null) it.put("error_code", errorCode)
        }

    fun logClick(buttonType: String, subPageName: String? = null) =
        trackEvent("click_button") {
            it.put("button_type", buttonType)
            if (subPageName != null) it.put("sub_page_name", subPageName)
        }

    fun logShow(itemType: String, content: String? = null) =
        trackEvent("show_item") {
            it.put("item_type", itemType)
            if (content != null) it.put("content", content)
        }

    fun trackShow(itemType: String, content: String? = null) = logShow(itemType, content)

    fun logExit(subPageName: String?, exitReason: String) =
        trackEvent("exit_page") {
            if (subPageName != null) it.put("sub_page_name", subPageName)
            it.put("exit_reason", exitReason)
        }

    fun reportShow(categoryType: String, module: String) =
        trackEvent("show_module") {
            it.put("category_type", categoryType)
            it.put("module", module)
        }

    fun reportClick(actionType: String, partIndex: Long, module: String) =
        trackEvent("click_module") {
            it.put("action_type", actionType)
            it.put("part_index", partIndex)
            it.put("module", module)
        }

    fun reportPopupShow(popupName: String) =
        trackEvent("popup_show") { it.put("popup_name", popupName) }

    fun trackScreenshot() = trackEvent("screenshot")

    fun getTracker(): LessonTracker = this
}
