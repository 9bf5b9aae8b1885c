/*
 * Drives the erase screen from a flow of request statuses, dispatching on each status key. The
 * init status builds local page placeholders from photo paths. The batch-creation status swaps in
 * the server's page list. Any other key is a per-page result that updates the matching entry in
 * the view model. The branches write eraseState, the adapter and the visible state straight onto
 * the activity.
 */
package com.bytedance.edu.tutor.handwriting

import com.bytedance.edu.tutor.handwriting.manager.EraseRequestStatus
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.CreateEraseResponse
import com.bytedance.rpc.model.kotlin.ErasePageInfo
import com.bytedance.rpc.model.kotlin.SubmitPageResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 + 页面请求状态收集
 */
class EraseStatusCollector(val activity: EraseHandwritingActivity) : FlowCollector<EraseRequestStatus> {
    /**
     * Statuses are handled one at a time in emission order, so the polling wait below holds back
     * the next status.
     */
    override suspend fun emit(value: EraseRequestStatus) {
        handleStatus(value)
    }

    private suspend fun handleStatus(status: EraseRequestStatus) {
        // Dispatch is on the string key first and on the subtype second, so any key other than
        // init or batch creation is treated as a page result.
        when (status.key) {
            "KEY_INIT" -> {
                activity.eraseState = 0
                // A KEY_INIT status that is not an Init instance, or that carries no paths, yields
                // null here and leads to the empty state below.
                val uriList = (status as? EraseRequestStatus.Init)
                    ?.photosPath?.toMutableList()
                activity.photoPaths  = uriList?.toMutableList<String>()
                // Builds one placeholder per path, with the index as both the second argument and
                // pageIndex; for example, three paths give entries 0, 1 and 2.
                val erasePageInfoList = uriList?.mapIndexed { index, _ ->
                    ErasePageInfo(0 ,index.toLong(), pageIndex = index)
                }?.toMutableList()
                if (erasePageInfoList != null && uriList != null) {
                    // The adapter gets uriList while photoPaths holds its own copy, so later
                    // changes to one list are not seen in the other.
                    activity.pageAdapter = ErasePageAdapter(activity, uriList, erasePageInfoList)
                    activity.binding?.pageViewPager?.adapter = activity.pageAdapter
                    activity.showPages()
                } else {
                    activity.showEmptyState()
                }
                TutorLogger.info("初始化状态:\n${activity.photoPaths?.joinToString("\n")}")
            }
            "KEY_CREATE_ERASE_BATCH_ID" -> {
                when (status) {
                    is EraseRequestStatus.Loading -> {
                        TutorLogger.debug("${status.key} CreateErase Loading")
                    }
                    is EraseRequestStatus.Success<*> -> {
                        val data = status.data as? CreateEraseResponse
                        val eraseId = data?.eraseInfo?.eraseId
                        val size = data?.pageInfoList?.size
                        TutorLogger.info(
                            "Erase $eraseId 创建成功，开始创建Fragment, pageInfoList size=$size"
                        )
                        val erasePageInfoList = data?.pageInfoList?.toMutableList()
                        if (erasePageInfoList != null) {
                            activity.viewModel().pageInfos.clear()
                            activity.viewModel().pageInfos.addAll(erasePageInfoList)
                            // The adapter is rebuilt from a copy of photoPaths and the server
                            // list; if photoPaths is null, null is passed on.
                            activity.pageAdapter = ErasePageAdapter(activity, activity.photoPaths?.toMutableList(), erasePageInfoList)
                            activity.binding?.pageViewPager?.adapter = activity.pageAdapter
                        } else {
                            activity.eraseState = -1
                            TutorLogger.error("创建Erase成功但是没有返回ErasePageInfo的List，视为整体错误")
                            activity.showErrorState()
                        }
                    }
                    is EraseRequestStatus.Error -> {
                        TutorLogger.error("创建Erase失败，e=${status.throwable}")
                        activity.eraseState = -1
                        activity.showErrorState()
                    }
                }
            }
            else -> {
                // 创建完成后更新各个页面的状态
                when (status) {
                    is EraseRequestStatus.Loading -> {
                        TutorLogger.warn("${status.key} Page Loading, Activity")
                    }
                    is EraseRequestStatus.Success<*> -> {
                        val data = status.data
                        (data as? SubmitPageResponse)?.let {
                            // Matches the response to an existing page by pageId; a miss gives -1,
                            // which skips both the replacement and the state change.
                            val index = activity.viewModel().pageInfos.indexOfFirst { pageInfo ->
                                pageInfo.pageId == it.pageInfo.pageId
                            }
                            TutorLogger.warn(
                                "index=$index, pageId=${it.pageInfo.pageId}, 请求成功, Activity"
                            )
                            if (index >= 0) {
                                activity.viewModel().pageInfos.removeAt(index)
                                activity.viewModel().pageInfos.add(index, it.pageInfo)
                            }
                            // Only a result for the first page sets eraseState to 1 and reveals
                            // the pages.
                            if (index == 0) {
                                activity.eraseState = 1
                                var count = 0
                                // Polls isFinished up to 30 times at 100 ms each, about 3 seconds
                                // in all, then shows the pages whether or not it has finished.
                                while (!activity.viewModel().isFinished && count < 30) {
                                    count++
                                    delay(100)
                                }
                                activity.showPages()
                            }
                        }
                    }
                    is EraseRequestStatus.Error -> {
                        TutorLogger.error("${status.key} Page 失败 ${status.throwable}, Activity")
                        activity.showPages()
                        activity.hideLoading()
                        // Reports the visible page (0 without a binding) and the page count, taken
                        // from the adapter or, failing that, from the view model's list.
                        activity.onPageLoadFailed(activity.binding?.pageViewPager?.currentItem ?: 0, activity.pageAdapter?.itemCount ?: activity.viewModel().pageInfos.size)
                    }
                }
            }
        }
    }
}
