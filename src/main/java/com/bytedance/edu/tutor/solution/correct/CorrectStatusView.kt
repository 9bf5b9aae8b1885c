/*
 * Shows a question's sequence number in an inflated layout and colors its badge to flag correction
 * results that need attention. Callers store the piece and overall state with bindState or
 * updateUIByCorrectStatus. showIndex or showHighlightedIndex then set the number and the selection
 * flag and restyle from the stored values. updateUIByCorrectStatus maps the correction status to
 * an alert or common style, using the overall state or the search type depending on a feature
 * check. setTabStyle combines that style with the selection flag to pick a background and text
 * color, using views cached by id.
 */
package com.bytedance.edu.tutor.solution.correct

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.isOralCalModelEnabled
import com.edu.tutor.guix.style.ColorResolver
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

class CorrectStatusView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds each view after its first successful lookup, so repeated restyling skips findViewById;
     * ids that are not found are never stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var questionPiece: QuestionPiece? = null
    private var overallState: OverallCorrectState = OverallCorrectState.Init
    /**
     * Read by setTabStyle to choose between the selected and normal drawable and color; only the
     * two show methods change it.
     */
    private var highlighted = false

    init {
        LayoutInflater.from(context).inflate(R.layout.solution_layout_correct_status, this, true)
    }

    /**
     * Clears the highlight and sets the number before restyling from the last stored piece and
     * state; if the flag changed after the restyle, the old background would stay.
     */
    fun showIndex(index: Int) {
        highlighted = false
        findViewCached<TextView>(R.id.tv_sequence_num)?.text = index.toString()
        updateUIByCorrectStatus(questionPiece, overallState)
    }

    fun showHighlightedIndex(index: Int) {
        highlighted = true
        findViewCached<TextView>(R.id.tv_sequence_num)?.text = index.toString()
        updateUIByCorrectStatus(questionPiece, overallState)
    }

    /**
     * Stores state without touching the UI; the new style appears only on the next showIndex,
     * showHighlightedIndex or updateUIByCorrectStatus call.
     */
    fun bindState(questionPiece: QuestionPiece?, overallState: OverallCorrectState) {
        this.questionPiece = questionPiece
        this.overallState = overallState
    }

    fun updateUIByCorrectStatus(questionPiece: QuestionPiece?, overallState: OverallCorrectState) {
        this.questionPiece = questionPiece
        this.overallState = overallState
        // With the check on, the search type is ignored, NoCorrecting always alerts, and the
        // overall state decides NoAnswer; with it off, the search type decides whether NoAnswer
        // alerts.
        if (isOralCalModelEnabled()) {
            val correctStatus = questionPiece?.correctContent?.status
            ALog.d("CorrectOpt518", "updateUIByCorrectStatus, index: ${findViewCached<TextView>(R.id.tv_sequence_num)?.text}, correctStatus: $correctStatus, overallState: $overallState")
            when (correctStatus) {
                QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight, QuestionCorrectStatus.NoCorrecting -> {
                    // 标红状态
                    setTabStyle(TabStyle.Alert)
                }
                QuestionCorrectStatus.NoAnswer -> {
                    // Example: status NoAnswer with overall state Correcting stays Common, while
                    // NoAnswer with overall state Init turns Alert.
                    if (overallState == OverallCorrectState.Correcting || overallState == OverallCorrectState.NoAnswer) {
                        // 不标红状态
                        setTabStyle(TabStyle.Common)
                    } else {
                        // 标红状态
                        setTabStyle(TabStyle.Alert)
                    }
                }
                else -> {
                    // 不标红状态
                    setTabStyle(TabStyle.Common)
                }
            }
        } else {
            // A null piece fails this test, and its null status then falls to the Common branch
            // below.
            if (questionPiece?.searchType == QuestionSearchType.MentalCalculation) {
                when (questionPiece.correctContent?.status) {
                    QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight, QuestionCorrectStatus.NoAnswer -> {
                        // 标红状态
                        setTabStyle(TabStyle.Alert)
                    }

                    else -> {
                        // 不标红状态
                        setTabStyle(TabStyle.Common)
                    }
                }
            } else {
                when (questionPiece?.correctContent?.status) {
                    QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight -> {
                        // 标红状态
                        setTabStyle(TabStyle.Alert)
                    }

                    else -> {
                        // 不标红状态
                        setTabStyle(TabStyle.Common)
                    }
                }
            }
        }
    }

    /**
     * Picks one of four backgrounds from style and highlighted; for example, Alert with
     * highlighted set gives the alert selected drawable with white text.
     */
    private fun setTabStyle(style: TabStyle) {
        when (style) {
            TabStyle.Alert -> {
                findViewCached<TextView>(R.id.tv_sequence_num)?.background = if (highlighted) ResourcesCompat.getDrawable(context.resources, R.drawable.solution_bg_correct_status_alert_selected, null) else ResourcesCompat.getDrawable(context.resources, R.drawable.solution_bg_correct_status_alert_normal, null)
                findViewCached<TextView>(R.id.tv_sequence_num)?.setTextColor(
                    if (highlighted) ColorResolver.resolveColor(
                        R.color.UIWhite
                    ) else ResourcesCompat.getColor(
                        resources,
                        R.color.UIQuestionColor,
                        null
                    )
                )
            }
            else -> {
                findViewCached<TextView>(R.id.tv_sequence_num)?.background = if (highlighted) ResourcesCompat.getDrawable(context.resources, R.drawable.solution_bg_correct_status_common_selected, null) else ResourcesCompat.getDrawable(context.resources, R.drawable.solution_bg_correct_status_common_normal, null)
                findViewCached<TextView>(R.id.tv_sequence_num)?.setTextColor(
                    if (highlighted) ColorResolver.resolveColor(
                        R.color.UIWhite
                    ) else ColorResolver.resolveColor(
                        R.color.UITextT1
                    )
                )
            }
        }
    }

    /**
     * A failed lookup returns null from the whole function before getOrPut stores anything, so a
     * missing id is searched again on each call; the safe cast yields null if the cached view is
     * not a T.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }
}
