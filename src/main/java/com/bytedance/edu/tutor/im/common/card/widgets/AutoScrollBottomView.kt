/*
 * A NestedScrollView that scrolls itself to the bottom after every layout pass.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.view.View
import com.bytedance.frameworks.apm.trace.MethodCollector

class AutoScrollBottomView protected constructor(context: Context) : androidx.core.widget.NestedScrollView(context) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        MethodCollector.i(5900);
        super.onLayout(changed, l, t, r, b)
        // Posted so the scroll runs after this layout completes and child heights are final; any
        // relayout scrolls back down again.
        this.post { scrollToBottom(this) }
        MethodCollector.o(5900);
    }

    private fun scrollToBottom(scrollView: AutoScrollBottomView) {
        MethodCollector.i(5984);
        scrollView.fullScroll(View.FOCUS_DOWN)
        MethodCollector.o(5984);
    }
}
