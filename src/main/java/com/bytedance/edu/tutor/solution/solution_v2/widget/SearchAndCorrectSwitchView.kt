/*
 * A two-tab LinearLayout switch: the left tab stands for the first entry of an intent list and the
 * right tab for the second. setIntents fills the list and labels each tab. A tap on the tab that
 * is not already current reports its intent to the click listener and then moves the highlight.
 * selectFirst and selectSecond set the highlight and current intent without calling the listener.
 * The left tab starts highlighted because the constructor selects it before any intents exist.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.click as onClick
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.color.ThemeColors
import com.ixlaren.photo.model.RecognitionIntentType

/**
 * 搜题批改模式切换
 */
class SearchAndCorrectSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Intent of the highlighted tab; stays null until setIntents runs, since selectFirst in init
     * reads an empty list.
     */
    private var selectedIntent: Int? = null
    private val intents: MutableList<Int> = mutableListOf()
    private var clickListener: ((Int?) -> Unit)? = null

    init {
        MethodCollector.i(46509)
        LinearLayout.inflate(context, R.layout.solution_v2_search_and_correct_switch_view, this)
        selectFirst() // 默认第一个tab被选中
        bindTabClicks()
        MethodCollector.o(46509)
    }

    public fun setIntents(list: List<Int>) {
        MethodCollector.i(46670)
        intents.clear()
        intents.addAll(list)
        // Keeps the current tab rather than resetting to the first: with the right tab highlighted
        // and list [a, b], the current intent becomes b.
        selectedIntent = if (findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)?.isSelected == true) {
            intents.firstOrNull()
        } else {
            intents.getOrNull(1)
        }

        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)?.let {
            // Each tab reads 解题 when its intent equals the AiQa type and 批改 otherwise, including
            // when the list is too short to hold an entry for it.
            it.text = if (intents.firstOrNull() == RecognitionIntentType.AiQa.type) {
                "解题"
            } else {
                "批改"
            }
        }

        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)?.let {
            it.text = if (intents.getOrNull(1) == RecognitionIntentType.AiQa.type) {
                "解题"
            } else {
                "批改"
            }
        }
        MethodCollector.o(46670)
    }

    fun setClickListener(listener: ((Int?) -> Unit)?) {
        clickListener = listener
    }

    private fun bindTabClicks() {
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)?.let {
            it.onClick {
                // Tapping the current tab is ignored; if both intents are equal, or both missing,
                // neither tab reacts.
                if (selectedIntent == intents.firstOrNull()) {
                    return@onClick
                }
                // The listener hears the new intent before the highlight moves.
                clickListener?.invoke(intents.firstOrNull())
                selectFirst()
            }
        }

        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)?.let {
            it.onClick {
                if (selectedIntent == intents.getOrNull(1)) {
                    return@onClick
                }
                clickListener?.invoke(intents.getOrNull(1))
                selectSecond()
            }
        }
    }

    /**
     * Public so callers can switch tabs in code; unlike a tap, it does not call the listener.
     */
    fun selectFirst() {
        selectedIntent = intents.firstOrNull()
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)?.isSelected = true
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)
            ?.setTextColor(ThemeColors.selectedTextColor())
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)?.isSelected =
            false
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)
            ?.setTextColor(ColorResolver.resolveColor(R.color.O1))

    }

    fun selectSecond() {
        selectedIntent = intents.getOrNull(1)
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)?.isSelected = false
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_left)
            ?.setTextColor(ThemeColors.unselectedTextColor())
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)?.isSelected = true
        findViewById<TextView>(R.id.solution_single_search_and_correct_switch_right)
            ?.setTextColor(ThemeColors.selectedTextColor())

    }

}
