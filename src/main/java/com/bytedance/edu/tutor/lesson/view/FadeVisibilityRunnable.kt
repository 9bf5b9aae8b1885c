/*
 * A Runnable that, when run, calls updateFadeVisibility on the theme card it was given.
 */
package com.bytedance.edu.tutor.lesson.view

import android.view.View

class FadeVisibilityRunnable(private val view: View, private val themeCardView: AILessonThemeCardView) : Runnable {

  override fun run() {
    themeCardView.updateFadeVisibility()
  }
}
