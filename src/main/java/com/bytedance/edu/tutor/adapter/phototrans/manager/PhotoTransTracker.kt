/*
 * Builds analytics payloads for the photo translation flow and sends them through
 * TutorEventTracker. TrackerRegistry keeps one tracker per numeric translation id: getOrCreate
 * stores the id as text and holds the context through a weak reference, and release removes the
 * entry and clears that reference. Each report method fills a JSONObject with fixed keys, turns
 * the optional TranslateLanguage into a direction string, and hands the event name to report,
 * which sends it with the context if that context still exists. A tracker stays in the registry
 * until release is called for its id.
 */
package com.bytedance.edu.tutor.adapter.phototrans.manager

import android.content.Context
import android.os.SystemClock
import com.bytedance.edu.tutor.TutorEventTracker
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 拍照翻译相关埋点
 */
class PhotoTransTracker private constructor() {

    /**
     * The reference is weak, so a stored tracker does not keep the context alive. Once the context
     * is collected, report passes null instead.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Holds the decimal text of the id given to getOrCreate, so 42L becomes "42". It is sent as
     * translate_id unless a method receives an override.
     */
    private var translateId: String = ""

    companion object

    object TrackerRegistry {
        /**
         * Entries remain until release removes them for the same id.
         */
        private val trackers = mutableMapOf<Long, PhotoTransTracker>()

        fun getOrCreate(translateId: Long, context: Context): PhotoTransTracker {
            // getOrPut builds a tracker only on the first call for an id. Later calls return that
            // same instance and ignore their context argument, so the first context passed is the
            // one that is kept.
            return trackers.getOrPut(translateId) {
                PhotoTransTracker()
                    .apply {
                        this.translateId = "$translateId"
                        this.contextRef = WeakReference(context)
                    }
            }
        }

        fun release(translateId: Long) {
            // remove returns null for an unknown or already released id, so such a call does
            // nothing.
            trackers.remove(translateId)?.apply {
                contextRef?.clear()
                contextRef = null
            }
        }
    }

    private fun report(event: String, params: JSONObject) {
        // get() returns null both after release and after the context is collected. The event is
        // still sent in those cases, just with a null context.
        TutorEventTracker.trackEvent(event, params, context = contextRef?.get())
    }

    fun reportItemShow(
        itemType: String?,
        pageName: String = "photo_translation_result",
        language: TranslateLanguage? = null,
        subPageName: String? = null,
        button_text: String? = null,
        toast_text: String? = null,
        paragraph_text: String? = null,
        sound_status: String? = null,

        sentence_no: Int? = null,
        sentence_content: String? = null,

        read_language: String? = null,
        read_speed: String? = null,
        read_language_text: String? = null,
    ) {
        // org.json's put with a null value removes the key, so a null argument leaves its field
        // out of the payload.
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("translate_id", translateId)
            put("page_name", pageName)
            // Any language other than the two handled ones, including null, maps to null, so
            // translate_type is then omitted.
            put("translate_type", language.toTranslateType())
            put("sub_page_name", subPageName)
            put("button_text", button_text)
            put("toast_text", toast_text)

            put("paragraph_text", paragraph_text)
            put("sound_status", sound_status)

            put("sentence_no", sentence_no)
            put("sentence_content", sentence_content)

            put("read_language", read_language)
            put("read_speed", read_speed)
            put("read_language_text", read_language_text)
        }
        report("item_show", params)
    }

    fun reportClickButton(
        itemType: String?,
        buttonType: String? = null,
        pageName: String = "photo_translation_result",
        language: TranslateLanguage? = null,
        translateId: String? = null,
        subPageName: String? = null,
        buttonText: String? = null,
        paragraphText: String? = null,
        flowIsFinish: Boolean? = null,
        sentenceNo: Int? = null,
        sentenceContent: String? = null,
        readLanguage: String? = null,
        readSpeed: String? = null,
        readLanguageText: String? = null,
    ) {
        val params = JSONObject().apply {
            put("item_type", itemType)
            put("button_type", buttonType)
            // A non-null translateId argument replaces the registered id for this one event. A
            // null argument falls back to the registered id.
            put("translate_id", translateId ?: this@PhotoTransTracker.translateId)
            put("page_name", pageName)
            put("translate_type", language.toTranslateType())
            put("sub_page_name", subPageName)
            put("button_text", buttonText)
            put("paragraph_text", paragraphText)
            // The flag is sent as 1 or 0 and is left out completely when it is null.
            if (flowIsFinish != null) {
                put("flow_is_finish", if (flowIsFinish) 1 else 0)
            }
            put("sentence_no", sentenceNo)
            put("sentence_content", sentenceContent)
            put("read_language", readLanguage)
            put("read_speed", readSpeed)
            put("read_language_text", readLanguageText)
        }
        report("click_button", params)
    }

    fun reportTranslationFailed(message: String) {
        val params = JSONObject().apply {
            // This is sent as an item_show event with a fixed item type and page. It carries no
            // translate_id.
            put("item_type", "translation_failed")
            put("page_name", "photo_translation")
            put("toast_text", "$message")
        }
        report("item_show", params)
    }

    fun reportLoadingTime(
        itemType: String? = null,
        startTime: Long = 0L,
        pageName: String = "photo_translation_result",
        language: TranslateLanguage? = null,
        subPageName: String? = null,
        loadingType: String = "photo_translate_loading",
        enterFrom: String? = null,
    ) {
        val params = JSONObject().apply {
            // startTime must come from elapsedRealtime, which counts milliseconds. For example, a
            // startTime of 1000 read at 3500 gives a loading_time of 2500. A startTime of 0 or
            // below, including the default, yields null, so the key is omitted.
            put("loading_time", startTime.takeIf { it > 0L }?.let { SystemClock.elapsedRealtime() - it })
            put("item_type", itemType)
            put("loading_type", loadingType)
            put("translate_id", translateId)
            put("page_name", pageName)
            put("translate_type", language.toTranslateType())
            put("sub_page_name", subPageName)
            put("enter_from", enterFrom)
        }
        report("loading_time", params)

    }

    fun reportTranslationLoading(
        pageName: String = "photo_translation_result",
        enterFrom: String,
        translationId: String,
        language: TranslateLanguage,
        startTime: Long = 0L,
        loadingType: String,
        wordNumber: Int? = null,
        flowStatus: String? = null,
    ) {
        val params = JSONObject().apply {
            put("page_name", pageName)
            put("enter_from", enterFrom)
            put("translate_id", translationId)
            // Here the direction string is stored under item_type, and no translate_type key is
            // written.
            put("item_type", language.toTranslateType())
            // This follows the same rule as reportLoadingTime: a startTime of 0 or below omits
            // loading_time.
            put("loading_time", startTime.takeIf { it > 0L }?.let { SystemClock.elapsedRealtime() - it })
            put("loading_type", loadingType)
            put("word_number", wordNumber)
            put("flow_status", flowStatus)
        }
        report("loading_time", params)
    }

    fun reportLeavePage(
        pageName: String = "photo_translation_result",
        translationId: String? = null,
        language: TranslateLanguage? = null,
        enterFrom: String? = null,
        flowLoadingStatus: String,
        flowFailText: String?,
        flowIsRetry: String,
    ) {
        val params = JSONObject().apply {
            put("page_name", pageName)
            put("enter_from", enterFrom)
            // A null translationId falls back to the registered id.
            put("translate_id", translationId ?: this@PhotoTransTracker.translateId)
            put("translate_type", language.toTranslateType())
            put("flow_loading_status", flowLoadingStatus)
            put("flow_fail_text", flowFailText)
            put("flow_is_retry", flowIsRetry)
        }
        report("leave_page", params)
    }

    fun buildFeedbackPopupParams(
        pageName: String = "photo_translation_result",
        feedbackScene: String? = null,
    ): Map<String, String> {
        // This only returns the map and sends no event. Values must be non-null strings, which is
        // why feedback_scene is added only when it is given.
        return mutableMapOf<String, String>().apply {
            put("translate_id", this@PhotoTransTracker.translateId)
            put("item_type", "feedback_popup")
            put("page_name", pageName)
            if (feedbackScene != null) {
                put("feedback_scene", feedbackScene)
            }
        }
    }

    fun reportEnterPage(
        pageName: String,
        sourceLanguage: TranslateLanguage,
        enterFrom: String,
    ) {
        val params = JSONObject().apply {
            put("page_name", pageName)
            put("translate_id", translateId)
            put("translate_type", sourceLanguage.toTranslateType())
            put("enter_from", enterFrom)
        }
        report("enter_page", params)
    }

    private fun TranslateLanguage?.toTranslateType(): String? {
        return when (this) {
            // The direction is named from the source language: Cn gives chinese_to_english and En
            // gives english_to_chinese.
            TranslateLanguage.TranslateLanguage_Cn -> "chinese_to_english"
            TranslateLanguage.TranslateLanguage_En -> "english_to_chinese"
            else -> null
        }
    }
}
