/*
 * Hosts the single-question photo-search result page. It reads a QuestionSearchV2SchemaModel from
 * the intent extras and converts it into a SolutionSchemaModel that initializes the shared view
 * model. Only after that does initData build the UI modules into the module container and start
 * the presenters. onPageCreated then requests the detection question. The activity also supplies
 * tracking parameters, feedback configs, the scrollable band between the bottom sheet and the
 * bottom layout, and the bottom layout height. Its onStop runs the superclass onStop first and
 * then forces a guarded pre-draw pass on the window's decor view.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.feedback.FeedbackConfSource
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.hybrid.HybridHost
import com.bytedance.edu.tutor.hybrid.createRouter
import com.bytedance.edu.tutor.roma.QuestionSearchV2SchemaModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ActionBarV3Module
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomLayoutV3Module as BottomLayoutModule
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomSheetModule
import com.bytedance.edu.tutor.solution.solution_v2.module.PageElementModule
import com.bytedance.edu.tutor.solution.solution_v2.module.SingleImageModule
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVisibilityModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.GoToCameraPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSearchStreamingPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.TrackPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.UnreadReportPresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.isNone
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SolutionSchemaModel
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ixlaren.photo.process.PhotoSearchConfig
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver

import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

/**
 * Hybrid routing is delegated to the object returned by createRouter(), while feedback configs and
 * index resolution are answered by the overrides below.
 */
class QuestionSearchV2Activity : BaseSolutionActivity(), FeedbackConfSource,
    HybridHost by createRouter(), IndexResolver {
    /**
     * Null when the extra is missing or is not this schema type, so every read below is null-safe
     * and falls back to a default.
     */
    private val schemaModel: QuestionSearchV2SchemaModel? by lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? QuestionSearchV2SchemaModel
    }

    companion object {
        /**
         * The annotations target android.app.Activity's onStop, and this class's onStop calls this
         * function directly. Either way, the superclass onStop runs before any pre-draw dispatch.
         */
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        @JvmStatic
        fun QuestionSearchV2Activity.dispatchPreDrawOnStop() {
            callSuperOnStop()
            // With no optimizer context, the method stops after the superclass onStop and
            // dispatches nothing.
            if (EnterTransitionCrashOptimizer.getContext() == null) {
                return
            }

            val activity = this
            // Below Lollipop, the pre-draw dispatch is skipped entirely.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return
            }

            // Any Throwable from fetching the decor view or dispatching pre-draw is swallowed, so
            // onStop cannot fail once the superclass onStop has run.
            try {
                val decorView = SystemApiHooks.getDecorView(activity.window)
                val observer: ViewTreeObserver = decorView.viewTreeObserver
                observer.dispatchOnPreDraw()
            } catch (ignore: Throwable) {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TutorLogger.info("schemeModel?.detectionId = ${schemaModel?.detectionId}")
        // The activity is attached only after super.onCreate, and before the entry-specific
        // transition is chosen.
        attachActivity(this)
        if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
            // 拍照搜题进入时使用淡入淡出转场
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onDestroy() {
        // The feedback cache is cleared before the superclass teardown, so later getFeedbackConf
        // lookups no longer see this page's configs.
        FeedbackCache.clear()
        super.onDestroy()
    }

    override fun finish() {
        // For photo-search entry, the view model's searching flag is set to true before the
        // activity finishes.
        if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
            solutionViewModel.isSearchingLiveData.value = true
        }
        super.finish()
        // The fade transition is applied after super.finish, so it replaces the default exit
        // animation for photo-search entry.
        if (schemaModel?.enterType == QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch) {
            // 拍照搜题进入时使用淡入淡出转场
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * This does not call super.onStop directly; the superclass call happens inside
     * dispatchPreDrawOnStop through callSuperOnStop.
     */
    override fun onStop() {
        dispatchPreDrawOnStop()
    }

    /**
     * Public so the companion extension function can reach the superclass onStop.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.solution_v2_activity_layout
    }

    override fun initData() {
        // This must run first, because modules and presenters read a view model that
        // loadSingleQuestion initializes.
        loadSingleQuestion()

        for (module in getExtraModules()) {
            // Each call to getExtraModules rebuilds the module list. Every module then builds its
            // view inside module_container, in list order.
            module.createView(findViewById(R.id.module_container))
        }
        for (presenter in getExtraPresenters()) {
            presenter.onInit()
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // 创建检测问题
        solutionViewModel.getOrCreateDetectionQuestion(
            isRetry = false,
            operationType = solutionViewModel.operationType,
            detectionId = solutionViewModel.detectionId,
        )
    }


    private fun loadSingleQuestion() {
        // The schema entry type maps to a local one; for example, Whole maps to Multi. Unlisted
        // types, or a missing schema, become Unknown.
        val enterType = schemaModel?.enterType?.let {
            when (it) {
                QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch -> LocalEnterType.PhotoSearch
                QuestionSolutionActivitySchemaModel.EnterType.Whole -> LocalEnterType.Multi
                QuestionSolutionActivitySchemaModel.EnterType.LearnHistory -> LocalEnterType.LearnHistory
                else -> LocalEnterType.Unknown
            }
        } ?: LocalEnterType.Unknown
        // Only QuestionSearch selects the question-search page; any other value, including null,
        // selects Conversation.
        val resultPageType = if (schemaModel?.resultPageType == QuestionSolutionActivitySchemaModel.ResultPageType.QuestionSearch) {
            ResultPageType.QuestionSearch
        } else {
            ResultPageType.Conversation
        }
        // String extras are parsed leniently. For example, "timestamp_for_photo"="abc" gives null
        // from toLongOrNull and falls back to 0. supportDeepThink is true only for the value "1".
        // radio falls back to the intent extra, and searchType falls back to
        // PhotoSearchConfig.singleTag.
        val schema = SolutionSchemaModel(
            detectionId = schemaModel?.detectionId?.toLong() ?: 0,
            photoUUID = schemaModel?.schemaExtraParams?.get("image_uuid"),
            photoStamp = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0,
            photoEnterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other",
            enterType = enterType,
            resultPageType = resultPageType,
            localUri = schemaModel?.schemaExtraParams?.get("image_local_file_path"),
            radio = schemaModel?.schemaExtraParams?.get("image_radio") ?: intent.getStringExtra("image_radio"),
            singleToWhole = schemaModel?.schemaExtraParams?.get("single_to_whole"),
            searchType = schemaModel?.schemaExtraParams?.get("search_type") ?: PhotoSearchConfig.singleTag,
            relatedDetectionId = schemaModel?.schemaExtraParams?.get("related_detection_id"),
            supportDeepThink = schemaModel?.schemaExtraParams?.get("support_deep_think")?.toIntOrNull() == 1,
            dataVersion = schemaModel?.schemaExtraParams?.get("data_version")?.toIntOrNull() ?: 0,
            schemaPieceId = schemaModel?.schemaExtraParams?.get("piece_id")?.toLongOrNull(),
            schemaResultId = schemaModel?.schemaExtraParams?.get("result_id")?.toLongOrNull(),
            isFromTab = schemaModel?.schemaExtraParams?.get("is_from_tab")?.toIntOrNull() ?: 0,
            beforeSearchId = schemaModel?.schemaExtraParams?.get("before_search_id")?.toLongOrNull(),
        )
        val backgroundPicUrl = intent.getStringExtra("image_url")
        // A missing image_url is stored as an empty string rather than null.
        schema.backgroundPicUrl = backgroundPicUrl ?: ""
        solutionViewModel.initViewModel(DetectionType.SingleQuestion, schema)
    }

    override fun getPageInfo(): TrackParams {
        // Adds page parameters on top of the base ones. The subject, grade, result id and sub-page
        // name are added only when the view model has a question piece.
        return super.getPageInfo().addParams(mutableMapOf<String, Any?>().apply {
            solutionViewModel.getQuestionPiece()?.let { it ->
                put("photo_search_result_id", solutionViewModel.getResultId(it.pieceId))
                put("photo_search_subject", it.subject.value)
                put("photo_search_grade", it.department.value)
                put("sub_page_name", solutionViewModel.getSubPageName(it.pieceId))
            }
            put("photo_enter_method", solutionViewModel.photoEnterMethod)
            put("query_id", schemaModel?.detectionId)
            put("search_type", schemaModel?.schemaExtraParams?.get("search_type") ?: PhotoSearchConfig.singleTag)
            put(
                "search_id",
                schemaModel?.searchId
                    ?: solutionViewModel.getCurrentPieceId()
            )
            // An empty piece list reports null rather than 0.
            put("search_num", solutionViewModel.questionPieceList.takeIf { it.size > 0 }?.size)
            put("if_single_trigger_whole", solutionViewModel.singleTriggerWhole)
            put("related_id", solutionViewModel.relatedId)
            put("is_retry", solutionViewModel.isRetry)
            put("has_been_background", solutionViewModel.hasBeenBackground)
            put("progressType", CameraSettingsHelper.getCameraType())
            put("is_v2", 1)
            put("if_image_distortion_corrected", if (isNone(solutionViewModel.schemaModel?.photoType)) 0 else 1)
            put("before_search_id", solutionViewModel.beforeSearchId)
            // "deep_thought" is reported only when the current piece's reasoning type is
            // ReasoningTypeON; anything else reports "fast_thought".
            put("analysis_mode_now", if (solutionViewModel.getReasoningType(solutionViewModel.getCurrentPieceId()) == ReasoningType.ReasoningTypeON) "deep_thought" else "fast_thought")
            put("is_deep_thought", if (solutionViewModel.showDeepThinkEntry()) 1 else 0)
            put("related_photo_search_result_id", solutionViewModel.getOtherReasoningResultId(solutionViewModel.getCurrentPieceId()))
            put("photo_uuid", solutionViewModel.photoUuid)
            // The question type is oral only when the piece matching the current id is
            // MentalCalculation; a missing piece counts as non-oral.
            val piece = solutionViewModel.questionPieceList.firstOrNull { it.pieceId == solutionViewModel.getCurrentPieceId() }
            put("question_type", if (piece?.searchType == QuestionSearchType.MentalCalculation) "oral_question" else "non_oral_questions")
        })
    }

    override fun getPageName(): String {
        return "photo_search_result"
    }

    override val scrollableInfo: ScrollableInfo? get() {
        // The arrays stay {0,0} if a view is not found, so the bounds then fall back to 0 (top)
        // and 0 (bottom).
        val leftTopLoc = IntArray(2)
        findViewById<FrameLayout>(R.id.bottom_sheet_container)?.getLocationInWindow(leftTopLoc)
        // The top edge is 120dp below the bottom sheet's window y. For example, a sheet at y=600
        // with dpToPx(120)=360 gives t=960, and a bottom layout at y=2100 gives
        // Rect(0,960,0,2100). Left and right are always 0.
        val t = leftTopLoc[1] + dpToPx(120)

        val b1 = IntArray(2)
        findViewById<FrameLayout>(R.id.bottom_layout)?.getLocationInWindow(b1)
        val b = b1[1]
        return ScrollableInfo(
            Rect(0, t, 0, b),
            null
        )
    }

    override fun getFeedbackConf(type: FeedbackType): FeedbackConf? {
        // Reads the same cache that onDestroy clears.
        return FeedbackCache.getFeedbackConf(type)
    }

    override fun resolve(detectionId: Long): Int {
        // The detection id is ignored; the result is the bottom layout's current height, or 0 if
        // that view is missing.
        return findViewById<FrameLayout>(R.id.bottom_layout)?.height ?: 0
    }

    override fun getExtraModules(): List<UIModule> {
        // The shared list is cleared before refilling, so repeated calls do not stack duplicates.
        // The final order (image, bottom sheet, page element, bottom layout, action bar,
        // visibility) is the order initData creates views in.
        modules.clear()
        modules.addAll(
            listOf(
                SingleImageModule(this),
                BottomSheetModule(R.id.bottom_sheet_container, this),
                PageElementModule(this),
            )
        )
        modules.add(
            BottomLayoutModule(R.id.bottom_layout, this)
        )
        modules.add(
            ActionBarV3Module(R.id.action_bar, this)
        )

        modules.add(SolutionVisibilityModule(this))
        return modules
    }

    override fun getExtraPresenters(): List<BasePresenter> {
        // As with modules, the shared list is rebuilt on each call. The streaming presenter is
        // initialized last, after the camera, unread-report and tracking presenters.
        presenters.clear()
        presenters.addAll(
            listOf(
                GoToCameraPresenter(this),
                UnreadReportPresenter(this),
                TrackPresenter(this),
            )
        )
        presenters.add(QuestionSearchStreamingPresenter(this))
        return presenters
    }
}
