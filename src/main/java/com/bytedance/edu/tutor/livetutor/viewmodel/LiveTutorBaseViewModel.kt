/*
 * Base ViewModel for the live tutor page. Every method, including the page child state callback,
 * forwards to one private LiveTutorDelegate. Subclasses can override any open method to replace a
 * single step, while the other calls still go to the delegate.
 */
package com.bytedance.edu.tutor.livetutor.viewmodel

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.livetutor.LiveTutorActivity
import content.ContentWidth
import lesson.LessonRtcStateHolder
import state.LessonBusinessState
import tutordelegate.LiveTutorDelegate
import tutordelegate.PageChildStateListener

open class LiveTutorBaseViewModel : ViewModel(), PageChildStateListener {
    /**
     * Created once per ViewModel, so whatever the delegate holds lives as long as this ViewModel,
     * not just one Activity instance.
     */
    private val delegate = LiveTutorDelegate()

    /**
     * Returns a function rather than a map; callers must invoke it to get the params.
     */
    open fun getCommonParams(): () -> Map<String, Any> = delegate.getCommonParams()

    /**
     * 进入页面
     */
    open fun enterPage(activity: LiveTutorActivity?, lessonId: Long, sessionId: Long, enterFrom: String) =
        delegate.enterPage(activity, lessonId, sessionId, enterFrom)

    /**
     * 附加监听
     */
    open fun attachListeners(parentNode: LessonRtcStateHolder?, onChildBack: LessonRtcStateHolder?) =
        delegate.attachListeners(parentNode, onChildBack)

    open fun onStart() = delegate.onStart()

    open fun onStop() = delegate.onStop()

    open fun onPause() = delegate.onPause()

    open fun onResume() = delegate.onResume()

    open fun pauseTimer() = delegate.pauseTimer()

    open fun resumeTimer() = delegate.resumeTimer()

    open fun seekTo(interval: Long) = delegate.seekTo(interval)

    open fun loadContent(id: Long, width: ContentWidth?, leftFlow: Boolean) =
        delegate.loadContent(id, width, leftFlow)

    open fun retry() = delegate.retry()

    /**
     * 更新状态
     */
    open fun updateState(state: LessonBusinessState) =
        delegate.updateState(state)

    open fun clear() = delegate.clear()

    open fun reset() = delegate.reset()

    /**
     * Satisfies PageChildStateListener by handing the state holder, the item type and the nullable
     * item id straight to the delegate.
     */
    override fun onPageChildStateChanged(pageChildState: LessonRtcStateHolder, tutorItemType: String, itemId: Long?) =
        delegate.onPageChildStateChanged(pageChildState, tutorItemType, itemId)
}
