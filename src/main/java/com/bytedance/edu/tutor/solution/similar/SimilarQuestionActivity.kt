/*
 * Hosts the similar-question page on top of BaseSolutionActivity, mostly by supplying what the
 * base class asks for: a layout id, page name, tracking parameters, pad view config, and lists of
 * UI modules and presenters. In initData it tags the shared solution view model with the
 * SimilarQuestionV2 detection type and hands the parsed intent schema to SimilarViewModel. It then
 * builds every module's view into one container and initializes every presenter. The schema model
 * comes lazily from the intent extras and also decides the page name and the exercise_type
 * tracking field. onStop is routed through onStopHook, which adds a pre-draw flush after the
 * normal stop.
 */
package com.bytedance.edu.tutor.solution.similar

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.SystemApiHooks
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel
import com.bytedance.edu.tutor.solution.similar.module.SimilarBottomLayoutModule
import com.bytedance.edu.tutor.solution.similar.module.SimilarPageElementModule
import com.bytedance.edu.tutor.solution.similar.module.SimilarUIContainerModule
import com.bytedance.edu.tutor.solution.similar.module.SwitchTitleModule
import com.bytedance.edu.tutor.solution.similar.presenter.SimilarMainPresenter
import com.bytedance.edu.tutor.solution.similar.presenter.SimilarTrackPresenter
import com.bytedance.edu.tutor.solution.similar.scheme.parseAsSimilarScheme
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.BaseSolutionActivity
import com.bytedance.edu.tutor.solution.solution_v2.module.SolutionVisibilityModule
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.presenter.SimilarStreamingPresenter
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class SimilarQuestionActivity : BaseSolutionActivity() {
    /**
     * Built on first use from this activity's ViewModelProvider. NONE skips locking, so the first
     * read must come from a single thread.
     */
    private val similarViewModel: SimilarViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SimilarViewModel::class.java)
    }

    /**
     * Read once from the param_schema_model extra. The safe cast gives null when there are no
     * extras, the extra is missing, or it is another Parcelable type, and every use below accepts
     * that null.
     */
    private val schemaModel: SimilarQuestionActivitySchemaModel? by lazy {
        val parcelableExtra = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        parcelableExtra as? SimilarQuestionActivitySchemaModel
    }

    override fun onCreate(bundle: Bundle?) {
        // Each method opens with MethodCollector.i and closes with MethodCollector.o using the
        // same number. Keep o on every exit path when editing.
        MethodCollector.i(9560)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onCreate", true)
        // This log is the first read of the lazy schemaModel, so its value, or null, is logged
        // before base setup runs.
        ALog.i("[similar_page][SimilarQuestionActivity]", "onCreate start, schemeModel:$schemaModel.")
        super.onCreate(bundle)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onCreate end.")
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onCreate", false)
        MethodCollector.o(9560)
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(9652)
        // layout resource id of the similar question page
        val layoutId: Int? = 2131624594
        MethodCollector.o(9652)
        return layoutId
    }

    /**
     * The order is base data, then view model setup, then module views, then presenters. Because
     * of this, no presenter's onInit runs before every module view exists.
     */
    override fun initData() {
        MethodCollector.i(9744)
        ALog.i("[similar_page][SimilarQuestionActivity]", "initView start.")
        super.initData()
        // Already set when the presenters initialize below.
        getSolutionViewModel().detectionType = DetectionType.SimilarQuestionV2
        try {
            // Any exception from parsing the schema or from initScheme is logged and swallowed.
            // The page still builds its modules and presenters with whatever state
            // SimilarViewModel then has.
            similarViewModel.initScheme(schemaModel.parseAsSimilarScheme())
        } catch (e: Exception) {
            ALog.e("[similar_page][SimilarQuestionActivity]", "initView error, e:" + e.message + '.')
        }
        // getExtraModules rebuilds its list on each call, so this loop gets fresh module
        // instances. Each one creates its view inside the R.id.apq FrameLayout, in list order.
        for (module in getExtraModules()) {
            module.createView(findViewById<FrameLayout>(R.id.apq))
        }
        // Also a freshly rebuilt list, initialized in the order SimilarMainPresenter,
        // SimilarStreamingPresenter, SimilarTrackPresenter.
        for (presenter in getExtraPresenters()) {
            presenter.onInit()
        }
        ALog.i("[similar_page][SimilarQuestionActivity]", "initView end.")
        MethodCollector.o(9744)
    }

    override fun onPageCreated(bundle: Bundle?) {
        MethodCollector.i(9809)
        ALog.i("[similar_page][SimilarQuestionActivity]", "initData start.")
        super.onPageCreated(bundle)
        ALog.i("[similar_page][SimilarQuestionActivity]", "initData end.")
        MethodCollector.o(9809)
    }

    override fun onStart() {
        MethodCollector.i(9830)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onStart", true)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onStart start.")
        super.onStart()
        ALog.i("[similar_page][SimilarQuestionActivity]", "onStart end.")
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onStart", false)
        MethodCollector.o(9830)
    }

    override fun onResume() {
        MethodCollector.i(9876)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onResume", true)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onResume start.")
        super.onResume()
        ALog.i("[similar_page][SimilarQuestionActivity]", "onResume end.")
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onResume", false)
        MethodCollector.o(9876)
    }

    override fun onPause() {
        MethodCollector.i(9898)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onPause start.")
        super.onPause()
        ALog.i("[similar_page][SimilarQuestionActivity]", "onPause end.")
        MethodCollector.o(9898)
    }

    /**
     * Runs the real Activity onStop chain with logging. It is reached from onStopHook, not called
     * directly by the system.
     */
    fun onStopInternal() {
        MethodCollector.i(10121)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onStop start.")
        super.onStop()
        ALog.i("[similar_page][SimilarQuestionActivity]", "onStop end.")
        MethodCollector.o(10121)
    }

    /**
     * Goes through onStopHook so the base onStop finishes before the pre-draw flush.
     */
    override fun onStop() {
        MethodCollector.i(10051)
        onStopHook(this)
        MethodCollector.o(10051)
    }

    override fun onDestroy() {
        MethodCollector.i(10206)
        ALog.i("[similar_page][SimilarQuestionActivity]", "onDestroy start.")
        super.onDestroy()
        ALog.i("[similar_page][SimilarQuestionActivity]", "onDestroy end.")
        MethodCollector.o(10206)
    }

    /**
     * Clears the inherited modules list, refills it and returns that same list object. A second
     * call therefore replaces the first call's instances, and any holder of the list sees the new
     * ones.
     */
    override fun getExtraModules(): List<UIModule> {
        MethodCollector.i(10286)
        ALog.i("[similar_page][SimilarQuestionActivity]", "subModules start.")
        modules.clear()
        modules.add(SwitchTitleModule(this))
        modules.add(SimilarUIContainerModule(this))
        modules.add(SimilarPageElementModule(this))
        modules.add(SimilarBottomLayoutModule(this))
        modules.add(SolutionVisibilityModule(this))
        ALog.i("[similar_page][SimilarQuestionActivity]", "subModules end.")
        val list = modules
        MethodCollector.o(10286)
        return list
    }

    /**
     * Like getExtraModules: clears and refills the inherited presenters list and returns it.
     */
    override fun getExtraPresenters(): List<BasePresenter> {
        MethodCollector.i(10341)
        ALog.i("[similar_page][SimilarQuestionActivity]", "subPresenters start.")
        presenters.clear()
        presenters.add(SimilarMainPresenter(this))
        presenters.add(SimilarStreamingPresenter(this))
        presenters.add(SimilarTrackPresenter(this))
        ALog.i("[similar_page][SimilarQuestionActivity]", "subPresenters end.")
        val list = presenters
        MethodCollector.o(10341)
        return list
    }

    /**
     * For example, enterFrom "ai_similar_question_list" gives "ai_similar_question_detail". A null
     * schemaModel or any other enterFrom keeps "similar_question_detail".
     */
    override fun getPageName(): String {
        MethodCollector.i(10359)
        var str = "similar_question_detail"
        if (schemaModel?.enterFrom == "ai_similar_question_list") {
            str = "ai_similar_question_detail"
        }
        MethodCollector.o(10359)
        return str
    }

    override fun getPageInfo(): TrackParams {
        MethodCollector.i(10413)
        val pageInfo = super.getPageInfo()
        // LinkedHashMap keeps insertion order. exercise_type is put after the common params, so it
        // overrides a same-named common param.
        val map = LinkedHashMap<String, Any>()
        // The common params are computed with whether the page has been in the background.
        map.putAll(similarViewModel.commonParams(getSolutionViewModel().hasBeenBackground))
        // Falls back to an empty string when the schema or its exerciseType is null.
        val exerciseType = schemaModel?.exerciseType ?: ""
        map["exercise_type"] = exerciseType
        val params = pageInfo.addParams(map)
        MethodCollector.o(10413)
        return params
    }

    /**
     * Supplies one PadViewConfig: the R.id.a8a view, adjusted by MARGIN.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        MethodCollector.i(10481)
        val list: MutableList<PadViewConfig> = ArrayList()
        list.add(PadViewConfig(R.id.a8a, adjustType = PadAdjustType.MARGIN))
        MethodCollector.o(10481)
        return list
    }

    override fun onWindowFocusChanged(z: Boolean) {
        MethodCollector.i(10724)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(z)
        MethodCollector.o(10724)
    }

    companion object {
        /**
         * The static initializer only records an entry and exit trace marker.
         */
        init {
            MethodCollector.i(10641)
            MethodCollector.o(10641)
        }

        // Runs the activity's own onStop, then flushes pending pre-draw listeners while the transition crash guard is active.
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun onStopHook(similarQuestionActivity: SimilarQuestionActivity) {
            MethodCollector.i(9975)
            similarQuestionActivity.onStopInternal()
            // The flush runs only when EnterTransitionCrashOptimizer has a context and the device
            // is API 21 or newer. Otherwise onStop ends after onStopInternal.
            if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= 21) {
                try {
                    // Forces the pending pre-draw callbacks on the decor view tree. Any Throwable,
                    // including one from fetching the decor view, is dropped, so the flush cannot
                    // make onStop throw.
                    SystemApiHooks.getDecorView(similarQuestionActivity.window).viewTreeObserver.dispatchOnPreDraw()
                } catch (unused: Throwable) {
                }
            }
            MethodCollector.o(9975)
        }
    }
}
