/*
 * Opens a wrong-question detail page from a parcelable schema model read out of the launch intent,
 * turns its fields and string extras into a solution schema, and hands that schema to the shared
 * solution view model. initData keeps a fixed order: the view model is initialised first, then the
 * extra UI modules attach their views to the extra root frame, then the extra presenters start. A
 * mental flag equal to exactly "1" trims the module set to the title and question container, and
 * otherwise adds loading, bottom input and visibility modules. Tracking params and fixed page and
 * report names tag the page for logging.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel
import com.bytedance.edu.tutor.roma.WrongBookV2ActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomLayoutV3Module as BottomLayoutModule
import com.bytedance.edu.tutor.solution.solution_v2.module.BottomLayoutStyleType
import com.bytedance.edu.tutor.solution.solution_v2.module.PageLoadingModule
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVisibilityModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.module.WrongBookQuestionContainerModule
import com.bytedance.edu.tutor.solution.solution_v2.module.WrongBookTitleModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSearchStreamingPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.TrackPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.WrongBookProcessPresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LocalEnterType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SolutionSchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongBookSchemeParam
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType

class WrongBookV2Activity : BaseSolutionActivity(), IndexResolver {
  /**
   * The model is read once, on first access; takeIf plus as? give null when extras are absent or
   * the parcelable is some other type.
   */
  private val schemaModelLazy: WrongBookV2ActivitySchemaModel? by lazy {
    intent?.extras?.getParcelable<Parcelable>("param_schema_model")?.takeIf {
      it is WrongBookV2ActivitySchemaModel
    } as? WrongBookV2ActivitySchemaModel
  }

  /**
   * Returns the lazily read model, which may be null, so every caller null-checks it.
   */
  private fun getLifecycleDispatcher(): WrongBookV2ActivitySchemaModel? {
    return schemaModelLazy
  }

  override fun getLayoutId() = R.layout.activity_wrong_book_v2

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ALog.e("WrongBookV2Activity", "schemeModel:" + getLifecycleDispatcher())
    // The fade transition is used only for the PhotoSearch entry type.
    if (getLifecycleDispatcher()?.enterType == NoteBookActivitySchemaModel.EnterType.PhotoSearch) {
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
  }

  override fun initData() {
    super.initData()
    // Runs before modules and presenters are built, so they are created after the view model
    // already holds its schema.
    initSolutionModel()


    // getExtraModules clears and refills the shared modules list on each call, so fresh module
    // instances are built here and each is given the extra root frame as parent.
    getExtraModules().forEach { module -> module.createView(findViewById<FrameLayout>(R.id.solution_v2_root_layout_id_extra)) }

    getExtraPresenters().forEach { presenter ->
      presenter.onInit()
    }
  }

  /**
   * A new ScrollableInfo is built on each read, with a rect from 0,0 down to the status bar
   * height, so it follows the current status bar height.
   */
  override val scrollableInfo: ScrollableInfo get() {
    return ScrollableInfo(Rect(0, 0, 0, ScreenUtils.getStatusBarHeight(this)), null)

  }


  /**
   * displayId is ignored; the result is the bottom container's current height, or 0 when no view
   * with that id is found.
   */
  override fun resolve(displayId: Long): Int {
    return findViewById<FrameLayout?>(R.id.solution_v2_no_llm_aggregation_container_id)?.height ?: 0
  }

  private fun initSolutionModel() {
    // Missing or non-numeric extras fall back to defaults: photoStamp 0, photoEnterMethod "other",
    // searchType "wrong_question", dataVersion 0, beforeSearchId null.
    val solutionSchema = SolutionSchemaModel(
      detectionId = getLifecycleDispatcher()?.detectionId?.toLong() ?: 0,
      photoUUID = getLifecycleDispatcher()?.schemaExtraParams?.get("image_uuid"),
      photoStamp = getLifecycleDispatcher()?.schemaExtraParams?.get("timestamp_for_photo")?.toLongOrNull() ?: 0L,
      photoEnterMethod = getLifecycleDispatcher()?.schemaExtraParams?.get(
        "photo_enter_method_for_tracker",
      )
        ?: "other",
      enterType = LocalEnterType.Unknown,
      resultPageType = when (getLifecycleDispatcher()?.resultPageType) {
        // Only QuestionSearch maps across; any other value, or a null model, becomes Conversation.
        NoteBookActivitySchemaModel.ResultPageType.QuestionSearch -> ResultPageType.QuestionSearch
        else -> {
          ResultPageType.Conversation
        }
      },
      localUri = getLifecycleDispatcher()?.schemaExtraParams?.get(
        "image_local_file_path",
      ),
      radio = getLifecycleDispatcher()?.schemaExtraParams?.get("image_radio"),
      null,
      singleToWhole = getLifecycleDispatcher()?.schemaExtraParams?.get("single_to_whole"),
      relatedDetectionId = getLifecycleDispatcher()?.schemaExtraParams?.get("related_detection_id"),
      0,
      searchType = getLifecycleDispatcher()?.schemaExtraParams?.get("search_type") ?: "wrong_question",
      beforeSearchId = getLifecycleDispatcher()?.schemaExtraParams?.get("before_search_id")?.toLongOrNull(),
      dataVersion = getLifecycleDispatcher()?.schemaExtraParams?.get("data_version")?.toIntOrNull() ?: 0,
    )
    // searchId takes precedence, and mentalSearchId is used only when searchId is null; isMental
    // is true only for the exact string "1", and questionIndex defaults to 0.
    solutionSchema.wrongBookSchemeParam = WrongBookSchemeParam(
      searchId = getLifecycleDispatcher()?.searchId?.toLong() ?: getLifecycleDispatcher()?.mentalSearchId?.toLongOrNull(),
      isMental = getLifecycleDispatcher()?.mental == "1",
      subject = getLifecycleDispatcher()?.subject?.toInt(),
      questionIndex = getLifecycleDispatcher()?.questionIndex?.toInt() ?: 0,
    )
    solutionViewModel.initViewModel(DetectionType.WrongQuestion, solutionSchema)
    solutionViewModel.shouldRefresh = true
  }

  override fun createPageInfo(): TrackParams {
    ALog.i("WrongBookV2Activity", "initPageTrackConfig")
    val trackParams = super.createPageInfo()
    // toString on a nullable value yields the text "null", so a missing detectionId, itemId,
    // subject or practice_times is reported as "null", while search_id falls back to the view
    // model's current piece id.
    return trackParams.addExtraPairs(
      Pair("query_id", getLifecycleDispatcher()?.detectionId.toString()),
      Pair("item_id", getLifecycleDispatcher()?.itemId.toString()),
      Pair("search_id", getLifecycleDispatcher()?.searchId ?: solutionViewModel.getCurrentPieceId().toString()),
      Pair("item_resource", getLifecycleDispatcher()?.item_resource ?: ""),
      Pair("sub_enter_from", getLifecycleDispatcher()?.sub_enter_from ?: ""),
      Pair("subject", getLifecycleDispatcher()?.subject.toString()),
      Pair("practice_times", getLifecycleDispatcher()?.schemaExtraParams?.get("practice_times").toString()),
    )
  }


  override fun onResume() {
    super.onResume()
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
  }

  /**
   * The inherited modules list is cleared first, so repeated calls don't stack duplicate modules.
   */
  override fun getExtraModules(): MutableList<UIModule> {
    modules.clear()
    modules.add(WrongBookTitleModule(this, getLifecycleDispatcher()))
    modules.add(
      WrongBookQuestionContainerModule(this).apply {
        // Non-mental pages reserve 92dp at the bottom, the space given to the bottom input layout
        // added below.
        bottomMargin = if (getLifecycleDispatcher()?.mental != "1") {
          92.dpToPx()
        } else 0
      },
    )
    if (getLifecycleDispatcher()?.mental != "1") {
      modules.add(PageLoadingModule(this).apply {
        bottomMargin = 0
        // Padding clears a 44dp bar plus the status bar; at density 2 with a 24px status bar this
        // is 88 + 24 = 112px.
        topPadding = 44.dpToPx() + ScreenUtils.getStatusBarHeight(this@WrongBookV2Activity)
      })
      modules.add(BottomLayoutModule(R.id.solution_v2_no_llm_aggregation_container_id, this).apply {
        setLayoutStyle(BottomLayoutStyleType.ONLY_INPUT)
      })
      modules.add(SolutionVisibilityModule(this))
    }
    return modules
  }

  override fun getExtraPresenters(): MutableList<BasePresenter> {
    // Cleared and refilled like the modules, so initData starts each presenter in this order:
    // process, track, then streaming.
    presenters.clear()
    presenters.add(WrongBookProcessPresenter(this))
    presenters.add(TrackPresenter(this))
    presenters.add(QuestionSearchStreamingPresenter(this))
    return presenters
  }

  override fun onStop() {
    super.onStop()
  }

  override fun getPageName() = "wrong_questions_collection"

  /**
   * The report tag differs from the page name returned above.
   */
  override fun getReportTag(): String {
    return "wrong_question_detail"
  }

  companion object
}
