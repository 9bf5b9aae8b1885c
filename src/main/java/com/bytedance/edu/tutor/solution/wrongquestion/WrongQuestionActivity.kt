/*
 * Hosts the wrong-question detail page on top of BaseSolutionActivity. initData reads the schema
 * model from the launching intent, requests the label config and hands the schema to
 * WrongQuestionVM. It then sets the detection type, builds the extra UI modules into the bottom
 * container and initialises the extra presenters. On destroy, a WrongQuestionChangeEvent is sent
 * only if the view model has flagged a change. Tracking params merge the base page info with the
 * view model's common params.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.roma.WrongQuestionActivitySchemaModel
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.solution.solution_v2.module.EasyFloatModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionSearchStreamingPresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.TrackPresenter
import com.bytedance.edu.tutor.solution.wrongquestion.module.WrongQuestionContainerModule
import com.bytedance.edu.tutor.solution.wrongquestion.module.WrongQuestionTitleModule
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionChangeEvent
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * Solution 错题本增加Activity承载方式
 */
class WrongQuestionActivity : BaseSolutionActivity() {
  
  /**
   * Resolved once, on first access. It is null when the extra is missing or holds another type.
   */
  private val schemaModel by lazy {
    getSchemaModel()
  }
  
  /**
   * Created lazily without locking. ViewModelProvider(this) returns the same WrongQuestionVM for
   * this activity's scope.
   */
  private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(this).get(WrongQuestionVM::class.java)
  }

  override fun getLayoutId(): Int = R.layout.solution_wrong_question_activity_layout

  override fun initData() {
    super.initData()
    ALog.i(TAG_ACTIVITY, "init view start, schemeModel:$schemaModel.")
    // No-op callbacks, because this page takes no action when the label panel is dismissed or
    // cancelled.
    val onDismiss: () -> Unit = {}
    val onCancel: () -> Unit = {}
    WrongQuestionLabelManager.requestLabelConfig(WrongQuestionTagPanelScene.WrongQuestionEditTags, onDismiss, onCancel)
    viewModel.setSchema(schemaModel)
    solutionViewModel.detectionType = DetectionType.WrongQuestion
    viewModel.initViewModel()
    getExtraModules().forEach {
      // Each module looks up the container through findCachedView, so only the first module's
      // lookup reaches findViewById.
      it.createView(findCachedView(R.id.module_container_bottom) as FrameLayout)
    }
    getExtraPresenters().forEach { it.onInit() }
    ALog.i(TAG_ACTIVITY, "init view end.")
  }
  
  override fun onDestroy() {
    ALog.i(TAG_ACTIVITY, "onDestroy start, needNotifyChange:${viewModel.needNotifyChange}.")
    super.onDestroy()
    // This is checked after super.onDestroy, so the event is sent once the base teardown has run.
    if (viewModel.needNotifyChange) {
      WrongQuestionChangeEvent().send()
    }
    ALog.i(TAG_ACTIVITY, "onDestroy end.")
  }
  
  // The lazy schemaModel above compiles to a getter of this same JVM name.
  @JvmName("readSchemaModel")
  private fun getSchemaModel(): WrongQuestionActivitySchemaModel? {
    // With as?, an extra of another Parcelable type yields null rather than a ClassCastException.
    return intent?.extras?.getParcelable<Parcelable>(PARAM_SCHEMA_MODEL) as? WrongQuestionActivitySchemaModel
  }

  override fun getExtraModules(): MutableList<UIModule> {
    // 添加模块
    modules.clear()
    modules.add(WrongQuestionTitleModule(this))
    modules.add(WrongQuestionContainerModule(this))
    modules.add(EasyFloatModule(this))
    return modules
  }

  override fun getExtraPresenters(): MutableList<BasePresenter> {
    // 添加presenter
    presenters.clear()
    presenters.add(QuestionSearchStreamingPresenter(this))
    presenters.add(TrackPresenter(this))
    return presenters
  }

  override fun getPageInfo(): TrackParams {
    val pageInfo = super.getPageInfo()
    val map = mutableMapOf<String, Any>()
    // The view model's common params are copied into a new map and appended to the base page info.
    map.putAll(viewModel.commonParams())
    return pageInfo.addParams(map)
  }

  override fun getPageName(): String {
    return "wrong_questions_detail"
  }
  
  override fun findCachedView(id: Int) : View? {
    // On a cache miss, findViewById is called. Only non-null results are stored, so an id that is
    // not found is searched again on every call.
    var view = viewCache[id]
    if (view == null) {
      view = findViewById(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view
  }
  /**
   * Cache from view id to view for findCachedView. No entry is ever removed.
   */
  private var viewCache = mutableMapOf<Int, View?>()

  companion object {
    private const val TAG_ACTIVITY = "[wrong_question][activity]"
    private const val PARAM_SCHEMA_MODEL = "param_schema_model"
  }
}
