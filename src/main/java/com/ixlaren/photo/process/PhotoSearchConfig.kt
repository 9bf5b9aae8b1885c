/*
 * Holds shared photo-search state and maps SearchMode values to tag strings. resolveSearchTag
 * gives a broad tag per mode, and resolveDetailTag gives a finer one. For AI_QA, the finer tag
 * depends on the detail-mode setting at call time. trackEvent unwraps a Context to its activity
 * and hands the event to that activity's view model helper.
 */
package com.ixlaren.photo.process

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity

import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ss.android.agilelogger.ALog

object PhotoSearchConfig {
     /**
      * Volatile makes single reads and writes visible across threads, but read-then-write updates
      * are not atomic.
      */
     @Volatile var sessionTimestamp: Long = 0L
     @Volatile var pageTimestamp: Long = 0L
     @Volatile var sourcePage: String = ""
     @Volatile var isTrackingEnabled: Boolean = true
     @Volatile var isReportEnabled: Boolean = true
     @Volatile var lastCapturePath: String = ""

    val photoSearchTag: String
        get() = "photo_search"
    val correctionTag: String
        get() = "correction"
    val wrongQuestionTag: String
        get() = "wrong_question"
    val singleTag: String
        get() = "single"
    val wholePageTag: String
        get() = "whole_page"
    val crossPageTag: String
        get() = "cross_page"
    val correctionResultTag: String
        get() = "correction_result"
    val oralCalculationTag: String
        get() = "oral_calculation"
    val essayReportTag: String
        get() = "essay_report"
    val wrongBookTag: String
        get() = "wrong_question"
    val handwritingEraseTag: String
        get() = "handwriting_erase"
    
    fun resolveSearchTag(mode: SearchMode?, shouldUpload: Boolean?, cloudBridgeList: List<PhotoSearchPic>?): String {
        // A null mode falls to the else branch and yields "", and any unlisted mode yields its own
        // value.
        return when (mode) {
            SearchMode.ESSAY_CORRECTION,
            SearchMode.ORAL_CORRECTION,
            SearchMode.HOMEWORK_CORRECTION -> correctionTag
            SearchMode.CROSS_PAGE,
            SearchMode.AI_QA -> photoSearchTag
            SearchMode.WRONGBOOK -> wrongQuestionTag
            // shouldUpload=false or a non-empty list gives "ai_generated"; shouldUpload=null with
            // a null or empty list gives "ai_generated_question_photo".
            SearchMode.AI_GEN_QUESTIONS -> if (shouldUpload == false || cloudBridgeList?.isEmpty() == false) {
                "ai_generated"
            } else {
                "ai_generated_question_photo"
            }
            SearchMode.ERASE_HANDWRITING -> "erase"
            else -> mode?.value ?: ""
        }
    }

    /**
     * Always resolves as AI_QA, so the result is "whole_page" or "single" depending on the current
     * setting.
     */
    fun getSearchType(): String = resolveDetailTag(SearchMode.AI_QA)

    /**
     * isSingleQuestion only matters for AI_GEN_QUESTIONS, and null or unlisted modes return "".
     */
    fun resolveDetailTag(mode: SearchMode?, isSingleQuestion: Boolean = true): String {
        return when (mode) {
            SearchMode.ESSAY_CORRECTION -> essayReportTag
            SearchMode.ORAL_CORRECTION -> oralCalculationTag
            SearchMode.HOMEWORK_CORRECTION -> correctionResultTag
            SearchMode.CROSS_PAGE -> crossPageTag
            SearchMode.AI_QA -> if (SearchModeSettings.getCurrentDetailMode() == AISearchDetailMode.WHOLE) wholePageTag else singleTag
            SearchMode.WRONGBOOK -> wrongBookTag
            SearchMode.AI_GEN_QUESTIONS -> if (isSingleQuestion) singleTag else wholePageTag
            SearchMode.ERASE_HANDWRITING -> handwritingEraseTag
            else -> ""
        }
    }

    /**
     * Any Exception is logged and swallowed, so callers never see a failure; a null view model or
     * helper skips the event silently.
     */
    fun trackEvent(event: PhotoSearchEvent, context: Context?) {
        try {
            // A non-FragmentActivity, or no activity found, becomes null here.
            val fragmentActivity = findActivity(context) as? FragmentActivity
            val viewModel = PhotoSearchViewModel.getInstance(fragmentActivity)
            viewModel?.pictureHelper?.onEvent(event)
        } catch (e: Exception) {
            ALog.e("photoSearchTracker", e.message ?: "")
        }
    }

    /**
     * Activity is itself a ContextWrapper, so it must be checked first. Otherwise, baseContext is
     * unwrapped recursively until an Activity or a non-wrapper, such as null, is reached.
     */
    fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
