/*
 * Connects a solution page's guided one-to-one tutoring entrance to tracking and navigation.
 * createView starts four collectors in the host lifecycle scope: one watches destroy events, one
 * watches click options, one reports exposures and one stores jump schemes by key. A click option
 * goes through onGuidedClick. That method drops clicks that come too soon after the last one,
 * reports the click, stores the tutoring params under a key and opens the route. lastClickTime and
 * itemTexts are the only state the collectors share.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions as QAChatOption
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.LiveTutorQueryType
import hippo.api.ai_tutor.biz.kotlin.LiveTutorTabNewQueryParams
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.ResultPageParams
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.ai_tutor.biz.kotlin.WrongBookParams
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType

class EasyFloatModule(mContext: ModuleHost) : UIModule(mContext) {
    
    val tag = "EasyFloatModule"
    /**
     * Filled only from entranceFlow. A later option with the same key overwrites the earlier
     * entry, and a null jumpScheme is stored as an empty string.
     */
    var itemTexts: MutableMap<String, String> = mutableMapOf() // 按条目 key 记录对应的 jumpScheme
    /**
     * Starts at 0, so the first click always passes the debounce check. It is updated only when a
     * click is accepted.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMs = 1000L // 1000毫秒内不允许连续点击
    
    // 从宿主的 ViewModelStore 中延迟获取 ViewModel
    val lifecycleDispatcher: LifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        // The cast throws if moduleContext does not implement ViewModelStoreOwner. Because the
        // ViewModel comes from the host's store, this module shares the host's instance.
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(LifecycleDispatcher::class.java)
    }
    
    val solutionViewModel: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }

    override fun createView(group: ViewGroup?) {
        // No view is built. Calling createView only starts the subscriptions, so nothing is
        // tracked or clicked before it runs.
        initObserver()
    }

    override fun onDestroy() {
        ALog.e("EasyFloatModule", "onUnBind")
    }

    private fun initObserver() {
        // 先订阅生命周期分发，在页面销毁时执行 onUnBind
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect { event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Reached once the dispatcher emits ON_DESTROY. It only writes a log entry.
                    onDestroy()
                }
            }
        }
        
        // 订阅引导入口点击 - 跳转1v1
        lifecycleOwner.lifecycleScope.safeLaunch {
            // Null emissions are skipped. onGuidedClick suspends inside this collector, so the
            // next option is handled only after the current jump finishes.
            solutionViewModel.entranceUpdateFlow.collect { option ->
                option ?: return@collect
                Logger2.info("${tag}1v1点击跳转", "collect")
                onGuidedClick(option)
            }
        }
        
        // 订阅引导入口曝光 - 埋点上报
        lifecycleOwner.lifecycleScope.safeLaunch {
            // Each non-null option reports one exposure, using its strategy value as the position
            // and its subtitle as the entry text.
            solutionViewModel.entranceRefreshFlow.collect { option ->
                option ?: return@collect
                solutionViewModel.trackItemShow(
                    hashMapOf(
                        "item_type" to "guided_tutor",
                        "show_position" to option.strategy.value,
                        "guided_entry_text" to option.subTitle
                    ),
                    appContext
                )
            }
        }
        
        // 记录每个 key 对应的 jumpScheme
        lifecycleOwner.lifecycleScope.safeLaunch {
            solutionViewModel.entranceFlow.collect { option ->
                option ?: return@collect
                // Options without a key are ignored here.
                option.key?.let {
                    itemTexts[it] = option.jumpScheme.orEmpty()
                }
            }
        }
    }

    /**
     * 处理引导入口点击：防抖、点击埋点，并跳转到 1v1 辅导页
     * */
    suspend fun onGuidedClick(option: QAChatOption) {
        // 防抖：1秒内不允许连续点击
        val currentTime = System.currentTimeMillis()
        // Clicks at 5000 ms and then 5600 ms differ by 600, which is below 1000, so the second is
        // dropped. A third at 6100 ms differs from the stored 5000 by 1100 and goes through.
        if (currentTime - lastClickTime < clickIntervalMs) {
            Logger2.debug(tag, "点击过于频繁，忽略本次点击")
            return
        }
        lastClickTime = currentTime
        // 上报点击埋点
        if(!option.noNeedExpose){
            // Options flagged noNeedExpose still navigate but report no click.
            solutionViewModel.trackClickButton(hashMapOf(
                "button_type" to "guided_tutor",
                "click_position" to option.strategy.value,
                "guided_entry_text" to option.subTitle
            ), appContext)
        }
        Logger2.info("${tag}1v1点击跳转",
            "begin to getBitmap64 detectionId:${solutionViewModel.detectionId}//searchId:${option?.pieceId
                ?: solutionViewModel.getCurrentPieceId()}//resId=${option?.key?.toLongOrNull()}"
        )
        val base64 = option.croppedImageBase64
        Logger2.info("${tag}1v1点击跳转", "begin to jump")
        // A wrong-question page wins over a correction page, and any other page counts as a photo
        // search result. paramsKey must equal the key passed to putLiveTutorParams below.
        val model = LiveTutorSchemeModel(
            enterFrom = if (solutionViewModel.isWrongQuestion()) "wrong_questions_detail" else if (solutionViewModel.isCorrect()) "homework_correction_result" else "photo_search_result",
            paramsKey = "result_key",
            isRelease = 1
        )
        // The params must be stored before openRoma, because the route carries only the key
        // "result_key". The entrance type defaults to ResultPageActionbar. searchId falls back to
        // the VM's current piece. A key of "123" gives resId 123, while a null or non-numeric key
        // gives 0.
        LiveTutorSchemeModel.putLiveTutorParams(
            "result_key", LiveTutorV2Params(
                tutorEntranceType = (option.enterType ?: TutorEntranceType.ResultPageActionbar).value,
                null,
                resultPageParams = ResultPageParams(
                    detectionId = option.detectionId,
                    searchId = option?.pieceId ?: solutionViewModel.getCurrentPieceId(),
                    resId = option?.key?.toLongOrNull() ?: 0,
                ),
                newQueryParams = LiveTutorTabNewQueryParams(
                    queryType = LiveTutorQueryType.Image.value,
                    createDetectionContent = CreateDetectionContent(
                        detectionContent = SearchContent(
                            type = SearchContentType.Image,
                            image = mutableListOf(
                                Image(
                                    imageUri = option.imageURI ?: "",
                                    imageUrl = option.imageURL ?: "",
                                    imageBase64 = base64
                                ))
                        ), detectionType = DetectionType.LiveTutorTab
                    ),
                    relateDetectionIds = listOf(solutionViewModel.detectionId)
                ),
                wrongBookParams = WrongBookParams(
                    wrongBookRecordContentId = option.wrongQuestionRecordId
                )
            )
        )
        // Logging "jump end" only means the call returned.
        SchemeRouter.openRoma(
            model = model
        )
        Logger2.info("${tag}1v1点击跳转", "jump end")
    }
}
