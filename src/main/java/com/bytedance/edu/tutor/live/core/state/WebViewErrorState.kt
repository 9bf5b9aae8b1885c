/*
 * Error state for web view failures, defaulting to reason webview_fail and code -1.
 */
package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.framework.base.error.BaseError

class WebViewErrorState(
  override val reason: String = "webview_fail",
  override val code: Int = -1
) : BaseError()
