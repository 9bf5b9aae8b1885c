/*
 * Lets a fragment found by tag in the host activity decide whether this container steals touch
 * events from its children. onInterceptTouchEvent looks up the fragment, asks it, and stores the
 * answer in touchConsumed. onTouchEvent then returns that answer once and resets it.
 */
package com.bytedance.edu.tutor.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.frameworks.apm.trace.MethodCollector

class LiveTutorFragmentContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Carries the intercept decision from onInterceptTouchEvent to the next onTouchEvent call.
     */
    private var touchConsumed = false

    /**
     * Returns null if the context's activity is not a FragmentActivity, if no fragment has that
     * tag, or if the fragment is not a LiveTutorBaseFragment.
     */
    private fun getCurrentFragment(): LiveTutorBaseFragment? {
        MethodCollector.i(10178);
        val LiveTutorBaseFragment = (context.findActivity() as? FragmentActivity)
            ?.supportFragmentManager
            ?.findFragmentByTag("LiveTutorKeyboardFragment")
            ?.let { it as? LiveTutorBaseFragment }
        MethodCollector.o(10178);
        return LiveTutorBaseFragment
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        MethodCollector.i(10259);
        if (getCurrentFragment()?.isTouchOutside(ev) == true) {
            // 触摸命中当前 Fragment 时，由其决定是否拦截事件
            touchConsumed = getCurrentFragment()?.consumesTouch(ev) == true
        } else {
            // If there is no fragment, or isTouchOutside returns false, the event is not
            // intercepted and stays with the children.
            touchConsumed = false
        }
        MethodCollector.o(10259);
        return touchConsumed
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 如果拦截了事件，则消费，并清除标记
        return touchConsumed.also {
            touchConsumed = false // 清除标记，以免影响下一轮的处理
        }
    }
}
