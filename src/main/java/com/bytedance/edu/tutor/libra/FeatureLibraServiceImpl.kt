/*
 * Fetches experiment group assignments and a realtime call configuration from two remote services,
 * keeps each successful response in memory, and writes every non-null field to a local
 * SharedPreferences file. Each getter reads the in-memory response first, then the stored value,
 * then a hard-coded default. This means a getter called before the fetch, or after a failed one,
 * returns the assignment saved by an earlier run. Only initAISearchResultWay refreshes these
 * values, and it posts to a LiveData when the live tutor group changes to a new non-zero value.
 * Two getters let debuggable or local builds override the result from project-mode prefs.
 */
package com.bytedance.edu.tutor.libra

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.ProjectModePrefs
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.IService
import com.ss.android.agilelogger.ALog

import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfRequest
import hippo.ai_tutor.api.kotlin.GetRealtimeCallConfResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.conversation.kotlin.RealtimeCallConf
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import hippo.api.turing.user_abtest.kotlin.GetAbTestGroupRequest
import hippo.api.turing.user_abtest.kotlin.GetAbTestGroupResponse
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

class FeatureLibraServiceImpl : FeatureLibraService {
    /**
     * Keys under which each group is stored in libraSP. A few groups are stored under inline
     * literal keys in initAISearchResultWay and read back with the same literals.
     */
    private val keyLandingAbTestGroup = "landing_examples_ab_test_group"
    /**
     * The stored key is this tag with the current uid appended, so each account keeps its own
     * value.
     */
    private val keyAiSearchResultWayTag = "AI_SEARCH_RESULT_WAY"
    private val keyCropModelAbTestGroup = "crop_model_ab_test_group"
    private val keyQuestionSolutionType = "question_solution_type"
    private val keyCorrectCombinedQAGroup = "correct_combined_qa_group"
    private val keyCorrectionSolutionType = "correction_solution_type"
    private val keyPicTranslateGroup = "pic_translate_group"
    private val keyPicturePreHandlerGroup = "picture_pre_handler_group"
    private val keyCorrectAutoShowResultGroup = "correct_auto_show_result_group"
    private val keyCorrectShowAnalysisLabelGroup = "correct_show_analysis_label_group"
    private val keyCorrectShowToastGroup = "correct_show_toast_group"
    private val keyVlmTranslateGroup = "vlm_translate_group"
    private val keyRealtimeCallConfGroup = "realtime_call_conf_group"
    private val keyGeneralVisionGroup = "general_vision_group"
    private val keyGeneralCameraNewUserGroup = "general_camera_new_user_group"
    private val keyGeneralCameraOldUserGroup = "general_camera_old_user_group"
    private val keyQuestionResultUpdateGroup = "question_result_update_group"
    private val keyGkProjectGroup = "gk_project_group"
    private val keyFastStreamModelGroup = "fast_stream_model_group"
    private val keyDeepStreamModelGroup = "deep_stream_model_group"
    private val keyLiveTutorEntrance = "live_tutor_entrance"
    private val quickSolveHintAnsOptGroup = "quick_solve_hint_ans_opt_group"
    private val deepThinkHintAnsOptGroup = "deep_think_hint_ans_opt_group"
    private val keyHandwriteEraseGroup = "handwrite_erase_group"
    private val keyModuleOffLineGroup = "module_offline_group"
    private val keyLiveTutorAnimateGroup = "live_tutor_animate_group"
    private val keyQuestionPaper = "question_paper_group"
    private val keyNewLearnTabGroup = "new_learn_tab_group"

    /**
     * Opened on first access, which happens in the fetch or in a getter's fallback path.
     */
    private val libraSP: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(AppContext.getApplication(), "tutor_libra_sp_local", false)
    }
    /**
     * Set only when the response status code is 0. While it stays null, every getter falls back to
     * libraSP.
     */
    private var cache: GetAbTestGroupResponse? = null
    /**
     * Set only when the realtime call response status code is 0. Only getCallConfigCache and
     * getRtcEnterConfig read it.
     */
    private var rtcCache: GetRealtimeCallConfResponse? = null
    /**
     * Only ever posted true, and only from the live tutor branch of initAISearchResultWay.
     */
    private val needRefreshShowLiveTutorTab: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    override fun getCallConfigCache(): GetRealtimeCallConfResponse? {
        return rtcCache
    }

    /**
     * Makes two blocking calls in sequence: the group request, then the realtime call request. The
     * fields are persisted whenever they are non-null, even when the status code is not 0 and
     * cache therefore stays unchanged. Each write is its own apply(), so the stored values are
     * written asynchronously one at a time.
     */
    override suspend fun initAISearchResultWay() {
        val response = UserApiService.Companion.getAbTestGroupSync(GetAbTestGroupRequest())
        if (response.statusInfo.statusCode == 0) {
            cache = response
        }
        response.chatQaGroup?.let {
            // If the account service or uid is null, string interpolation appends the literal
            // "null". With uid 42 the key becomes "AI_SEARCH_RESULT_WAY42".
            libraSP.edit().putInt("${keyAiSearchResultWayTag}${com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.getUid()}", it).apply()
        }
        response.userLandingGuideGroup?.let {
            libraSP.edit().putInt(keyLandingAbTestGroup, it).apply()
        }
        response.questionDetectionModelLocationGroup?.let {
            libraSP.edit().putInt(keyCropModelAbTestGroup, it).apply()
        }
        response.combinedQaGroup?.let {
            libraSP.edit().putInt(keyQuestionSolutionType, it).apply()
        }
        // The same correctCombinedQaGroup value is written here and again under
        // keyCorrectCombinedQAGroup below. getCorrectionSolutionType and
        // getCorrectErrorAnalysisGroup each read one of the two keys.
        response.correctCombinedQaGroup?.let {
            libraSP.edit().putInt(keyCorrectionSolutionType, it).apply()
        }
        response.correctCombinedQaGroup?.let {
            libraSP.edit().putInt(keyCorrectCombinedQAGroup, it).apply()
        }
        response.essayCorrectionCameraGroup?.let {
            libraSP.edit().putInt("essay_correction_camera_group", it).apply()
        }
        response.quoteQaGroup?.let {
            libraSP.edit().putInt("quote_qa_group", it).apply()
        }
        response.deleteStudyRecordGroup?.let {
            libraSP.edit().putInt("delete_study_record_group", it).apply()
        }
        response.picTranslateGroup?.let {
            libraSP.edit().putInt(keyPicTranslateGroup, it).apply()
        }
        response.picturePreHandlerGroup?.let {
            libraSP.edit().putInt(keyPicturePreHandlerGroup, it).apply()
        }
        response.correctAutoShowResultGroup?.let {
            libraSP.edit().putInt(keyCorrectAutoShowResultGroup, it).apply()
        }
        response.correctShowAnalysisLabelGroup?.let {
            libraSP.edit().putInt(keyCorrectShowAnalysisLabelGroup, it).apply()
        }
        // wrongBookAutoAddGroup is stored under the toast key; correctShowToast reads it back from
        // there.
        response.wrongBookAutoAddGroup?.let {
            libraSP.edit().putInt(keyCorrectShowToastGroup, it).apply()
        }
        response.vlmTranslateGroup?.let {
            libraSP.edit().putInt(keyVlmTranslateGroup, it).apply()
        }
        response.newLearnTabGroup?.let {
            libraSP.edit().putInt(keyNewLearnTabGroup, it).apply()
        }

        val rtcResult = BrisaBexApiService.Companion.getRealtimeCallConfSync(GetRealtimeCallConfRequest())
        ALog.i("FeatureLibraServiceImpl", "initAISearchResultWay: rtcResult = $rtcResult")
        if (rtcResult.statusInfo.statusCode == 0) {
            rtcCache = rtcResult
        }
        rtcResult.conversationConf?.let {
            // Only the boolean hasEntrance is persisted; the full config lives only in rtcCache.
            libraSP.edit().putBoolean(keyRealtimeCallConfGroup, it.hasEntrance).apply()
        }
        response.generalVisionGroup?.let {
            // This group is a String, not an Int, so it is stored with putString.
            libraSP.edit().putString(keyGeneralVisionGroup, it).apply()
        }
        response.generalCameraNewUserGroup?.let {
            libraSP.edit().putInt(keyGeneralCameraNewUserGroup, it).apply()
        }
        response.generalCameraOldUserGroup?.let {
            libraSP.edit().putInt(keyGeneralCameraOldUserGroup, it).apply()
        }

        response.modelSpeedGroup?.let {
            libraSP.edit().putInt(keyFastStreamModelGroup, it).apply()
        }

        response.thinkingModelSpeedGroup?.let {
            libraSP.edit().putInt(keyDeepStreamModelGroup, it).apply()
        }

        response.liveTutorTabGroup?.let {
            // The LiveData is posted only when the group is non-zero and differs from the stored
            // value. Stored 0 and new 3 writes 3 and posts true. Stored 3 and new 3 takes the else
            // branch, rewrites 3 and posts nothing. New 0 writes 0 and posts nothing. postValue
            // allows this to run off the main thread.
            if (it != 0 && it != libraSP.getInt(keyLiveTutorEntrance, 0)) {
                libraSP.edit().putInt(keyLiveTutorEntrance, it).apply()
                needRefreshShowLiveTutorTab.postValue(true)
            } else {
                libraSP.edit().putInt(keyLiveTutorEntrance, it).apply()
            }
        }

        response.handwriteEraseGroup?.let {
            libraSP.edit().putInt(keyHandwriteEraseGroup, it).apply()
        }

        response.moduleOfflineGroup?.let {
            libraSP.edit().putInt(keyModuleOffLineGroup, it).apply()
        }

        response.liveTutorAnimateGroup?.let {
            libraSP.edit().putInt(keyLiveTutorAnimateGroup, it).apply()
        }

        response.gkProjectGroup?.let {
            libraSP.edit().putInt(keyGkProjectGroup, it).apply()
        }

        response.questionPaperGroup?.let {
            libraSP.edit().putInt(keyQuestionPaper, it).apply()
        }

        response.quickSolveHintAnsOptGroup?.let {
            libraSP.edit().putInt(quickSolveHintAnsOptGroup, it).apply()
        }

        response.deepThinkHintAnsOptGroup?.let {
            libraSP.edit().putInt(deepThinkHintAnsOptGroup, it).apply()
        }
    }

    /**
     * Exposes the mutable holder as read-only, so observers cannot post to it.
     */
    override fun needRefreshShowLiveTutorEntrance(): LiveData<Boolean> {
        return needRefreshShowLiveTutorTab
    }

    override fun canShowGeneralVision(): Boolean {
        // A null or empty value counts as off, and so does "0". With no cache and nothing stored,
        // the default "0" gives false.
        val group = cache?.generalVisionGroup ?: libraSP.getString(keyGeneralVisionGroup, "0")
        return !group.isNullOrEmpty() && group != "0"
    }

    override fun getGeneralVisionGroup(): String {
        // Normalizes both null and empty to "0", so callers always get a non-empty string.
        return (cache?.generalVisionGroup ?: libraSP.getString(keyGeneralVisionGroup, "0"))
            ?.takeIf { it.isNotEmpty() } ?: "0"
    }

    override fun getLandingGroup(): Int {
        return cache?.userLandingGuideGroup ?: libraSP.getInt(keyLandingAbTestGroup, 0)
    }

    override fun getAISearchResultWay(): AISearchResultWay {
        // The cached chatQaGroup wins over the per-uid stored value. With neither present, the
        // default 1 maps to ToQuestionSolution; any other value, including 0, maps to ToChatTab.
        val result = cache?.chatQaGroup ?: libraSP.getInt("${keyAiSearchResultWayTag}${com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.getUid()}", 1)
        return when(result) {
            1 -> {
                AISearchResultWay.ToQuestionSolution
            }
            else -> {
                AISearchResultWay.ToChatTab
            }
        }
    }

    override fun getCropGroup(): ModelLocation {
        // A value that findByValue does not recognize yields null, which falls back to EndModel.
        return ModelLocation.findByValue(
            cache?.questionDetectionModelLocationGroup
                ?: libraSP.getInt(keyCropModelAbTestGroup, 1)
        ) ?: ModelLocation.EndModel
    }

    override fun getCorrectionSolutionType(): Int {
        // If the service is missing, the failure is logged and reported. appInfo is then null, so
        // the debug override is skipped and the experiment value is used.
        val service: IService? = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        val appInfo = service as AppInfoService?
        if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal())) {
            // Project-mode value 1 returns 1 and value 2 returns 3. Any other value, including the
            // default 0, falls through to the experiment group.
            val value = ProjectModePrefs.projectModePrefs.getInt("correction_result_page_type", 0)
            if (value == 1) {
                return 1
            } else if (value == 2) {
                return 3
            }
        }

        // Defaults to 1 when there is neither a cached nor a stored value.
        return cache?.correctCombinedQaGroup
            ?: libraSP.getInt(keyCorrectionSolutionType, 1)
    }

    override fun getCorrectErrorAnalysisGroup(): Int {
        return cache?.correctCombinedQaGroup
            ?: libraSP.getInt(keyCorrectCombinedQAGroup, 1)
    }

    override fun essayPhotoNeedClip(): Boolean {
        // Clipping is on for every group except 2, so the default 1 gives true.
        return (cache?.essayCorrectionCameraGroup ?: libraSP.getInt("essay_correction_camera_group", 1)) != 2
    }

    override fun deleteStudyRecordAbTestEnable(): Boolean {
        // Enabled only for group 2; the default 1 gives false.
        return (cache?.deleteStudyRecordGroup ?: libraSP.getInt("delete_study_record_group", 1)) == 2
    }

    override fun showQuoteQaEntry(): Boolean {
        return (cache?.quoteQaGroup ?: libraSP.getInt("quote_qa_group", 1)) == 2
    }

    override fun getQuestionSolutionType(): Int {
        // Same debug override as getCorrectionSolutionType, but here project-mode value 2 maps to
        // 2.
        val service: IService? = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        val appInfo = service as AppInfoService?
        if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal())) {
            val value = ProjectModePrefs.projectModePrefs.getInt("ai_solution_result_page_type", 0)
            if (value == 1) {
                return 1
            } else if (value == 2) {
                return 2
            }
        }

        return cache?.combinedQaGroup
            ?: libraSP.getInt(keyQuestionSolutionType, 1)
    }

    override fun getPicTranslateGroup(): Int {
        return cache?.picTranslateGroup ?: libraSP.getInt(keyPicTranslateGroup, 1)
    }

    override fun picturePreHandlerGroup(): Int {
        return cache?.picturePreHandlerGroup ?: libraSP.getInt(keyPicturePreHandlerGroup, 0)
    }

    override fun correctPageBottomSheetDefaultHalf(): Boolean {
        return (cache?.correctAutoShowResultGroup ?: libraSP.getInt(keyCorrectAutoShowResultGroup, 1)) == 2
    }

    override fun correctShowAnalysisLabelGroup(): Boolean {
        return (cache?.correctShowAnalysisLabelGroup ?: libraSP.getInt(keyCorrectShowAnalysisLabelGroup, 1)) == 2
    }

    override fun correctShowToast(): Boolean {
        // Inverted check: the toast shows for every group except 2, including the default 1.
        return (cache?.wrongBookAutoAddGroup ?: libraSP.getInt(keyCorrectShowToastGroup, 1)) != 2
    }

    override fun isVLMTranslateGroup(): Boolean {
        return (cache?.vlmTranslateGroup ?: libraSP.getInt(keyVlmTranslateGroup, 1)) == 2
    }

    override fun getRtcEnterConfig(): Boolean {
        // Falls back to the stored boolean when rtcCache is null or has no conversationConf. It
        // defaults to false.
        return rtcCache?.conversationConf?.hasEntrance ?: libraSP.getBoolean(keyRealtimeCallConfGroup, false)
    }

    private fun getGeneralCameraNewUserGroup(): Int {
        return cache?.generalCameraNewUserGroup ?: libraSP.getInt(keyGeneralCameraNewUserGroup, 0)
    }

    private fun getGeneralCameraOldUserGroup(): Int {
        return cache?.generalCameraOldUserGroup ?: libraSP.getInt(keyGeneralCameraOldUserGroup, 0)
    }

    private fun getGkProjectGroup(): Int {
        return cache?.gkProjectGroup ?: libraSP.getInt(keyGkProjectGroup, 0)
    }

    override fun isQuickSolveHintAnsOptGroup(): Boolean {
        // The hit value differs between experiments: these two and handwrite erase match on 1,
        // module offline on 2, and live tutor animate on 3. With no data, the default 0 matches
        // none of them.
        return (cache?.quickSolveHintAnsOptGroup ?: libraSP.getInt(quickSolveHintAnsOptGroup, 0)) == 1
    }

    override fun isDeepThinkHintAnsOptGroup(): Boolean {
        return (cache?.deepThinkHintAnsOptGroup ?: libraSP.getInt(deepThinkHintAnsOptGroup, 0)) == 1
    }

    override fun isHandwriteErase(): Boolean {
        return (cache?.handwriteEraseGroup ?: libraSP.getInt(keyHandwriteEraseGroup, 0)) == 1
    }

    override fun isModuleOffline(): Boolean {
        return (cache?.moduleOfflineGroup ?: libraSP.getInt(keyModuleOffLineGroup, 0)) == 2
    }

    override fun isLiveTutorHitInteractionModeExp(): Boolean {
        return (cache?.liveTutorAnimateGroup ?: libraSP.getInt(keyLiveTutorAnimateGroup, 0)) == 3
    }

    override fun isQuestionPaperGroup(): Boolean {
        // Matches only group 1; the default 0 gives false.
        return (cache?.questionPaperGroup ?: libraSP.getInt(keyQuestionPaper, 0)) == 1
    }

    private fun getFastModelStreamGroup(): Int {
        return cache?.modelSpeedGroup ?: libraSP.getInt(keyFastStreamModelGroup, 0)
    }

    private fun getDeepModelStreamGroup(): Int {
        return cache?.thinkingModelSpeedGroup ?: libraSP.getInt(keyDeepStreamModelGroup, 0)
    }

    private fun getNewLearnTabGroup(): Int {
        return cache?.newLearnTabGroup ?: libraSP.getInt(keyNewLearnTabGroup, 0)
    }

    override fun cameraTabHasGeneralCamera(): Boolean {
        // True if either camera group is above 1. For example, new-user group 0 with old-user
        // group 3 gives true.
        return isGeneralCameraNewUser() || getGeneralCameraOldUserGroup() > 1
    }

    override fun isGeneralCameraNewUser(): Boolean {
        // Groups 0 and 1, including the default 0, count as not new-user camera.
        return getGeneralCameraNewUserGroup() > 1
    }

    override fun isLandingToCamera(): Boolean {
        // Unlike cameraTabHasGeneralCamera, this needs exactly group 2. Group 3 therefore puts the
        // camera in the tab but does not land the user on it.
        return getGeneralCameraNewUserGroup() == 2 || getGeneralCameraOldUserGroup() == 2
    }

    override fun needShowLiveTutorEntrance(): Boolean {
        // Returns a constant; the stored live tutor group is not consulted here.
        return true
    }

    override fun showDeepThinkEntry(): Boolean {
        // Only groups 2 and 4 show the entry; the default 0 hides it.
        val gkProjectGroup = getGkProjectGroup()
        return gkProjectGroup == 2 || gkProjectGroup == 4
    }

    override fun isFastStreamFlushStrategy(): Boolean {
        // Only group 2 selects the flush strategy; the default 0 does not.
        return getFastModelStreamGroup() == 2
    }

    override fun isDeepStreamFlushStrategy(): Boolean {
        return getDeepModelStreamGroup() == 2
    }

    override fun isNewLearnTabGroup(): Boolean {
        // Only group 1 enables the new learn tab; the default 0 does not.
        return getNewLearnTabGroup() == 1
    }

    companion object
}
