/*
 * Tab label whose text colour depends on selection state and a scene code. The scene code picks
 * the correction palette when it equals CORRECT.value, and the regular palette otherwise.
 * setBizScene should come before the colour calls, because they read the field when called and
 * setting it does not repaint.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.fragment.SolutionEnterFromType
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.color.ThemeColors

class OralCalcTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr){

    /**
     * The only check is equality with SolutionEnterFromType.CORRECT.value. Whether the default 3
     * selects the correction palette depends on that value.
     */
    private var bizScene: Int? = 3

    init {
        MethodCollector.i(46533)
        LayoutInflater.from(context).inflate(R.layout.solution_oral_calc_tab, this, true)
        MethodCollector.o(46533)
    }

    /**
     * Applies the unselected colour for the current scene. Call it again after a scene change.
     */
    fun updateNormalColor(){
        MethodCollector.i(46622)
        findViewById<TextView>(R.id.tvContent)?.let {
            it.setTextColor(if (bizScene != SolutionEnterFromType.CORRECT.value) {
                ThemeColors.tabTextColor()
            } else {
                ThemeColors.correctTabTextColor()
            })
        }
        MethodCollector.o(46622)
    }

    /**
     * Applies the selected colour for the current scene. The caller switches between this and
     * updateNormalColor.
     */
    fun updateSelectedColor(){
        MethodCollector.i(46644)
        findViewById<TextView>(R.id.tvContent)?.let {
            it.setTextColor(if (bizScene != SolutionEnterFromType.CORRECT.value) {
                ThemeColors.tabSelectedTextColor()
            } else {
                ThemeColors.correctTabSelectedTextColor()
            })
        }
        MethodCollector.o(46644)
    }

    /**
     * Any string is shown as is on tvContent.
     */
    fun setIndex(text: String){
        MethodCollector.i(46718)
        findViewById<TextView>(R.id.tvContent)?.let {
            it.text = text
        }
        MethodCollector.o(46718)
    }

    /**
     * Only stores the code. The text colour changes on the next update call.
     */
    fun setBizScene(bizScene: Int){
        MethodCollector.i(46781)
        this.bizScene = bizScene
        MethodCollector.o(46781)
    }
}
