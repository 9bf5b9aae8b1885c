/*
 * Holds one typing service per view model instance. It is created on first access with an input
 * text made unique by a random UUID and is set to mask-erasure typing mode.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.service.TypingService
import java.util.UUID

class ExerciseItemViewModel: ViewModel() {
    val typingService: TypingService by lazy {
        val typingService = TypingService.create()
        typingService.setInputText("quicklyAnalysis-${UUID.randomUUID()}")
        typingService.setMode(TypingMode.MaskErasureTypingMode)
        return@lazy typingService
    }
}
