package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.framework.base.error.BaseError

/**
 * Not an RtcErrorState, so error views show the generic title, "重试" button and empty detail.
 */
class WebViewErrorState(
  private val reason: String = "webview_fail",
  private val code: Int = -1
) : BaseError() {
  override fun getReason(): String {
    return reason
  }

  override fun getCode(): Int {
    return code
  }

}
