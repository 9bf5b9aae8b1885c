/*
 * Holds the erase-handwriting screen's shared state: the per-page image views keyed by page id,
 * the ordered page infos, and the adjust and select mode flags. Mode changes push the matching
 * edit mode to every registered image view and then log an enter_sub_page event. That event's
 * sub_page_name is derived from the flags, so each flag must be set before reporting. The report
 * methods build JSONObject payloads from a page info and hand them to the event tracker; a null
 * page info makes the click and item-show reports do nothing.
 */
package com.bytedance.edu.tutor.handwriting

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.ErasePageInfo
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ixlaren.photo.question_edit.QuestionEditOverlayView
import com.ixlaren.photo.question_edit.QuestionSlices
import org.json.JSONObject

class EraseHandwritingViewModel: ViewModel() {
    var adjusting = false
    var selecting = false
    var currentIndex = 0
    /**
     * Start of the current load in epoch millis; 0 means no load is being timed, and
     * reportLoadingTime resets it to 0 after each call.
     */
    var loadStartTime = 0L
    var enterFrom: String? = null
    var dirty = false

    init {
        MethodCollector.i(5130)
    }

    /**
     * Keyed by page id; every mode switch and the selection count walk all entries, so the views
     * of all loaded pages are affected, not only the visible one.
     */
    var imageViews = mutableMapOf<Long, QuestionEditImageView>()
    val questionBoxEvents = MutableLiveData<QuestionBoxEvent?>()
    val busyState = MutableLiveData<Boolean>()
    /**
     * Ordered pages; currentIndex and pager positions index into it through getOrNull, so an
     * out-of-range index yields null rather than throwing.
     */
    val pageInfos = mutableListOf<ErasePageInfo>()

    init {
        MethodCollector.o(5130)
    }

    fun clearPageEdits(pageId: Long) {
        MethodCollector.i(5166)
        imageViews[pageId]?.clearOverlay()
        MethodCollector.o(5166)
    }

    fun clearState() {

    }

    fun removePage(pageId: Long) {
        MethodCollector.i(5237)
        imageViews.remove(pageId)
        // An explicit iterator lets matching entries be removed during the walk; every entry with
        // this page id is dropped, not only the first.
        val it = pageInfos.iterator()
        while(it.hasNext()) {
            if (it.next().pageId == pageId) it.remove()
        }
        MethodCollector.o(5237)
    }

    fun refreshPage(pageId: Long) {
        MethodCollector.i(5314)
        imageViews[pageId]?.applyChanges()
        MethodCollector.o(5314)
    }

    fun getSelectedQuestionCount() : Int {
        MethodCollector.i(5380)
        val selectedQuestions = mutableListOf<QuestionSlices>()
        // Counts across all pages; for example, two selected slices on one page and one on another
        // give 3.
        imageViews.forEach { entry ->
            for (question in entry.value.getSelectionInfo()) {
                if (question.isSelected) selectedQuestions.add(question)
            }
        }

        TutorLogger.debug("getSelectedQuestions, selectedQuestions size: ${selectedQuestions.size}")
        MethodCollector.o(5380)
        return selectedQuestions.size
    }

    fun enterSelectMode() {
        selecting = true
        imageViews.forEach { it.value.setEditMode(QuestionEditOverlayView.EditMode.SELECT) }
        reportEnterSubPage(pageInfos.getOrNull(currentIndex), AppContextHolder.context)
    }

    fun exitSelectMode() {
        selecting = false
        imageViews.forEach { it.value.setEditMode(QuestionEditOverlayView.EditMode.NORMAL) }
        reportEnterSubPage(pageInfos.getOrNull(currentIndex), AppContextHolder.context)
    }

    fun enterAdjustMode() {
        adjusting = true
        imageViews.forEach { it.value.setEditMode(QuestionEditOverlayView.EditMode.ADJUST) }
        reportEnterSubPage(pageInfos.getOrNull(currentIndex), AppContextHolder.context)
    }

    fun exitAdjustMode(discard: Boolean) {
        // Cleared before enterSelectMode so that its enter_sub_page event reports
        // select_question_page; when discard is true the overlays are not refreshed.
        adjusting = false
        if (!discard) imageViews.forEach { it.value.refreshOverlay() }
        enterSelectMode()
    }

    fun reportLoadingTime(context: Context) {
        // Reports only when a start time was recorded and the screen was not opened from history;
        // for a start of 1000 and a current time of 1800, loading_time is 800.
        if (loadStartTime != 0L && enterFrom != "enter_from_history") {
            val args = JSONObject()
            args.put("erase_id", pageInfos.lastOrNull()?.eraseId)
            args.put("loading_time", System.currentTimeMillis() - loadStartTime)
            TutorEventTracker.trackEvent("loading_page", args, context = context)
        }
        loadStartTime = 0L
    }

    fun reportButtonClick(
        pageInfo: ErasePageInfo?,
        buttonType: String? = null,
        itemType: String? = null,
        context: Context,
    ) {
        if (pageInfo == null) return

        val args = JSONObject()
        args.put("erase_id", pageInfos.lastOrNull()?.eraseId)
        args.put("loading_time", System.currentTimeMillis() - loadStartTime)
        args.put("sub_page_name", getSubPageName())
        args.put("erase_id", pageInfo.eraseId)
        if (buttonType != null) args.put("button_type", buttonType)
        if (itemType != null) args.put("item_type", itemType)
        args.put("erase_page_id", pageInfo.pageId)
        args.put("erase_page_index", pageInfo.pageIndex)
        TutorEventTracker.trackEvent("click_button", args, context = context)
    }

    /**
     * Checked in order: adjusting wins even while selecting is still true, and with neither flag
     * set the page is erase_result.
     */
    fun getSubPageName() = when {
        adjusting -> "edit_question_box_page"
        selecting -> "select_question_page"
        else -> "erase_result"
    }

    fun reportItemShow(pageInfo: ErasePageInfo?, itemType: String, context: Context) {
        if (pageInfo == null) return

        val args = JSONObject()
        args.put("erase_id", pageInfo.eraseId)
        args.put("loading_time", System.currentTimeMillis() - loadStartTime)
        args.put("sub_page_name", getSubPageName())
        args.put("item_type", itemType)
        args.put("erase_id", pageInfo.eraseId)
        args.put("erase_page_id", pageInfo.pageId)
        args.put("erase_page_index", pageInfo.pageIndex)
        TutorEventTracker.trackEvent("item_show", args, context = context)
    }

    /**
     * Unlike the click and item-show reports, this still sends the event when pageInfo is null.
     */
    fun reportEnterSubPage(pageInfo: ErasePageInfo?, context: Context) {
        val args = JSONObject()
        args.put("erase_id", pageInfo?.eraseId)
        args.put("sub_page_name", getSubPageName())
        args.put("erase_id", pageInfo?.eraseId)
        args.put("erase_page_id", pageInfo?.pageId)
        args.put("erase_page_index", pageInfo?.pageIndex)
        TutorEventTracker.trackEvent("enter_sub_page", args, context = context)
    }

    fun reportLeaveSubPage(pageInfo: ErasePageInfo?, context: Context) {
        val args = JSONObject()
        args.put("erase_id", pageInfo?.eraseId)
        args.put("sub_page_name", getSubPageName())
        args.put("erase_id", pageInfo?.eraseId)
        args.put("erase_page_id", pageInfo?.pageId)
        args.put("erase_page_index", pageInfo?.pageIndex)
        TutorEventTracker.trackEvent("leave_sub_page", args, context = context)
    }

    /**
     * Payload type for questionBoxEvents; both fields may be null.
     */
    data class QuestionBoxEvent(val pageId: Long?, val selection: QuestionSlices?)
}
