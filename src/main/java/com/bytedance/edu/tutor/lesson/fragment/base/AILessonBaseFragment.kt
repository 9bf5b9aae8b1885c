/*
 * Base for lesson fragments that keeps the created view, so subclasses can test whether a touch
 * falls outside it, and tags that view with a fixed string.
 */
package com.bytedance.edu.tutor.lesson.fragment.base

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import common.nothing

abstract class AILessonBaseFragment : BaseFragment() {

    protected var rootView: View? = null

    private val TAG = "AI_LESSON_FRAGMENT"

    var dismissAction: () -> Unit = ::nothing

    open fun shouldInterceptTouch(event: MotionEvent): Boolean = false

    open fun isTouchOutside(event: MotionEvent): Boolean {
        val outRect = Rect()

        // If rootView is still null the rect stays empty, so every touch counts as outside.
        this.rootView?.getGlobalVisibleRect(outRect)
        return !outRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        super.onViewCreated(view, savedInstanceState)
        view.tag = TAG
    }

    companion object
}
