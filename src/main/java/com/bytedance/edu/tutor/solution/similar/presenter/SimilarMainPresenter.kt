/*
 * Turns each get-or-create event from the similar-page view model into a loading-status record.
 * onInit launches a collector on the host's lifecycle scope and only then calls prepareRequest on
 * the base solution view model. For each event, getOrCreateDetectionQuestion runs with a callback
 * that saves one SimilarLoadingData built from the event's ids, reasoning type and position. On
 * START_GOC_DONE the callback first copies the matching piece from the response into the cached
 * solution info, then takes resultId from that piece's search results. Both view models come
 * lazily from the host's ViewModelStore, so the host must be a ViewModelStoreOwner.
 */
package com.bytedance.edu.tutor.solution.similar.presenter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.solution.copyPiece
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingData
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.ss.android.agilelogger.ALog
import kotlin.LazyThreadSafetyMode

class SimilarMainPresenter(mContext: ModuleHost): BasePresenter(mContext) {

    companion object {
        private const val TAG = "[similar_page][SimilarMainPresenter]"
    }

    override fun onInit() {
        ViewModelUtil.safeLaunch(getLifecycleOwner().lifecycleScope) {
            similarViewModel.getOrCreateEventFlow.collect {
                similarViewModel.getOrCreateDetectionQuestion(it) { status, resp ->
                    ALog.i(TAG, "get ore create callback, status:$status, it:$it, resp:$resp")

                    // get-or-create finished, merge the returned piece into the cached solution info
                    if (status == SimilarLoadingStatus.START_GOC_DONE) {
                        // With no cached info for this similarId, update stays null: nothing is
                        // copied and resultId is saved as null.
                        val solutionInfo = similarViewModel.solutionInfos[it.similarId]
                        val update = solutionInfo?.data?.find { p ->
                            p.pieceId == it.pieceId
                        }
                        if (update != null) {
                            // create success, update solution info map
                            val searchPiece = resp?.questionSearch?.searchPieces?.find {
                                p -> p.pieceId == it.pieceId
                            }
                            // The cached piece keeps its old contents if resp is null or holds no
                            // piece with this pieceId.
                            if (searchPiece != null) update.copyPiece(searchPiece)
                        }
                        ALog.i(
                            TAG,
                            "get or create success, update it:${it}."
                        )

                        // update loading status
                        ALog.i(
                            TAG,
                            "get or create, update loading status."
                        )
                        // resultId of the search result matching the event's reasoning type
                        similarViewModel.changeAndSaveLoadingStatus(
                            SimilarLoadingData(
                                it.similarId,
                                it.detectionId,
                                it.pieceId,
                                resultId = update?.searchResults?.firstOrNull { r ->
                                    r.reasoningType == it.reasoningType
                                }?.resultId,
                                it.reasoningType,
                                it.position,
                                status
                            )
                        )
                        // Leaves the callback here so each callback saves exactly one status
                        // record, not a second one with a null resultId.
                        return@getOrCreateDetectionQuestion
                    }

                    // update loading status
                    ALog.i(
                        TAG,
                        "get or create, update loading status."
                    )
                    // Every status other than START_GOC_DONE is saved with a null resultId.
                    similarViewModel.changeAndSaveLoadingStatus(
                        SimilarLoadingData(
                            it.similarId,
                            it.detectionId,
                            it.pieceId,
                            null,
                            it.reasoningType,
                            it.position,
                            status)
                    )
                }
            }
        }
        baseSolutionVM.prepareRequest()
    }

    /**
     * The collector runs in lifecycleScope, which is cancelled with the lifecycle, so nothing is
     * released here.
     */
    override fun onDestroy() {

    }

    /**
     * Providers on the same ViewModelStore return the same instance, so state such as
     * solutionInfos is shared with anything else that obtains it there. NONE means no locking, so
     * the first access must not race another thread. The cast throws if the lifecycle owner is not
     * a ViewModelStoreOwner.
     */
    val similarViewModel: SimilarViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(getLifecycleOwner() as ViewModelStoreOwner).get(SimilarViewModel::class.java)
    }

    private val baseSolutionVM: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(getLifecycleOwner() as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }
}
