/*
 * Names four experiment groups, with UNKNOWN as a separate value.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
enum class WrongBookGuideExperimentGroup {
    CONTROL,
    FALLBACK,
    SMART,
    UNKNOWN,
}
