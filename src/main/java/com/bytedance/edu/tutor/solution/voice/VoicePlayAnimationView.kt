/*
 * A FrameLayout subclass whose protected no-argument constructor passes a null context.
 */
package com.bytedance.edu.tutor.solution.voice

import android.widget.FrameLayout

class VoicePlayAnimationView protected constructor() : FrameLayout(null)
