/*
 * Submits feedback on a single writing version. The versionId is sent as the only resource, with
 * empty feedback text and the method's subject, and the returned feedback id is sent along with a
 * submit close event.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

/**
 * 提交作文反馈的协程方法
 */
internal class WritingVersionSubmitCoroutine(
  private val versionId: Int,
  private val method: OpenFeedbackPanelMethod,
  private val content: String
) {


  suspend fun invokeWithScope(scope: CoroutineScope) {

    val request = CreateWritingFeedbackRequest(
      content = content,
      resourceType = ArtFBResourceType.WritingVersion,
      resourceIds = mutableListOf(versionId.toLong()),
      feedback = "",
      subject = Subject.fromValue(method.subjectId),
    )

    // There is no dispatcher switch here, so the synchronous call runs on the calling coroutine's
    // thread; if it throws, no event is sent.
    val response = ArtApiService.createWritingFeedbackSync(request)

    val feedbackId = response.feedbackId
    // 发送反馈事件
    FeedBackPanelCloseEvent(
      FeedBackPanelCloseEvent.closeType.submit.value,
      feedbackId.toString()
    ).send()

  }

}
