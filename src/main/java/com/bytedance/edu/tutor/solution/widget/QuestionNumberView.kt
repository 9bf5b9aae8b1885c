/*
 * Question-number badge with a top and a bottom status image around a cropped question.
 * setCropScene stores the scene, and updateCorrectStatus reads it to choose the badge selector and
 * the status image slot and drawable. Correction-page scenes get fail or success styling from the
 * status; all other scenes, or no scene, get a neutral selected style. setCropScene must be called
 * first, since nothing repaints when the scene changes.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.changeSelector
import com.bytedance.edu.tutor.tools.invisible
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

/**
 * 题号view
 */
class QuestionNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var cropScene: CropScene? = null

    init {
        MethodCollector.i(46534)
        LayoutInflater.from(context).inflate(R.layout.solution_search_question_number_layout, this)
        MethodCollector.o(46534)
    }

    fun setQuestionNumber(title: String){
        MethodCollector.i(46623)
        findViewById<TextView>(R.id.tv_question_number).text = title
        MethodCollector.o(46623)
    }

    fun setCropScene(type: CropScene){
        MethodCollector.i(46643)
        this.cropScene = type
        MethodCollector.o(46643)
    }

    /**
     * Falls back to Top when no scene has been set.
     */
    fun getArrowLocation(): ArrowLocation{
        return cropScene?.arrowLocation ?: ArrowLocation.Top
    }

    fun updateCorrectStatus(status: QuestionCorrectStatus){
        // Only correction-page scenes look at the status; any other scene, or a null one, ignores
        // it.
        if(cropScene?.bizScene == CropBizScene.Page_Correct) {
            // NoAnswer counts as a failure only for MentalCalculation searches. In other search
            // types it takes the success branch, as do Right and any other status.
            if (status == QuestionCorrectStatus.HalfRight
                || status == QuestionCorrectStatus.Wrong
                || (status == QuestionCorrectStatus.NoAnswer && cropScene?.searchType == QuestionSearchType.MentalCalculation)) {
                findViewById<TextView>(R.id.tv_question_number)?.changeSelector(context, 2131231949)

                // With the arrow at Top, the status image goes in the bottom slot and the top one
                // is hidden, so only one slot is ever visible.
                if(cropScene?.arrowLocation == ArrowLocation.Top){
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.invisible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.visible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.setImageResource(R.drawable.solution_search_rect_bottom_left_fail)
                }else{
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.visible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.invisible()
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.setImageResource(R.drawable.solution_search_rect_top_left_fail)
                }

            } else {
                // The success branch mirrors the fail branch's slot choice, but with right-side
                // success drawables.
                findViewById<TextView>(R.id.tv_question_number)?.changeSelector(context, 2131231951)
                if(cropScene?.arrowLocation == ArrowLocation.Top){
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.invisible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.visible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.setImageResource(R.drawable.solution_search_rect_bottom_right_success)
                }else{
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.visible()
                    findViewById<ImageView>(R.id.iv_selected_bottom_status)?.invisible()
                    findViewById<ImageView>(R.id.iv_selected_top_status)?.setImageResource(R.drawable.solution_search_rect_top_right_success)
                }
            }

        }else{
            // Outside correction pages the status has no effect. With no scene set, arrowLocation
            // is null rather than Top, so the top slot is used here even though getArrowLocation
            // reports Top.
            findViewById<TextView>(R.id.tv_question_number)?.changeSelector(context, 2131231950)
            if(cropScene?.arrowLocation == ArrowLocation.Top){
                findViewById<ImageView>(R.id.iv_selected_top_status)?.invisible()
                findViewById<ImageView>(R.id.iv_selected_bottom_status)?.visible()
                findViewById<ImageView>(R.id.iv_selected_bottom_status)?.setImageResource(R.drawable.solution_search_rect_bottom_left_selected)
            }else {
                findViewById<ImageView>(R.id.iv_selected_top_status)?.visible()
                findViewById<ImageView>(R.id.iv_selected_bottom_status)?.invisible()
                findViewById<ImageView>(R.id.iv_selected_top_status)?.setImageResource(R.drawable.solution_search_rect_top_left_selected)
            }
        }
    }
}
