/*
 * Extends the voice edit dialog tracker with one dismiss callback.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog

interface ActionBarListener : VoiceEditInputDialog.IVoiceEditTracker {
  fun dismiss()
}
