/*
 * Provides the common activity shell for solution pages, holding one activity-scoped
 * BaseSolutionVM that subclasses and modules reach through ModuleHost. In onCreate it picks a
 * starting orientation, fixes class loaders on the saved-state bundle and restores a detection id,
 * all before the base onCreate runs. After the base onCreate it registers an app
 * foreground/background listener, a lifecycle observer and the Lottie settings.
 * onSaveInstanceState writes the detection id back, and onConfigurationChanged passes rotation
 * changes to OrientationAdaptVM. onDestroy destroys the modules and presenters in the public
 * lists, undoes each registration and reports the recorded steps and pieces.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.f.d
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.experiments.LegacyRefreshFlags
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.performance.JatoHelper
import com.bytedance.edu.tutor.settings.LottieSettings
import com.bytedance.edu.tutor.solution.FirstFrameTracer
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.edu.tutor.guix.selectable.ScrollableInfoProvider
import com.valreria.business.markdown.api.ApplicationProvider
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

abstract class BaseSolutionActivity : BaseActivity(), IndexResolver, ModuleHost,
    ScrollableInfoProvider {
    /**
     * Created on first access without locking, so it is meant for the main thread only.
     * ViewModelProvider hands back the same instance across configuration changes.
     */
    private val viewModel: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(BaseSolutionVM::class.java)
    }
    override fun getSolutionViewModel(): BaseSolutionVM = viewModel
    /** The same view model in the property form that the subclasses read. */
    val solutionViewModel: BaseSolutionVM
        @JvmName("solutionViewModelValue") get() = viewModel
    override val scrollableInfo: ScrollableInfo?
        get() = null
    override fun getContext(): Context = this
    /**
     * Every id resolves to 0 here. Subclasses override this and scrollableInfo when they need real
     * values.
     */
    override fun resolve(id: Long): Int = 0

    /**
     * Hooks for subclasses to add extra modules and presenters. The base versions return empty
     * lists.
     */
    open fun getExtraModules(): List<UIModule> = emptyList()
    open fun getExtraPresenters(): List<BasePresenter> = emptyList()

    /**
     * Every entry here gets onDestroy called from the activity's onDestroy.
     */
    val modules = mutableListOf<UIModule>()
    val presenters = mutableListOf<BasePresenter>()
    override fun getLifecycleOwner(): LifecycleOwner = this
    private val orientationAdaptVM: OrientationAdaptVM by viewModels()
    private val lifecycleDispatcher: LifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(LifecycleDispatcher::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delay only runs when the legacy typing flag is on.
        if (LegacyRefreshFlags.isLegacyTypingEnabled()) {
            JatoHelper.delay(4000L)
        }

        // Non-pad devices start as Horizontal and pads as Vertical. Later rotations are handled in
        // onConfigurationChanged.
        if (PadAdapter.isNotPad()) {
            orientationAdaptVM.orientation = OrientationAdaptVM.Orientation.Horizontal
        } else {
            orientationAdaptVM.orientation = OrientationAdaptVM.Orientation.Vertical
        }

        window.setBackgroundDrawable(null)

        // Runs before super.onCreate, which restores state from this bundle, so that app
        // Parcelable classes resolve through the activity's class loader.
        fixSavedStateClassLoader(this, savedInstanceState)
        FirstFrameTracer.startTracing(this::class.java.simpleName)

        // Bundle.getLong returns 0 when the key is absent, so a restored bundle without a saved id
        // yields 0, not null. Only a fresh start, where the bundle is null, yields null.
        viewModel.requestSucceedDetectionId = savedInstanceState?.getLong(REQUEST_SUCCEED_DETECTION_ID)

        ALog.e(TAG, "onCreate,cached detectionId:${viewModel.requestSucceedDetectionId}")


        super.onCreate(savedInstanceState)


        // Both registrations happen after super.onCreate, and onDestroy removes both.
        AppContextHolder.addListener(appStatusListener)
        lifecycle.addObserver(lifecycleDispatcher)
        applyLottieConfig(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-null firstSucceedDetectionId is stored, and onCreate reads it back into
        // requestSucceedDetectionId. The log shows -1 when nothing was stored.
        viewModel.firstSucceedDetectionId?.let {
            outState.putLong(REQUEST_SUCCEED_DETECTION_ID, it)
        }
        ALog.e(TAG, "onSaveInstanceState:${outState.getLong(REQUEST_SUCCEED_DETECTION_ID,-1)}")
    }

    /**
     * Sets the loader on the top bundle and on each direct child Bundle under the AndroidX
     * saved-state key. Deeper nesting and non-Bundle values are left untouched, and a null context
     * changes nothing.
     */
    private fun fixSavedStateClassLoader(context: Context?, bundle: Bundle?) {
        if (bundle == null) return
        if (context != null) {
            bundle.classLoader = context.javaClass.classLoader
            bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let { savedStateBundle ->
                savedStateBundle.keySet()?.forEach {
                    savedStateBundle.get(it)?.apply {
                        if (this is Bundle) {
                            this.classLoader = context.javaClass.classLoader
                        }

                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait, such as undefined, leave the view model
        // unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                orientationAdaptVM.onOrientationUpdate(OrientationAdaptVM.Orientation.Horizontal)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                orientationAdaptVM.onOrientationUpdate(OrientationAdaptVM.Orientation.Vertical)
            }
        }
    }


    /**
     * Going to the background sets hasBeenBackground and tracks an event with the view model's
     * params. Coming back emits true on showToastFlow inside lifecycleScope, so that emit does not
     * run once the activity is destroyed.
     */
    private val appStatusListener = object : AppContextHolder.ActivityListener {
        override fun onBackground() {
            viewModel.hasBeenBackground = true
            TutorEventTracker.trackEvent("onBackground", JSONObject().apply {
                viewModel.fillTrackParams(this)
            })
        }

        override fun onForeground(activity: Activity, fromAnother: Boolean) {
            lifecycleScope.safeLaunch {
                viewModel.showToastFlow.emit(true)
            }
        }
    }

    override fun onPause() {
        // Search-result params are added to the page info on every pause, before the base pause
        // runs.
        getPageInfo().addParams(viewModel.buildSearchResultParams())
        super.onPause()
    }

    override fun onDestroy() {
        // Modules and presenters are torn down first, before the app listener and lifecycle
        // observer are removed.
        modules.forEach { it.onDestroy() }
        presenters.forEach { it.onDestroy() }
        FeedbackCache.clear()
        AppContextHolder.removeListener(appStatusListener)
        lifecycle.removeObserver(lifecycleDispatcher)
        applyLottieConfig(false)
        // Failures from clearing the markdown cache are swallowed, so the tracking and
        // super.onDestroy below still run.
        runCatching {
            ApplicationProvider.instance()?.clearMarkdownDrawableCachePool()
        }
        TutorEventTracker.trackEvent("search_result_step_record", JSONObject().apply {
            put("steps", JsonConverter.toJson(viewModel.userSteps))
            put("detection_type", viewModel.detectionType)
            put("pieces", JsonConverter.toJson(viewModel.pieceDataList))
        })
        super.onDestroy()
    }

    /**
     * The switch is true only when the config exists and optSwitch is true. When enabling with the
     * switch on, a missing optFrameRate or optRenderMode defaults to true. On disable (from
     * onDestroy) or with the switch off, both are forced to false.
     */
    private fun applyLottieConfig(isEnable: Boolean) {
        val config =
            SettingsManager.obtain(LottieSettings::class.java).getConfig()
        ALog.e(TAG, "setLottieOpt enable:${SettingsManager.obtain(LottieSettings::class.java).getConfig()?.let { JsonConverter.toJson(it) }}")
        // 性能优化开关
        d.a_2.a = config?.optSwitch == true

        if (isEnable && d.a_2.a) {
            d.a_2.c = config?.optFrameRate ?: true
            d.a_2.e = config?.optRenderMode ?: true
        } else {
            d.a_2.c = false
            d.a_2.e = false
        }
    }

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Only non-null lookups are cached, so a missing id is looked up again on each call. Cached
     * views stay referenced for the activity's lifetime.
     */
    override fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: let {
            findViewById<View>(viewId)?.apply {
                viewCache[viewId] = this
            }
        }
    }

    companion object {
        private const val TAG = "BaseSolutionActivity"
        private const val REQUEST_SUCCEED_DETECTION_ID = "request_succeed_detection_id"
    }
}
