/*
 * Phases of a live tutor interactive view: shown, dismissing, dismissed.
 */
package com.bytedance.edu.tutor.live.fragment

enum class LiveTutorInteractiveShowType {
    SHOW,
    DISMISSING,
    DISMISSED,
}
