/*
 * Finishes a search. It hides the loading view, reports an upload with no uris to monitoring, and
 * then either hands the search id and list to a listener or shows a network error toast. The view
 * model's pics and uris are read again on each access, so every check sees their current values.
 * The listener is called only while the fragment is added.
 */
package com.ixlaren.photo.take

import androidx.fragment.app.Fragment
import com.bytedance.apm.ApmReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.ConfirmPictureEvent
import com.ixlaren.photo.ui.ToastUtils
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.json.JSONObject

internal class SendSearchCoroutine(
    private val fragment: PhotoTakeMultiFragment,
    private val list: List<String>?,
    private val searchId: Long,
) {
    suspend fun checkAndSend(coroutineScope: CoroutineScope) {
        fragment.hideLoading()
        ALog.d("SearchPayload", "check photoSearchVM " + fragment.getSearchViewModel())
        ALog.d("SearchPayload", "check pics " + fragment.getSearchViewModel()?.pics)
        ALog.d("SearchPayload", "check uris " + fragment.getSearchViewModel()?.uris)
        // True only when the view model exists and its uris list is empty; a missing view model or
        // missing uris gives false.
        val sendEmptyEssay = fragment.getSearchViewModel()?.uris?.let { uris -> uris.size == 0 }
            ?: false

        if (sendEmptyEssay) {
            // The report carries the device id and a message with scope activity, attachment state
            // and both lists, to help explain an empty upload.
            val categoryMap =
                JSONObject().apply {
                    val appInfoService = ServiceLocator.get(AppInfoService::class)
                    put("did", appInfoService?.deviceId)
                }
            val extra =
                JSONObject().apply {
                    val errorMsg = "isActive ${coroutineScope.isActive} " +
                        "isAdded ${fragment.isAdded} " +
                        "pics ${fragment.getSearchViewModel()?.pics} " +
                        "uris ${fragment.getSearchViewModel()?.uris}"
                    put("error_msg", errorMsg)
                }
            ApmReporter.report("essay_correct_empty", categoryMap, null, extra)
        }

        // A null view model or null uris passes this check, because null == 0 is false; only an
        // empty uris list goes straight to the toast.
        if (!(fragment.getSearchViewModel()?.uris?.size == 0)) {
            // Proceeds when the pics count does not exceed the uris count, for example 3 pics and
            // 3 uris; 3 pics with 2 uris shows the toast instead. A missing list counts as 0.
            if ((fragment.getSearchViewModel()?.pics?.size ?: 0) <=
                (fragment.getSearchViewModel()?.uris?.size ?: 0)
            ) {
                // The event carries the size of the passed list, or 0 when the list is null.
                AnalyticsTracker.track(
                    ConfirmPictureEvent("confirm_picture", (list?.size ?: 0).toString()),
                    fragment.context,
                )

                // The nearest listener among the parent fragments wins, the activity is the fallback
                if (fragment.isAdded) {
                    var parent: Fragment? = fragment.parentFragment
                    var handle = false
                    while (parent != null) {
                        if (parent is OnSearchListener) {
                            // Only the first matching ancestor is called; the break stops the
                            // walk.
                            parent.onSearch(searchId, list)
                            handle = true
                            break
                        }
                        parent = parent.parentFragment
                    }
                    // If the activity doesn't implement the listener either, the search is not
                    // delivered and nothing is shown.
                    if (!handle) {
                        (fragment.activity as? OnSearchListener)?.onSearch(searchId, list)
                    }
                }
            } else {
                ToastUtils.show("网络异常，请稍后重试")
            }
        } else {
            ToastUtils.show("网络异常，请稍后重试")
        }
    }
}
