/*
 * Adapts a lambda to Animation.AnimationListener, running it only when the animation ends and
 * ignoring start and repeat.
 */
package com.bytedance.edu.tutor.lesson.view

import android.view.animation.Animation

class AnimationEndListener(private val callback: () -> Unit) : Animation.AnimationListener {

  override fun onAnimationStart(animation: Animation?) { }

  override fun onAnimationEnd(animation: Animation?) {
    callback()
  }

  override fun onAnimationRepeat(animation: Animation?) { }

}
