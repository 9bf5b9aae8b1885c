/*
 * Declares an IService that answers feature and experiment-group queries. Most members are plain
 * switches (Boolean) or group numbers (Int). The exceptions are a String group, a nullable
 * ModelLocation, a nullable cached realtime call config, a LiveData signal and one suspending
 * initialiser for the AI search result way.
 */
package com.bytedance.edu.tutor.libra

import androidx.lifecycle.LiveData
import com.bytedance.news.common.service.manager.IService
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfResponse
import hippo.api.turing.question_search.detection.kotlin.ModelLocation

interface FeatureLibraService : IService {

    fun isModuleOffline(): Boolean

    fun isGeneralCameraNewUser(): Boolean

    fun getGeneralVisionGroup(): String

    fun canShowGeneralVision(): Boolean

    fun picturePreHandlerGroup(): Int

    fun getPicTranslateGroup(): Int

    /**
     * Null is a legal answer, so callers must handle a missing model location.
     */
    fun getCropGroup(): ModelLocation?

    fun isLandingToCamera(): Boolean

    fun getCorrectErrorAnalysisGroup(): Int

    fun showDeepThinkEntry(): Boolean

    fun showQuoteQaEntry(): Boolean

    fun isDeepThinkHintAnsOptGroup():Boolean

    fun correctPageBottomSheetDefaultHalf(): Boolean

    fun needShowLiveTutorEntrance(): Boolean

    /**
     * Observable, unlike needShowLiveTutorEntrance, so observers can re-run that check when it
     * emits.
     */
    fun needRefreshShowLiveTutorEntrance(): LiveData<Boolean>

    fun deleteStudyRecordAbTestEnable(): Boolean

    fun correctShowToast(): Boolean

    fun cameraTabHasGeneralCamera(): Boolean

    fun getQuestionSolutionType(): Int

    fun getCorrectionSolutionType(): Int

    fun essayPhotoNeedClip(): Boolean

    fun isHandwriteErase(): Boolean

    fun isQuestionPaperGroup(): Boolean

    fun correctShowAnalysisLabelGroup(): Boolean

    fun isDeepStreamFlushStrategy(): Boolean

    fun isFastStreamFlushStrategy(): Boolean

    /**
     * Returns only a cached response and may be null when nothing is cached.
     */
    fun getCallConfigCache(): GetRealtimeCallConfResponse?

    suspend fun initAISearchResultWay()

    /**
     * Non-suspending read of the way that initAISearchResultWay, declared just above, sets up.
     */
    fun getAISearchResultWay(): AISearchResultWay

    fun getLandingGroup(): Int

    fun isQuickSolveHintAnsOptGroup(): Boolean

    fun isLiveTutorHitInteractionModeExp(): Boolean

    fun isNewLearnTabGroup(): Boolean

    fun getRtcEnterConfig(): Boolean

    fun isVLMTranslateGroup(): Boolean

}
