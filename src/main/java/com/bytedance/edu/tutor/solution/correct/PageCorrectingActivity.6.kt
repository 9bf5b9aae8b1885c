package com.bytedance.edu.tutor.solution.correct

import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.behavior.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.entity.SolutionEntity
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.setDebounceClick
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.tabs.TabLayout
import com.ixlaren.photo.uikit.imageview.PressImageView
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PageCorrectingActivity:BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks,
    SelectableCallback {
    companion object {
    }

    private var tabLayout: TabLayout? = null
    private lateinit var chatObserver: Observer<ChatStateValue>
    private var currentStage: CorrectSheetBehavior? = null

    private var guideLectureVisible = false

    private val eventFlags = ConcurrentHashMap<String, Boolean>()

    fun updateSolution(unitSolution: SolutionEntity) {
        this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)?.apply {
            setMovable(false)
            bindSolutionImage(unitSolution)
            setOnAnalysisLabelShowed { index ->
                val visible = this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                    ?.hasAnalysisTag(index) ?: false

                viewModel.reportShowEvent(hashMapOf(
                    "item_type" to "question",
                    "question_num" to index + 1,
                    "ai_analysis_tag" to (if (visible) 1 else 0)
                ), this@PageCorrectingActivity)
            }
            setClickRectListener { index ->
                if (viewModel.overallState == OverallCorrectState.Net_Error
                    || viewModel.overallState == OverallCorrectState.Correct_Disable
                ) {
                } else {
                    this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                        ?.highlightQuestion(index)
                    // The comparison uses the index from before this tap, because the assignment
                    // below runs later.
                    if (viewModel.currentQuestionIndex == index) {
                        // Re-clicking the current question only matters while the overall view is shown
                        this@PageCorrectingActivity.findViewById<CorrectOverallView>(R.id.floatSlider)
                            ?.takeIf { it.isVisible }
                            ?: return@setClickRectListener
                    }
                    // Reached for the current question only while the overall view is visible.
                    // This check runs before currentQuestionIndex is reassigned, so it compares
                    // against the previously selected question.
                    if (viewModel.currentQuestionIndex == index) {
                        currentStage?.updateState(6)
                        onSheetStateChanged(6)
                    }

                    viewModel.currentQuestionIndex = index
                    this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)?.let {
                        // Every tap on a question resets the sub-question to that question's
                        // default, even when the question was already selected.
                        viewModel.currentSubIndex = it.defaultSubIndex(index)
                    }
                    val existSubQusTag =
                        this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                            ?.hasAnalysisTag(index) ?: false
                    viewModel.reportClickEvent(hashMapOf(
                        "button_type" to "question",
                        "question_num" to index + 1,
                        "ai_analysis_tag" to (if (existSubQusTag) 1 else 0)
                    ), this@PageCorrectingActivity)
                    // Tabs are positioned by question index, so tab N belongs to question N.
                    tabLayout?.selectTab(tabLayout?.getTabAt(index))
                }
            }

            setClickSubRectListener { questionIndex, subQuestionIndex ->
                if (questionIndex == null || subQuestionIndex == null) return@setClickSubRectListener

                if (viewModel.overallState == OverallCorrectState.Net_Error
                    || viewModel.overallState == OverallCorrectState.Correct_Disable
                ) {
                    return@setClickSubRectListener
                }
                // The tab is reselected only when the question actually changes, which avoids a
                // redundant tab selection.
                if (viewModel.currentQuestionIndex != questionIndex) {
                    viewModel.currentQuestionIndex = questionIndex
                    tabLayout?.selectTab(tabLayout?.getTabAt(questionIndex))
                }
                // Observers are notified through the LiveData, while the plain field keeps the
                // value for direct reads, so both are set.
                viewModel.currentSubIndexLiveData.value = subQuestionIndex
                viewModel.currentSubIndex = subQuestionIndex
                onCropChanged(questionIndex, subQuestionIndex)
                // A sub-question tap while the sheet is in state 4 moves it to 6. The behavior and
                // this activity are both told, so they stay in step.
                if (currentStage?.currentState() == 4) {
                    currentStage?.updateState(6)
                    onSheetStateChanged(6)
                }
                viewModel.reportButtonClick("sub_question", this@PageCorrectingActivity)
            }
        }
    }

    fun setCropRotation(degrees: Int?) {
        // A null rotation leaves the crop unchanged.
        degrees ?: return
        findViewById<GestureCropImageView>(R.id.cropImage)?.rotateCrop(degrees)
    }

    private fun bindSolutionImage(unitSolution: SolutionEntity) {
        if (unitSolution.bitmap != null) {
            findViewById<GestureCropImageView>(R.id.cropImage)?.setImageBitmap(unitSolution.bitmap)
        } else {
            // Without a ready bitmap, the image is loaded in lifecycleScope, so the load is
            // cancelled when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.c()) {
                this@PageCorrectingActivity.loadSolutionImage(unitSolution,
                    this@PageCorrectingActivity)
            }
        }
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.input_guide_close)?.setDebounceClick {
            hideInputAreaGuidance()
            viewModel.reportEvent("click_button", "input_area_guidance_close")
        }
        findViewById<PressImageView>(R.id.menu_back)?.setDebounceClick {
            viewModel.reportButtonClick("return", this@PageCorrectingActivity)
            finish()
        }
        findViewById<ImageView>(R.id.correct_add_wrong_guide_close).setDebounceClick {
            clickGuide()
        }
    }
}
