/*
 * A no-argument callback that closes the held PhotoTransDetailsActivity page when invoked.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal class DismissAction(private val activity: PhotoTransDetailsActivity) : () -> Unit {

  override fun invoke() = dismiss()

  private fun dismiss() {
    activity.closePage()
  }

}
