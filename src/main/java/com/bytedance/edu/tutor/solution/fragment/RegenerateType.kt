/*
 * Regeneration kinds passed by retryPiece to the question view model's regeneratePiece.
 */
package com.bytedance.edu.tutor.solution.fragment

enum class RegenerateType {
    RE_ANSWER, ERROR_RETRY, MODIFY_BOX, MODIFY_STEM
}
