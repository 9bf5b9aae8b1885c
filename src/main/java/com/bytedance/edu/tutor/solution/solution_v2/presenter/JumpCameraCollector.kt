/*
 * Acts on camera-jump requests. A retake clears crop data, then logs and tracks the click and
 * saves the tab. Next it either posts an EventBus mode change, when isFromTab is 1, or opens a
 * photo-search scheme. Last, it finishes every open BaseSolutionActivity. A spread-page request
 * opens the cross-page camera scheme with the current piece id. It finishes the host activity only
 * for cross-page searches.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import android.app.Activity
import com.bytedance.edu.common.roma.util.open
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.model.MainTabType
import com.ixlaren.photo.model.PhotoModeConfig
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.take.ModeChangeEvent
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlinx.coroutines.flow.FlowCollector
import org.greenrobot.eventbus.EventBus

/**
 * Handles only RETAKE and SPREADPAGE; any other value, or none, is ignored.
 */
class JumpCameraCollector(private val presenter: GoToCameraPresenter) : FlowCollector<JumpCameraType?> {
    override suspend fun emit(value: JumpCameraType?) {
        when (value) {
            JumpCameraType.RETAKE -> {
                PhotoCropData.clear()
                ALog.e(presenter.TAG, "再拍一页,detectionType:" + presenter.getSolutionVM().detectionType)
                presenter.getSolutionVM().trackClickButton("search_again",presenter.context)
                presenter.saveTabByDetectionType()
                // When isFromTab is 1, the camera mode is switched by an event instead of opening
                // a new scheme page.
                if (presenter.getSolutionVM().isFromTab == 1) {

                    // Unlike saveTabByDetectionType, Correct gets its own mode here. Every other
                    // type, including null, falls back to single search.
                    val mode = when(presenter.getSolutionVM().detectionType){
                        DetectionType.MultiQuestion -> SearchMode.PAGE_SEARCH
                        DetectionType.Correct -> SearchMode.HOMEWORK_CORRECTION
                        else -> SearchMode.SINGLE_SEARCH
                    }

                    // The event carries the mode's index from PhotoModeConfig and the SEARCH main
                    // tab.
                    EventBus.getDefault()
                            .post(
                                    ModeChangeEvent(
                                            PhotoModeConfig.getSearchModeIndex(mode),
                                            MainTabType.SEARCH
                                    )
                            )

                } else {
                    // A correction result reopens the homework-correction entry. Every other type
                    // reopens the photo-search entry.
                    if (presenter.getSolutionVM().detectionType == DetectionType.Correct) {
                        PhotoSearchSchemeModel(
                            EnterType.HomeworkCorrectionResult,
                            EnterFrom.HomeworkCorrectionResultPhoto,
                            EnterMethod.Other
                        ).open()
                    } else {
                        PhotoSearchSchemeModel(
                            EnterType.PhotoSearchResult,
                            EnterFrom.PhotoSearchResult,
                            EnterMethod.Other
                        ).open()
                    }
                }
                // Runs after either branch. It finishes every open BaseSolutionActivity, not only
                // the one hosting this presenter.
                val activitys = AppContextHolder.getActivities()
                activitys.forEach {
                    if (it is BaseSolutionActivity) {
                        ALog.e(presenter.TAG, "it:$it")
                        it.finish()
                    }
                }
            }

            JumpCameraType.SPREADPAGE -> {
                ALog.e(
                    presenter.TAG,
                    "跳转跨页搜相机,detectionType:" + presenter.getSolutionVM().detectionType + ",is_from_tab:" + presenter.getSolutionVM().isFromTab
                )
                // Both extra params go as strings, carrying the current piece id and the isFromTab
                // value to the cross-page camera.
                PhotoSearchSchemeModel(
                    EnterType.ResultSpread,
                    EnterFrom.PhotoSearchResult,
                    EnterMethod.CrosspageRetryEntry,
                    schemaExtraParams = mutableMapOf(    "before_search_id" to presenter.getSolutionVM().getCurrentPieceId().toString(),
                            "is_from_tab" to presenter.getSolutionVM().isFromTab.toString())
                ).open()
                // The host is finished only when the search type equals the cross-page tag. The
                // safe cast skips finishing when the lifecycle owner is not an Activity.
                if (presenter.getSolutionVM().searchType == PhotoSearchConfig.crossPageTag) {
                    (presenter.lifecycleOwner as? Activity)?.finish()
                }
            }
            else -> {}
        }
    }

}
