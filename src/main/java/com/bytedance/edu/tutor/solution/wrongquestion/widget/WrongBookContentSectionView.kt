/*
 * Shows a two-tab section that switches between a note panel (singleNoteSection) and an
 * answer-analysis panel (answerAnalysisSection), with the current tab kept in selectedTab.
 * bindUiModel, setAnalysisTabVisible and selectTab each change selectedTab or analysisTabVisible
 * and then call updateTabVisibility, the one place that turns this state into tab highlights and
 * panel visibility. While analysisTabVisible is false, ANALYSIS is never kept as the selection and
 * falls back to NOTE. Note callbacks are passed on to singleNoteSection when assigned, and the
 * analysis getters and reset calls go straight to answerAnalysisSection.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookContentSectionBinding
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookContentTab
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookContentUiModel
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookNoteUiModel
import com.bytedance.edu.tutor.typing.datasource.TypingDataSource

class WrongBookContentSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child; property
     * initializers run before init, so the binding exists for the setters and the init block.
     */
    private val binding = ViewWrongBookContentSectionBinding.inflate(LayoutInflater.from(context), this, true)

    private var selectedTab = WrongBookContentTab.NOTE
    private var analysisTabVisible = true
    private var onTabChangedListener: ((WrongBookContentTab) -> Unit)? = null

    /**
     * Every assignment, including null, is passed on to singleNoteSection, so the section always
     * holds the latest callback.
     */
    var onNoteLongPress: ((Float, Float) -> Unit)? = null
        set(value) {
            field = value
            binding.singleNoteSection.setOnLongPress(value)
        }

    var onNoteImageClick: ((Int) -> Unit)? = null
        set(value) {
            field = value
            binding.singleNoteSection.setOnImageClick(value)
        }

    var onAddNote: (() -> Unit)? = null
        set(value) {
            field = value
            binding.singleNoteSection.setOnAddNote(value)
        }

    /**
     * secondTabItem carries NOTE and starts highlighted, matching the default selectedTab;
     * updateTabVisibility then sets the panels to match.
     */
    init {
        binding.secondTabItem.setTitle(WrongBookContentTab.NOTE.title, true)
        binding.firstTabItem.setTitle(WrongBookContentTab.ANALYSIS.title, false)
        binding.secondTabItem.setOnClickListener { selectTab(WrongBookContentTab.NOTE) }
        binding.firstTabItem.setOnClickListener { selectTab(WrongBookContentTab.ANALYSIS) }
        updateTabVisibility()
    }

    /**
     * A null model changes nothing. The model's tab is honoured unless analysis is hidden: hidden
     * plus ANALYSIS gives NOTE. The tab listener is not called here.
     */
    fun bindUiModel(uiModel: WrongBookContentUiModel?) {
        if (uiModel == null) return
        selectedTab = if (!analysisTabVisible && uiModel.selectedTab == WrongBookContentTab.ANALYSIS) {
            WrongBookContentTab.NOTE
        } else {
            uiModel.selectedTab
        }
        binding.singleNoteSection.bindNote(uiModel.note)
        binding.answerAnalysisSection.bindAnalysis(uiModel.answerAnalysis)
        updateTabVisibility()
    }

    /**
     * Hiding analysis while it is selected moves the selection to NOTE without calling
     * onTabChangedListener.
     */
    fun setAnalysisTabVisible(visible: Boolean) {
        analysisTabVisible = visible
        if (!visible && selectedTab == WrongBookContentTab.ANALYSIS) {
            selectedTab = WrongBookContentTab.NOTE
        }
        updateTabVisibility()
    }

    /**
     * Hidden ANALYSIS and the already-selected tab are ignored, so the listener fires only on a
     * real change, after the views are updated.
     */
    fun selectTab(tab: WrongBookContentTab) {
        if (tab == WrongBookContentTab.ANALYSIS && !analysisTabVisible) return
        if (selectedTab == tab) return
        selectedTab = tab
        updateTabVisibility()
        onTabChangedListener?.invoke(tab)
    }

    fun setOnTabChangedListener(listener: ((WrongBookContentTab) -> Unit)?) {
        onTabChangedListener = listener
    }

    fun getSelectedTab(): WrongBookContentTab = selectedTab

    fun getAnalysisTitleView(): TextView = binding.answerAnalysisSection.getTitleView()

    fun getAnalysisContentView(): TextView = binding.answerAnalysisSection.getContentView()

    fun getAnalysisTypingView(): TypingDataSource = binding.answerAnalysisSection.getTypingDataSource()

    fun getAnalysisTypingSecondaryView(): TypingDataSource = binding.answerAnalysisSection.getSecondaryTypingDataSource()

    fun setElapsedTime(seconds: Long) {
        binding.answerAnalysisSection.setElapsedTime(seconds)
    }

    fun clearAnalysis() {
        binding.answerAnalysisSection.clear()
    }

    fun resetAnalysis() {
        binding.answerAnalysisSection.resetTyping()
        binding.answerAnalysisSection.resetContent()
    }

    fun isNoteEditing(): Boolean = binding.singleNoteSection.isEditing()

    fun getNoteModel(): WrongBookNoteUiModel = binding.singleNoteSection.getCurrentNote()

    /**
     * getLocationOnScreen fills the note section's top-left screen x and y; adding the local
     * offsets and truncating gives screen coordinates, e.g. section at (40, 300) and local (10.6,
     * 5.2) give (50, 305).
     */
    fun getNoteScreenPoint(localX: Float, localY: Float): Point {
        val location = IntArray(2)
        binding.singleNoteSection.getLocationOnScreen(location)
        return Point((location[0] + localX).toInt(), (location[1] + localY).toInt())
    }

    /**
     * The note panel depends only on selectedTab, while the analysis panel also needs
     * analysisTabVisible. firstTabItem's highlight is left untouched while it is hidden.
     */
    private fun updateTabVisibility() {
        binding.firstTabItem.visibility = if (analysisTabVisible) VISIBLE else GONE
        binding.secondTabItem.setSelectedState(selectedTab == WrongBookContentTab.NOTE)
        if (analysisTabVisible) {
            binding.firstTabItem.setSelectedState(selectedTab == WrongBookContentTab.ANALYSIS)
        }
        binding.singleNoteSection.visibility = if (selectedTab == WrongBookContentTab.NOTE) VISIBLE else GONE
        binding.answerAnalysisSection.visibility = if (analysisTabVisible && selectedTab == WrongBookContentTab.ANALYSIS) VISIBLE else GONE
    }
}
