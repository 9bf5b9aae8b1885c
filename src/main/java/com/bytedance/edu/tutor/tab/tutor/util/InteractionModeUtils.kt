/*
 * Maps each interaction mode to the name sent in tracking events; Unknown maps to an empty string.
 */
package com.bytedance.edu.tutor.tab.tutor.util

import hippo.api.ai_tutor.biz.kotlin.InteractionMode

fun InteractionMode.toTrackName() : String {
    return when (this) {
        InteractionMode.Intelligent -> "smart_interact"
        InteractionMode.AudioOnly -> "explain_all"
        InteractionMode.Socrates -> "deep_tutor"
        InteractionMode.Unknown -> ""
    }
}
