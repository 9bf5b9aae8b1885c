/*
 * Shows a title whose text is picked by an integer mode, read first from a styled attribute at
 * inflation and later replaceable through setMode; both paths end in setTitle. setClickCallback
 * makes the whole widget clickable: a click runs the caller's callback, then records a click
 * event.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import org.json.JSONObject

class ParentIdentifyWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, 2131624282, this)
        // Reads the initial mode attribute (defaults to 0)
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(2130969143))
        // The first requested attribute is read with default 0. A value that matches none of the
        // three IdentifyMode values gives an empty title.
        setTitle(ta.getInt(0, 0))
        // The typed array is recycled only after its value has been read.
        ta.recycle()
        setBackgroundResource(2131230975)
    }

    fun setClickCallback(callback: () -> Unit) {
        setClickListener {
            // The callback runs before tracking, so if it throws, no event is recorded.
            callback()
            TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                put("button_type", "switch_mode")
            }, context = context)
        }
    }

    fun setMode(mode: IdentifyMode) {
        setTitle(mode.value)
    }

    private fun setTitle(mode: Int) {
        // If the layout has no tv_name view, nothing is set.
        this.findViewById<TextView>(R.id.tv_name)?.let {
            val accountService = getService<AccountService>()
            it.text = when {
                // The college check comes first, so college accounts see one fixed text whatever
                // the mode. Texts come from the top activity, not this view's context; with no top
                // activity the text is null and the title shows empty.
                accountService?.isCollege() == true -> ActivityUtils.getTopActivity()?.getText(2131886126)
                mode == IdentifyMode.ANSWER.value -> ActivityUtils.getTopActivity()?.getText(2131886137)
                mode == IdentifyMode.ANALYSIS.value -> ActivityUtils.getTopActivity()?.getText(2131886138)
                mode == IdentifyMode.ANALYSIS_ANSWER.value -> ActivityUtils.getTopActivity()?.getText(2131886139)
                else -> ""
            }
        }
    }
}
