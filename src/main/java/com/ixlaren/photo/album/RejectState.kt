/*
 * Process-wide mutable state written when an album image fails the predict check.
 */
package com.ixlaren.photo.album

import com.bytedance.edu.tutor.camera.ability.RejectModelChecker.RecognitionResult

object RejectState {
     var judging = false
     var rotation: Int = 0

    var cameraAbility: RecognitionResult? = null
}
