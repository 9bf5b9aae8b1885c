/*
 * Lists reasons for a pause, each carrying a fixed integer code.
 */
package com.bytedance.edu.tutor.ai_lesson

enum class PauseReason(val value: Int) {
    Unknown(0),
    PauseContinueButton(1),
    Subtitle(2),
    Keyboard(5),
    ImageViewer(6),
    Share(7);
}
