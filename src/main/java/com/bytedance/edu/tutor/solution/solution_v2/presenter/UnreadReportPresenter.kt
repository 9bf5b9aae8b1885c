package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.UnReadReportVM
import org.json.JSONArray
import org.json.JSONObject

/**
 * When the page goes away, reports the questions whose analysis had finished but that the user
 * never switched to (UnReadReportVM keeps the viewed indexes and each question's analysis-end check).
 */
class UnreadReportPresenter(mContext: ModuleHost) : BasePresenter(mContext) {
    private val unReadReportVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(UnReadReportVM::class.java)
    }
    private val lifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        LifecycleDispatcherFactory(this).createLifecycleDispatcher()
    }

    override fun onInit() {
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect {
                if (it == Lifecycle.Event.ON_DESTROY) reportUnread()
            }
        }
    }

    override fun onDestroy() {
    }

    private fun reportUnread() {
        val unread = unReadReportVM.callbacksByIndex.filter { (index, isAnalysisEnd) ->
            index !in unReadReportVM.viewedIndexes && isAnalysisEnd()
        }.keys.sorted()
        unReadReportVM.hasUnread = unread.isNotEmpty()
        if (unread.isEmpty()) return
        TutorEventTracker.trackEvent("search_result_unread", JSONObject().apply {
            put("unread_num", unread.size)
            put("unread_index", JSONArray(unread))
        })
    }
}
