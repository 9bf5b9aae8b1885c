/*
 * Maps a BaseError to what the live tutor screen shows and reports. showErrorView picks a view
 * class, fills it through ErrorViewContract with a title, button text, detail and image chosen by
 * the error's code, and swaps it into the parent under a shared tag. The private getters fall back
 * to generic text for non-RTC errors and unlisted codes.
 */
package com.bytedance.edu.tutor.live.core.state

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.live.R
import com.bytedance.edu.tutor.live.view.error.CommonErrorView
import com.bytedance.edu.tutor.live.view.error.DailyLimitErrorView
import com.bytedance.edu.tutor.live.view.error.ErrorViewContract

/**
 * Plain equality against the pageChildState of the SUCCESS refresh status; no other check is made.
 */
fun BaseError?.isSuccess(): Boolean {
  return this == PageStateViewModel.RefreshStatus.SUCCESS.pageChildState
}

// RTC errors that come with their own title and button text
fun BaseError?.isRtcBusinessError(): Boolean {
  return this is RtcErrorState && (code == 1070002 || code == 1070006 || code == 1070007
      || code == 1070008 || code == 1070005 || code == 1070009)
}

fun BaseError.showErrorView(parent: ViewGroup, retry: () -> Unit) {
  // Only an RtcErrorState with code 1070005 gets DailyLimitErrorView. That code then shows button
  // text 我知道了, the default detail 请稍后重试 and the image live_tutor_service_limit.
  val errorView: ConstraintLayout = if(this is RtcErrorState && code == 1070005) {
    DailyLimitErrorView(parent.context)
  } else {
    CommonErrorView(parent.context)
  }
  (errorView as ErrorViewContract).let {view ->
    view.setOnRetry(retry)
    view.setTitle(getErrorTitle(this))
    view.setButtonText(getErrorButtonText(this))
    view.setDetail(getErrorDetail(this))
    view.setMainImage(getErrorMainImage(this))
    // The tag is set before the lookup, but the new view is not attached yet, so the search finds
    // only an earlier error view. Removing it makes repeated calls replace the old view rather
    // than stack.
    view.viewInstance.tag = "live_tutor_error_view"
    parent.findViewWithTag<View>("live_tutor_error_view")?.let {
      parent.removeView(it)
    }
    parent.addView(
      view.viewInstance,
      ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    )
  }
}

private fun getErrorTitle(error: BaseError): String {
  if (error !is RtcErrorState) return "我遇到了一些小问题"
  return when(error.code) {
    1070002 -> "抱歉，当前讲题太火爆"
    1070005 -> "\uD83D\uDD25 抱歉，当前使用人数过多"
    1070006 -> "暂未支持该题型"
    1070007 -> "内容敏感，请更换内容再试"
    1070008 -> "内容已被删除，请更换内容再试"
    1070009 -> "未识别到完整题目"
    else -> "我遇到了一些小问题"
  }
}

private fun getErrorButtonText(error: BaseError): String {
  if (error !is RtcErrorState) return "重试"
  return when(error.code) {
    1070002 -> "退出"
    1070005 -> "我知道了"
    1070006 -> "换一道题"
    1070007 -> "确定"
    1070008 -> "确定"
    1070009 -> "我知道了"
    else -> "重试"
  }
}

private fun getErrorDetail(error: BaseError): String {
  if (error !is RtcErrorState) return ""
  return when(error.code) {
    1070006 -> "题型正在开发中，敬请期待"
    1070008 -> ""
    1070007 -> ""
    1070009 -> "建议上传清晰、完整的题目图片"
    else -> "请稍后重试"
  }
}

private fun getErrorMainImage(error: BaseError): Int {
  return when(error.code) {
    1070005 -> R.drawable.live_tutor_service_limit
    1070006 -> R.drawable.live_doing
    1070009 -> R.drawable.live_tutor_feedback
    else -> R.drawable.live_tutor_error_image
  }
}


fun BaseError.getErrorTag(): String {
  // Non-RTC errors report their reason, or an empty string when it is null. RTC code 1070008
  // reports an empty tag.
  if (this !is RtcErrorState) return reason.orEmpty()
  return when (code) {
    1070005 -> "times_limit_error"
    1070006 -> "query_type_non_tutor"
    1070007 -> "cqc_audit_fail"
    1070008 -> ""
    1070009 -> "incomplete_query"
    else -> reason
  }
}

fun BaseError.getErrorDescription(): String {
  val isErrorMsgEmpty = message.isNullOrEmpty()
  // For code 500 with message x, this gives "500 - x". A null or empty message gives just "500".
  return if (isErrorMsgEmpty) code.toString() else "${code} - ${message}"
}
