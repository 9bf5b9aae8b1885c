/*
 * Launches a WritingFeedbackSubmitCoroutine with the selected ids and text on a new main-thread
 * scope, then flags the method as feedback pending.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 这个类的作用是，提交作文反馈
 */
internal class WritingFeedbackIdsSubmitter(
  private val method: OpenFeedbackPanelMethod,
  private val content: String
){


  fun submitFeedbackIds(ids: MutableList<Int>, feedbackText: String?) {

    val coroutineScope = CoroutineScope(Dispatchers.Main)
    ViewModelUtil.safeLaunch(coroutineScope) {
      val feedbackSubmitCoroutine =
        WritingFeedbackSubmitCoroutine(
          ids = ids,
          method = method,
          content = content,
          feedbackText = feedbackText
        )
      feedbackSubmitCoroutine.invokeWithScope(this)
    }

    // The flag is set at once, so a close that arrives during the request does not send a cancel
    // event.
    method.feedbackPending = true
  }

}
