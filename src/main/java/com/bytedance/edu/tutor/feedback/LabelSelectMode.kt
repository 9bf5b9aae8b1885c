/*
 * Lists four label selection modes; no behavior is attached to them.
 */
package com.bytedance.edu.tutor.feedback

enum class LabelSelectMode {
    SINGLE,
    MULTI_NO_LIMIT,
    MULTI_LIMIT,
    FORCE_SELECT
}
