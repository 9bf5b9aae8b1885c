/*
 * Shows whole-page photo search results from a PageSearchV2ActivitySchemaModel read out of the
 * launching intent. initData first queues a report for a missing model. It then turns the model's
 * enter type, result type and string extras into a SolutionSchemaModel for solutionViewModel. Next
 * it places every UI module's view in the R.id.aff FrameLayout and calls onInit on each presenter.
 * The activity also gives tracking parameters built from the view model, a scroll area taken from
 * two container positions, and fade transitions for some entry types.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel.EnterType
import com.bytedance.edu.tutor.roma.PageSearchV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.solution_v2.module.ActionBarV3Module
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomLayoutV3Module as BottomLayoutModule
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomSheetModule
import com.bytedance.edu.tutor.solution.solution_v2.module.MultiImageContainerModule
import com.bytedance.edu.tutor.solution.solution_v2.module.PageElementModule
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVisibilityModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.GoToCameraPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSearchStreamingPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.TrackPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.UnreadReportPresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.isNone
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SolutionSchemaModel
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class PageSearchV2Activity(): BaseSolutionActivity(), IndexResolver {

    var viewCache85: MutableMap<Int, View> = mutableMapOf()

    /**
     * Lazy so the intent is read on first use, not at construction. The result is cached from then
     * on. The safe cast gives null when the extra is missing or is another Parcelable type.
     */
    private val schemaModelLazy = lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? PageSearchV2ActivitySchemaModel
    }

    /**
     * Can be null, so every use below is null-safe and falls back to defaults.
     */
    private val schemaModel get() = schemaModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // Marked before super.onCreate so the timings start before the base class does its setup.
        ProgressTimer.instance.mark("show-multi-questions-number", "跳转结果页")
        ProgressTimer.instance.mark("submit-photo-for-multi-questions", "PageSearchActivity onCreate")
        super.onCreate(savedInstanceState)
        // Only PhotoSearch and ORIGIN_CORRECT_SWITCH entries replace the default opening animation
        // with a fade.
        if (schemaModel?.enterType == EnterType.PhotoSearch || schemaModel?.enterType == EnterType.ORIGIN_CORRECT_SWITCH) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        ProgressTimer.instance.mark("submit-photo-for-single-question", "整页搜onCreate")
    }

    override fun initData() {
        // The check runs in a coroutine on the main dispatcher, so it doesn't block initData.
        // buildSchemaModel goes ahead even when the model is null and uses its fallback values.
        launchSchemeModelCheck()
        buildSchemaModel()
        for (uiModule in getExtraModules()) {
            // getExtraModules rebuilds the module list on each call. The cast throws if R.id.aff
            // is not a FrameLayout.
            uiModule.createView(findCachedView(R.id.aff) as FrameLayout)
        }
        for (presenter in getExtraPresenters()) {
            presenter.onInit()
        }
    }

    private fun launchSchemeModelCheck() {
        lifecycleScope.launch(Dispatchers.Main) {
            checkSchemeModel()
        }
    }

    /**
     * Only logs and reports a null model and never stops the page. The catch keeps a failure while
     * building or sending the report from escaping.
     */
    fun checkSchemeModel() {
        try {
            ALog.d("SearchPayload", "initData schemeModel ${schemaModel?.detectionId}")
            if (schemaModel == null) {
                // 当schemaModel 为null时上报错误
                ALog.e("PageSearchV2Activity", "initData schemeModel is null;intent:${intent}}")
                val jsonObject = JSONObject().apply {
                    put("page_name", getPageName())
                    put("intent", "${intent.extras}")
                    put("did", getService(AppInfoService::class)?.getDeviceId())
                }
                b_2.a("schemeModel_null_error", jsonObject, null, null)
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "initData error ${e.message}")
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        solutionViewModel.getOrCreateDetectionQuestion(false, solutionViewModel.operationType, solutionViewModel.detectionId)
        SolutionLogger.setTag("PageSearchV2Activity")
    }

    override fun getLayoutId(): Int? {
        return R.layout.ali
    }

    private fun buildSchemaModel() {
        // A null model or any enter type not listed maps to LocalEnterType.Unknown.
        val enterType: LocalEnterType = when (schemaModel?.enterType) {
            EnterType.PhotoSearch -> LocalEnterType.PhotoSearch
            EnterType.Single -> LocalEnterType.Single
            EnterType.Multi -> LocalEnterType.Multi
            EnterType.ORIGIN_CORRECT_SWITCH -> LocalEnterType.ORIGIN_CORRECT_SWITCH
            EnterType.LearnHistory -> LocalEnterType.LearnHistory
            else -> LocalEnterType.Unknown
        }
        // Any value other than QuestionSearch, null included, gives Conversation.
        val resultPageType: ResultPageType = if (schemaModel?.resultPageType == PageSearchActivitySchemaModel.ResultPageType.QuestionSearch) {
            ResultPageType.QuestionSearch
        } else {
            ResultPageType.Conversation
        }
        // The extra is compared as a string: "2" gives CORRECT_PHOTO, "1" gives ORIGIN_PHOTO, and
        // a missing or other value gives None.
        val photoType = when (schemaModel?.schemaExtraParams?.get("distortion_type")) {
            "2" -> BackgroundPhotoType.CORRECT_PHOTO
            "1" -> BackgroundPhotoType.ORIGIN_PHOTO
            else -> BackgroundPhotoType.None
        }
        // Arguments are positional, so their order must match the SolutionSchemaModel constructor.
        // Values that fail to parse fall back: a missing or non-numeric timestamp_for_photo gives
        // 0, is_from_tab gives 0 and data_version gives 0. support_deep_think is true only for
        // exactly "1", and the enter method defaults to "other". image_radio is taken from the
        // schema extras first, then from the intent's own string extra.
        val schemaModel1 = SolutionSchemaModel(
            schemaModel?.detectionId?.toLong() ?: 0L,
            schemaModel?.schemaExtraParams?.get("image_uuid"),
            schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0L,
            schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other",
            enterType,
            resultPageType,
            schemaModel?.schemaExtraParams?.get("image_local_file_path"),
            schemaModel?.schemaExtraParams?.get("image_radio") ?: (this@PageSearchV2Activity as Activity).intent.getStringExtra("image_radio"),
            schemaModel?.schemaExtraParams?.get("image_rects"),
            schemaModel?.schemaExtraParams?.get("single_to_whole"),
            schemaModel?.schemaExtraParams?.get("related_detection_id"),
            schemaModel?.schemaExtraParams?.get("is_from_tab")?.toIntOrNull() ?: 0,
            PhotoSearchConfig.wholePageTag,
            schemaModel?.schemaExtraParams?.get("before_search_id")?.toLongOrNull(),
            photoType,
            schemaModel?.schemaExtraParams?.get("support_deep_think")?.toIntOrNull() == 1,
            schemaModel?.schemaExtraParams?.get("data_version")?.toIntOrNull() ?: 0,
            schemaModel?.schemaExtraParams?.get("piece_id")?.toLongOrNull(),
            schemaModel?.schemaExtraParams?.get("result_id")?.toLongOrNull()
        )
        // Set after construction as mutable properties. backgroundPicUrl becomes an empty string
        // when the intent has no image_url.
        schemaModel1.translateId = schemaModel?.schemaExtraParams?.get("translate_id")
        schemaModel1.translateType = schemaModel?.schemaExtraParams?.get("translate_type")
        schemaModel1.backgroundPicUrl = (this@PageSearchV2Activity as Activity).intent.getStringExtra("image_url") ?: ""
        // The page always starts the view model in DetectionType.MultiQuestion, whatever the enter
        // type.
        solutionViewModel.initViewModel(DetectionType.MultiQuestion, schemaModel1)
    }

    override fun finish() {
        // Set before super.finish for PhotoSearch entries. LiveData.setValue must run on the main
        // thread.
        if (schemaModel?.enterType == EnterType.PhotoSearch) {
            solutionViewModel.isSearchingLiveData.setValue(true)
        }
        super.finish()
        // Called after super.finish so the fade replaces the closing animation.
        if (schemaModel?.enterType == EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun getPageName(): String = "photo_search_result"

    override fun getPageInfo(): TrackParams
        {
            // Adds page keys to the base tracking parameters. The four piece keys are added only
            // when getQuestionPiece returns a piece.
            val baseParams = super.getPageInfo()
            return baseParams.addParams(mutableMapOf<String, Any?>().apply {
                val piece = solutionViewModel.getQuestionPiece()
                if (piece != null) {
                    put("photo_search_result_id", solutionViewModel.getResultId(piece.pieceId))
                    put("photo_search_subject", piece.subject.value)
                    put("photo_search_grade", piece.department.value)
                    put("sub_page_name", solutionViewModel.getSubPageName(piece.pieceId))
                }
                put("photo_enter_method", solutionViewModel.photoEnterMethod)
                put("query_id", schemaModel?.detectionId)
                put("search_id", solutionViewModel.getCurrentPieceId())
                put("search_type", if (solutionViewModel.detectionType == DetectionType.Correct) "correction_result" else "whole_page")
                // An empty piece list is reported as null, not 0.
                put("search_num", if (solutionViewModel.questionPieceList.size == 0) null else solutionViewModel.questionPieceList.size)
                put("is_retry", solutionViewModel.isRetry)
                put("has_been_background", solutionViewModel.hasBeenBackground)
                put("if_single_trigger_whole", solutionViewModel.singleTriggerWhole)
                put("related_id", solutionViewModel.relatedId)
                put("progressType", CameraSettingsHelper.instance.getCameraType())
                put("is_v2", 1)
                // Reports 1 whenever isNone says the schema model's photoType is not none, so both
                // the "1" and "2" distortion types count here.
                put("if_image_distortion_corrected", if (!isNone(solutionViewModel.schemaModel?.photoType)) 1 else 0)
                put("before_search_id", solutionViewModel.beforeSearchId)
                // Only ReasoningTypeON for the current piece counts as deep_thought; any other
                // value, null included, is fast_thought.
                put("analysis_mode_now", if (solutionViewModel.getReasoningType(solutionViewModel.getCurrentPieceId()) == ReasoningType.ReasoningTypeON) "deep_thought" else "fast_thought")
                put("is_deep_thought", if (solutionViewModel.showDeepThinkEntry()) 1 else 0)
                put("related_photo_search_result_id", solutionViewModel.getOtherReasoningResultId(solutionViewModel.getCurrentPieceId()))
                put("photo_uuid", solutionViewModel.photoUuid)
                // If no piece matches the current piece id, currentPiece is null and question_type
                // is reported as non_oral_questions.
                val currentPiece = solutionViewModel.questionPieceList.firstOrNull { piece: QuestionPiece -> piece.pieceId == solutionViewModel.getCurrentPieceId() }
                put("question_type", if (currentPiece?.searchType == QuestionSearchType.MentalCalculation) "oral_question" else "non_oral_questions")
            })
        }

    override val scrollableInfo: ScrollableInfo? get() {
        // Scrollable area: from 120dp below the header to the top of the bottom layout
        val headerLocation = IntArray(2)
        (findCachedView(R.id.g8) as FrameLayout).getLocationInWindow(headerLocation)
        // Computed again on every access, so it follows the views' current window positions. For
        // example, a header at window y 200 on a 3x density screen, if dpToPx scales by density,
        // gives 200 + 360 = 560. Left and right are left at 0.
        val topPadding = headerLocation[1] + dpToPx(120)
        val bottomLocation = IntArray(2)
        (findCachedView(R.id.aff) as FrameLayout).getLocationInWindow(bottomLocation)
        // The bottom edge is the window y of the R.id.aff container, the same FrameLayout that
        // holds the module views.
        val bottomPadding = bottomLocation[1]
        return ScrollableInfo(
            rect = Rect(
                0,
                topPadding,
                0,
                bottomPadding
            ),
            null
        )
    }

    override fun resolve(detectionId: Long): Int {
        // Ignores detectionId and returns the height of the R.id.aff container. It gives 0 when
        // findCachedView returns null.
        return (findCachedView(R.id.aff) as FrameLayout?)?.height ?: 0
    }

    override fun getExtraModules(): List<UIModule>
        {
            // Clears the shared list first so repeated calls don't pile up duplicates. The same
            // list instance is returned each time. Its order sets the order in which initData
            // creates the module views.
            modules.clear()
            modules.addAll(
                arrayListOf(
                    BottomSheetModule(R.id.g8, this),
                    MultiImageContainerModule(R.id.afp, this),
                    PageElementModule(this)
                )
            )
            modules.addAll(
                arrayListOf(
                    BottomLayoutModule(R.id.aff, this),
                    ActionBarV3Module(R.id.a9, this),
                    SolutionVisibilityModule(this)
                )
            )
            return modules
        }

    override fun getExtraPresenters(): List<BasePresenter>
        {
            // Cleared and refilled like the modules. QuestionSearchStreamingPresenter is added
            // last, so initData calls its onInit after the other three.
            presenters.clear()
            presenters.addAll(arrayListOf(
                GoToCameraPresenter(this),
                UnreadReportPresenter(this),
                TrackPresenter(this)
            ))
            presenters.add(QuestionSearchStreamingPresenter(this))
            return presenters
        }

    //region 生命周期
    override fun onResume() {
        // These lifecycle overrides only call the superclass method and add no behaviour of their
        // own.
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
    //endregion

    companion object

}
