package com.bytedance.edu.tutor.solution.correct

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.apm.ApmReporter
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.frontier.FrontierMessageListener
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.bytedance.edu.tutor.gson.GsonHelper
import com.bytedance.edu.tutor.hybrid.popup.PopupHybridFragment
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.im.common.card.util.CardJumpFragment
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.cache.SolutionResultCache
import com.bytedance.edu.tutor.solution.event.PieceCorrectEvent
import com.bytedance.edu.tutor.solution.event.PieceCorrectPayload
import com.bytedance.edu.tutor.solution.event.SolutionEventCenter
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.sheet.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.widget.CropBizScene
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.BackgroundMonitor
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.utils.EventTracker
import com.bytedance.news.common.service.manager.ext.ServiceManager
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.tabs.TabLayout
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceCorrectResult
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessageAction
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks, SelectableCallback {
    companion object

    private var job: Job? = null
    private var lastTimestamp: Long? = null
    private var animatorSet: AnimatorSet? = null
    private var overlayView: View? = null
    private var hasShownWrongBookToast = false
    var currentStage: CorrectSheetBehavior? = null
    var pageOffset = 0f
    var viewPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    var isInputBarVisible = false
    var bottomLayoutShown = false
    var hasShownInputGuide = false
    var guideLectureVisible = false
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    var isFirstLoad = true
    var isAutoScroll = true
    var isCorrectingMode = true
    val animDuration: Long = 200
    /**
     * Work posted here runs on the main thread whatever thread posts it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    val questionPieces: MutableList<QuestionPiece> = mutableListOf()
    /**
     * The schema is parsed lazily on first access and may be null.
     */
    private val schemaModel by lazy { parseObject<PageCorrectActivitySchemaModel>() }
    val fragmentRefs: MutableMap<Int, WeakReference<Fragment>> = mutableMapOf()
    val pageState = SolutionResultCache()
    private var currentPosition = 0
    private val pendingPositions = setOf(4, 6, 3)
    private val backPressListener = object : BackgroundMonitor.BackgroundListener {
        // The background flag is set before the report, so the common params can reflect it.
        override fun onBackground() {
            viewModel.hasEnteredBackground = true
            val params = JSONObject()
            viewModel.appendCommonParams(params)
            ClickEventReporter.report("onBackground", params)
        }

        override fun onActivityChanged(activity: Activity, isOnForeground: Boolean) {}
    }
    private val childFragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                AppLogger.log("onFragmentViewCreated => $f\n$fm\n${fm.fragments.last()}")
                if (f is PopupHybridFragment) {
                    hideFloatWindow()
                }
            }


            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                AppLogger.log("onFragmentViewDestroyed => $f\n$fm\n${fm.fragments.last()}")
                if (f is PopupHybridFragment){
                    updateFloatWindow()
                }

            }
        }
    /**
     * If the FeatureLibraService lookup returns null, the flag falls back to false.
     */
    val enableGuide = ServiceManager.get(FeatureLibraService::class)?.correctPageBottomSheetDefaultHalf() ?: false

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access must not race between
     * threads.
     */
    val viewModel: CorrectActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(CorrectActivityViewModel::class.java)
    }

    private val correctMessageListener = object : FrontierMessageListener<FrontierMessageAction> {
        override fun onMessage(message: FrontierMessageAction) {
            ALog.e("correct frontier", "接收到长连")
            when (message.actionType) {
                ActionType.QuestionCorrectStatusChange -> {
                    ALog.e("correct frontier", "str:${message.questionCorrectMessage?.strPieceCorrectResult}")
                    // If the status message has no result string, or it parses to no piece,
                    // nothing below updates and only the log line runs.
                    val frontierQuestionPiece =
                        message.questionCorrectMessage?.strPieceCorrectResult?.let {
                            JsonUtils.fromJson(
                                it,
                                QuestionPieceCorrectResult::class.java
                            )
                        }?.piece
                    frontierQuestionPiece?.let {
                        with(this@PageCorrectingActivity) {
                            ALog.e("correct frontier", "frontierQuestionPiece:$it")
                            // updatePiece returns the page index. The crop view, the tab and the
                            // questionPieces lookup all use this index. getOrNull binds null
                            // rather than throwing when the index is past the list.
                            val pageIndex = viewModel.updatePiece(it)
                            findViewById<GestureCropImageView>(R.id.page_crop_iv)
                                ?.updateCorrectContent(pageIndex, it.correctContent)
                            val tab = tabLayout?.getTabAt(pageIndex)
                            val view = tab?.customView as? CorrectingQuestionTabView
                            view?.bindPiece(questionPieces.getOrNull(pageIndex))
                            SolutionEventCenter.dispatch(PieceCorrectEvent(PieceCorrectPayload(it.pieceId, it.correctContent)))
                        }
                    }
                    val questionPieceList = viewModel.pieceList
                    val questionPiece =
                        questionPieceList.firstOrNull { it.pieceId == frontierQuestionPiece?.pieceId }
                    // indexOf gives -1 when no piece in pieceList matches the incoming pieceId.
                    // The value feeds only the log line.
                    val index = questionPieceList.indexOf(questionPiece)
                    frontierQuestionPiece?.let {
                        with(this@PageCorrectingActivity) {
                            val conId=viewModel.getConId(it.pieceId)
                            ALog.d(
                                "PAGE_CORRECT",
                                "frontier updateAddNoteBookButtonState pieceId-${it.pieceId} conId-${conId} inWrongBook-${it.inWrongBook}"
                            )
                            // The add-to-wrong-book button follows the inWrongBook flag pushed
                            // with each status change.
                            updateAddNoteBookButtonState(it.pieceId, it.inWrongBook)

                        }
                    }
                    ALog.e("correct frontier", "pieceId:${frontierQuestionPiece?.pieceId} index:${index} correct status:${message.questionCorrectMessage?.status} has correct reason:${frontierQuestionPiece?.correctContent?.hasCorrectReason},correct reason:${frontierQuestionPiece?.correctContent?.correctReason}")
                }
                else -> {}
            }
        }

    }
    private val pieceIdSet = HashSet<Long>()
    private val floatTag by lazy {
        InstanceIdSupplier()
    }

    val autoShowMap = HashMap<Long, Boolean>();

    private val stringFlags = mutableMapOf<String, Boolean>()
    val insetFragments = mutableMapOf<Long, QAChatInsetFragment>()
    private val bottomLayoutMap = mutableMapOf<Long, UniteBottomLayout>()
    /**
     * Both observers capture this activity. They must be removed from their sources when the
     * activity goes away.
     */
    val chatObserver =
        Observer<ChatStateValue> { value -> onGuideLectureEntranceChanged(this, value) }
    internal val eventFlags = ConcurrentHashMap<String, Boolean>()
    internal val canInputObserver =
        Observer<CanInputModel> { model -> onCanInputChanged(this, model) }

    override fun getBaseViewModel(): BaseQuestionViewModel {
        return viewModel
    }

    override fun refreshPieceState(pieceId: Long) {
        super.refreshPieceState(pieceId)
    }

    override fun convertSearchItem(item: SearchItemResult): Map<String, Any> {
        return super.convertSearchItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This trace call, with true, pairs with the call at the end of onCreate, which passes
        // false. Together they bracket the whole method.
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onCreate",
            true
        )
        EventTracker.logEvent("show-correction-questions-number", "跳转结果页")
        // This runs before super.onCreate, because the saved state is read there. Class loaders
        // set afterwards would arrive too late for unmarshalling.
        restoreSavedStates(this, savedInstanceState)
        SolutionLogger.log("PAGE_CORRECT")
        EventTracker.logEvent("submit-photo-for-multi-questions",
            "PageCorrectingActivity onCreate"
        )
        super.onCreate(savedInstanceState)
        // The fade transition applies only to the PhotoSearch and Correct entry types. A null
        // schema keeps the default transition.
        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch ||
            schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.Correct) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        EventBus.getDefault().register(this)
        // Passing true also reports fragments nested in child managers. A PopupHybridFragment at
        // any depth hides the float window while its view exists and restores it once the view is
        // destroyed.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            childFragmentLifecycleCallbacks,
            true
        )
        EventTracker.logEvent("submit-photo-for-single-question", "批改onCreate")
        initWindow()
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onCreate",
            false
        )
    }

    private fun restoreSavedStates(context: Context?, savedInstanceState: Bundle?) {
        // A fresh start has no saved state, so there is nothing to prepare.
        if (savedInstanceState == null) {
            return
        }
        context?.let { ctx ->
            savedInstanceState.classLoader = ctx.javaClass.classLoader
            // The nested bundle under this key gets the same class loader as the outer one, and so
            // does every Bundle value inside it. Non-Bundle values are left alone.
            val key = "androidx.lifecycle.BundlableSavedStateRegistry.key"
            savedInstanceState.getBundle(key)?.let { bundle ->
                bundle.keySet()?.forEach l@{
                    val value = bundle[it]
                    (value as? Bundle)?.classLoader = ctx.javaClass.classLoader
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are forwarded to the fragment tagged CardJumpFragment.tag. Any
        // other result stops after super.
        if (resultCode != RESULT_OK) {
            return
        }
        val fragment = supportFragmentManager.findFragmentByTag(CardJumpFragment.tag)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int? = R.layout.activity_correct_page

    override fun initViews() {
        // The schema model reaches the view model before any view setup runs.
        viewModel.initSchemaModel(schemaModel)
        findViewById<GestureCropImageView>(R.id.page_crop_iv)?.setBizScene(CropBizScene.Page_Correct)
        initTopBar()
        initCropView()
        initPager()
        initTabs()
        initBottomLayout()
        initListeners()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initObservers()
        initEvents()
        registerListener()
        // The frontier listener is registered before loadData. Status changes that arrive while
        // loading are then still handled.
        ServiceManager.get(IMessageDispatcher::class)?.registerAction(
            ActionType.QuestionCorrectStatusChange,
            correctMessageListener
        )
        viewModel.loadData(false)
        // Any exception from serializing or reporting is logged and swallowed, so initData still
        // finishes.
        try {
            ALog.d("SearchPayload", "initData schemeModel ${schemaModel?.let { GsonHelper.toJson(it) }}")
            // A missing schema does not stop loading. It is reported to APM with the page name,
            // the intent and the device id.
            if (schemaModel == null) {
                ALog.e("PAGE_CORRECT", "initData schemeModel is null;intent:$intent,extra:${intent.extras?.let { GsonHelper.toJson(it) }}")
                val params = JSONObject().apply {
                    put("page_name", getPageName())
                    put("intent", "${intent}")
                    put("did", ServiceManager.get(AppInfoService::class)?.deviceId)
                }
                ApmReporter.report("schemeModel_null_error", params, null, null)
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "initData error ${e.message}")
        }

    }

}
