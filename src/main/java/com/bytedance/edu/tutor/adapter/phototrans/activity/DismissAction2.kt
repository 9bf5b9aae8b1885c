/*
 * Invoking this callback calls closePage on the held PhotoTransDetailsActivity, closing the page.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal class DismissAction2(private val activity: PhotoTransDetailsActivity) : () -> Unit {

  override fun invoke() = dismiss()

  private fun dismiss() {
    activity.closePage()
  }

}
