package com.bytedance.edu.tutor.live.core.state

import com.bytedance.edu.tutor.framework.base.error.BaseError

/**
 * Defaults describe an RTC failure with code -1, which no mapped case matches.
 */
class RtcErrorState(
  private val reason: String = "rtc_other_error",
  private val code: Int = -1
) : BaseError() {
  override fun getReason(): String {
    return reason
  }

  override fun getCode(): Int {
    return code
  }

}
