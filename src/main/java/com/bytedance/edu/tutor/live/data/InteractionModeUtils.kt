/*
 * Maps an InteractionMode to its tutorStyle through LiveTutorInteractionMode, so unlisted modes
 * yield smart_interact.
 */
package com.bytedance.edu.tutor.live.data

import hippo.api.ai_tutor.biz.kotlin.InteractionMode

fun InteractionMode.toTutorStyle(): String {
  return LiveTutorInteractionMode.fromInteractionMode(this).tutorStyle
}
