/*
 * Builds the wrong-book title bar by inflating its layout into this RelativeLayout and adding 8 dp
 * horizontal padding. It exposes the back and tool views and forwards page, mode and listener
 * calls to the embedded WrongQuestionSwitchWidget.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brisabex.hippo.R
import dt.DimenUtils
import dt.ViewUtils

class WrongQuestionTitleView @kotlin.jvm.JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    /**
     * The view is looked up again on each access and is not cached, so it relies on the layout
     * inflated in init.
     */
    private val titleRightView: View
        get() {
            return findViewById(R.id.title_right_view)
        }

    private val titleSwitchView: WrongQuestionSwitchWidget
        get() {
            return findViewById(R.id.title_switch_view)
        }

    val backView: View
        get() {
            return findViewById(R.id.back)
        }

    /**
     * This is the same view as titleRightView, exposed so callers can attach the tool action.
     */
    val toolEntry: View
        get() {
            return titleRightView
        }

    init {
        RelativeLayout.inflate(context, R.layout.wrong_book_title_layout, this)
        ViewUtils.updatePadding(this, DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), 0)
    }

    fun selectSwitchPage(page: Int) {
        titleSwitchView.selectPage(page)
    }

    fun selectSwitchMode(mode: Int) {
        titleSwitchView.selectMode(mode)
    }

    fun setOnSwitchListener(listener: SwitchListener?) {
        titleSwitchView.setOnSwitchListener(listener)
    }
}
