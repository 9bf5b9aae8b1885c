/*
 * Lists the reasons the wrong-book guide can be hidden, with NONE for no reason; @Keep stops
 * shrinking tools from removing or renaming these values.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
enum class WrongBookGuideHideReason {
    NONE,
    CONTROL_GROUP,
    UNKNOWN_GROUP,
    NOT_WRONG_OR_HALF_RIGHT,
    NO_CORRECT_ANSWER,
    CLOSED_TODAY,
    SEVEN_DAY_SUPPRESSED,
    KNOWLEDGE_SHOWN_TODAY,
    NO_KNOWLEDGE_GUIDE_SHOWN,
    EMPTY_SERVER_TEXT,
    SMART_SERVER_REJECTED
}
