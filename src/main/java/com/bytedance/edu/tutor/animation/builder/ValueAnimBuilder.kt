package com.bytedance.edu.tutor.animation.builder

import com.bytedance.edu.tutor.animation.AutoValueAnimator

/** The value animation that [valueAnim] configures, under the name its configurers take. */
typealias ValueAnimBuilder = AutoValueAnimator
