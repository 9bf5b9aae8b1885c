/*
 * Shows the homework correction result page. The launching intent carries a parcelable schema
 * model, which is read once on first access and turned into a SolutionSchemaModel. That model
 * initializes the shared solutionViewModel with the Correct detection type. initData then builds
 * the UI modules, attaches each to the root view and starts the presenters. The same view model
 * and schema model also feed the tracking parameters, the scrollable area between the bottom sheet
 * and the bottom layout, and the enter-type check that decides whether a praise dialog is tried on
 * finish.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.roma.PageCorrectV2SchemaModel
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.solution_v2.module.ActionBarV3Module
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomLayoutV3Module as BottomLayoutModule
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomSheetModule
import com.bytedance.edu.tutor.solution.solution_v2.module.MultiImageContainerModule
import com.bytedance.edu.tutor.solution.solution_v2.module.PageElementModule
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVisibilityModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.CorrectResultPresenter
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
import com.bytedance.news.common.service.manager.ServiceManager
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import org.json.JSONObject

class PageCorrectV2Activity : BaseSolutionActivity(), IndexResolver {

    companion object

    /**
     * Lazy load schema model from intent.
     */
    private val schemaModelHolder = lazy {
        // The delegate below evaluates this only once. A missing intent, a missing extra or a
        // parcelable of another class all yield null, and that null is cached like any other
        // value.
        intent?.extras?.getParcelable<Parcelable>(
            "param_schema_model"
        ) as? PageCorrectV2SchemaModel
    }

    private val schemaModel: PageCorrectV2SchemaModel? by schemaModelHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        // These markers run before super.onCreate, so they record the time before the base class
        // setup; the marker after the transition code records the point after it.
        ProgressTimer.mark("show-correction-questions-number", "\u8df3\u8f6c\u7ed3\u679c\u9875")
        ProgressTimer.mark("submit-photo-for-multi-questions", "PageCorrectingActivity onCreate")
        super.onCreate(savedInstanceState)
        // PhotoSearch and Correct entries both get a fade transition; any other enter type, or a
        // null schema, keeps the default animation.
        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.Correct) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        ProgressTimer.mark("submit-photo-for-single-question", "\u6279\u6539onCreate")
    }

    override fun getPageName(): String = "homework_correction_result"

    override fun getLayoutId(): Int? = 2131623976

    override fun initData() {
        // A null schema is only reported and is not fatal, because loading continues with default
        // values. The try block keeps a failure while building the report from stopping
        // initialization.
        try {
            val schema = schemaModel
            if (schema == null) {
                val payload = JSONObject().apply {
                    put("page_name", this@PageCorrectV2Activity.getPageName())
                    put("intent", intent.toString())
                    put("did", ServiceManager.getService(AppInfoService::class)?.getDeviceId())
                }
                ApmTracker.report("schemeModel_null_error", payload, null, null)
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "initData error ${e.message}")
        }
        // The order is schema first, then views, then presenters, so the view model is initialized
        // before any module or presenter is set up.
        loadSolutionSchema()
        //初始化Modules
        getExtraModules().forEach{
            it.createView(findViewById(R.id.pg))
        }
        //初始化presenter
        getExtraPresenters().forEach{
            it.onInit()
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        // Passes the view model's own operation type and detection id back into it, with false as
        // the first argument.
        solutionViewModel.getOrCreateDetectionQuestion(false, solutionViewModel.operationType, solutionViewModel.detectionId)
        SolutionLogger.setTag("PageCorrectV2Activity")
    }

    override fun getExtraModules(): List<UIModule> {
        // The shared modules list is cleared before it is refilled, so repeated calls return the
        // same six modules instead of appending duplicates. The list order is the order in which
        // initData creates their views.
        modules.clear()
        modules.addAll(
            listOf(
                BottomSheetModule(R.id.g8, this),
                MultiImageContainerModule(R.id.g9, this),
                PageElementModule(this)
            )
        )
        modules.addAll(
            listOf(
                BottomLayoutModule(R.id.g_, this),
                ActionBarV3Module(R.id.a9, this),
                SolutionVisibilityModule(this)
            )
        )
        return modules
    }

    override fun getExtraPresenters(): List<BasePresenter> {
        // This resets the presenters list the same way and fills it with five presenters, the
        // streaming presenter last; initData calls onInit in this order.
        presenters.clear()
        presenters.addAll(
            listOf(
                GoToCameraPresenter(this),
                UnreadReportPresenter(this),
                TrackPresenter(this),
                CorrectResultPresenter(this),
            )
        )
        presenters.add(QuestionSearchStreamingPresenter(this))
        return presenters
    }

    private fun loadSolutionSchema() {
        // A null schema, or an enter type without a mapping here, becomes Unknown.
        val fromType = when(schemaModel?.enterType){
            PageCorrectActivitySchemaModel.EnterType.PhotoSearch -> {
                LocalEnterType.PhotoSearch
            }
            PageCorrectActivitySchemaModel.EnterType.Correct -> {
                LocalEnterType.Correct
            }
            PageCorrectActivitySchemaModel.EnterType.LearnHistory -> {
                LocalEnterType.LearnHistory
            }
            else -> LocalEnterType.Unknown
        }
        // Any value other than QuestionSearch, including a null schema, falls back to
        // Conversation.
        val resultPageType = if (schemaModel?.resultPageType == PageCorrectActivitySchemaModel.ResultPageType.QuestionSearch) ResultPageType.QuestionSearch else ResultPageType.Conversation
        // For example, distortion_type "1" gives ORIGIN_PHOTO and "2" gives CORRECT_PHOTO, while
        // "0", an unknown value such as "3" or a missing key give None.
        val foregroundPhotoType = when(schemaModel?.schemaExtraParams?.get("distortion_type")){
            "0" -> {
                BackgroundPhotoType.None
            }
            "1" -> {
                BackgroundPhotoType.ORIGIN_PHOTO
            }
            "2" -> {
                BackgroundPhotoType.CORRECT_PHOTO
            }
            else -> BackgroundPhotoType.None
        }
        // Numeric extras parse leniently: a timestamp_for_photo of "abc" becomes 0,
        // support_deep_think is true only for exactly 1, and image_radio falls back to the
        // intent's own string extra when the schema lacks it.
        val solutionSchema = SolutionSchemaModel(
            detectionId = schemaModel?.detectionId?.toLong() ?: 0,
            photoUUID = schemaModel?.schemaExtraParams?.get("image_uuid"),
            photoStamp = schemaModel?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0,
            photoEnterMethod = schemaModel?.schemaExtraParams?.get("photo_enter_method_for_tracker") ?: "other",
            enterType = fromType,
            resultPageType = resultPageType,
            localUri = schemaModel?.schemaExtraParams?.get("image_local_file_path"),
            radio = schemaModel?.schemaExtraParams?.get("image_radio") ?: intent.getStringExtra("image_radio"),
            schemaRectString = schemaModel?.schemaExtraParams?.get("image_rects"),
            singleToWhole = schemaModel?.schemaExtraParams?.get("single_to_whole"),
            relatedDetectionId = schemaModel?.schemaExtraParams?.get("related_detection_id"),
            isFromTab = schemaModel?.schemaExtraParams?.get("is_from_tab")?.toIntOrNull() ?: 0,
            searchType = PhotoSearchConfig.correctionResultTag,
            beforeSearchId = schemaModel?.schemaExtraParams?.get("before_search_id")?.toLongOrNull(),
            photoType = foregroundPhotoType,
            supportDeepThink = (schemaModel?.schemaExtraParams?.get("support_deep_think")?.toIntOrNull() == 1),
            dataVersion = schemaModel?.schemaExtraParams?.get("data_version")?.toIntOrNull() ?: 0,
        )
        solutionSchema.translateId = schemaModel?.schemaExtraParams?.get("translate_id")
        solutionSchema.translateType = schemaModel?.schemaExtraParams?.get("translate_type")
        // The background URL is read straight from the intent and is never null, because a missing
        // extra becomes an empty string.
        solutionSchema.backgroundPicUrl = intent.getStringExtra("image_url")?:""
        // The view model always starts with the Correct detection type, whatever enter type was
        // mapped above.
        solutionViewModel.initViewModel(DetectionType.Correct, solutionSchema)
    }

    override fun getPageInfo(): TrackParams {
        // Page-specific fields are added onto the base tracking params. The piece fields are set
        // only when a current question piece exists.
        val info = super.getPageInfo()
        val map = mutableMapOf<String, Any?>()
        solutionViewModel.getQuestionPiece()?.let {
            map["photo_search_result_id"] = solutionViewModel.getResultId(it.pieceId)
            map["photo_search_subject"] = it.subject.value
            map["photo_search_grade"] = it.department.value
            map["sub_page_name"] = solutionViewModel.getSubPageName(it.pieceId)
        }
        map["photo_enter_method"] = solutionViewModel.photoEnterMethod
        // The schema's detection id is used first; the view model's id is used only when the
        // schema or its id is null.
        map["query_id"] = schemaModel?.detectionId ?: solutionViewModel.detectionId
        map["search_id"] = solutionViewModel.getCurrentPieceId()
        map["search_type"] = "correction_result"
        map["item_id"] = solutionViewModel.getQuestionEntity()?.searchItemResult?.itemId
        // An empty list reports null rather than 0; three pieces give 3.
        map["search_num"] = if (solutionViewModel.questionPieceList.size == 0) null else solutionViewModel.questionPieceList.size
        map["is_retry"] = solutionViewModel.isRetry
        map["has_been_background"] = solutionViewModel.hasBeenBackground
        map["progressType"] = CameraSettingsHelper.getCameraType()
        map["is_v2"] = 1
        map["if_image_distortion_corrected"] = if (!isNone(solutionViewModel.schemaModel?.photoType)) 1 else 0
        // Fast thought is reported for every reasoning type except ReasoningTypeON.
        map["analysis_mode_now"] = if(solutionViewModel.getReasoningType(solutionViewModel.getCurrentPieceId()) == ReasoningType.ReasoningTypeON) "deep_thought" else "fast_thought"
        map["is_deep_thought"] = if(solutionViewModel.showDeepThinkEntry()) 1 else 0
        map["related_photo_search_result_id"] = solutionViewModel.getOtherReasoningResultId(solutionViewModel.getCurrentPieceId())
        map["photo_uuid"] = solutionViewModel.photoUuid
        // This finds the piece whose id matches the current one. No match, or any type other than
        // MentalCalculation, counts as non-oral.
        map["question_type"] = if(solutionViewModel.questionPieceList.firstOrNull { it.pieceId == solutionViewModel.getCurrentPieceId()}?.searchType == QuestionSearchType.MentalCalculation) "oral_question" else "non_oral_questions"
        map["correct_status"] = solutionViewModel.getQuestionPiece()?.correctContent?.status?.value
        return info.addParams(map)
    }

    /**
     * The rect is computed on every read from the current view positions. Top is the bottom
     * sheet's window y plus 120dp: for example, y 300px with 120dp at 360px gives 660. Bottom is
     * the window y of the bottom layout's top edge, and left and right are both 0.
     */
    override val scrollableInfo: ScrollableInfo get() {
        return ScrollableInfo(
            Rect(
                0,
                findViewById<View>(R.id.g8).let {
                    val location = IntArray(2)
                    it.getLocationInWindow(location)
                    location[1] + 120.dpToPx()
                },
                0,
                findViewById<View>(R.id.g_).let {
                    val location = IntArray(2)
                    it.getLocationInWindow(location)
                    location[1]
                }
            ), null
        )
    }

    override fun resolve(optionId: Long): Int {
        // The option id is not used. The result is the bottom layout's current height, or 0 when
        // the view is not found.
        return findViewById<View>(R.id.g_)?.height ?: 0
    }

    override fun finish() {
        // Only a PhotoSearch entry tries the praise dialog, and it does so before super.finish;
        // every other enter type just logs.
        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch){
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            solutionViewModel.tryShowPraiseDialog(getPageName())
        } else {
            ALog.i("PraiseDialogManager", "show praise dialog error, current enter type is ${schemaModel?.enterType}, it is not photoSearch. ")
        }
        super.finish()
    }

    override fun onDestroy() {
        // Clears the feedback cache before the base teardown runs.
        FeedbackCache.clear()
        super.onDestroy()
    }
}
