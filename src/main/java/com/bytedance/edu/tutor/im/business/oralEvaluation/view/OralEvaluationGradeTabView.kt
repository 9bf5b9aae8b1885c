/*
 * A LinearLayout that inflates a single tab item into itself and lets the caller set its title and
 * mark it selected or not. Selecting switches the title to the secondary theme color and shows the
 * indicator line, while deselecting switches it to the default text color and hides the line.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show

class OralEvaluationGradeTabView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the item's children directly, so the later
        // findViewById lookups resolve inside this view.
        LayoutInflater.from(context).inflate(R.layout.oral_evaluation_adjust_grade_item, this)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tab_title_tv).setText(text)
    }

    fun setTabSelected(isSelected: Boolean) {
        if (isSelected) {
            findViewById<TextView>(R.id.tab_title_tv).setTextColor(context.getColor(R.color.themeDefaultSecondary))
            // 显示选中指示器
            findViewById<View>(R.id.oral_evaluation_adjust_gradle_tab_line).show()
        } else {
            findViewById<TextView>(R.id.tab_title_tv).setTextColor(context.getColor(R.color.text2Default))
            // 隐藏选中指示器
            findViewById<View>(R.id.oral_evaluation_adjust_gradle_tab_line).hide()
        }
    }
}
