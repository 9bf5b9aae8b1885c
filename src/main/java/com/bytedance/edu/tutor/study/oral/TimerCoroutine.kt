/*
 * Shows elapsed time, formatted by TimeFormatter, in the timer text.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.util.TimeFormatter

internal fun OralPracticeActivity.updateTimerForElapsed(elapsed: Long) {
    binding.timeText.text = TimeFormatter.formatDuration(elapsed)
}
