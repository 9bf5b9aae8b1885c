/*
 * Hosts the single-question solution screen. It reads a schema model from the launching intent,
 * places one ChatSolutionContainerFragment in its container and forwards most solution, scrolling
 * and index calls to that fragment. A lazily created ChatSolutionViewModel is shared by the
 * lifecycle callbacks, the background listener and the tracking parameters built in getPageInfo.
 * Hybrid popup calls go to a router created at construction, and feedback configuration comes from
 * FeedbackCache, which is cleared on destroy. The schema's enter type decides whether entry and
 * exit use fade transitions and whether stopping updates the view model.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.DecorViewHelper
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.feedback.FeedbackConfSource
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.hybrid.HybridHost
import com.bytedance.edu.tutor.hybrid.HybridPopup
import com.bytedance.edu.tutor.hybrid.createRouter
import com.bytedance.edu.tutor.im.business.qaChat.config.IndexResolver
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel.EnterType
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ixlaren.photo.process.PhotoSearchConfig
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.edu.tutor.guix.selectable.ScrollableInfoProvider
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import hippo.api.turing.user_register.kotlin.BehaviorType
import kotlin.LazyThreadSafetyMode
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject

class QuestionSolutionActivity : BaseActivity(), FeedbackConfSource,
    HybridHost,
    IndexResolver,
    IBaseSolutionActivity,
    ScrollableInfoProvider {
    /**
     * Set only in initView. Until then every call forwarded to the fragment does nothing, and
     * scrollableInfo falls back to an empty rect.
     */
    private var currentFragment: Fragment? = null
    /**
     * Filled only by findCachedView and never cleared, so a cached view stays for the activity's
     * lifetime.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The matching MethodCollector.o call is in the second init block, placed after the field
     * initializers, so the pair brackets the whole construction of the instance.
     */
    init {
        MethodCollector.i(46490)
    }

    /**
     * Every HybridHost method below hands its work to this router unchanged.
     */
    private val hybridDelegate: HybridHost = createRouter()
    /**
     * Default lazy is synchronized and runs once. The intent is read on first access, which
     * happens in onCreate, after the system has set the intent.
     */
    private val schemaModelLazy = lazy { resolveSchemaModel() }
    private fun getSchemaModel(): QuestionSolutionActivitySchemaModel? {
        MethodCollector.i(46675)
        val value = schemaModelLazy.value
        MethodCollector.o(46675)
        return value
    }
    /**
     * Registered in onPageCreated and unregistered in onDestroy. It reads viewModel only when a
     * callback fires, so the view model is created then if it does not exist yet.
     */
    private val backgroundListener = object : AppContextHolder.ActivityListener {
        override fun onBackground() {
            // The flag is then reported by getPageInfo as has_been_background.
            viewModel.hasBeenBackground = true
            val params = JSONObject()
            viewModel.reportSearchParams(params)
            ClickEventReporter.report("onBackground", params)
        }

        override fun onForeground(activity: Activity, isChangingConfigurations: Boolean) {
        }

    }
    private fun resolveSchemaModel(): QuestionSolutionActivitySchemaModel? {
        // Gives null when there is no intent, no extras, or no parcelable under that key.
        val parcelable = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        // A safe cast, so an extra of another Parcelable type also gives a null model.
        return parcelable as? QuestionSolutionActivitySchemaModel
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(46697)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onCreate", true)
        // This must run before super.onCreate, because the base class restores fragments and saved
        // state from this bundle, and that can unparcel the app's own Parcelable types.
        restoreClassLoaders(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        AppLogger.info("schemeModel?.detectionId = ${getSchemaModel()?.detectionId}")
        // The hybrid router gets this activity as soon as the base onCreate has finished.
        attachActivity(this)
        // Entering by photo search replaces the default activity animation with a fade.
        if(getSchemaModel()?.enterType == EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onCreate", false)
        MethodCollector.o(46697)
    }

    // Lets the saved state and its nested registry bundles unparcel with this app's class loader.
    private fun restoreClassLoaders(context: Context?, savedInstanceState: Bundle?) {
        MethodCollector.i(46714)
        if (savedInstanceState == null) {
            MethodCollector.o(46714)
            return
        }
        // If context is null, the bundle keeps its current class loader.
        context?.let {
            savedInstanceState.classLoader = it.javaClass.classLoader
            val registryState =
                savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            // Only entries that are Bundles get the loader. Other values in the registry state are
            // skipped.
            registryState?.keySet()?.forEach { key ->
                val nestedBundle = registryState[key] as? Bundle ?: return@forEach
                nestedBundle.classLoader = it.javaClass.classLoader
            }
        }
        MethodCollector.o(46714)
    }

    override fun onResume() {
        MethodCollector.i(46745)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onResume", true)
        super.onResume()
        // Paired with onPageLeave in onPause, using the same page path.
        NoticeManager.onPageEnter("//question/solution")
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onResume", false)
        MethodCollector.o(46745)
    }

    override fun onPause() {
        MethodCollector.i(46800)
        // The view model's report parameters are merged into the page info before super.onPause,
        // so they are already present when the base pause runs.
        val searchResultMap = viewModel.getReportParams()
        getPageInfo().addParams(searchResultMap)
        super.onPause()
        NoticeManager.onPageLeave("//question/solution")
        MethodCollector.o(46800)
    }

    /**
     * Called only through onStopWithTransitionFix. It performs the real super.onStop and then
     * updates the view model.
     */
    fun performStop() {
        MethodCollector.i(46978)
        super.onStop()
        // The isInitialized check keeps a stop from creating a view model that was never used.
        // Pages entered from learning history skip the update entirely.
        if (getSchemaModel()?.enterType != EnterType.LearnHistory && viewModelLazy.isInitialized()) {
            viewModelLazy.value.updateState(0)
            viewModelLazy.value.reportBehavior(BehaviorType.StreamingSearchQALeave)
        }
        MethodCollector.o(46978)
    }

    override fun onDestroy() {
        MethodCollector.i(47061)
        // The feedback configuration served by getFeedbackConf is dropped together with this
        // screen.
        FeedbackCache.clear()
        AppContextHolder.unregister(backgroundListener)
        super.onDestroy()
        MethodCollector.o(47061)
    }

    override fun finish() {
        MethodCollector.i(47147)
        if(getSchemaModel()?.enterType == EnterType.PhotoSearch) {
            // Set before super.finish, so observers of pageFinishing see it while the activity is
            // still finishing.
            viewModel.pageFinishing.value = true
        }
        super.finish()
        if (getSchemaModel()?.enterType == EnterType.PhotoSearch) {
            // Called after finish, so the fade replaces the exit animation for photo-search pages.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        MethodCollector.o(47147)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MethodCollector.i(47226)
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. Any other result code is ignored here after the base
        // class has seen it.
        if (resultCode == Activity.RESULT_OK) {
            // A need_quit extra of true ends the flow through quit. Otherwise the result goes to
            // the card-jump fragment if one was added under its tag.
            if (data?.getBooleanExtra("need_quit", false) == true) {
                quit()
            } else {
                val fragment = supportFragmentManager.findFragmentByTag(CardJumpFragment.TAG)
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
        MethodCollector.o(47226)
    }


    override fun getLayoutId(): Int? {
        MethodCollector.i(47315)
        val layoutId: Int? = 2131623984
        MethodCollector.o(47315)
        return layoutId
    }


    override fun initView() {
        MethodCollector.i(47381)
        // The schema model may be null here, and it is passed on as is.
        val solutionFragment: Fragment = ChatSolutionContainerFragment.newInstance(getSchemaModel())
        currentFragment = solutionFragment
        // The replace call puts the fragment into the container view with that id.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(2131429412, solutionFragment)
            .commitAllowingStateLoss()
        MethodCollector.o(47381)
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        MethodCollector.i(47383)
        super.onPageCreated(savedInstanceState)
        AppContextHolder.register(backgroundListener)
        MethodCollector.o(47383)
    }
    override fun getEnterFrom(): String {
        // Falls back to an empty string when the fragment is missing or does not provide
        // statistics.
        return (currentFragment as? BaseStatisticsFragment)?.getEnterFrom() ?: ""
    }

    override fun getPageName() = "photo_search_result"

    override fun getPageInfo(): TrackParams {
        val trackParams = super.getPageInfo()
        // Two examples of the fallbacks: a search_type in the schema extras wins over
        // PhotoSearchConfig, and with three question pieces search_num is 3, while with none it is
        // null. search_id uses the schema's searchId first and otherwise the current piece id.
        val params = mapOf(
            "photo_enter_method" to viewModel.photoEnterMethod,
            "query_id" to getSchemaModel()?.detectionId,
            "search_type" to (getSchemaModel()?.schemaExtraParams?.get("search_type")?:PhotoSearchConfig.getSearchType()),
            "search_id" to (getSchemaModel()?.searchId ?: viewModel.getCurrentPieceId()),
            "item_id" to viewModel.getTargetResultItem()?.searchItemResult?.itemId,
            "photo_search_subject" to viewModel.getTargetPiece()?.subject?.value,
            "photo_search_grade" to viewModel.getTargetPiece()?.department?.value,
            "search_num" to if (viewModel.questionPieces.isEmpty()) null else viewModel.questionPieces.size,
            "is_retry" to viewModel.isRetry,
            "has_been_background" to viewModel.hasBeenBackground,
            "progressType" to CameraSettingsHelper.getCameraType(),
            "if_single_trigger_whole" to viewModel.singleTriggerWhole,
            "related_id" to viewModel.relatedId,
            "is_v2" to 0
        )
        return trackParams.addParams(params)
    }

    /**
     * NONE mode has no locking, so this must be read only on the main thread. The initializer runs
     * in declaration order, so viewModel cannot be read during construction before this line.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ChatSolutionViewModel::class.java)
    }

    init {
        MethodCollector.o(46490)
    }

    /**
     * The first read creates or fetches the activity-scoped ChatSolutionViewModel.
     */
    override val viewModel: ChatSolutionViewModel
        get() = viewModelLazy.value

    /**
     * quit, the action handlers, showSelectionMenu and updateScrollingChild all take effect only
     * when the current fragment implements IBaseSolutionActivity.
     */
    override fun quit() {
        (currentFragment as? IBaseSolutionActivity)?.quit()
    }

    override fun handlePrimaryAction() {
        (currentFragment as? IBaseSolutionActivity)?.handlePrimaryAction()
    }

    override fun handleSecondaryAction() {
        (currentFragment as? IBaseSolutionActivity)?.handleSecondaryAction()
    }

    override fun getQuestionViewModel(): BaseQuestionViewModel = viewModel

    override fun showSelectionMenu(
        mode: String,
        spannable: Spannable?,
        getSelectableArea: (() -> Unit)?,
        clearSelectAbleArea: (() -> Unit)?
    ) {
        (currentFragment as? IBaseSolutionActivity)?.showSelectionMenu(
            mode,
            spannable,
            getSelectableArea,
            clearSelectAbleArea
        )
    }

    override fun updateScrollingChild(view: View?) {
        (currentFragment as? IBaseSolutionActivity)?.updateScrollingChild(view)
    }

    /**
     * A zero-sized rect with no view is returned when the fragment provides no scroll information.
     */
    override val scrollableInfo: ScrollableInfo
        get() = (currentFragment as? ScrollableInfoProvider)?.scrollableInfo
            ?: ScrollableInfo(Rect(0, 0, 0, 0), null)

    override fun getFeedbackConf(type: FeedbackType): FeedbackConf? = FeedbackCache.getFeedbackConf(type)
    /**
     * Falls back to index 0 when the current fragment is not an IndexResolver.
     */
    override fun resolve(messageId: Long) = (currentFragment as? IndexResolver)?.resolve(messageId)
        ?: 0

    /**
     * Answered wholly by the view model.
     */
    fun isTimeMatched(time: Long) = viewModel.isTimeMatched(time)

    override fun getHandler(tag: String): HybridPopup? {
        MethodCollector.i(46582)
        val popup = hybridDelegate.getHandler(tag)
        MethodCollector.o(46582)
        return popup
    }
    override fun attachActivity(activity: Activity) {
        MethodCollector.i(46543)
        hybridDelegate.attachActivity(activity)
        MethodCollector.o(46543)
    }
    override fun registerHandler(popup: HybridPopup, tag: String) {
        MethodCollector.i(46635)
        hybridDelegate.registerHandler(popup, tag)
        MethodCollector.o(46635)
    }

    /**
     * A null lookup is not cached, so a view missing now is searched for again on the next call.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onStart", false)
    }

    /**
     * Stopping always goes through the static hook, which calls performStop and so the super
     * implementation.
     */
    override fun onStop() {
        MethodCollector.i(46898)
        onStopWithTransitionFix(this)
        MethodCollector.o(46898)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.search.single.QuestionSolutionActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        // After stopping, flushes pending pre-draw callbacks while the enter-transition crash workaround is active.
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun onStopWithTransitionFix(activity: QuestionSolutionActivity) {
            MethodCollector.i(46871)
            activity.performStop()
            // Pre-draw listeners are flushed only while the transition crash helper has a context.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                val target: Activity = activity
                if (Build.VERSION.SDK_INT >= 21) {
                    // Any Throwable from reaching the decor view or dispatching is swallowed, so
                    // onStop never fails at this step.
                    try {
                        DecorViewHelper.getDecorView(target.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (ignored: Throwable) {
                    }
                }
            }
            MethodCollector.o(46871)
        }
    }
}
