/*
 * Error state for RTC failures. ErrorViewHelper keys its view class, texts and tags on this code.
 */
package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.framework.base.error.BaseError

class RtcErrorState(
  override val reason: String = "rtc_other_error",
  override val code: Int = -1
) : BaseError()
