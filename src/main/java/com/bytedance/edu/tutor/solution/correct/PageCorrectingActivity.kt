/*
 * Runs the correction result page for a photographed set of questions. On a successful load the
 * view model's question pieces are copied into questionPieces, and each piece then gets three
 * things: a ViewPager2 page (a mental-calculation fragment or a QAChatInsetFragment), a tab, and a
 * UniteBottomLayout input bar kept in bottomLayoutMap by piece id. Later results arrive through
 * view-model LiveData, flows and frontier long-connection pushes. These paths refresh the crop
 * image marks, the tab views and the add-to-wrong-book buttons. Per-conversation canInput events
 * toggle the matching input bar, while guide-entrance events drive an EasyFloat window tagged by
 * floatTag. The custom sheet in currentStage gates which guides appear.
 */
package com.bytedance.edu.tutor.solution.correct

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.bytedance.edu.tutor.utils.AppLogger
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.apm.ApmTracker
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.frontier.ValueCallback2
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.bytedance.edu.tutor.question.widget.PopupHybridFragment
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
import com.bytedance.edu.tutor.tools.ActivityListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.JsonUtils
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.service.manager.ServiceManager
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bytedance.crash.d_2
import com.bytedance.edu.common.roma.util.open
import com.bytedance.edu.common.roma.util.parcelableExtra
import com.bytedance.edu.tutor.camera.component.CameraProgressConfig
import com.bytedance.edu.tutor.feedback.TccConfigReporter
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.AutoSpeechChangedEvent
import com.bytedance.edu.tutor.im.common.util.ImMessageUtils
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.praisedialog.PraiseDialogHelper
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ImageCorrectionUtils
import com.bytedance.edu.tutor.tools.DpUtils
import com.bytedance.edu.tutor.tools.ViewAnimationUtils
import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.user_register.kotlin.BehaviorType
import org.greenrobot.eventbus.Subscribe
import android.util.Base64
import android.widget.Space
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BackgroundPhotoTypeHelper
import com.bytedance.edu.tutor.solution.widget.SolutionActionBar
import com.bytedance.edu.tutor.solution.widget.CardInteractionListener
import com.bytedance.edu.tutor.tools.dp
import com.ixlaren.photo.crop.PhotoCropStore
import com.ixlaren.photo.process.ImageProcessUtils
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.async.expandTouchArea
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.solution.entity.SolutionEntity
import com.ixlaren.photo.uikit.imageview.PressImageView
import android.view.ViewGroup
import com.bytedance.edu.tutor.router.PageRouter
import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.event.CorrectContentEvent
import com.bytedance.edu.tutor.solution.event.CorrectEventDispatcher
import com.bytedance.edu.tutor.solution.event.PieceCorrectContent
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.tools.updateMargin
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.google.android.material.tabs.TabLayoutMediator
import android.graphics.Rect
import android.widget.RelativeLayout
import com.bytedance.common.utility.clipboard.ClipboardCompat
import com.bytedance.edu.tutor.account.AccountState
import com.bytedance.edu.tutor.im.common.util.ImCommonSettings
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.TutorToast
import com.edu.tutor.guix.window.GuixWindowUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.tracker.InputBarTracker
import com.bytedance.edu.tutor.solution.SolutionSettings
import com.bytedance.edu.tutor.tools.dpToPx
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import android.animation.ObjectAnimator
import android.view.ViewStub
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setMargins
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import com.edu.tutor.guix.style.Interpolators
import toast.ToastUtils
import com.bytedance.edu.tutor.im.common.event.InputFocusEvent
import com.bytedance.edu.tutor.im.common.event.InputSendEvent
import com.bytedance.edu.tutor.im.common.event.InputVoiceEvent
import com.bytedance.edu.tutor.im.common.event.LongPressEvent
import com.bytedance.edu.tutor.im.input.LongPressOption
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import android.os.Build
import android.text.Spannable
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.WindowHelper
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.business.qaChat.GuideEntryPredicates
import com.bytedance.edu.tutor.solution.fragment.MentalCalcResultFragment
import com.bytedance.edu.tutor.solution.fragment.SolutionListBindable
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import hippo.api.common.question_search_common.kotlin.SearchStatus
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

/**
 * Applies one canInput update. The flag is stored first in eventFlags by conversation id, so a bar
 * built later by createBottomInputBar starts with it. Then the piece's bar is toggled, and the
 * page-wide input state is refreshed. Only an enable for the first piece's conversation can go on
 * to start the input bar guide.
 */
private fun PageCorrectingActivity.applyCanInput(canInputModel: CanInputModel) {
    val pieceId = canInputModel.pieceId
    // A null convId becomes 0, so all such updates share the eventFlags key "0".
    val conversationId = canInputModel.convId ?: 0L
    val enable = canInputModel.enable
    eventFlags[conversationId.toString()] = enable
    // The bar is looked up by piece id, not by conversation id, because bottomLayoutMap is keyed
    // by the question id that loadSucceeded passes to createBottomInputBar.
    val inputBar = getInputBar(pieceId = pieceId)
    // No layout has been built for this piece yet. The flag stored above is what
    // createBottomInputBar reads when it later builds one, so returning here keeps the state.
    if (inputBar == null) {
        TutorLogger.i(
            "PageCorrectingActivity",
            "获取canInput=$enable, 目标conId=$conversationId, 没有找到对应InputBar !!!"
        )
        return
    }
    TutorLogger.i("PageCorrectingActivity", "获取canInput=$enable, 目标conId=$conversationId, 找到InputBar=$inputBar")
    inputBar.setComponentEnabled(enable)
    inputBar.setInputEnabled(enable)
    refreshInputState()
    // Only the conversation of the tab now shown updates the page-wide current input state.
    // Updates for other tabs just toggle their own bars.
    if (conversationId == viewModel.getCurrentConversationId()) {
        updateCurrentCanInput(enable)
    }
    // Guide triggering is tied to the first piece only. For example, an enable for the third
    // piece's conversation stops after the bar toggle above.
    val piece = viewModel.questionPieces.getOrNull(0)
    if (enable && piece?.conversationId != null) {
        val pieceConversationId = piece.conversationId
        if (pieceConversationId != null && conversationId == pieceConversationId) {
            // 状态 4 表示收起状态
            if (!isCollapsed && currentStage?.getState() != 4) {
                AppLogger.i("非收起状态，触发 $conversationId")
                // Mental calculation pieces derive their wrong-book flag from their sub items
                // through isPieceInWrongBook. Other pieces use their own inWrongBook value.
                val inWrongBook = if (piece.searchType == QuestionSearchType.MentalCalculation) {
                    isPieceInWrongBook(piece)
                } else {
                    piece.inWrongBook
                }
                // The second argument is true for mental calculation pieces. It forces the guide
                // past updateInputBarGuide's zero-id and same-id checks.
                updateInputBarGuide(conversationId, piece.searchType == QuestionSearchType.MentalCalculation, inWrongBook)
                return
            }
            AppLogger.i("收起状态，不触发 $conversationId")
        }
    }
}

/**
 * Click target for the legacy float entry. A click is refused and logged unless autoShowMap marks
 * the current conversation's entry as shown; onGuideLectureEntranceChanged maintains that map.
 */
private class EntryClickHandler(private val activity: PageCorrectingActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onEntryClick(p1)
    }

    /**
     * When allowed, the click opens the guided explanation with the legacy entrance, so the click
     * report carries that entrance's value.
     */
    fun onEntryClick(view: View) {
        if (activity.autoShowMap[activity.viewModel.getCurrentConversationId()] != true) {
            AppLogger.e("浮窗入口当前不应该可以点击，但被点击了")
            return
        }

        activity.openGuidedExplanation(from = EntranceStrategy.LegacyEntry)
    }
}

/**
 * Only reports the drag button click for the guided explanation; it opens nothing.
 */
private class GuidedDragClickHandler(private val activity: PageCorrectingActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onGuidedDragClick(p1)
    }

    fun onGuidedDragClick(view: View) {
        activity.viewModel.reportClickButton("guided_explanation_drag", activity)
    }
}

/**
 * Reads the piece id that createBottomInputBar stores in the add button's tag. It asks the view
 * model to add that piece to the wrong book with the correction source.
 */
private class TagQuestionClickHandler(private val view: TextView, private val activity: PageCorrectingActivity) :
    (View) -> Unit {

    override fun invoke(v: View) {
        onTagClick(v)
    }

    /**
     * A missing or non-Long tag makes the click do nothing. No sub item index is passed, unlike
     * the mental calculation button.
     */
    fun onTagClick(v: View) {
        var position = view.tag as? Long
        if (position != null) {
            activity.viewModel.addToWrongBook(
                position,
                null,
                WrongBookQuestionSource.Correct
            )
        }
    }
}

/**
 * Holds Ref cells that the input bar tracker fills just before calling trackClick. It copies the
 * cells' contents into the event JSON when invoked, so the values are read at invoke time, not at
 * construction.
 */
private class QuoteFieldsFiller(
    private val quoteState: Ref.ObjectRef<Any?>,
    private val quoteContent: Ref.ObjectRef<Any?>,
    private val quoteFrom: Ref.ObjectRef<Any?>
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        fillQuoteFields(p1)
    }

    /**
     * Null cell contents are written as they are; the keys are always put.
     */
    fun fillQuoteFields(jsonObject: JSONObject) {
        jsonObject.put("quote_state", quoteState.element)
        jsonObject.put("quote_content", quoteContent.element)
        jsonObject.put("quote_from", quoteFrom.element)
    }
}

/**
 * Does what QuoteFieldsFiller does, then lets ChatSolutionInputBar append the fields of the
 * clicked input payload to the same JSON.
 */
private class QuoteFieldsWithSourceFiller(
    private val quoteState: Ref.ObjectRef<Any?>,
    private val quoteContent: Ref.ObjectRef<Any?>,
    private val quoteFrom: Ref.ObjectRef<Any?>,
    private val payload: InputPayload
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        fillQuoteFieldsWithSource(p1)
    }

    fun fillQuoteFieldsWithSource(jsonObject: JSONObject) {
        jsonObject.put("quote_state", quoteState.element)
        jsonObject.put("quote_content", quoteContent.element)
        jsonObject.put("quote_from", quoteFrom.element)
        ChatSolutionInputBar.appendPayloadParams(jsonObject, payload)
    }
}

/**
 * Adds nothing to its base. initViewPager registers its own anonymous callback instead.
 */
class PageChangeCallback : ViewPager2.OnPageChangeCallback()

/**
 * Supplies the EasyFloat tag for this activity. The elapsed-realtime suffix makes tags built at
 * different moments differ, so two pages do not share one tag.
 */
private object InstanceIdSupplier : () -> String {
    override fun invoke(): String {
        return buildInstanceId()
    }

    fun buildInstanceId(): String {
        return "single-instance-${SystemClock.elapsedRealtime()}"
    }
}

/**
 * Serves as the callback target for its chat fragments (ChatConfigCallback), for solution views
 * (CorrectSolutionCallbacks) and for text selection (SelectableCallback). All of them reach the
 * same view model and piece maps.
 */
class PageCorrectingActivity : BaseActivity(),
    ChatConfigCallback,
    CorrectSolutionCallbacks,
    SelectableCallback {


    /**
     * The pending input-guide coroutine. While non-null it blocks new guides in
     * updateInputBarGuide and also the auto-speech fallback there. It stays set after its delay
     * ends, and only stopInputGuide cancels and clears it.
     */
    private var job: Job? = null
    /**
     * Holds the id last passed to updateInputBarGuide. Once set, unforced calls with a different
     * id return early.
     */
    private var lastTimestamp: Long? = null
    /**
     * The running wrong-book toast animation. It is cancelled before a new one starts, so two sets
     * do not animate the same view at once.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * The inflated wrong-book toast. A ViewStub can inflate only once, so this stays set and later
     * toasts reuse the same view.
     */
    private var overlayView: View? = null
    /**
     * Limits the automatic wrong-book toast in checkShowWrongBookToast to one per activity.
     */
    private var hasShownWrongBookToast = false
    /**
     * The sheet behavior built in initBottomSheet. It is null before then, which is why every use
     * goes through a safe call.
     */
    var currentStage: CorrectSheetBehavior? = null
    /**
     * The last raw offset from the sheet's slide listener.
     */
    var pageOffset = 0f
    var viewPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    var isInputBarVisible = false
    var bottomLayoutShown = false
    var hasShownInputGuide = false
    var guideLectureVisible = false
    /**
     * Views found by findCachedView, keyed by resource id. A view that is not found is not cached,
     * so it is searched again on the next call.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Stays true until the sheet first leaves its initial placement. While true, slides skip the
     * switch out of correcting mode, and state changes skip the crop restore and the first-open
     * guide.
     */
    var isFirstLoad = true
    /**
     * True only for the first tab selection. That selection skips the crop highlight, the sheet
     * reset and the expand steps, then clears this flag.
     */
    var isAutoScroll = true
    /**
     * Cleared on the first user slide, which swaps the overall view for the tabs. The shown code
     * never sets it back.
     */
    var isCorrectingMode = true
    val animDuration: Long = 200
    /**
     * Posts the delayed sheet collapse. onDestroy removes all of its callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The activity's own copy of the view model's pieces, replaced on each successful load. The
     * adapter, the tabs, getPageInfo and finish read this copy, while other paths read
     * viewModel.questionPieces directly.
     */
    val questionPieces: MutableList<QuestionPiece> = mutableListOf()
    private val schemaModel by parcelableExtra<PageCorrectActivitySchemaModel>()
    /**
     * Mental calculation fragments by pager position, held weakly so a held entry does not keep a
     * fragment alive.
     */
    val fragmentRefs: MutableMap<Int, WeakReference<Fragment>> = mutableMapOf()
    /**
     * Keeps the first show time of each conversation. It also dumps debug info in onDestroy for
     * debuggable or local builds.
     */
    val pageState = SolutionResultCache()
    private var currentPosition = 0
    /**
     * The sheet states that onSheetStateChanged acts on; any other state returns early.
     */
    private val pendingPositions = setOf(4, 6, 3)
    /**
     * Added in registerListener and removed in onDestroy. Going to the background marks the view
     * model and reports the search params; returning to the foreground does nothing.
     */
    private val backPressListener = object : ActivityListener {
        override fun onBackground() {
            viewModel.hasBeenBackground = true
            val params = JSONObject()
            viewModel.reportSearchParams(params, null, null, null)
            ClickEventReporter.report("onBackground", params)
        }

        override fun onForeground(activity: Activity, visible: Boolean) {}
    }
    /**
     * Registered recursively on the activity's fragment manager. A PopupHybridFragment's view
     * hides the guide float while it exists, and its destruction re-evaluates the float through
     * updateFloatWindow.
     */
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
     * Experiment flag, read once at construction and false without the service. It picks the
     * sheet's starting state, clears isFirstLoad on the first state change, and lets the collapsed
     * sheet open half way after the overall animation.
     */
    val enableGuide = ServiceManager.get(FeatureLibraService::class)?.correctPageBottomSheetDefaultHalf() ?: false

    /**
     * ViewModelProvider(this) returns the same instance for this activity across configuration
     * changes. The lazy has no locking, so it is meant for main-thread access.
     */
    val viewModel: CorrectActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(CorrectActivityViewModel::class.java)
    }

    /**
     * Handles frontier long-connection pushes and acts only on QuestionCorrectStatusChange. The
     * JSON string is parsed into a QuestionPieceCorrectResult, and its piece is then merged into
     * the view model, the crop marks, the tab view, open piece pages and the wrong-book button.
     */
    private val correctMessageListener = object : ValueCallback2<FrontierMessageAction> {
        override fun onValue(message: FrontierMessageAction) {
            ALog.e("correct frontier", "接收到长连")
            when (message.actionType) {
                ActionType.QuestionCorrectStatusChange -> {
                    ALog.e("correct frontier", "str:${message.questionCorrectMessage?.strPieceCorrectResult}")
                    // A missing message, a missing string or a result without a piece all end as
                    // null, and every later step then skips.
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
                            // updatePiece returns the index used for the crop view and the tab.
                            // The tab then rebinds from the activity's questionPieces copy at that
                            // index.
                            val pageIndex = viewModel.updatePiece(it)
                            findViewById<GestureCropImageView>(R.id.page_crop_iv)
                                ?.updateCorrectContent(pageIndex, it.correctContent)
                            val tab = tabLayout?.getTabAt(pageIndex)
                            val view = tab?.customView as? CorrectingQuestionTabView
                            view?.bindPiece(questionPieces.getOrNull(pageIndex))
                            // Dispatched through SolutionEventCenter so that views listening for
                            // this piece can refresh their correction result.
                            SolutionEventCenter.dispatch(PieceCorrectEvent(PieceCorrectPayload(it.pieceId, it.correctContent)))
                        }
                    }
                    // The index found here only feeds the log line below. With no match, indexOf
                    // gives -1.
                    val questionPieceList = viewModel.questionPieces
                    val questionPiece =
                        questionPieceList.firstOrNull { it.pieceId == frontierQuestionPiece?.pieceId }
                    val index = questionPieceList.indexOf(questionPiece)
                    frontierQuestionPiece?.let {
                        with(this@PageCorrectingActivity) {
                            val conId=viewModel.conversationIdOf(it.pieceId)
                            ALog.d(
                                "PAGE_CORRECT",
                                "frontier updateAddNoteBookButtonState pieceId-${it.pieceId} conId-${conId} inWrongBook-${it.inWrongBook}"
                            )
                            // The pushed flag is applied as it is. Unlike the pieceUpdated path,
                            // this one does not derive the flag of a mental calculation piece from
                            // its sub items.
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
    /**
     * Built on first use and then fixed for the activity's life, so show, dismiss and lookup all
     * use the same tag.
     */
    private val floatTag by lazy {
        InstanceIdSupplier()
    }

    /**
     * Conversation id to whether the guide entry may show. onGuideLectureEntranceChanged writes
     * it, only for the current conversation. updateFloatWindow and EntryClickHandler read it.
     */
    val autoShowMap = HashMap<Long, Boolean>();

    /**
     * The last reported show state per sub page name, used by trackBottomDialogueShow to report
     * each change once.
     */
    private val stringFlags = mutableMapOf<String, Boolean>()
    /**
     * Chat fragments by conversation id. onDestroy detaches their host callbacks and listeners
     * before clearing the map.
     */
    val insetFragments = mutableMapOf<Long, QAChatInsetFragment>()
    /**
     * Bottom layouts keyed by the piece id they were built for. The key is nullable because
     * createBottomInputBar accepts a null id.
     */
    private val bottomLayoutMap = mutableMapOf<Long?, UniteBottomLayout>()
    /**
     * Routes each chat state value to onGuideLectureEntranceChanged. The sheet's state listener
     * also calls it directly to replay a guide entrance that arrived while the sheet was closed.
     */
    val chatObserver =
        Observer<ChatStateValue> { value -> onGuideLectureEntranceChanged(this, value) }
    /**
     * canInput flags by conversation id string. applyCanInput writes them, and
     * createBottomInputBar reads them so a new bar starts in the last known state.
     */
    internal val eventFlags = ConcurrentHashMap<String, Boolean>()
    /**
     * Each model is first logged by onCanInputChanged, then acted on by applyCanInput.
     */
    internal val canInputObserver =
        Observer<CanInputModel> { model ->
            onCanInputChanged(this, model)
            applyCanInput(model)
        }

    override fun getBaseViewModel(): BaseQuestionViewModel {
        return viewModel
    }

    override fun refreshPieceState(pieceId: Long) {
        super.refreshPieceState(pieceId)
    }

    override fun convertSearchItem(item: SearchItemResult): Map<String, Any> {
        return super.convertSearchItem(item)
    }

    /**
     * onTrace brackets the body, true before and false after. Saved bundles get their class loader
     * before super.onCreate reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onCreate",
            true
        )
        ProgressTimer.mark("show-correction-questions-number", "跳转结果页")
        restoreSavedStates(this, savedInstanceState)
        SolutionLogger.setTag("PAGE_CORRECT")
        ProgressTimer.mark("submit-photo-for-multi-questions",
            "PageCorrectingActivity onCreate"
        )
        super.onCreate(savedInstanceState)
        // Only photo search and correction entries fade in; other entries keep the default
        // transition.
        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch ||
            schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.Correct) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // Unregistered in onDestroy. updateVoiceIcon is the subscriber method.
        EventBus.getDefault().register(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            childFragmentLifecycleCallbacks,
            true
        )
        ProgressTimer.mark("submit-photo-for-single-question", "批改onCreate")
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onCreate",
            false
        )
    }

    /**
     * Sets the activity's class loader on the saved-state bundle and on every nested Bundle value
     * under the saved-state registry key, so Parcelable values can be unmarshalled. Null state or
     * a null context does nothing.
     */
    private fun restoreSavedStates(context: Context?, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        context?.let { ctx ->
            savedInstanceState.classLoader = ctx.javaClass.classLoader
            val key = "androidx.lifecycle.BundlableSavedStateRegistry.key"
            savedInstanceState.getBundle(key)?.let { bundle ->
                bundle.keySet()?.forEach l@{
                    // Only values that are Bundles get a class loader; other values are left as
                    // they are.
                    val value = bundle[it]
                    (value as? Bundle)?.classLoader = ctx.javaClass.classLoader
                }
            }
        }
    }

    /**
     * Only successful results are passed on, and only to the fragment found under
     * CardJumpFragment's tag. With no such fragment, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        val fragment = supportFragmentManager.findFragmentByTag(CardJumpFragment.tag)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int? = R.layout.activity_correct_page

    /**
     * Feeds the schema to the view model before any view is set up. initBottomSheet runs after
     * initViewPager because its listeners use tabLayout and viewPager.
     */
    override fun initView() {
        viewModel.initViewModelData(schemaModel)
        findViewById<GestureCropImageView>(R.id.page_crop_iv)?.setBizScene(CropBizScene.Page_Correct)
        setupActionBar()
        setupAutoSpeechToggle()
        setupBackgroundPhotoButton()
        adjustMeasureFlagMargin()
        initViewPager()
        initBottomSheet()
        setupClickListeners()
    }

    /**
     * The observers are in place before the detection request, so the first results land on live
     * observers. The frontier listener registered here is removed in onDestroy.
     */
    override fun initData() {
        initObserver()
        registerListener()
        ServiceManager.get(IMessageDispatcher::class)?.registerAction(
            ActionType.QuestionCorrectStatusChange,
            correctMessageListener
        )
        // false marks the first request; the overall view's retry button passes true.
        viewModel.getOrCreateDetectionQuestion(false)
        try {
            ALog.d("SearchPayload", "initData schemeModel ${schemaModel?.let { JsonUtils.toJson(it) }}")
            // A missing schema is only logged and reported with the page name, the intent and the
            // device id. The page keeps running on the view model's own values.
            if (schemaModel == null) {
                ALog.e("PAGE_CORRECT", "initData schemeModel is null;intent:$intent,extra:${intent.extras?.let { JsonUtils.toJson(it) }}")
                val params = JSONObject().apply {
                    put("page_name", getPageName())
                    put("intent", "${intent}")
                    put("did", ServiceManager.get(AppInfoService::class)?.getDeviceId())
                }
                ApmTracker.monitorEvent("schemeModel_null_error", params, null, null)
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "initData error ${e.message}")
        }

    }

    private var cachedView: View? = null
    private var isPrepared: Boolean = false


    @JvmField
    var isBottomLayoutReset: Boolean = false

    /**
     * When true at destroy, a per-user "guide lecture shown" flag is saved in ChatSp.
     */
    @JvmField
    var needSetGuideLectureShown: Boolean = false

    @JvmField
    var isLoaded: Boolean = false

    @JvmField
    var isContentReady: Boolean = false

    @JvmField
    val enterTime: Long = System.currentTimeMillis()








    /**
     * Piece ids already reported as showing the guided explanation by refreshGuideLectureEntrance.
     */
    private val shownGuideSearchIds = HashSet<Long>()

    /**
     * The result of the last refreshGuideLectureEntrance for each conversation: true when the
     * entry was up.
     */
    @JvmField
    val guideEntranceStates = HashMap<Long, Boolean>()





    /**
     * Finds the current conversation's anchor message in its chat fragment's message list. If that
     * message parses as a combined QA card, returns the card's stem; otherwise returns the empty
     * starting value.
     */
    private fun getStemFromMsg(): String {
        val conId = getViewModel().getCurrentConversationId()
        // A missing anchor gives id 0, which matches only a message whose id is 0.
        val anchorMsgId = getViewModel().getAnchorMessage()?.let { ImMessageUtils.getAnchorMsgId(it) } ?: 0L
        val chatViewModel = insetFragments[conId]?.viewModel
        val targetMsg = chatViewModel?.messageListModel?.b?.firstOrNull { it.msgId == anchorMsgId }
        var stem = ""
        // Both the chat view model and the target message must exist before the card parser runs.
        if (chatViewModel != null && targetMsg != null) {
            val entity = chatViewModel.getCardParser().parse(targetMsg) as? CombinedQaCardEntity
            entity?.content?.stem?.let { stem = it }
        }
        TutorLogger.i(
            "PAGE_CORRECT",
            "getStemFromMsg conId=$conId anchorMsgId=$anchorMsgId conId=$conId targetMsg=$targetMsg"
        )
        TutorLogger.i("PAGE_CORRECT", "getStemFromMsg stem=$stem")
        return stem
    }

    override fun onResume() {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity", "onResume", true);

        super.onResume()
        // Enter and leave use the same route string, so NoticeManager sees matching pairs.
        NoticeManager.onPageEnter("//question/corret")
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity", "onResume", false);
    }

    override fun onPause() {
        // The view model's report params are added to the page info before super.onPause runs.
        getPageInfo().addParams(getViewModel().getReportParams())
        super.onPause()
        NoticeManager.onPageLeave("//question/corret")
    }

    /**
     * Does the onStop work: super.onStop, then a leave behavior report for every entry type except
     * learning history. onStop reaches it through dispatchPreDrawOnStop.
     */
    fun performStop() {
        super.onStop()
        if (schemaModel?.enterType != PageCorrectActivitySchemaModel.EnterType.LearnHistory) {
            getViewModel().reportBehavior(BehaviorType.StreamingPaipiLeave)
        }
    }

    /**
     * Removes the frontier listener, pending handler posts and the background listener before
     * super.onDestroy. After that it detaches the chat fragments, the event bus, the bottom
     * layouts and the fragment lifecycle callbacks.
     */
    override fun onDestroy() {
        if (needSetGuideLectureShown) {
            ChatSp.putBoolean("key_guide_lecture_shown_" + ChatSp.getUidString(), true)
        }
        TccConfigReporter.clear()
        // When a dispatcher is returned, correctMessageListener is removed, pairing the
        // registration in initData.
        val dispatcher: IMessageDispatcher? =
            com.bytedance.news.common.service.manager.a.a(IMessageDispatcher::class)
        dispatcher?.unRegisterAction(correctMessageListener)
        mainHandler.removeCallbacksAndMessages(null)
        AppContextHolder.removeListener(backPressListener)
        super.onDestroy()

        // Clearing hostCallback and hostListener stops the fragments from reaching this activity
        // through those fields after destroy.
        for (value in insetFragments.values) {
            value.hostCallback = null
            value.hostListener = null
        }
        insetFragments.clear()
        EventBus.getDefault().unregister(this)

        bottomLayoutMap.clear()
        // A null service is logged and reported. The page-state dump runs only when the app is
        // debuggable or local.
        val service: IService? = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            TutorLogger.e("ServiceManagerWrapper", message)
            d_2.a(message)
        }
        val appInfoService = service as AppInfoService?
        if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
            pageState.dumpDebugInfo()
        }

        supportFragmentManager.unregisterFragmentLifecycleCallbacks(childFragmentLifecycleCallbacks)
    }

    /**
     * For photo search entries only, finish fades out. When every piece has a right, wrong or
     * half-right status, it also tries the praise dialog.
     */
    override fun finish() {
        super.finish()

        // 题目批改结果页面finish的时候，加个运镜过渡效果
        val model = schemaModel
        if (model?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            // all() is true for an empty list, so with no pieces the praise dialog is also tried.
            val isF = questionPieces.all {
                when (it.correctContent?.status) {
                    QuestionCorrectStatus.Right, QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight -> true
                    else -> false
                }
            }
            if (isF) {
                PraiseDialogHelper.tryShow(this.getPageName())
            }
        }
    }

    fun getViewModel(): CorrectActivityViewModel = viewModel

    /**
     * Gives the sheet its new scrolling child, then requests a layout of the upper root.
     */
    override fun updateScrollingChild(view: View?) {
        this.currentStage?.setScrollingChild(view);
        (findViewById<CoordinatorLayout>(R.id.correct_activity_upper_root))?.requestLayout()
    }

    /**
     * Moves the bottom layout back to zero translation, hides the float layer and records that a
     * reset happened.
     */
    fun resetBottomLayout() {
        this.isBottomLayoutReset = true;
        (findViewById<LinearLayout>(R.id.bottom_layout)).translationY = 0f
        (findViewById<FrameLayout>(R.id.float_layer_root))?.let {
            ViewAnimationUtils.hide(it);
        }
    }

    /**
     * The entry is up when the current chat's config enables it and the anchor message supports
     * guided QA, or when the view model forces it. For example, switch off but forced gives up;
     * switch on, no anchor and not forced gives down.
     */
    fun refreshGuideLectureEntrance() {
        val hasEntranceSwitch = insetFragments[getViewModel().getCurrentConversationId()]
            ?.viewModel?.conversationConf?.value?.guideQaEntranceSwitch ?: false
        val hasAnchorEntrance = if (hasEntranceSwitch) {
            getViewModel().getAnchorMessage()?.let { ImMessageUtils.isGuideQaAvailable(it) } ?: false
        } else {
            false
        }
        val isEntranceUp = hasAnchorEntrance || getViewModel().isGuideQaEntranceForced()

        TutorLogger.i(
            "PAGE_CORRECT",
            "guidedLectureView currentConId=${getViewModel().getCurrentConversationId()} hasGuideQaEntrance=$isEntranceUp"
        )

        AppLogger.log(
            "refreshGuideLectureEntrance() -> guidedLectureView currentConId=${getViewModel().getCurrentConversationId()} hasGuideQaEntrance=$isEntranceUp")
        // Up re-runs updateFloatWindow, and down dismisses the float. Either way the result is
        // stored per conversation.
        if (isEntranceUp) {
            guideEntranceStates[getViewModel().getCurrentConversationId()] = true
            updateFloatWindow()
            // The item_show report goes out once per piece id, however often the entrance
            // refreshes.
            if (!shownGuideSearchIds.contains(getViewModel().getCurrentPieceId())) {
                shownGuideSearchIds.add(getViewModel().getCurrentPieceId())
                getViewModel().reportItemShow(
                    hashMapOf(
                        Pair("item_type", "guided_explanation"),
                        Pair("show_position", EntranceStrategy.LegacyEntry.value)
                    ), this
                )
            }
        } else {
            guideEntranceStates[getViewModel().getCurrentConversationId()] = false
            hideFloatWindow()
        }
    }

    /**
     * Updates the crop image's inset and sample size. The content offset moves only while the
     * sheet is not collapsed.
     */
    override fun onCropChanged(inset: Int, sampleSize: Int) {
        (findViewById<GestureCropImageView>(R.id.gesture_crop_image_view))?.updateCrop(
            inset,
            sampleSize
        )
        if (currentStage?.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            adjustContentOffset(inset)
        }
    }

    override fun onGuideHidden() {
        hideFloatWindow()
    }

    override fun onGuideShown() {
        updateFloatWindow()
    }

    /**
     * Returns 0 when the crop view is missing.
     */
    override fun getCropRotation(i2: Int): Int {
        return (findViewById<GestureCropImageView>(R.id.gesture_crop_image_view))?.getCropOffset(i2)
            ?: 0
    }

    /**
     * Both branches finish. Only when is_from_tab is not "1" is a new photo search page opened for
     * homework correction.
     */
    override fun onNavigateBack() {
        if (schemaModel?.schemaExtraParams?.get("is_from_tab") == "1") {
            finish()
        } else {
            finish()
            PhotoSearchSchemeModel(
                EnterType.HomeworkCorrectionResult,
                EnterFrom.HomeworkCorrectionResultPhoto,
                EnterMethod.Other
            ).open()
        }
    }

    /**
     * query_id prefers the schema's detection id over the view model's. search_num is null rather
     * than 0 when there are no pieces. if_image_distortion_corrected is 0 for the original image
     * and 1 otherwise.
     */
    override fun getPageInfo(): TrackParams {
        val track = super.getPageInfo()
        val params = LinkedHashMap<String, Any?>()
        params["photo_enter_method"] = getViewModel().photoEnterMethod
        params["query_id"] = schemaModel?.detectionId ?: getViewModel().detectionId
        params["photo_search_subject"] = getViewModel().getTargetPiece()?.subject?.value
        params["search_id"] = getViewModel().getCurrentPieceId()
        params["search_type"] = "correction_result"
        params["photo_search_grade"] = getViewModel().getTargetPiece()?.department?.value
        params["item_id"] = getViewModel().findSearchResult()?.searchItemResult?.itemId
        params["search_num"] = if (questionPieces.size == 0) null else questionPieces.size
        params["is_retry"] = getViewModel().isRetry
        params["has_been_background"] = getViewModel().hasBeenBackground
        params["progressType"] = CameraProgressConfig.getProgressType()
        params["is_v2"] = 0
        params["if_image_distortion_corrected"] =
            if (ImageCorrectionUtils.isOriginalImage(getViewModel().cropImageInfo)) 0 else 1
        return track.addParams(params)
    }

    /**
     * The scrollable band runs from 120 dp below the bottom layout's top down to the float layer's
     * top, both in window coordinates. With a layout top at 800 px and density 3, the band starts
     * at 800 + 360 = 1160.
     */
    override fun getScrollableInfo(): ScrollableInfo {
        val iArr = IntArray(2)
        (findViewById<LinearLayout>(R.id.bottom_layout)).getLocationInWindow(iArr)
        val top = iArr[1] + DpUtils.toPx(120)
        val iArr2 = IntArray(2)
        (findViewById<FrameLayout>(R.id.float_layer_root)).getLocationInWindow(iArr2)
        return ScrollableInfo(android.graphics.Rect(0, top, 0, iArr2[1]), null)
    }

    /**
     * The event bus subscriber. setupAutoSpeechToggle also calls it directly with null, since the
     * event itself is never read.
     */
    @Subscribe
    fun updateVoiceIcon(event: AutoSpeechChangedEvent?) {
        (findViewById<ImageView>(R.id.iv_float_voice))?.setImageResource(
            if (isAutoSpeechEnabled())
                R.drawable.ic_solution_voice_open else R.drawable.ic_solution_voice_close
        )
    }

    fun isAutoSpeechEnabled(): Boolean {
        return ChatSp.isAutoSpeechEnabled()
    }

    /**
     * Stores the flag, then applies it to each chat fragment's view model. On turns auto play on.
     * Off stops the current voice and clears the speech queue before turning auto play off.
     * Fragments without a view model are skipped.
     */
    fun setAutoSpeechEnabled(value: Boolean) {
        ChatSp.setAutoSpeechEnabled(value)
        for (chatFragment in insetFragments.values) {
            chatFragment.viewModel?.let {
                if (value) {
                    it.setAutoPlayVoice(true)
                } else {
                    it.stopVoiceAndClearAutoSpeechQueue()
                    it.setAutoPlayVoice(false)
                }
            }

        }
    }

    var resultLoaded = false
    var tabsInitialized = false




    val isRecordPage = false
    val conversationFlags = ConcurrentHashMap<String, Boolean>()

    // 自动朗读开关按钮
    private fun setupAutoSpeechToggle() {
        val ivAutoSpeech = findViewById<ImageView>(R.id.iv_voice_mode)
        ivAutoSpeech?.let { ViewAnimationUtils.show(it) }
        // Sets the starting icon by calling the subscriber directly.
        updateVoiceIcon(null)
        ivAutoSpeech?.let {
            // Each click inverts the stored flag and pushes the new value into every chat
            // fragment.
            ViewAnimationUtils.onClick(it) {
                setAutoSpeechEnabled(!isAutoSpeechEnabled())
            }
        }
    }

    // 背景图切换按钮
    private fun setupBackgroundPhotoButton() {
        val btn = findViewById<TextView>(R.id.btn_background_photo)
        btn?.let {
            // Sets the label for each photo type. None hides the button, and any other type leaves
            // it as it was.
            when (viewModel.backgroundPhotoType) {
                BackgroundPhotoType.CORRECT_PHOTO -> {
                    it.text = "使用矫正图"
                    ViewAnimationUtils.show(it)
                }
                BackgroundPhotoType.ORIGIN_PHOTO -> {
                    it.text = "使用原图"
                    ViewAnimationUtils.show(it)
                }
                BackgroundPhotoType.None -> ViewAnimationUtils.gone(it)
                else -> {}
            }

            // The item show is reported only when the button ended up visible. Its item type names
            // the corrected or original image, the same key the click reports.
            if(it.visibility == View.VISIBLE) {
                viewModel.reportItemShow(mutableMapOf<String, String>().apply {
                    put("item_type", if (BackgroundPhotoTypeHelper.isCorrectPhoto(viewModel.backgroundPhotoType)) { "use_corrected_image" } else { "use_original_image" })
                }, it.context)
            }
            ViewAnimationUtils.onClick(it) {
                // 点击背景图按钮
                jumpDistortionImageSearch()
                viewModel.reportButtonClick(mutableMapOf<String, String>().apply {
                    put("button_type", if (BackgroundPhotoTypeHelper.isCorrectPhoto(viewModel.backgroundPhotoType)) { "use_corrected_image" } else { "use_original_image" })
                }, it.context)
            }
        }

    }

    /**
     * 跳转畸变图搜页面
     */
    fun jumpDistortionImageSearch() {
        // Returns at once for BackgroundPhotoType.None. Only correction detection does any work:
        // it stores both images in PhotoCropStore, writes the corrected image to a file when
        // needed, opens a new correction page with distortion params, then finishes this one.
        val imageSearchType = viewModel.backgroundPhotoType.takeIf { it != BackgroundPhotoType.None } ?: return
        val currentMessageId = viewModel.messageId
        val param = mutableMapOf<String, String>()
        // 矫正判题
        if (viewModel.detectionType == DetectionType.Correct) {
            lifecycleScope.safeLaunch {
                PhotoCropStore.setCorrectImage(viewModel.correctImageBase64)
                // A file is written only when there is no message id (null or not above 0), the
                // corrected photo is chosen and no path is stored yet. The decoding runs on the IO
                // dispatcher.
                if ((currentMessageId ?: 0L) <= 0L && imageSearchType == BackgroundPhotoType.CORRECT_PHOTO) {
                    if (viewModel.imageLocalFilePath.isNullOrEmpty()) {
                        withContext(Dispatchers.IO) {
                            // 将base64转换成文件
                            viewModel.imageLocalFilePath = saveDecodedImage(viewModel.correctImageBase64)
                        }
                    }
                }
                PhotoCropStore.setOriginImage(viewModel.originImage)

                // distortion_type is "1" for the corrected photo and "2" for the original.
                param["distortion_type"] =
                    if (imageSearchType == BackgroundPhotoType.CORRECT_PHOTO) "1" else "2"
                param["related_detection_id"] = viewModel.detectionId.toString()
                // A missing local path is sent as an empty value.
                param["image_local_file_path"] = viewModel.imageLocalFilePath ?: ""
                param["is_from_tab"] = viewModel.fromTab.toString()
                viewModel.imageRadio?.let { param["image_radio"] = it }

                // The new page reuses the message id, or an empty id when there is none, as a
                // conversation-type correction result.
                RomaRouter.open(
                    PageCorrectActivitySchemaModel(
                        currentMessageId?.toString() ?: "",
                        PageCorrectActivitySchemaModel.EnterType.Correct,
                        PageCorrectActivitySchemaModel.ResultPageType.Conversation,
                        param
                    ), this@PageCorrectingActivity, false
                )

                // This page finishes after opening the new one, so back from the new page does not
                // return here.
                finish()
            }
        }
    }

    /**
     * 将 Base64 字符串解码并保存到本地
     * @param imageBase64 Base64 字符串
     * @return 保存的文件路径，失败时返回 null
     */
    fun saveDecodedImage(imageBase64: String?): String? {
        // runCatching turns any failure, such as bad base64 or a failed save, into null.
        return runCatching {
            var filePath: String? = null
            // Returns null when the view model holds no corrected image base64. Otherwise the
            // argument is decoded without line wrapping and saved under a millisecond-stamped
            // name.
            if (viewModel.correctImageBase64 == null) {
                return@runCatching filePath
            }
            val byteArray = Base64.decode(imageBase64, Base64.NO_WRAP)
            val filename = "distortion_${System.currentTimeMillis()}.jpg"
            ImageProcessUtils.saveImage(
                filename,
                byteArray,
            )
        }.getOrNull()
    }

    // 调整measureFlag的底部间距
    private fun adjustMeasureFlagMargin() {
        findViewById<Space>(R.id.measure_flag).updateLayoutParams<CoordinatorLayout.LayoutParams> {
            bottomMargin = 62.dp
        }
    }


    // 设置ActionBar监听器
    private fun setupActionBar() {
        // The action bar's click opens the guided explanation with the action-bar entrance. Its
        // exposure reports an item show with the same position value.
        findViewById<SolutionActionBar?>(R.id.action_bar)?.apply {
            setOnSolutionBarListener(object : CardInteractionListener {

                override fun onViewClick(view: View) {
                    openGuidedExplanation(EntranceStrategy.ActionBarEntry)
                }

                override fun onExpose(conversationId: String) {
                    viewModel.reportItemShow(HashMap<String, String>().apply {
                        put("item_type", "guided_explanation")
                        put("show_position", EntranceStrategy.ActionBarEntry.value)
                    }, this@PageCorrectingActivity)
                    }
            })
        }
    }

    private var showCurPosition = 0



    private fun reportResultPageShow() {
        // A start time of 0 means no load was timed, so the result-page stage is not reported.
        if (viewModel.loadingStartTime == 0L) {
            return
        }
        // 结果页渲染
        viewModel.reportLoading(LoadingStage.RESULT_PAGE_SHOW, "success", null, null, null)
    }

    /**
     * Pager and tabs are tied both ways. Page selection here selects the matching tab, and the
     * TabLayoutMediator attached in loadSucceeded builds the tabs and follows the pager.
     */
    private fun initViewPager() {
        viewPager = findViewById<ViewPager2>(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)

        val adapter = PieceFragmentAdapter()
        viewPager?.adapter = adapter
        viewPager?.isUserInputEnabled = true
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout?.getTabAt(position)?.select()
            }
        })

        tabLayout?.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // A selection runs the whole switch: wrong-book lookup, view model selection,
                // debug title, action bar and first show time. The first call, made while
                // isAutoScroll is true, skips the crop highlight, sheet reset and expand steps.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    ReportHelper.onUserActive(this@PageCorrectingActivity)
                    // Only tabs after the first count as switching to another question.
                    if (tab != null && tab.position != 0) {
                        viewModel.hasSwitchedTab = true
                        switchToOtherQuestion()
                        refreshQuestionEntrances()
                    }

                    // A null tab stores position 0.
                    viewModel.currentTabPosition = tab?.position ?: 0
                    val tabView = (tab?.customView as? CorrectingQuestionTabView)
                    tab?.let {
                        // Labels are 1-based, so position 0 is styled as 1.
                        tabView?.setSelectedStyle(tab.position + 1)
                    }

                    if (!isAutoScroll) {
                        findViewById<GestureCropImageView?>(R.id.cropImageView)?.apply {
                            setSelectRect(tab?.position ?: 0)
                        }
                    }

                    if (!isAutoScroll) {
                        // The bottom layout is reset and the result refreshed only when the sheet
                        // is open in state 6 or 3.
                        if (currentStage?.state == 6 || currentStage?.state == 3) {
                            resetBottomLayout()
                            refreshQuestionResult(tab?.position)
                        }
                    }

                    //展示导学课入口
                    refreshGuideLectureEntrance()

                    // On a user selection, a sheet in state 4 moves to state 6 and the crop
                    // content follows.
                    if (!isAutoScroll && currentStage?.state == 4) {
                        currentStage?.state = 6
                        updateSolutionStage(6)
                    }
                    if (isAutoScroll) {
                        isAutoScroll = false
                    }

                    isInWrongBook(viewModel.getCurrentConversationId())
                    ALog.i("PAGE_CORRECT", "add wrong book button show");
                    viewModel.reportItemShow(hashMapOf("item_type" to "add_to_wrong_question"), this@PageCorrectingActivity)
                    // The view model is told the new position only for a non-null tab.
                    tab?.position?.run {
                        viewModel.selectQuestion(this)
                    }
                    findViewById<TextView>(R.id.tv_title)?.apply {
                        //标注conversation id
                        text = "${viewModel.currentTabPosition}, conId = ${viewModel.getCurrentConversationId()}"
                    }

                    refreshCurrentQuestionState()
                    updateActionBar(true, viewModel.getCurrentConversationId().toString())

                    // Only the first visit to a conversation records a show time; later visits
                    // keep the first time.
                    if (pageState.getShowTime(viewModel.getCurrentConversationId()) == null) {
                        // 记录切换到该题目的时间
                        pageState.putShowTime(viewModel.getCurrentConversationId(), System.currentTimeMillis())
                        AppLogger.info("切换到Tab ${tab?.position}，当前时间是 " + System.currentTimeMillis())
                    }
                    // The first tab's selection closes the progress timer that measures drawing
                    // the question numbers.
                    if (tab?.position == 0) {
                        ProgressTimer.finish("show-correction-questions-number", "绘制题号")
                    }
                }

                // Unselected labels use the same 1-based number as selected ones.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val tabView = (tab?.customView as? CorrectingQuestionTabView)
                    tab?.let {
                        tabView?.setUnselectedStyle(tab.position + 1)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
        )
    }








    /**
     * Builds the sheet behavior, which starts collapsed with the guide experiment and hidden
     * without it. It wires the state and slide listeners, slides the sheet in, and 100 ms later
     * forces it collapsed and non-draggable.
     */
    private fun initBottomSheet() {
        val peak = if (enableGuide) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }
        val sheet = findViewById<LinearLayout>(R.id.bottom_sheet)
        val behavior = CorrectSheetBehavior(sheet, peak)

        currentStage = behavior

        // The collapsed sheet shows 104 dp.
        behavior.peekHeight = 104.dp

        // Half expanded covers a quarter of the parent height, so a 2000 px parent gives 500 px.
        behavior.halfExpandedRatio = 0.25f
        // The sheet starts non-interactive. showRequestionInputOverlay enables it after a
        // successful load.
        hideInputOverlay()

        behavior.setOnStateChangedListener { old, new ->
            AppLogger.debug("old = $old, new = $new")
            updateSheetIcon(new)
            // After the first load, a crop view with no selection gets the view model's selected
            // rect back: first without the callback, then with it.
            if (!isFirstLoad) {
                // restore the view model's selection when no crop is selected
                if (findViewById<GestureCropImageView>(R.id.cropView)?.currentSelectCrop == null) {
                    findViewById<GestureCropImageView>(R.id.cropView)?.setSelectRectNoCallback(viewModel.selectedRectIndex)
                    findViewById<GestureCropImageView>(R.id.cropView)?.setSelectRect(viewModel.selectedRectIndex)
                }
            }
            onSheetStateChanged(new)

            // Expanded or half expanded sets isSheetExpanded to true. No transition in this
            // listener sets it back to false.
            if(new == BottomSheetBehavior.STATE_EXPANDED || new == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                viewModel.isSheetExpanded.value = true
            }
            // 首次拉开抽屉
            if(!isFirstLoad && (new == BottomSheetBehavior.STATE_HALF_EXPANDED || new == BottomSheetBehavior.STATE_EXPANDED)) {
                // Every open to half or full after the first load asks for the input guide on the
                // first piece's conversation. updateInputBarGuide's own checks keep the guide from
                // showing twice.
                val currentConId = viewModel.questionPieces.getOrNull(0)?.conversationId
                AppLogger.info("首次拉开抽屉, conId = $currentConId")
                if(currentConId != null) {
                    val isMental = viewModel.questionPieces.getOrNull(0)?.searchType == QuestionSearchType.MentalCalculation
                    val inWrongBook = if(isMental) isPieceInWrongBook(viewModel.questionPieces.getOrNull(0)) else viewModel.questionPieces.getOrNull(0)?.inWrongBook
                    updateInputBarGuide(currentConId, isMental, inWrongBook)
                }
                // A guide entrance stored while the sheet was collapsed or hidden is replayed
                // through chatObserver with showBall set.
                if(guideLectureVisible) {
                    chatObserver.onChanged(ChatStateValue(currentConId?.toString() ?: "", showBall = true, shouldUpdate = true))
                }
            }
            // isFirstLoad clears on the move from hidden to collapsed, on any drag, or on the
            // first state change when the guide experiment is on.
            if ((old == BottomSheetBehavior.STATE_HIDDEN && new == BottomSheetBehavior.STATE_COLLAPSED) || new == BottomSheetBehavior.STATE_DRAGGING || enableGuide) {
                isFirstLoad = false
            }
        }

        behavior.setOnSlideListener { offset ->
            pageOffset = offset
            // The first slide after the first load leaves correcting mode: tabs show, the overall
            // view goes, the backgrounds change, the bottom layout resets and the entrance is
            // refreshed.
            if (!isFirstLoad && isCorrectingMode) {
                isCorrectingMode = false
                tabLayout?.let { it.visible() }
                findViewById<CorrectOverallView>(R.id.correctOverallView)?.let {
                    it.gone()
                }
                findViewById<FrameLayout>(R.id.fdViewPagerContainer)?.background = ResourcesCompat.getDrawable(resources, R.drawable.samllwhite_corners_bg,null)
                viewPager?.background = ResourcesCompat.getDrawable(resources,R.color.fog_gray_white_to_fog_gray_900,null)
                resetBottomLayout()
                refreshGuideLectureEntrance()
            }
            // Converts the raw offset into a fraction of the sheet height above the collapsed
            // strip. Height 1000, strip 200 and offset 400 give (800 - 400) / 800 = 0.5.
            val cropTotalHeight = (findViewById<LinearLayout>(R.id.bottom_sheet)?.height ?: 0) - resources.getDimensionPixelSize(R.dimen.cta_collapsed_height)
            val realOffset = (cropTotalHeight - offset) / cropTotalHeight

            onSheetSlide(realOffset)
            // The action bar stays on while the fraction is below 0.9. focusAnalyse makes
            // updateActionBar keep the entrance flag true.
            val isShow = realOffset < 0.9f
            updateActionBar(isShow, viewModel.getCurrentConversationId().toString(), true)
        }

        // The expanded flag starts false; only the state listener above turns it on.
        viewModel.isSheetExpanded.value = false

        findViewById<CorrectOverallView>(R.id.correctOverallView)?.apply {
            // Correct again leaves the same way the back action does, then reports batch_another.
            setOnCorrectAgainListener {
                onNavigateBack()

                viewModel.reportClickButton("batch_another", this@PageCorrectingActivity)
            }

            // With the guide experiment on, the end of the overall animation opens a collapsed
            // sheet half way.
            setOnLottieAnimEndListener {
                if (enableGuide) {
                    if (currentStage?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        currentStage?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }
        }

        // 绑定点击
        findViewById<ImageView>(R.id.ugIvSheetIcon)?.let {

            // The icon only opens the sheet, from collapsed to half, and only while the sheet is
            // interactive.
            it.setClickListener {
                if (currentStage?.isInteractive() == true) {
                    if (currentStage?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        currentStage?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
            }

            it.expandTouchArea(10.dp)
        }



        // 动画
        findViewById<LinearLayout>(R.id.bottom_sheet)
            ?.setTranslationY(resources.getDimensionPixelSize(R.dimen.cta_collapsed_height).toFloat())
        // The sheet starts pushed down by the collapsed strip height and animates to 32 dp over
        // animDuration. isInputBarVisible turns true after the same delay, and doFinishAnimation
        // waits for that flag.
        findViewById<LinearLayout>(R.id.bottom_sheet)
            .animate()
            .translationY(32.dpToPxFloat())
            .setDuration(animDuration)
            .setInterpolator(Interpolators.standardInterpolator())
            .start()
        lifecycleScope.launch {
            delay(animDuration)
            isInputBarVisible = true
        }
        // After 100 ms the sheet is forced collapsed and made non-draggable, whatever state the
        // intro left it in.
        mainHandler.postDelayed({
            currentStage?.state = BottomSheetBehavior.STATE_COLLAPSED
            currentStage?.isDraggable = false
        }, 100)
    }

    /**
     * Collapsed shows the down icon; every other state shows the up arrow.
     */
    fun updateSheetIcon(new: Int) {
        if (new == BottomSheetBehavior.STATE_COLLAPSED) {
            findViewById<ImageView>(R.id.ugIvSheetIcon)?.setImageResource(R.drawable.ugc_down_icon)
        } else {
            findViewById<ImageView>(R.id.ugIvSheetIcon)?.setImageResource(R.drawable.ugc_arrow_up_icon)
        }
    }

    /**
     * Mask alpha is 1 below 0.7, 0 above 0.8 and linear in between. For example, 0.75 gives 1 -
     * 0.05 / 0.1 = 0.5.
     */
    fun onSheetSlide(offset: Float) {
        setMaskAlpha(
            when {
                offset < 0.7f -> 1f
                offset > 0.8f -> 0f
                else -> 1f - (offset - 0.7f) / (0.8f - 0.7f)
            }
        )
    }

    /**
     * 更新cropView高度
     */
    fun onSheetStateChanged(state: Int) {
        // A repeated state or a state outside pendingPositions returns early. currentPosition
        // starts at 0, so the first listed state always passes.
        if (currentPosition == state) return
        if (!pendingPositions.contains(state)) return
        currentPosition = state

        // A sheet not laid out yet (height 0) falls back to the screen height.
        val totalVisibleHeight = findViewById<LinearLayout>(R.id.bottom_sheet).height.takeIf { it > 0 } ?: UiUtil.getScreenHeight(this)
        // Expanded puts the content bottom at height minus the expanded and bottom offsets. Half
        // expanded uses ratio times height minus the bottom offset; height 2000, ratio 0.25 and
        // offset 100 give 400. Other listed states use 0.
        val bottomPosition: Number? = when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                currentStage?.let {
                    totalVisibleHeight - it.expandedOffset - it.bottomOffset
                }

            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                currentStage?.let {
                    it.halfExpandedRatio * totalVisibleHeight - it.bottomOffset
                }

            }
            else -> 0F
        }
        // A null result, from a missing currentStage, skips the update.
        bottomPosition?.let {
            // isPeek marks the zero bottom that the other listed states get.
            val isPeek = it == 0F
            findViewById<GestureCropImageView>(R.id.cropView).updateContentBottom(it.toInt(), isPeek)
        }

    }





    fun updateSolution(unitSolution: SolutionEntity) {
        // Fixes the crop image in place, binds the solution image and wires its label and click
        // callbacks. In network error or correction disabled states the clicks do nothing.
        this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)?.apply {
            setMovable(false)
            bindSolutionImage(unitSolution)
            // Reports each label shown with a 1-based question number and whether that question
            // has an analysis tag.
            setOnAnalysisLabelShowed { index ->
                val visible = this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                    ?.hasAnalysisTag(index) ?: false

                viewModel.reportItemShow(hashMapOf(
                    "item_type" to "question",
                    "question_num" to index + 1,
                    "ai_analysis_tag" to (if (visible) 1 else 0)
                ), this@PageCorrectingActivity)
            }
            // A rect click highlights the question, stores it and its default sub index, reports
            // the click and selects its tab. Selecting the tab runs onTabSelected.
            setClickRectListener { index ->
                if (viewModel.overallState == OverallCorrectState.Net_Error
                    || viewModel.overallState == OverallCorrectState.Correct_Disable
                ) {
                } else {
                    this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                        ?.highlightQuestion(index)
                    // Re-clicking the current question goes on only while the overall view is
                    // visible. In that case the sheet moves to state 6.
                    if (viewModel.currentQuestionIndex == index) {
                        // Re-clicking the current question only matters while the overall view is shown
                        this@PageCorrectingActivity.findViewById<CorrectOverallView>(R.id.floatSlider)
                            ?.takeIf { it.isVisible }
                            ?: return@setClickRectListener
                    }
                    if (viewModel.currentQuestionIndex == index) {
                        currentStage?.state = 6
                        onSheetStateChanged(6)
                    }

                    // The sub index resets to the crop view's default for the question just
                    // picked.
                    viewModel.currentQuestionIndex = index
                    this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)?.let {
                        viewModel.currentSubIndex = it.defaultSubIndex(index)
                    }
                    val existSubQusTag =
                        this@PageCorrectingActivity.findViewById<GestureCropImageView>(R.id.cropImage)
                            ?.hasAnalysisTag(index) ?: false
                    viewModel.reportButtonClick(hashMapOf(
                        "button_type" to "question",
                        "question_num" to index + 1,
                        "ai_analysis_tag" to (if (existSubQusTag) 1 else 0)
                    ), this@PageCorrectingActivity)
                    tabLayout?.selectTab(tabLayout?.getTabAt(index))
                }
            }

            // A null question or sub index does nothing.
            setClickSubRectListener { questionIndex, subQuestionIndex ->
                if (questionIndex == null || subQuestionIndex == null) return@setClickSubRectListener

                if (viewModel.overallState == OverallCorrectState.Net_Error
                    || viewModel.overallState == OverallCorrectState.Correct_Disable
                ) {
                    return@setClickSubRectListener
                }
                // The tab is reselected only when the question changes, so a sub click inside the
                // same question does not re-run onTabSelected.
                if (viewModel.currentQuestionIndex != questionIndex) {
                    viewModel.currentQuestionIndex = questionIndex
                    tabLayout?.selectTab(tabLayout?.getTabAt(questionIndex))
                }
                // Both the live value and the plain field get the sub index before the crop moves.
                // A sheet in state 4 then opens to state 6.
                viewModel.currentSubIndexLiveData.value = subQuestionIndex
                viewModel.currentSubIndex = subQuestionIndex
                onCropChanged(questionIndex, subQuestionIndex)
                if (currentStage?.state == 4) {
                    currentStage?.state = 6
                    onSheetStateChanged(6)
                }
                viewModel.reportClickButton("sub_question", this@PageCorrectingActivity)
            }
        }
    }

    /**
     * Null degrees do nothing.
     */
    fun setCropRotation(degrees: Int?) {
        degrees ?: return
        findViewById<GestureCropImageView>(R.id.cropImage)?.rotateCrop(degrees)
    }

    /**
     * A ready bitmap is set at once; otherwise loadImageSource runs on the IO dispatcher.
     */
    private fun bindSolutionImage(unitSolution: SolutionEntity) {
        if (unitSolution.bitmap != null) {
            findViewById<GestureCropImageView>(R.id.cropImage)?.setImageBitmap(unitSolution.bitmap)
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                this@PageCorrectingActivity.loadImageSource(unitSolution)
            }
        }
    }

    /**
     * Wires the input guide close button (hide and report), the back button (report and finish)
     * and the wrong-guide close button.
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.input_guide_close)?.setClickListener {
            hideInputGuideLayout()
            viewModel.reportClickButton("input_area_guidance_close", this@PageCorrectingActivity)
        }
        findViewById<PressImageView>(R.id.menu_back)?.setClickListener {
            viewModel.reportClickButton("return", this@PageCorrectingActivity)
            finish()
        }
        findViewById<ImageView>(R.id.correct_add_wrong_guide_close).setClickListener {
            hideWrongGuide()
        }
    }

    private var lastPieceId: Long? = null
    private var anchorView: View? = null
    private var guideShown = false
    private val handler = Handler(Looper.getMainLooper())
    private val reportedPositions = mutableSetOf<Int>()
    private val guideStateMap = mutableMapOf<String, Boolean>()


    // Wires the view-model's live data and flows to the page's views.
    private fun initObserver() {
        // The debug button's margin and long-press copy are set up only for local builds.
        val appInfoService: AppInfoService? = ServiceManagerExt.getService(AppInfoService::class)
        if (appInfoService != null && appInfoService.isLocal()) {
            val rlImDebug = findViewById<ImageView>(R.id.rl_im_debug)
            rlImDebug?.let {
                it.updateMargin(10.dp)
            }
            findViewById<ImageView>(R.id.rl_im_debug)?.setOnLongClickListener {
                this@PageCorrectingActivity.copyDebugInfo(it)
            }
        }
        // Finds the regenerated piece's index in questionPieces, or -1 when it is absent, and
        // updates the crop mark with that index.
        getViewModel().regenerateLiveData.observe(this) { (payload, _) ->
            getViewModel().hasRegenerated = true
            var index: Int = -1
            for ((index_, q) in questionPieces.withIndex()) {
                if (q.pieceId == payload.pieceId) {
                    index = index_
                    break
                }
            }
            findViewById<GestureCropImageView>(R.id.crop_image_view)?.updatePiece(
                    PiecePosMapper.toPiecePos(payload, index), index)
            // A found index refreshes only that page; an absent piece refreshes the whole adapter.
            if (index >= 0) {
                viewPager?.adapter?.notifyItemChanged(index)
            } else {
                viewPager?.adapter?.notifyDataSetChanged()
            }
        }
        // A routing schema replaces this page: it is opened, then this page finishes.
        getViewModel().routeSchemaLiveData.observe(this) {
            PageRouter.open(this@PageCorrectingActivity, it)
            finish()
        }
        // On each polling result, every piece re-pushes its correct content to the crop view and
        // the dispatcher, refreshes its wrong-book button and updates its tab.
        getViewModel().pieceUpdated.observe(this) {
            ALog.i("PAGE_CORRECT", "pollingResultReturn")
            for ((index, pcpiece) in getViewModel().questionPieces.withIndex()) {
                findViewById<GestureCropImageView>(R.id.crop_image_view)?.updateCorrectContent(
                        index, pcpiece.correctContent)
                CorrectEventDispatcher.dispatch(
                        CorrectContentEvent(
                                PieceCorrectContent(pcpiece.pieceId, pcpiece.correctContent)
                        )
                )
                if (pcpiece.searchType == QuestionSearchType.MentalCalculation) {
                    updateAddNoteBookButtonState(pcpiece.pieceId, isPieceInWrongBook(pcpiece))
                } else {
                    updateAddNoteBookButtonState(pcpiece.pieceId, pcpiece.inWrongBook)
                }
                val tabView = tabLayout?.getTabAt(index)?.customView as? CorrectingQuestionTabView
                tabView?.updateCorrectState(questionPieces.getOrNull(index))
            }
        }
        getViewModel().notifyQaEntrance.observe(this) {
            AppLogger.d("收到notifyQaEntrance的值为${it}")
            // A gone overall view means the page has left correcting mode, so the bottom layout is
            // reset.
            if (findViewById<CorrectOverallView>(R.id.correct_overall_view)?.visibility == View.GONE) {
                resetBottomLayout()
            }
            if (it) {
                refreshGuideLectureEntrance()
            }
        }
        getViewModel().stateChanged.observe(this) {
            updateOverallState()
        }
        // Loading hides the overlay. Content or answered reports success, retry reports
        // fail_overall_retry and no solution reports fail_not_retry.
        getViewModel().loadingState.observe(this) {
            when (it) {
                Loading -> {
                    hideInputOverlay()
                }

                Content, Answered -> {
                    getViewModel()
                            .reportLoading(LoadingStage.PIECE_ID_LOAD, "success", null, null, null)
                }

                Retry -> {
                    getViewModel()
                            .reportLoading(LoadingStage.PIECE_ID_LOAD, "fail_overall_retry", null, null, null)
                }

                NoSolution -> {
                    getViewModel()
                            .reportLoading(LoadingStage.PIECE_ID_LOAD, "fail_not_retry", null, null, null)
                }

                else -> {}
            }
        }
        // The main build step. It copies the pieces, places the crop marks if the image is ready
        // and builds a bottom bar for each piece that has a conversation. It then refreshes the
        // adapter, attaches the tabs, enables the overlay and starts polling. False values are
        // ignored.
        getViewModel().loadSucceeded.observe(this) {
            if (!it) return@observe
            ALog.i("PAGE_CORRECT", "correctResultLivedata")
            questionPieces.clear()
            questionPieces.addAll(getViewModel().questionPieces)
            // Crop rects, piece positions and correct content are set only when the image has
            // already loaded.
            if (findViewById<GestureCropImageView>(R.id.crop_image_view)?.isImageLoaded == true) {
                with(getViewModel()) {
                    updateCropRect(questionPieces)
                    findViewById<GestureCropImageView>(R.id.crop_image_view)
                            ?.setCropRect(cropRect)
                    findViewById<GestureCropImageView>(R.id.crop_image_view)
                            ?.setPieces(PiecePosMapper.toPiecePosList(questionPieces))
                    for ((index, it) in questionPieces.withIndex()) {
                        findViewById<GestureCropImageView>(R.id.crop_image_view)?.updateCorrectContent(
                                index, it.correctContent)
                    }
                }
            }
            // Pieces without a conversation id get no bottom bar.
            for (pcpiece in questionPieces) {
                pcpiece.conversationId?.let {
                    if (pcpiece.searchType == QuestionSearchType.MentalCalculation) {
                        createBottomInputBar(it, pcpiece.pieceId, isPieceInWrongBook(pcpiece))
                        pcpiece.mentalCalcInfo?.let { infos ->
                            for ((index, sub) in infos.withIndex()) {
                                // Sub items marked right are skipped. The others store their
                                // wrong-book flag under pieceId + index, so piece 1000, item 2 is
                                // stored at 1002.
                                if (sub.correctContent?.status == QuestionCorrectStatus.Right) continue
                                getViewModel().updateWrongBookState(pcpiece.pieceId + index, sub.inWrongBook)
                            }
                        }
                    } else {
                        createBottomInputBar(it, pcpiece.pieceId, pcpiece.inWrongBook)
                    }
                }
            }
            // The adapter is refreshed before the mediator attaches, so tabs are made for the new
            // page count.
            viewPager?.adapter?.notifyDataSetChanged()
            // tabLayout and viewPager must already be set by initViewPager, or the !! throws. With
            // autoRefresh off, the tabs are not rebuilt on later adapter changes.
            TabLayoutMediator(tabLayout!!, viewPager!!, false, false) { tab, position ->
                tab.customView = CorrectingQuestionTabView(this).apply {
                    setQuestionInfo(questionPieces.getOrNull(position))
                    setIndex(position + 1)
                    // The first tab gets a 20 dp start margin and the last a 12 dp end margin; a
                    // single piece gets both.
                    if (position == 0) {
                        (findViewById<View>(R.id.tab_container).layoutParams
                                as ViewGroup.MarginLayoutParams).apply {
                                    leftMargin = 20.dp
                                }
                                .run {
                                    findViewById<View>(R.id.tab_container).layoutParams = this
                                }
                    }
                    if (position == questionPieces.size - 1) {
                        (findViewById<View>(R.id.tab_container).layoutParams
                                as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = 12.dp
                                }
                                .run {
                                    findViewById<View>(R.id.tab_container).layoutParams = this
                                }
                    }
                }
            }.attach()
            // The overlay and sheet interaction open only after the tabs exist; polling then
            // begins.
            showRequestionInputOverlay()
            getViewModel().startPolling()
        }
        getViewModel().searchResultLiveData.observe(this) {
            handleSearchResult(it)
        }
        // 监听错题本状态变化，更新加入错题本按钮状态
        getViewModel().wrongBookStateChangeLiveData.observe(this) {
            ALog.d("PAGE_CORRECT", "wrongBookStateChangeLiveData updateWrongBookState $it")
            updateAddNoteBookButtonState(it.first, it.second)
            // Only an addition shows the toast; a removal just restyles the button.
            if (it.second) {
                showWrongBookAddedToast()
            }
        }
        // Five view-model flows are collected in the lifecycle scope. Each one hands its values to
        // its own collector object.
        lifecycleScope.launch {
            getViewModel().qaChatStateFlow.collect(ChatStateCollector(this@PageCorrectingActivity))
        }
        lifecycleScope.launch {
            getViewModel().answerResultFlow.collect(AnswerResultCollector(this@PageCorrectingActivity))
        }
        lifecycleScope.launch {
            getViewModel().lectureGuideFlow.collect(GuidedExplanationCollector(this@PageCorrectingActivity))
        }
        lifecycleScope.launch {
            getViewModel().guideSubmitFlow.collect(ReportGuidedExplanationCollector(this@PageCorrectingActivity))
        }
        lifecycleScope.launch {
            getViewModel().pageTitleFlow.collect(ActionBarTitleCollector(this@PageCorrectingActivity))
        }
    }







  // Shows the current ids and copies them to the clipboard on long click.
  private fun copyDebugInfo(view: View): Boolean {
    val detectionId = viewModel.detectionId
    val searchId = viewModel.getCurrentPieceId()
    val resultId = viewModel.resultId().toString()
    val info = "已复制到粘贴板\ndetectionId:$detectionId \n searchId:$searchId \n resultId:$resultId \n conId:${viewModel.getCurrentConversationId()}"
    TutorToast.show(info)
    AppLogger.info(info)
    ClipboardCompat.setText(this, "", info)
    // Returning true consumes the long click.
    return true
  }

  /**
   * A right piece is never in the wrong book. Otherwise the result is the flag of the first sub
   * item that is not right, or false if there is none. Sub items right, wrong (in book), wrong
   * (not in book) give true.
   */
  fun isPieceInWrongBook(piece: QuestionPiece?): Boolean {
    if (piece?.correctContent?.status == QuestionCorrectStatus.Right) return false
    if (piece?.correctContent?.status != QuestionCorrectStatus.Right) {
      return piece?.mentalCalcInfo?.firstOrNull {
        it.correctContent?.status != QuestionCorrectStatus.Right
      }?.inWrongBook ?: false
    }
    return false
  }

  /**
   * Waits in 100 ms steps until isInputBarVisible is set after the sheet's intro, then slides the
   * tips above the input by GUIDE_ACTION_BAR_OFFSET dp. Nothing happens while bottomLayoutShown is
   * true.
   */
  private fun doFinishAnimation() {
    if (!bottomLayoutShown) {
      lifecycleScope.launch {
        while (!isInputBarVisible) {
          delay(100L)
        }
        val view = findViewById<LinearLayout>(R.id.evaluation_above_input_tips)
        view.animate()
            .translationY(DpUtils.toPx(GUIDE_ACTION_BAR_OFFSET).toFloat())
            .setDuration(animDuration)
            .setInterpolator(Interpolators.standardInterpolator())
            .start()
      }
    }
  }

  /**
   * Decides whether to start the delayed input guide. Unforced calls need a non-zero id and, after
   * the first call, the same id as last time. The guide also needs: not shown yet, not blocked by
   * the view model or settings, a visible ready bar for the current piece, a logged-in user, no
   * pending job and no visible micro float.
   */
  fun updateInputBarGuide(posi: Long, isForce: Boolean = false, auto: Boolean?) {
    // A forced call skips both id checks and also replaces lastTimestamp.
    if (!isForce && posi == 0L) return
    // Unless forced, only the last position may show the guide
    if (!isForce && lastTimestamp != null && posi != lastTimestamp) return
    lastTimestamp = posi

    if (!hasShownInputGuide && !viewModel.inputGuideBlocked && !ImCommonSettings.isGuideDisabled()) {
      val inputBar = getInputBar(pieceId = viewModel.getCurrentPieceId())
      if (inputBar != null && inputBar.visibility == View.VISIBLE) {
        val readyBar = getInputBar(pieceId = viewModel.getCurrentPieceId())
        // The bar is fetched twice by the same id, so readyBar is the same bar as inputBar.
        if (readyBar?.isGuideAvailable() == true &&
            ServiceManager.get(AccountService::class)?.isLogin() == true &&
            job == null &&
            findViewById<RelativeLayout>(R.id.micro_burying_float).visibility != View.VISIBLE
        ) {
          AppLogger.info("过了所有判断，开始展示输入框引导")
          lastTimestamp = posi
          // The job is set before its delay, so a second call during the wait sees it and does not
          // start another.
          job = lifecycleScope.launch {
            // The bar is checked again after GUIDE_SHOW_DURATION (4 s), since the current piece
            // may have changed by then.
            delay(GUIDE_SHOW_DURATION)
            val bar = getInputBar(pieceId = viewModel.getCurrentPieceId())
            if (bar?.isGuideAvailable() == true) {
              hasShownInputGuide = true
              findViewById<LinearLayout?>(R.id.guide_layout)?.let { ViewAnimationUtils.show(it) }
              viewModel.reportItemShow(hashMapOf("item_type" to "input_area_guidance"), this@PageCorrectingActivity)
            }
          }
          return
        }
      }
    }
    // When no guide job exists, auto speech is set from auto instead. auto must be non-null here,
    // or the !! throws.
    if (job == null) {
      setAutoSpeechEnabled(auto!!)
    }
  }








  private fun registerListener() {
    AppContextHolder.addListener(backPressListener)
  }


  /**
   * Hides the overlay mask and makes the sheet non-interactive. showRequestionInputOverlay is the
   * reverse, and it also enables the correct button.
   */
  fun hideInputOverlay() {
    findViewById<ImageView?>(R.id.practise_input_overlay_mask)?.let {
      ViewAnimationUtils.hide(it)
    }
    currentStage?.setInteractive(false)
  }

  fun showRequestionInputOverlay() {
    findViewById<ImageView?>(R.id.practise_input_overlay_mask)?.let {
      ViewAnimationUtils.show(it)
    }
    findViewById<TutorButton?>(R.id.view_correct_button)?.isEnabled = true
    currentStage?.setInteractive(true)
  }

  /**
   * Net error and finish hide the overlay and reset the crop. Partial success and no answer reset
   * the crop and may show the automatic wrong-book toast.
   */
  fun updateOverallState() {
    ALog.d("PAGE_CORRECT", "updateOverallState ${viewModel.overallState}")
    when (viewModel.overallState) {
      OverallCorrectState.Net_Error -> {
        hideInputOverlay()
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
      }
      OverallCorrectState.Finish -> {
        doFinishAnimation()
        hideInputOverlay()
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
      }
      OverallCorrectState.DoublePartialSuccess, OverallCorrectState.NoAnswer -> {
        // NoAnswer always plays the finish animation; DoublePartialSuccess plays it only when
        // enableGuide is off.
        if (!enableGuide || viewModel.overallState == OverallCorrectState.NoAnswer) {
          doFinishAnimation()
        }
        findViewById<GestureCropImageView?>(R.id.gesture_crop_image_view)?.resetState()
        checkShowWrongBookToast()
      }
      else -> {}
    }

    // The overall view's retry marks the view model, reports fail_try_again and requests the
    // detection again with the retry flag.
    findViewById<CorrectOverallView?>(R.id.correct_overall_layout)?.bind(
        viewModel.overallState, viewModel.overallTips()
    ) {
      viewModel.retryClicked = true
      val jsonObj = JSONObject()
      viewModel.reportSearchParams(jsonObj, "fail_try_again", null, null)
      ClickEventReporter.report("click_button", jsonObj)
      viewModel.getOrCreateDetectionQuestion(true)
    }
  }

  private var hasShowSelectGuide = false


  /**
   * Runs on the float window's inflated layout. Its click reports the button and opens the guided
   * explanation with the current stem.
   */
  private fun setupLectureEntrance(container: View) {
    val guideLectureLayout = container.findViewById<View>(R.id.guided_lecture_entrance_view)
    ViewAnimationUtils.setOnClick(guideLectureLayout) {
      viewModel.reportButtonClick(hashMapOf("button_type" to "guided_explanation"), this)
      viewModel.openGuidedExplanation(this, getStemFromMsg())
    }
  }

  private fun isFloatShowing() = EasyFloat.getFloatView(floatTag) != null

  fun hideFloatWindow() {
    AppLogger.info("隐藏 float1v1window")
    EasyFloat.dismiss(floatTag, true)
  }

  /**
   * Places the float inside the guide placeholder's band, shifted up by safeInset. The float
   * starts 58 dp from the right edge near the band's bottom, and may be dragged only inside the
   * band, less its own 72 dp height.
   */
  private fun showFloatWindow() {
    val screenHeight = ScreenUtils.screenHeight()
    val screenWidth = ScreenUtils.screenWidth()

    val safeInset = com.lzf.easyfloat.e.b.d(this)
    val floatHeight = DpUtils.toPx(72)

    var onRect: Rect = Rect(
        0,
        (findViewById<Space?>(R.id.ending_page_guide_place_holder)?.top ?: safeInset) - safeInset,
        screenWidth,
        (findViewById<Space?>(R.id.ending_page_guide_place_holder)?.bottom ?: safeInset) - safeInset,
    )

    // With the placeholder missing, top and bottom are both safeInset - safeInset = 0. The zero
    // height then selects the fallback band, which runs from 190 dp minus safeInset down to 60 dp
    // above the screen bottom.
    if (onRect.height() == 0) {
      AppLogger.warn("showFloat1v1Window => 走到了兜底逻辑")
      onRect = Rect(
          0,
          DpUtils.toPx(130) + DpUtils.toPx(60) - safeInset,
          screenWidth,
          screenHeight - DpUtils.toPx(60),
      )
    }

    // A copy of the chosen band that location and border are computed from.
    val supplementEntranceOffsetInfo = Rect(
        onRect.left,
        onRect.top,
        onRect.right,
        onRect.bottom,
    )

    AppLogger.debug("showFloat1v1Window onRect=$onRect")

    EasyFloat.with(this).setTag(floatTag).setSidePattern(SidePattern.RESULT_HORIZONTAL)
        .setLayout(R.layout.correct_micro_burying_point) { layout ->
          setupLectureEntrance(layout)
        }
        .setLocation(
            supplementEntranceOffsetInfo.right - DpUtils.toPx(58),
            supplementEntranceOffsetInfo.bottom - DpUtils.toPx(78) + safeInset - floatHeight
        )
        .setBorder(
            supplementEntranceOffsetInfo.left,
            supplementEntranceOffsetInfo.top,
            supplementEntranceOffsetInfo.right,
            supplementEntranceOffsetInfo.bottom - floatHeight
        )
        .registerCallback {
          a { _ ->
            viewModel.reportButtonClick(
                hashMapOf("button_type" to "guided_explanation_drag"),
                this@PageCorrectingActivity
            )
          }
        }
        .show()
  }

  /**
   * Reports the click with the entrance's value and the entry text, then opens the explanation
   * with the current stem.
   */
  fun openGuidedExplanation(from: EntranceStrategy, entryText: String = "") {
    viewModel.reportButtonClick(
        hashMapOf(
            "button_type" to "guided_explanation",
            "click_position" to from.value,
            // 同时记录引导提问的文案
            "guided_entry_text" to entryText
        ), this@PageCorrectingActivity
    )
    viewModel.openGuidedExplanation(this@PageCorrectingActivity, getStemFromMsg())
  }


  fun updateFloatWindow() {
    // Needs autoShowMap true for the current conversation and a window that does not ask to hide
    // floats. A float already showing is passed to EasyFloat.b instead of being rebuilt.
    if (autoShowMap[viewModel.getCurrentConversationId()] == true && !GuixWindowUtils.shouldHideFloat(this)) {
      if (!isFloatShowing()) {
        showFloatWindow()
      } else {
        EasyFloat.b(floatTag)
      }
    }
  }

    // region 基础属性
    var isBottomLayoutShown = false
    var inputGuideLayoutShown = false

    // Fragment 缓存
    // endregion

    // region 指引层方法
    // 隐藏指引层还是显示
    private fun showWrongGuide(force: Boolean?) {
        // Skipped for college users, while the new input guide is visible, and for mental
        // calculation pieces already marked right.
        if (isCollegeUser()) return
        if (findViewById<LinearLayout>(R.id.newInputGuideLayout).visibility == View.VISIBLE) return
        // 口算题已批改正确时不显示错题引导
        if (viewModel.getTargetPiece()?.searchType == QuestionSearchType.MentalCalculation) {
            if (viewModel.getTargetPiece()?.correctContent?.status == QuestionCorrectStatus.Right) {
                return
            }
        }

        // Shown only if never shown before and force is not true. It is then marked as shown, so
        // it appears once. Mental calculation pieces point the left arrow; others point the center
        // one.
        if ((SolutionSettings.wrongGuideAdded.isShown().not() && force != true)) {
            val bgRelativeLayout: RelativeLayout = findViewById(R.id.correct_add_wrong_guide_container)
            bgRelativeLayout.visible()
            // 口算题指向左侧箭头，其余指向中间箭头
            if (viewModel.getTargetPiece()?.searchType == QuestionSearchType.MentalCalculation) {
                val leftArrow: ImageView = findViewById(R.id.solution_arrow_guide_left)
                leftArrow.visible()
                val centerArrow: ImageView = findViewById(R.id.solution_arrow_guide_center)
                centerArrow.gone()
            } else {
                val leftArrow: ImageView = findViewById(R.id.solution_arrow_guide_left)
                leftArrow.gone()
                val centerArrow: ImageView = findViewById(R.id.solution_arrow_guide_center)
                centerArrow.visible()
            }
            SolutionSettings.wrongGuideAdded.setShown(true)
        }
    }

    fun hideWrongGuide() {
        val bgRelativeLayout: RelativeLayout = findViewById(R.id.correct_add_wrong_guide_container)
        bgRelativeLayout.gone()
    }
    // endregion

    fun stopInputGuide() {
        // Cancels and clears the pending guide job, which lets updateInputBarGuide start another,
        // and hides the guide layout.
        AppLogger.log("暂停输入框新手引导")
        job?.cancel()
        job = null
        hideInputGuideLayout()
    }

    fun hideInputGuideLayout() {
        findViewById<LinearLayout>(R.id.newInputGuideLayout)?.let {
            it.gone()
        }
    }

    // region 浮窗方法
    private fun updateFloatAlpha(alpha: Float) {
        // An alpha above zero re-runs updateFloatWindow; zero or below dismisses the float.
        val floatWindow = com.lzf.easyfloat.a.c(floatTag)
        floatWindow?.alpha = alpha
        if (alpha > 0f) updateFloatWindow()
        else hideFloatWindow()
    }
    // endregion

    fun createQaChatEntity(conversationId: Long?, supportId: String): QAChatEntity {
        // Builds the chat entity with QaV3 entrance biz params for the given id and stamps it with
        // the current time. A null detection type becomes Unknown.
        val entranceType = EntranceType.QaV3
        val convId = conversationId
        var biz = viewModel.collectQABizParams(convId, null, null, null, entranceType, null)
        var bizParams = viewModel.buildBizParams(biz)
        ALog.e("zhangsan", "bizParams:$bizParams")
        return QAChatEntity(
            supportId,
            "",
            bizParams,
            null,
            viewModel.detectionType ?: DetectionType.Unknown,
            System.currentTimeMillis(),
            viewModel.detectionId)
    }

    /**
     * Reports once per sub page name and show state. Enable, enable, disable for one page gives
     * two reports.
     */
    fun trackBottomDialogueShow(show: Boolean) {
        val eventParams = JSONObject()
        viewModel.reportSearchParams(eventParams, null, null, null)
        eventParams.put("item_type", "bottom_dialogue_explanation")
        eventParams.put("show_state", if (show) "enable" else "disable" )
        val pageName = eventParams.get("sub_page_name").toString()
        // 同一子页面的同一展示状态只上报一次
        if (stringFlags.get(pageName) != show) {
            stringFlags[pageName] =  show
            ClickEventReporter.reportEvent("item_show", eventParams)
        }
    }

    fun trackEnterSubPage() {
        val eventParams = JSONObject()
        viewModel.reportSearchParams(eventParams, null, viewModel.getCurrentPieceId(), null)
        val correctPiece = viewModel.getTargetPiece(viewModel.getCurrentPieceId())
        // Sends the Unknown status value when the piece or its status is missing.
        eventParams.put("correct_status", correctPiece?.correctContent?.status?.value ?: QuestionCorrectStatus.Unknown.value )
        ClickEventReporter.reportEvent("enter_sub_page", eventParams, activity = this)
    }

    /**
     * Builds or reuses the bottom layout for one piece, keyed by questionId. Mental calculation
     * layouts show a full-width big retake and hide the wrong-book button. Others show the
     * wrong-book button and a small retake in free mode, or only the big retake for college users.
     */
    fun createBottomInputBar(
        conversationId: Long? = null,
        questionId: Long? = null,
        isInWrongBook: Boolean? = null,
    ): ChatSolutionInputBar? {
        // 已为该题创建过底部栏时直接复用
        val cachedInputBar = bottomLayoutMap[questionId]?.getInputBar()
        // Reusing a layout still reselects, so the current piece's layout is the visible one.
        if (cachedInputBar != null) {
            selectPieceLayout()
            return cachedInputBar
        }
        val bottomLayout = UniteBottomLayout(this)
        // Free mode is on for every user who is not a college user.
        val freeMode = !isCollegeUser()
        if (viewModel.getTargetPiece(questionId)?.searchType == QuestionSearchType.MentalCalculation) {
            val correctStatus = viewModel.getTargetPiece(questionId)?.correctContent?.status
            // A mental calculation piece marked right loses the small retake even in free mode.
            val finalFreeMode = if (correctStatus == QuestionCorrectStatus.Right) false else freeMode

            bottomLayout.apply {
                showTagQuestion(false)
                setAddNoteBookVisible(false)
                setReTakeBigVisible(true)
                setReTakeSmallVisible(finalFreeMode)
                // The big retake stretches to full width with a 12 dp right margin, and the params
                // are set back on the view so they take effect.
                getReTakeBigButton().let {
                    it.layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).run {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            rightMargin = 12.dpToPx()
                        }
                    }.also { layoutParams ->
                        it.layoutParams = layoutParams
                    }
                }
                getReTakeBigButton().let {
                    it.setText(this@PageCorrectingActivity.getString(2131821220))
                    it.setClickListener {
                        reportClickRetakeQuestion()
                        viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                    }
                }
                getAddNoteBookButton().let {
                    // The tag carries the piece id for the click and for updateAddButtonStyle.
                    it.tag = questionId
                    updateAddButtonStyle(it, isInWrongBook)
                    it.setClickListener {
                        hideWrongGuide()
                        val currentId = it.tag as? Long
                        if (currentId != null) {
                            // The sub item index comes from getWrongMentalCalcItemIndex at click
                            // time, not at build time.
                            viewModel.addToWrongBook(currentId, getWrongMentalCalcItemIndex(), WrongBookQuestionSource.MentalCorrect)
                        }
                    }
                }
            }
        } else {
            bottomLayout.apply {
                showTagQuestion(true)
                setAddNoteBookVisible(freeMode)
                setReTakeBigVisible(freeMode.not())
                setReTakeSmallVisible(freeMode)
                // Each mode wires whichever retake button it shows, and all of them search again.
                if (freeMode.not()) {
                    getReTakeBigButton().let {
                        it.setText(this@PageCorrectingActivity.getString(2131821220))
                        it.setClickListener {
                            reportClickRetakeQuestion()
                            viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                        }
                    }
                } else {
                    getReTakeButton().let {
                        it.setText(this@PageCorrectingActivity.getString(2131821220))
                        it.setClickListener {
                            reportClickRetakeQuestion()
                            viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                        }
                    }
                }

                getAddNoteBookButton().let {
                    it.tag =  questionId
                    updateAddButtonStyle(it, isInWrongBook)
                    // The click handler reads the piece id back from this same tag.
                    it.setClickListener(TagQuestionClickHandler(it, this@PageCorrectingActivity))
                }
            }
        }
        // The tag lets selectPieceLayout match this layout to the selected piece id.
        bottomLayout.tag = questionId
        bottomLayoutMap[questionId] = bottomLayout

        // Focusing the input closes both the wrong-book guide and the input guide.
        bottomLayout.getInputBar()?.setInputBarFocusCallback {
            hideWrongGuide()
            hideInputGuideLayout()
        }
        // Both tracker paths copy the bar's mode and quote fields into Ref cells at click time.
        // They then pass a filler to the current conversation's chat tracker.
        bottomLayout.getInputBar()?.tracker = object : InputBarTracker {
            override fun trackButtonClick(buttonType: String, components: InputPayload) {
                val currentPieceId = viewModel.getCurrentPieceId()
                val inputBarMode = Ref.ObjectRef<Any?>()
                val quoteContent = Ref.ObjectRef<Any?>()
                val quoteFrom = Ref.ObjectRef<Any?>()
                bottomLayout.getInputBar()?.let {
                    inputBarMode.element = it.getInputBarModeFroTacker()
                    quoteContent.element = it.getQuoteContent()
                    quoteFrom.element = it.getQuoteFrom()
                }
                insetFragments[viewModel.getCurrentConversationId()]?.chatFragment?.chatTracker()?.trackClick(buttonType,
                    QuoteFieldsWithSourceFiller(inputBarMode, quoteContent, quoteFrom, components)
                )
            }

            override fun trackButtonClick(buttonType: String) {
                val currentPieceId = viewModel.getCurrentPieceId()
                val inputBarMode = Ref.ObjectRef<Any?>()
                val quoteContent = Ref.ObjectRef<Any?>()
                val quoteFrom = Ref.ObjectRef<Any?>()
                bottomLayout.getInputBar()?.let {
                    inputBarMode.element = it.getInputBarModeFroTacker()
                    quoteContent.element = it.getQuoteContent()
                    quoteFrom.element = it.getQuoteFrom()
                }
                insetFragments[viewModel.getCurrentConversationId()]?.chatFragment?.chatTracker()?.trackClick(buttonType,
                    QuoteFieldsFiller(inputBarMode, quoteContent, quoteFrom)
                )
            }
        }
        ALog.d("PAGE_CORRECT", "init bottomBar conId=$conversationId isInWrongBook=$isInWrongBook")
        bottomLayout.getInputBar()?.setHint(getString(2131821207))

        // Without a stored flag, input starts disabled.
        val enableInput = eventFlags[conversationId.toString()] ?: false
        bottomLayout.getInputBar()?.setInputEnabled(enableInput)
        bottomLayout.getInputBar()?.let {
            it.setComponentsEnabled(enableInput)
        }
        // After the add, the current piece's layout is reselected.
        findViewById<FrameLayout>(R.id.bottomLayoutContainer)?.addView(bottomLayout)
        selectPieceLayout()
        return bottomLayout.getInputBar()
    }

    /**
     * Whether the toast about wrong questions added to the wrong book has been shown
     */



    val createTime: Long = System.currentTimeMillis()

    val isPadDevice: Boolean = false

    private val eventShownMap: MutableMap<String, Boolean> = LinkedHashMap()


    val loadingStateMap: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()


    /**
     * The input bar built for this piece's bottom layout, or null before one is built.
     */
    fun getInputBar(pieceId: Long?): ChatSolutionInputBar? = bottomLayoutMap[pieceId]?.getInputBar()

    /**
     * Index of the mental calculation item of the current piece that matches the selected wrong item
     */
    fun getWrongMentalCalcItemIndex(): Int {
        // Walks the current piece's sub items, counting down wrongItemIndex on each item that is
        // not right, and returns the position where the count drops below zero. wrongItemIndex 1
        // with items right, wrong, right, wrong gives 1, 0, 0, -1, so the result is 3.
        var remaining = viewModel.wrongItemIndex
        var index = 0
        viewModel.questionPieces?.forEach { piece ->
            if (piece.pieceId == viewModel.getCurrentPieceId()) {
                piece.mentalCalcInfo?.forEach { item ->
                    if (item.correctContent?.status != QuestionCorrectStatus.Right) {
                        remaining--
                    }
                    if (remaining < 0) {
                        // forEach is inline, so this return leaves the whole function. With no
                        // match, the number of items walked is returned.
                        return index
                    }
                    index++
                }
            }
        }
        return index
    }

    /**
     * Returns false when there is no account service.
     */
    private fun isCollegeUser(): Boolean {
        val service = ServiceManager.get(AccountService::class)
        return service != null && service.isCollege()
    }

    /**
     * College users get no update. A null id, or an id with no layout, changes nothing.
     */
    fun updateAddNoteBookButtonState(pieceId: Long?, isInWrongBook: Boolean?) {
        if (isCollegeUser()) {
            return
        }
        if (pieceId != null) {
            ALog.d("PAGE_CORRECT", "updateAddNoteBookButtonState pieceId $pieceId isInWrongBook $isInWrongBook")
            bottomLayoutMap[pieceId]?.getAddNoteBookButton()?.let { updateAddButtonStyle(it, isInWrongBook) }
        }
    }

    /**
     * Reads the piece id from the button tag and records the flag in the view model. Mental
     * calculation pieces record it under the id plus the current wrong item index. Then it sets
     * the label, color and top icon, with null treated as not added.
     */
    private fun updateAddButtonStyle(view: TextView, isInWrongBook: Boolean?) {
        val conId = view.tag as? Long
        ALog.d("PAGE_CORRECT", "updateAddButtonStyle conId $conId isInWrongBook $isInWrongBook")
        val piece = viewModel.getTargetPiece(conId)
        if (piece?.searchType == QuestionSearchType.MentalCalculation) {
            // mental calculation items are stored under the piece id offset by the item index
            if (conId != null && isInWrongBook != null) {
                viewModel.updateWrongBookState(conId + getWrongMentalCalcItemIndex(), isInWrongBook)
            }
        } else if (conId != null && isInWrongBook != null) {
            viewModel.updateWrongBookState(conId, isInWrongBook)
        }
        view.text = if (isInWrongBook == true) "已添加" else "加错题本"
        val colorRes = if (isInWrongBook == true) 2131099703 else 2131099684
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))
        val drawableRes = if (isInWrongBook == true) 2131232219 else 2131232217
        val drawable = ContextCompat.getDrawable(view.context, drawableRes)?.apply {
            // The icon is set to 24 dp square because setCompoundDrawables uses the drawable's
            // bounds as they are.
            setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
        }
        view.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * Shows the wrong book added toast with a slide and fade animation
     */
    fun showWrongBookAddedToast() {
        // Inflates the toast once, with a tap that opens the wrong book. Each call hides the
        // overlay and the input bar, then plays the toast.
        ALog.d("PAGE_CORRECT", "showWrongBookAddedToast")

        viewModel.reportToastEvent("add_success_toast", 2, this)

        if (overlayView == null) {
            try {
                val inflatedView = findViewById<ViewStub>(R.id.wrong_book_add_toast_stub).inflate()
                overlayView = inflatedView

                inflatedView?.findViewById<View>(R.id.resolution_checker_toast)?.let { toastView ->
                    toastView.setClickListener { viewModel.openWrongBookPage(this) }
                    toastView.setMargins(top = 10.dpToPx(), right = 10.dpToPx(), bottom = 100.dpToPx())
                }
            } catch (e: Exception) {
                // A failed inflate leaves overlayView null, so the next call tries again.
                ALog.e("PAGE_CORRECT", "wrong_book_add_toast_stub.inflate error ${e.message}")

            }
        }
        overlayView?.let { view ->
            hideInputOverlay()
            hideInputBar()

            // Cancelling the running set first lets a quick second addition restart the toast.
            animatorSet?.cancel()

            // The toast slides up 84 dp while fading in over 150 ms. After 3150 ms it slides back
            // and fades out over 200 ms, then goes GONE at about 3350 ms.
            val toastOffsetDp = -84

            val slideInAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, toastOffsetDp.dpToPxFloat()).apply {
                duration = 150
                interpolator = Interpolators.standardInterpolator()
            }

            val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = 150
                interpolator = Interpolators.standardInterpolator()
            }

            val slideOutAnimator = ObjectAnimator.ofFloat(view, "translationY", toastOffsetDp.dpToPxFloat(), 0f).apply {
                duration = 200
                interpolator = Interpolators.standardInterpolator()
                startDelay = 3150
            }

            val fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = 200
                interpolator = Interpolators.standardInterpolator()
                startDelay = 3150
            }

            animatorSet = AnimatorSet().apply {
                playTogether(slideInAnimator, fadeInAnimator, slideOutAnimator, fadeOutAnimator)
                doOnStart { view.visibility = View.VISIBLE }
                doOnEnd { view.visibility = View.GONE }
                start()
            }
        }

    }

    /**
     * Shows the toast that wrong questions were added to the wrong book automatically
     * Shown only once
     */
    private fun checkShowWrongBookToast() {
        // Counts wrong-book entries set to true and shows the toast once, when at least one exists
        // and the experiment allows it. College users and learning-history entries are skipped.
        if (isCollegeUser()) {
            return
        }

        if (schemaModel?.enterType == PageCorrectActivitySchemaModel.EnterType.LearnHistory) {
            return
        }
        val size = viewModel.wrongBookStateMap.filterValues { it == true }.size
        val showToast = ServiceManager.get(FeatureLibraService::class)?.correctShowToast() ?: false
        ALog.d("PAGE_CORRECT", "checkShowWrongBookToast inWrongBookSize $size ${viewModel.wrongBookStateMap}")
        if (size > 0 && !hasShownWrongBookToast && showToast) {
            ToastUtils.show("错题已自动加入错题本")
            hasShownWrongBookToast = true
            viewModel.reportToastEvent("add_success_toast", 3, this)
        }
    }

    /**
     * Shows and enables the child whose tag equals the selected id, and hides and disables every
     * other child. Without an argument, the current piece is used.
     */
    private fun selectPieceLayout(pieceId: Long? = null) {
        val selectedId = pieceId ?: viewModel.getCurrentPieceId()
        val container: FrameLayout? = findViewById<FrameLayout>(R.id.resolution_render_frameLayout)
        container?.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // compare with tag
                if (child.tag == selectedId) {
                    child.visibility = View.VISIBLE
                    child.isEnabled = true
                } else {
                    child.visibility = View.GONE
                    child.isEnabled = false
                }
            }
        }
    }


    internal var guideFragmentShown : Boolean = false

    internal val cardSelectableMap = ConcurrentHashMap<String, Boolean>()


    /**
     * Wires one piece's input bar to its chat fragment and starts collectors on that chat's input
     * state and tracker flows. Null ids do nothing. A fragment or view model missing at call time
     * means its flows are not collected.
     */
    fun initImFragmentViewModelObserver(questionId : Long?, chatId : Long?) {
        if (chatId == null || questionId == null) return
        AppLogger.info("$chatId initImFragmentViewModelObserver")
        getInputBar(pieceId = questionId)?.setEventListener { event ->
            clearPendingInput()
            resetEventFlags()
            // A long press hides the overlay, and its release shows it again.
            if (event is LongPressEvent) {
                if (event.pressOption == LongPressOption.PRESS) {
                    hideInputOverlay()
                } else {
                    showRequestionInputOverlay()
                }
            }
            // Sending, voice and focus move the sheet to state 3 when it is in state 4 or 6.
            if (event is InputSendEvent || event is InputVoiceEvent || event is InputFocusEvent) {
                switchToEntranceState()
            }
            AppLogger.info("收到event=$event, viewModel = ${insetFragments[chatId]?.viewModel}")
            // After the page-level handling, the event goes to the chat view model for its
            // conversation.
            insetFragments[chatId]?.viewModel?.handleEvent(event)
        }
        // This bar is looked up by the current piece, not by questionId.
        getInputBar(pieceId = viewModel.getCurrentPieceId())?.setExpandBottomSheetMethod {
            switchToEntranceState()
        }
        // The collector gets questionId so applyCanInput can find this bar.
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.inputStateFlow?.collect(CanInputCollector(this@PageCorrectingActivity, questionId))
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                CardEntityFlow(StreamingStatusFlow(tracker.streamingFlow.distinctUntilChanged(StreamingStatusComparator), tracker).filterNotNull()).flowOn(Dispatchers.Default).collect(StreamingStatusCollector(this@PageCorrectingActivity))
            }
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                TrackedMessageFlow(tracker.messageFlow, tracker).filterNotNull().flowOn(Dispatchers.Default).collect(AnswerAnalysisCollector(this@PageCorrectingActivity, chatId))
            }
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                StreamPairFlow(StreamEntityFlow(tracker.streamingFlow.distinctUntilChanged { old, new -> old == new }, tracker).filterNotNull()).flowOn(Dispatchers.Default).collect(StreamStatusLogCollector(chatId))
            }
        }
        lifecycleScope.launch {
            insetFragments[chatId]?.viewModel?.chatTracker?.let { tracker ->
                CardEntityFlow(MessageAvatarFlow(tracker.messageFlow, tracker).filterNotNull()).flowOn(Dispatchers.Default).collect(
                    RecommendedQuestionCollector(this@PageCorrectingActivity, chatId))
            }
        }

    }

    /** 更新悬浮球的显示状态
     */
    fun updateActionBar(
        show: Boolean,
        actionCode: String?,
        focusAnalyse: Boolean = false
    ) {
        // Decides the entrance flag passed to the action bar. focusAnalyse forces true. Otherwise
        // a show request gives the inverse of the entrance's visibility, so a missing bar gives
        // false.
        val currentStage = currentStage?.state
        var next = show
        if (focusAnalyse) {
            next = true
        } else if (show) {
            // show 为true 时 判断入口是否可见
            next = findViewById<SolutionActionBar?>(R.id.action_bar)?.entranceVisible ?: true
            next = !next
        }
        // 面板处于 5、4 状态时不显示悬浮球
        if (currentStage == 5 || currentStage == 4) {
            // In state 5 or 4 the bar itself is hidden whatever show says.
            findViewById<SolutionActionBar?>(R.id.action_bar)?.setEntranceForKey(false, actionCode ?: "", next)
        } else {
            findViewById<SolutionActionBar?>(R.id.action_bar)?.setEntranceForKey(show, actionCode ?: "", next)
        }
    }

    // 面板处于 4、6 状态时切回状态 3
    fun switchToEntranceState() {
        // Any other state is left as it is.
        if (currentStage?.state == 4 || currentStage?.state == 6) {
            currentStage?.state = 3
        }
    }


    // 试卷里的题目


    private val guideShownConIds = HashSet<Long>()


    /**
     * One page per entry in questionPieces. Item ids are derived from piece fields so
     * FragmentStateAdapter can keep or drop fragments as the data changes.
     */
    private inner class PieceFragmentAdapter : FragmentStateAdapter(this@PageCorrectingActivity) {
        init {
            MethodCollector.i(46749)
        }

        private val statuses = listOf(
            SearchStatus.Unknown, SearchStatus.Generating, SearchStatus.StreamReady,
            SearchStatus.AnalysisGenerated, SearchStatus.Completed, SearchStatus.NoContent,
            SearchStatus.LLMErr, SearchStatus.NotAIProblemSolving
        )

        init {
            MethodCollector.o(46749)
        }

        override fun onBindViewHolder(
            holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>
        ) {
            MethodCollector.i(47118)
            onBindPieceHolder(holder, position, payloads)
            MethodCollector.o(47118)
        }

        override fun getItemCount(): Int {
            MethodCollector.i(46750)
            val size = questionPieces.size
            MethodCollector.o(46750)
            return size
        }

        // The item id combines piece id, conversation id and search type
        override fun getItemId(position: Int): Long {
            MethodCollector.i(46804)
            val piece = questionPieces.getOrNull(position)
            // A null conversation counts as 0. Piece 100, conversation 20 and search type value 3
            // give 123.
            val itemId = questionPieces[position].pieceId + (piece?.conversationId
                ?: 0L) + questionPieces[position].searchType.value
            MethodCollector.o(46804)
            return itemId
        }

        // Uses the same sum as getItemId, so fragments of pieces still present are kept after
        // notifyDataSetChanged.
        override fun containsItem(itemId: Long): Boolean {
            MethodCollector.i(46876)
            val ids = questionPieces.map {
                it.pieceId + (it.conversationId
                    ?: 0L) + it.searchType.value
            }
            val contains = ids.contains(itemId)
            MethodCollector.o(46876)
            return contains
        }

        fun onBindPieceHolder(
            holder: FragmentViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            MethodCollector.i(46951)
            // The super call binds the fragment to the holder; only the log follows it.
            super.onBindViewHolder(holder, position, payloads)
            val piece = questionPieces.getOrNull(position)
            val id = piece?.conversationId
            AppLogger.log("position = $position 绑定, viewModel = ${id?.let { insetFragments[it] }?.viewModel}")
            MethodCollector.o(46951)
        }

        override fun createFragment(position: Int): Fragment {
            MethodCollector.i(47032)
            val piece = questionPieces.getOrNull(position)
            // Mental calculation pieces get a MentalCalcResultFragment bound to the last search
            // result of the piece. Others get a QAChatInsetFragment built from a chat entity and
            // the first search result.
            return if (piece != null && piece.searchType == QuestionSearchType.MentalCalculation) {
                val fragment = supportFragmentManager.fragmentFactory.instantiate(
                    classLoader,
                    MentalCalcResultFragment().javaClass.name
                ).apply {
                    (this as? MentalCalcResultFragment)?.setPageIndexCallback(PageIndexChangedHandler(this@PageCorrectingActivity))
                    (this as? SolutionListBindable)?.bindSolutions(
                        viewModel.searchResultMap[piece.pieceId]?.lastOrNull(),
                        piece
                    )
                    // Stored weakly by position in fragmentRefs.
                    fragmentRefs[position] = WeakReference(this)
                    // question_index is 1-based, and the entry type and source mark a correction
                    // result.
                    arguments = Bundle().apply {
                        putInt(
                            "solution_enter_from_type",
                            3
                        )
                        putLong(
                            "solution_search_id",
                            piece.pieceId
                        )
                        putInt(
                            "subject",
                            piece.subject?.value ?: 0
                        )
                        putInt(
                            "solution_department",
                            piece.department?.value ?: 0
                        )
                        putString("solution_enter_from", "homework_correction_result")
                        putInt("calc_question_index", position + 1)
                        putString("searchType", "correction_result")
                        putInt(
                            "solution_enter_from_type",
                            3
                        )
                    }
                }
                MethodCollector.o(47032)
                fragment
            } else {
                val id = piece?.conversationId
                AppLogger.log("开始进入createFragment环节")
                // The first search result's item, when present, supplies the entity's track
                // params.
                val entity = createQaChatEntity(piece?.pieceId, id.toString()).apply {
                    viewModel.searchResultMap[piece?.pieceId]?.getOrNull(0)?.searchItemResult?.let {
                        this.trackParams = convertSearchItem(it)
                    }
                }
                val fragment = QAChatInsetFragment(entity)
                val args = Bundle().apply {
                    putString("page_name", ChatScene.Correction.pageName)
                    putString("enter_from", this@PageCorrectingActivity.getEnterFrom())
                }
                fragment.arguments = args
                // The fragment gets the piece and its first search result before it is attached.
                fragment.initPieceInfo(piece, piece?.searchResults?.firstOrNull())

                // Registered by position, so the view model can reach the fragment by page.
                viewModel.putDelegate(position, AnalysisEndProvider(fragment))
                this@PageCorrectingActivity.addTrackChild(fragment)

                AppLogger.log("等待 viewModel 创建")
                // A missing conversation id is passed to ViewModelCreatedHandler as 0.
                fragment.onCreateCallback =
                    ViewModelCreatedHandler(id ?: 0L, fragment, this@PageCorrectingActivity, piece)

                // ScrollingChildHandler runs on each resume of this fragment.
                fragment.onResumeCallback = ScrollingChildHandler(this@PageCorrectingActivity, fragment)
                MethodCollector.o(47032)
                fragment
            }
        }
    }

    companion object {
    /**
     * Delay between starting the input guide job and showing the guide.
     */
    private const val GUIDE_SHOW_DURATION = 4 * 1000L
    /**
     * dp offset of the tips slide in doFinishAnimation.
     */
    private const val GUIDE_ACTION_BAR_OFFSET = -14
        /**
         * For the first piece's conversation with the sheet in state 5 or 4, it only stores
         * visibility in guideLectureVisible for the replay on open. Otherwise it acts only for the
         * current conversation with a non-zero id, and updates for other conversations are
         * ignored.
         */
        private fun onGuideLectureEntranceChanged(activity: PageCorrectingActivity, state: ChatStateValue) {
            // A non-numeric id becomes 0 and is then ignored below.
            val conId = state.conversationId.toLongOrNull() ?: 0L
            val visible = GuideEntryPredicates.isEntranceVisible(state)
            AppLogger.log("guideLectureEntranceObserver conId=$conId currentConId=${activity.viewModel.getCurrentConversationId()} visible=$visible")
            activity.viewModel.questionPieces.getOrNull(0)?.run {
                if (conversationId == conId) {
                    if (activity.currentStage?.state == 5) {
                        activity.guideLectureVisible = visible
                        return
                    } else if (activity.currentStage?.state == 4) {
                        activity.guideLectureVisible = visible
                        return
                    }
                }
            }

            // autoShowMap is written before the float update, because updateFloatWindow reads it.
            if (conId != 0L && activity.viewModel.getCurrentConversationId() == conId) {
                activity.autoShowMap[conId] = visible

                if (visible) {
                    // The guide load stage is reported once per conversation, with the time since
                    // the view model's start.
                    if (conId !in activity.viewModel.reportedGuideConIds) {
                        activity.viewModel.reportedGuideConIds.add(conId)
                        activity.viewModel.reportLoading(
                            LoadingStage.GUIDE_EXPLAIN_SHOW, "success", null,
                            System.currentTimeMillis() - activity.viewModel.startTime, null
                        )
                    }
                    AppLogger.logWithTag("PAGE_CORRECT", "showFloat1v1Window conId=$conId")
                    activity.updateFloatWindow()

                    // The item show is reported once per piece id, while the load stage above is
                    // reported once per conversation.
                    if (activity.viewModel.getCurrentPieceId() !in activity.guideShownConIds) {
                        activity.guideShownConIds.add(activity.viewModel.getCurrentPieceId())
                        activity.viewModel.reportItemShow(hashMapOf<String, Any>().apply {
                            put(
                                "item_type",
                                "guided_explanation"
                            )
                            put(
                                "show_position",
                                EntranceStrategy.LegacyEntry.value
                            )
                        }, activity)
                    }
                } else {
                    AppLogger.logWithTag("PAGE_CORRECT", "hideFloat1v1Window conId=$conId")
                    activity.hideFloatWindow()
                }
            }
        }

        /**
         * Only logs, from a coroutine in the activity's lifecycle scope.
         */
        private fun onCanInputChanged(activity: PageCorrectingActivity, model: CanInputModel) {
            activity.lifecycleScope.launch {
                val conId = model.convId ?: 0L
                AppLogger.log(
                    "canInputObserver conId=" +
                            "$conId vmCurId=${activity.viewModel.getCurrentPieceId()} canInput=${model.enable} enableInput=${model.enable}"
                )
            }
        }

        /**
         * Runs performStop, then, when the optimizer has a context, dispatches pre-draw on the
         * decor view. Any Throwable from that dispatch is dropped.
         */
        @JvmStatic
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        fun dispatchPreDrawOnStop(activity: PageCorrectingActivity) {
            MethodCollector.i(47410)
            activity.performStop()
            // With the enter-transition crash optimizer active, flush pending pre-draw listeners on stop
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        WindowHelper.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (t: Throwable) {
                    }
                }
            }
            MethodCollector.o(47410)
        }
    }

    override fun getPageName(): String = "homework_correction_result"

    /**
     * Returns the inset container's height whatever conId is, so it is 0 before layout. The cast
     * throws if the view is missing.
     */
    override fun getOverlayHeight(conId: Long): Int {
        val container =
            (findCachedView(R.id.inset_fragment_container) as FrameLayout).height
        return container
    }

    /**
     * Returns the flag of the first piece with this conversation id, or null when none matches or
     * conId is null.
     */
    fun isInWrongBook(conId: Long?): Boolean? {
        viewModel.questionPieces.forEach {
            if (it.conversationId != null && it.conversationId == conId) return it.inWrongBook
        }
        return null
    }

    override fun canShowGuide(conId: Long): Boolean {
        return viewModel.isGuideEnabled(conId)
    }

    /**
     * Finds a view once and then serves it from viewCache.
     */
    override fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    override fun showSolutionInput(
        mode: String,
        selectedContent: Spannable?,
        confirmListener: (() -> Unit)?,
        cancelListener: (() -> Unit)?
    ) {
        // With no bar for the current piece nothing shows. The dismiss callback stops voice inputs
        // and restores the bar.
        val bar = getInputBar(pieceId = viewModel.getCurrentPieceId())
        if (bar != null) {
            bar.showSelectionInput(mode, selectedContent, confirmListener, cancelListener) {
                stopAllVoiceInputs()
                restoreInputBar()
            }
        }
    }

    override fun onStart() {
        // onTrace brackets super.onStart, true before and false after.
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onStart",
            false
        )
    }

    override fun onStop() {
        MethodCollector.i(47411)
        // super.onStop is not called here directly; dispatchPreDrawOnStop reaches it through
        // performStop.
        dispatchPreDrawOnStop(this)
        MethodCollector.o(47411)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
        ActivityAgent.onTrace(
            "com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity",
            "onWindowFocusChanged",
            false
        )
    }
}
