/*
 * Shows one labelled score: a category name in one text view, with the same integer shown as text
 * and as the progress bar value.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

class CardItemEvaluationScoreProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):
        RelativeLayout(context,attrs,defStyleAttr){

    init {
        inflate(context, R.layout.card_evaluation_score_progress_view,this)
    }

    fun setProgressName(name:String){
        findViewById<TextView>(R.id.score_category).text = name
    }

    /**
     * Passes the value on without clamping it, so the text always shows the number exactly as
     * given.
     */
    fun setProgressValue(progress:Int){
        findViewById<TextView>(R.id.score_value).text = progress.toString()
        findViewById<ProgressBar>(R.id.score_progress).progress = progress
    }
}
