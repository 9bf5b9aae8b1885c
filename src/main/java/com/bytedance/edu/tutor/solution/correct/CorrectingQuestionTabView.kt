/*
 * Draws one question tab showing a count, whose border or background and text colour depend on two
 * inputs. The first is whether the count was set as an alert count or a common count. The second
 * is whether the stored QuestionPiece counts as an alert, judged by its search type and correction
 * status. Each count setter records the highlight flag and then restyles from the last stored
 * piece, while updateTabStyle replaces that piece and restyles.
 */
package com.bytedance.edu.tutor.solution.correct

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.edu.tutor.guix.color.GuixColors

import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

class CorrectingQuestionTabView  @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds views by id, filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var questionPiece: QuestionPiece? = null
    /**
     * Set by the count setters; it picks between the filled background and the border in
     * setTabStyle.
     */
    private var highlighted = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_correct_tab,this, true)
    }

    /**
     * Clears the highlight and restyles, so a tab showing an alert status gets the border with the
     * alert text colour.
     */
    fun setCommonCount(count: Int) {
        highlighted = false
        findCachedView<TextView>(R.id.question_tab_count)?.text = count.toString()
        updateTabStyle(questionPiece)
    }

    fun setAlertCount(count: Int) {
        highlighted = true
        findCachedView<TextView>(R.id.question_tab_count)?.text = count.toString()
        updateTabStyle(questionPiece)
    }

    /**
     * Only stores the piece, without restyling; the next count setter or updateTabStyle applies
     * it.
     */
    fun setQuestionInfo(question: QuestionPiece?) {
        questionPiece = question
    }

    /**
     * For mental calculation, Wrong, NoAnswer and HalfRight are alerts; for other types, only
     * HalfRight and Wrong are. A null piece or status gives Common.
     */
    fun updateTabStyle(quest: QuestionPiece?) {
        questionPiece = quest
        // For example, a NoAnswer piece is an alert for mental calculation but Common for any
        // other search type.
        if (quest?.searchType == QuestionSearchType.MentalCalculation) {
            when (quest.correctContent?.status) {
                QuestionCorrectStatus.Wrong, QuestionCorrectStatus.NoAnswer, QuestionCorrectStatus.HalfRight -> {
                    setTabStyle(TabStyle.Alert)
                }
                else -> {
                    setTabStyle(TabStyle.Common)
                }
            }
        } else {
            when (quest?.correctContent?.status) {
                QuestionCorrectStatus.HalfRight, QuestionCorrectStatus.Wrong -> {
                    setTabStyle(TabStyle.Alert)
                }
                else -> {
                    setTabStyle(TabStyle.Common)
                }
            }
        }

    }

    /**
     * Without highlight, both styles use the same border drawable and differ only in text colour;
     * with highlight, Alert gets the red background and Common the black one.
     */
    private fun setTabStyle(style: TabStyle) {
        when (style) {
            TabStyle.Alert -> {
                findCachedView<LinearLayout>(R.id.question_tab)?.background = if (highlighted) {  ResourcesCompat.getDrawable(context.resources, R.drawable.correcting_red,null) } else { ResourcesCompat.getDrawable(context.resources, R.drawable.correcting_border,null) }
                findCachedView<TextView>(R.id.question_tab_count)?.setTextColor(
                    if (highlighted) { GuixColors.highlightedTextColor() } else { GuixColors.alertTextColor() }
                )
            }
            else -> {
                findCachedView<LinearLayout>(R.id.question_tab)?.background = if (highlighted) { ResourcesCompat.getDrawable(context.resources, R.drawable.correcting_black,null) } else { ResourcesCompat.getDrawable(context.resources, R.drawable.correcting_border,null) }
                findCachedView<TextView>(R.id.question_tab_count)?.setTextColor(
                    if (highlighted) { GuixColors.highlightedTextColor() } else { GuixColors.commonTextColor() }
                )
            }
        }

    }

    /**
     * Only found views are cached, so a missing id is searched again on every call.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }
}
