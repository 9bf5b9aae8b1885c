/*
 * Callback that asks the held PhotoTransDetailsActivity to reload its content through retryLoad.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal class RetryRefreshAction(private val activity: PhotoTransDetailsActivity) : () -> Unit {

  override fun invoke() = retryRefresh()

  private fun retryRefresh() {
    activity.retryLoad()
  }

}
