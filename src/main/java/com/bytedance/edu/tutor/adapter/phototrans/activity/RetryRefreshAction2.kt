/*
 * Invoking this callback calls retryLoad on the held activity, restarting the page's loading.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal class RetryRefreshAction2(private val activity: PhotoTransDetailsActivity) : () -> Unit {

  override fun invoke() = retryRefresh()

  private fun retryRefresh() {
    activity.retryLoad()
  }

}
