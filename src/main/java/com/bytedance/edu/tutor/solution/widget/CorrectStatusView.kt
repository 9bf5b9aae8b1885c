/*
 * Shows a question's correction result as a coloured number badge with an arrow above or below it.
 * The host sets the crop scene first, because updateStatus and the three show methods read it to
 * choose both the result style and the arrow side. Each show method sets the badge background,
 * shows one arrow, hides the other and sets that arrow's image. Child lookups go through
 * findCachedView, so repeated status updates don't search the layout again.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.isOralCalModelEnabled
import com.bytedance.edu.tutor.solution.correct.OverallCorrectState
import com.bytedance.edu.tutor.solution.setDrawableBackground
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

class CorrectStatusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    /**
     * Maps a view id to the child found in the inflated layout, and is filled on demand by
     * findCachedView.
     */
    private var viewCache = mutableMapOf<Int, View>()

    private var cropScene: CropBizSceneWrapper? = null

    // Looks up a child view once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // Misses are not stored, so an id absent from the layout is searched again on every
            // call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used, not here.
        return view as T?
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_correct_status_layout, this)
    }

    fun setQuestionNumber(title: String) {
        // Throws NullPointerException if the layout has no question_number view.
        findCachedView<TextView>(R.id.question_number)!!.text = title
    }

    fun setCropScene(type: CropBizSceneWrapper) {
        cropScene = type
    }

    /**
     * Reports Top when no scene is set, while the show methods use the bottom arrow in that case,
     * because a null arrowLocation never equals Top.
     */
    fun getArrowLocation() = cropScene?.arrowLocation ?: ArrowLocation.Top

    fun updateStatus(correctStatus: QuestionCorrectStatus?, overallCorrectState: OverallCorrectState) {
        // Only the Page_Correct scene grades the status; any other scene, or no scene set at all,
        // always shows the wrong style.
        when(cropScene?.scene) {
            CropBizScene.Page_Correct -> {
                // With the oral-calculation experiment on, Right shows right, and Wrong, HalfRight
                // and NoCorrecting show partial.
                if (isOralCalModelEnabled()) {
                    val status = correctStatus
                    if (status == QuestionCorrectStatus.Right) {
                        showRight()
                    } else {
                        var isPartial = status == QuestionCorrectStatus.Wrong || status == QuestionCorrectStatus.HalfRight || status == QuestionCorrectStatus.NoCorrecting
                        // NoAnswer becomes partial for mental-calculation questions, or when the
                        // overall state is neither Correcting nor NoAnswer; e.g. NoAnswer on a
                        // non-mental question while the overall state is Correcting stays wrong.
                        if (status == QuestionCorrectStatus.NoAnswer) {
                            if (cropScene?.questionType == QuestionSearchType.MentalCalculation) {
                                isPartial = true
                            }
                            if (overallCorrectState != OverallCorrectState.Correcting && overallCorrectState != OverallCorrectState.NoAnswer) {
                                isPartial = true
                            }
                        }
                        if (isPartial) {
                            showPartial()
                        } else {
                            // Reached for a NoAnswer that met neither condition, for a null
                            // status, or for any other status.
                            showWrong()
                        }
                    }
                } else {
                    // Without the experiment, NoCorrecting and null fall to else and show wrong,
                    // whereas the experiment branch shows NoCorrecting as partial.
                    when (correctStatus) {
                        QuestionCorrectStatus.HalfRight, QuestionCorrectStatus.Wrong -> {
                            showPartial()
                        }
                        QuestionCorrectStatus.NoAnswer -> {
                            // The overall state is not consulted in this branch; only the question
                            // type decides.
                            if (cropScene?.questionType == QuestionSearchType.MentalCalculation) {
                                showPartial()
                            } else {
                                showWrong()
                            }
                        }
                        QuestionCorrectStatus.Right -> {
                            showRight()
                        }
                        else -> {
                            showWrong()
                        }
                    }
                }
            }
            else -> {
                showWrong()
            }
        }
    }

    private fun showWrong() {
        findCachedView<TextView>(R.id.question_number)?.setDrawableBackground(context, R.drawable.bg_solution_index_error_gradient)
        // A null crop scene fails this test and gets the bottom arrow.
        if (cropScene?.arrowLocation == ArrowLocation.Top) {
            findCachedView<ImageView>(R.id.bottom_arrow)?.hide()
            findCachedView<ImageView>(R.id.top_arrow)?.show()
            findCachedView<ImageView>(R.id.top_arrow)?.setImageResource(R.drawable.ic_wrong_top_arrow)
        } else {
            findCachedView<ImageView>(R.id.bottom_arrow)?.show()
            findCachedView<ImageView>(R.id.top_arrow)?.hide()
            findCachedView<ImageView>(R.id.bottom_arrow)?.setImageResource(R.drawable.ic_wrong_bottom_arrow)
        }
    }

    /**
     * Same arrow rule as showWrong, with the right-answer background and arrow images.
     */
    private fun showRight() {
        findCachedView<TextView>(R.id.question_number)?.setDrawableBackground(context, R.drawable.bg_solution_index_right_gradient)
        if (cropScene?.arrowLocation == ArrowLocation.Top) {
            findCachedView<ImageView>(R.id.bottom_arrow)?.hide()
            findCachedView<ImageView>(R.id.top_arrow)?.show()
            findCachedView<ImageView>(R.id.top_arrow)?.setImageResource(R.drawable.ic_right_top_arrow)
        } else {
            findCachedView<ImageView>(R.id.bottom_arrow)?.show()
            findCachedView<ImageView>(R.id.top_arrow)?.hide()
            findCachedView<ImageView>(R.id.bottom_arrow)?.setImageResource(R.drawable.ic_right_bottom_arrow)
        }
    }

    /**
     * Same arrow rule with the half-right images; it shows one arrow before hiding the other,
     * which ends in the same visible state.
     */
    private fun showPartial() {
        findCachedView<TextView>(R.id.question_number)?.setDrawableBackground(context, R.drawable.bg_solution_index_half_gradient)
        if (cropScene?.arrowLocation == ArrowLocation.Top) {
            findCachedView<ImageView>(R.id.top_arrow)?.show()
            findCachedView<ImageView>(R.id.bottom_arrow)?.hide()
            findCachedView<ImageView>(R.id.top_arrow)?.setImageResource(R.drawable.ic_half_top_arrow)
        } else {
            findCachedView<ImageView>(R.id.top_arrow)?.hide()
            findCachedView<ImageView>(R.id.bottom_arrow)?.show()
            findCachedView<ImageView>(R.id.bottom_arrow)?.setImageResource(R.drawable.ic_half_bottom_arrow)
        }
    }
}
