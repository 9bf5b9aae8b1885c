/*
 * Hosts a notebook question's solution page and fills its solution_content container with either a
 * mental-calculation result fragment or a QA chat inset fragment. newInstance stores the schema
 * model in the arguments. onCreate reads it back and registers a login listener, initViews sets up
 * the bottom bar, and initData branches on mental == "1" or else asks the shared view model for
 * the detection question. initObservers drives the loading container from loadingState and
 * rebuilds the chat inset on regeneration or isLoading. It also gates the input bar through
 * canInputFlow, filtered by the cached conversation id. Once an inset is committed, a posted call
 * binds its view model through weak references, so the inset's input permission flows back into
 * canInputFlow.
 */
package com.bytedance.edu.tutor.solution.notebook

import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.CrashReporter
import androidx.core.os.bundleOf
import com.bytedance.edu.tutor.EventTracker as EventLogger
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateAdapter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.business.qaChat.QAChatDialogFragment
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.edu.tutor.report.enterFrom
import com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.CanInputModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.bottombar.UniteBottomLayout
import com.bytedance.edu.tutor.solution.stage.StageEventStore
import com.bytedance.edu.tutor.solution.fragment.MentalCalcResultFragment
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.solution.loading.NotQuestion as IntentionErrorState
import com.bytedance.edu.tutor.solution.loading.Loading as LoadingIdleState
import com.bytedance.edu.tutor.solution.loading.NoSolution as NotRetryState
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.loading.Answered as PieceLoadedState
import com.bytedance.edu.tutor.solution.loading.Retry as RetryLoadingState
import com.bytedance.edu.tutor.solution.loading.Content as SuccessState
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.updateMargin
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.edu.tutor.utils.AppLogger as Logger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Acts as an IBaseSolutionActivity itself: viewModel comes from the hosting activity, which must
 * also implement that interface, and setInputMode opens the bottom input bar.
 */
class NotebookChatFragment : BaseFragment(), IBaseSolutionActivity {

    /**
     * Kotlin runs init blocks and property initializers in declaration order. This block runs
     * before the fields below it, and the second block runs after stageEventStore, so the two
     * MethodCollector calls bracket all field construction.
     */
    init {
        MethodCollector.i(46834)
    }

    /**
     * Set in onCreate. When it is null, every mental == "1" check is false and the chat path runs.
     */
    var schemaModel: NoteBookActivitySchemaModel? = null

    /**
     * Assigned in initViews from the bottom layout; before that, every inputBar?. call, including
     * those from the login listener, does nothing.
     */
    var inputBar: ChatSolutionChatInputBarV3? = null
    var loadingContainer: PageLoadingContainer? = null

    /**
     * Registered in onCreate and unregistered in onDestroy. Only a login or a login-state change
     * acts, and either one refreshes the bar's login display.
     */
    private val loginStateListener = object : LoginStateAdapter() {
        override fun onLogin() {
            inputBar?.refreshLogin()
        }

        override fun onLogout() {

        }

        override fun onLoginFailed(error: String?) {
        }

        override fun onAccountUpdated() {
        }

        override fun onLoginStateChanged(isLogin: Boolean) {
            inputBar?.refreshLogin()
        }
    }

    companion object {
        /**
         * The key matches the one onCreate reads with getParcelable. A null model is stored as
         * null, and onCreate then leaves schemaModel null.
         */
        fun newInstance(model: NoteBookActivitySchemaModel?): NotebookChatFragment {
            val fragment = NotebookChatFragment()
            val bundle = bundleOf("KEY_SCHEME_MODEL" to model)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Resolved once, on first access, by casting the host activity; the cast throws if the host
     * does not implement IBaseSolutionActivity, and requireActivity throws while detached. NONE
     * means the first access takes no lock.
     */
    private val baseViewModel: BaseQuestionViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        (requireActivity() as IBaseSolutionActivity).viewModel
    }

    /**
     * Returns the same lazily resolved instance each time, wrapped in a MethodCollector i/o pair
     * with one shared number.
     */
    override val viewModel: BaseQuestionViewModel
        get() {
            MethodCollector.i(46892)
            val viewModel = baseViewModel
            MethodCollector.o(46892)
            return viewModel
        }

    /**
     * Does nothing until initViews has assigned inputBar.
     */
    override fun setInputMode(
        mode: String,
        spannable: Spannable?,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?
    ) {
        inputBar?.openInputView(mode, spannable, onConfirm, onCancel)
    }

    override fun getLayoutId(): Int {
        return R.layout.solution_fragment_chat
    }

    /**
     * Written by showQaChatFragment from the last question piece. The canInputFlow collector drops
     * every model whose convId text differs: with "123" cached, only a convId printing as "123"
     * gets through, while a null cache lets only a null convId through.
     */
    var cachedConversationId: String? = null

    override fun updateScrollingChild(view: View?) {

    }

    /**
     * Held weakly so it does not keep the inset's view model alive; once that is cleared, the
     * event dispatcher, the input tracker and the flag observer quietly skip.
     */
    var insetViewModelRef: WeakReference<QAChatInsetViewModel>? = null

    private var insetFragmentRef: WeakReference<QAChatInsetFragment>? = null

    /**
     * Keeps start times per question piece. showQaChatFragment records only the first one for each
     * target piece, and onDestroy dumps the store in debuggable or local builds.
     */
    private val stageEventStore = StageEventStore()

    init {
        MethodCollector.o(46834)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null if there are no arguments or no model under the key.
        schemaModel = arguments?.getParcelable("KEY_SCHEME_MODEL")
        // 登录状态监听
        val accountService = ServiceLocator.getService(AccountService::class) as AccountService?
        accountService?.registerLoginStateCallback(loginStateListener)
    }

    fun onLazyLoad() {
    }

    override fun initViews() {
        super.initViews()

        // Clearing stateListener means this fragment reacts to the container only through the
        // click handlers passed to updateLoadingStatus.
        loadingContainer = requireView()
            .findViewById<PageLoadingContainer>(R.id.pageLoadingContainer)
        loadingContainer?.stateListener = null
        // The notebook page hides the add-to-notebook button and both retake buttons.
        requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout)
            .changeAddNoteBookButtonVisible(false)
        requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout)
            .setReTakeBigButtonVisible(false)
        requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout)
            .setReTakeButtonVisible(false)
        // Mental mode hides the input bar here; initData then also hides the whole bottom panel
        // and removes its margin.
        if (schemaModel?.mental == "1") {
            requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout).setInputBarVisible(false)
        } else {
            requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout).setInputBarVisible(true)
        }

        inputBar = requireView().findViewById<UniteBottomLayout>(R.id.bottom_layout)
            .inputBar
        // Sets the voice button label and a text size of 16f, and allows a voice input to be
        // cancelled.
        inputBar?.changeInputConfig {
            ui {
                voice {
                    voiceText("按住提问", 16f)
                    cancelable(true)
                }
            }
        }

        // Must follow the inputBar assignment, because setupInputListener works through inputBar?.
        // and would register nothing on a null bar.
        setupInputListener()
    }

    private fun setupInputListener() {
        // Every bar event goes to the current inset view model's onConversationSettingChanged.
        // Events sent before bindInsetViewModels has set the reference, or after it is cleared,
        // are dropped.
        inputBar?.setEventDispatcher(object : EventDispatcher {
            override fun dispatch(event: BaseModel) {
                insetViewModelRef?.get()?.let { it.onConversationSettingChanged(event) }
            }
        })
    }

    override fun initData() {
        super.initData()
        ALog.i("NotebookLog","initData ${schemaModel?.detectionId}")
        (this.viewModel as? NotebookQuestionViewModel)?.initViewModelData(schemaModel)
        // The mental path shows its own fragment and returns early, skipping the item resource,
        // the detection-question request, the input tracker and the hint.
        if (schemaModel?.mental == "1") {
            showMentalCalcFragment()
            requireView().findViewById<FrameLayout>(R.id.solution_content)
                .updateMargin(bottom = 0)
            requireView().findViewById<ConstraintLayout>(R.id.bottom_panel_container).gone()
            return
        }
        // A null item_resource leaves the view model's existing itemResource untouched.
        schemaModel?.item_resource?.let {
            viewModel.itemResource = it
        }
        val notebookViewModel =  this.viewModel as? NotebookQuestionViewModel
        // Return values are ignored; the retry and intention-error click handlers below repeat
        // this same pair of calls.
        notebookViewModel?.isParentUser()
        notebookViewModel?.getOrCreateDetectionQuestion()
        // Input-method button clicks are tracked through the bound inset's chatTracker and dropped
        // while no inset view model is bound.
        inputBar?.setTracker(object : ActionListener {
            override fun onInputMethodButton(buttonType: String, triggerType: InputMethod?) {
                val notebookQuestionViewModel = insetViewModelRef?.get()
                val tracker =
                    notebookQuestionViewModel?.chatTracker
                if (tracker != null) {
                    tracker.trackInputButtonClick(buttonType)
                }
            }
        })
        inputBar?.setHint(getString(R.string.solution_input_bar_default_hint))
    }

    override fun initObservers() {
        super.initObservers()
        // Marks the view model as a retry, then replaces the current inset with a new one.
        viewModel.regenerateLiveData.observe(viewLifecycleOwner) {
            viewModel.isRetry = true
            showQaChatFragment()
        }

        // Tied to the fragment's lifecycleScope rather than the view lifecycle, so collection goes
        // on until the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.canInputFlow.collect { canInput ->
                ALog.i(
                    "NotebookLog",
                    "获取到了用户是否允许输入的liveData，cachedConversationId=$cachedConversationId canInput=$canInput"
                )
                if (cachedConversationId != canInput.convId?.toString()) {
                    return@collect
                }
                ALog.i(
                    "NotebookLog",
                    "获取到了用户是否允许输入的liveData，是同一个会话ID => canInput=$canInput"
                )
                // Sets both the bar's default and its current input state to the same value.
                val enable = canInput.enable
                inputBar?.changeDefaultEnableInput(enable)
                inputBar?.enableInput(enable, null)

                // Reports the input area's shown state, enable or disable, along with the view
                // model's search parameters.
                EventLogger.track(
                    "item_show",
                    JSONObject().apply {
                        viewModel.reportSearchParams(this)
                        put("item_type", "input_area")
                        put("show_state",if (enable) "enable" else "disable")
                    }
                )
            }
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { loadingStatus ->
            ALog.i("NotebookLog", "loadingStatusLiveData observestatus:$loadingStatus")
            // Idle shows the container in its loading state. Every state not matched by the
            // branches below leaves the container as it was.
            if (loadingStatus == LoadingIdleState) {
                loadingContainer?.visible()
                loadingContainer?.updateLoadingStatus(LoadingIdleState)
            } else if (loadingStatus == RetryLoadingState) {
                viewModel.reportLoading(
                    LoadingStage.PIECE_ID_LOAD,
                    "fail_overall_retry"
                )
                loadingContainer?.visible()
                // The retry click asks for the question again and tracks the click.
                loadingContainer?.updateLoadingStatus(RetryLoadingState) {
                    val notebookViewModel = viewModel as? NotebookQuestionViewModel
                    notebookViewModel?.isParentUser()
                    notebookViewModel?.getOrCreateDetectionQuestion()
                    EventLogger.track(
                        "click_button",
                        JSONObject().apply {
                            viewModel.reportSearchParams(this, "fail_try_again")
                        }
                    )
                }
            } else if (loadingStatus == IntentionErrorState) {
                viewModel.reportLoading(
                    LoadingStage.PIECE_ID_LOAD,
                    "intention_recognition_error"
                )
                loadingContainer?.visible()
                loadingContainer?.updateLoadingStatus(IntentionErrorState) {
                    val notebookViewModel = viewModel as? NotebookQuestionViewModel
                    notebookViewModel?.isParentUser()
                    notebookViewModel?.getOrCreateDetectionQuestion()
                    EventLogger.track(
                        "click_button",
                        JSONObject().apply {
                            viewModel.reportSearchParams(this, "fail_try_again")
                        }
                    )
                }
            } else if (loadingStatus == NotRetryState) {
                viewModel.reportLoading(
                    LoadingStage.PIECE_ID_LOAD,
                    "fail_not_retry"
                )
                loadingContainer?.visible()
                loadingContainer?.updateLoadingStatus(NotRetryState) {

                }
            } else if (loadingStatus == SuccessState) {
                viewModel.reportLoading(
                    LoadingStage.PIECE_ID_LOAD,
                    "success"
                )
                EduLogger.record(
                    "submit-photo-for-single-question",
                    "load piece id"
                )
                loadingContainer?.updateLoadingStatus(SuccessState)
            } else if (loadingStatus == PieceLoadedState) {
                EduLogger.record(
                    "submit-photo-for-single-question",
                    "load piece id"
                )
                viewModel.reportLoading(
                    LoadingStage.PIECE_ID_LOAD,
                    "success"
                )
                loadingContainer?.updateLoadingStatus(SuccessState)
            }
        }

        // Each emission opens a new dialog. The entity's searchID is overwritten with the current
        // piece id as text before the dialog is shown under its class's simple name.
        viewModel.qaChatLiveData.observe(viewLifecycleOwner) { entity ->
            ALog.i("NotebookLog", "openConversationLiveData observe $entity")
            entity.searchID = viewModel.getCurrentPieceId().toString()
            val fragment = QAChatDialogFragment(entity)
            setReportDelegate(fragment)
            fragment.arguments = Bundle().apply {
                putString("page_name", "qa_in_photo_search")
                putString("enter_from", this@NotebookChatFragment.getPageName())
            }
            fragment.show(childFragmentManager, QAChatDialogFragment::class.java.simpleName)
        }

        (viewModel as? NotebookQuestionViewModel)?.isLoading?.observe(viewLifecycleOwner) {
            // Only true rebuilds the chat inset; false is ignored.
            if (it) {
                this.showQaChatFragment()
            }
        }
    }

    /**
     * Builds the arguments for the mental-calculation result page. Null subject and question index
     * fall back to 0, and questionIndex fills both index keys.
     */
    private fun showMentalCalcFragment() {
        val mentalCalcFragment = MentalCalcResultFragment()
        val mentalCalcBundle = Bundle()
        mentalCalcBundle.putString("detectionId", schemaModel?.detectionId)
        mentalCalcBundle.putInt("solution_enter_from_type", 3)
        // mentalSearchId is a String here; null, empty or non-numeric text falls back to 0.
        mentalCalcBundle.putLong("solution_search_id", schemaModel?.mentalSearchId?.toLongOrNull() ?: 0L)
        mentalCalcBundle.putInt("subject", schemaModel?.subject?.toInt() ?: 0)
        mentalCalcBundle.putInt("question_index_mental", schemaModel?.questionIndex?.toInt() ?: 0)
        mentalCalcBundle.putInt("calc_question_index", schemaModel?.questionIndex?.toInt() ?: 0)
        mentalCalcBundle.putString("searchType", "wrong_book_detail")
        mentalCalcBundle.putString("mental", "1")
        mentalCalcBundle.putString("mental_search_id", schemaModel?.mentalSearchId)
        mentalCalcBundle.putInt("solution_enter_from_type", 3)
        mentalCalcFragment.arguments = mentalCalcBundle
        // commitAllowingStateLoss does not throw if state is already saved, but the transaction
        // can then be lost when the page is restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.solution_content, mentalCalcFragment)
            .commitAllowingStateLoss()
    }

    fun showQaChatFragment() {
        // Mental pages never get a chat inset.
        if (schemaModel?.mental == "1") return
        // Only the first call for a target piece records a start time and logs the time elapsed
        // since the view model's loadingStartTime; later calls keep the original entry.
        val startEvent = stageEventStore.getStartTime(viewModel.getTargetPiece())
        if (startEvent == null) {
            stageEventStore.putStartTime(viewModel.getTargetPiece(), System.currentTimeMillis())
            Logger.log("创建Fragment，距离上一次lastStageEvent = ${System.currentTimeMillis() - viewModel.loadingStartTime}")
        }
        // Chat parameters are always built with the QaV3 entrance type and no conversation,
        // source, page type or wikis.
        val targetSearchType = EntranceType.QaV3
        val params = viewModel.collectQABizParams(
            conversationId = null,
            qaChatSource = null,
            pageAddType = null,
            entranceType = targetSearchType,
            wikis = null
        )
        val bizParams = viewModel.buildBizParams(
            params
        )
        // When there are no pieces, or the last piece has no conversationId, this holds null.
        cachedConversationId = viewModel.questionPieces.lastOrNull()?.conversationId?.toString()
        // Takes the first search result of the last piece whose conversationId equals that piece's
        // own, or null if there are no pieces or no match.
        val targetPieceResult =
            viewModel.questionPieces.lastOrNull()?.searchResults?.firstOrNull { it.conversationId == viewModel.questionPieces.lastOrNull()?.conversationId }
        val gpt4ReportParam = viewModel.getReportParams()
        val detectionType = viewModel.detectionType
        // The chat starts with empty question text, and a null detection type becomes Unknown.
        val entity = QAChatEntity(
            conversationId = cachedConversationId,
            questionContent = "",
            bizParams = bizParams,
            recQuestionId = null,
            detectionType = detectionType ?: DetectionType.Unknown,
            createTime = System.currentTimeMillis(),
            detectionId = viewModel.queryId,
            trackParams = gpt4ReportParam
        )
        ALog.d("NotebookLog", "build fragment, entity = $entity")
        // A mental-calculation target piece stops here. By this point the entity is built and
        // cachedConversationId has already been updated, but no inset is shown.
        val targetPiece = viewModel.getTargetPiece()
        if (targetPiece?.searchType == QuestionSearchType.MentalCalculation) {
            return
        }
        val insetFragment = QAChatInsetFragment(entity)
        // Hands the view model a bound reference to this inset's canReportUnread under key 0.
        viewModel.putDelegate(0, insetFragment::canReportUnread)
        setReportDelegate(insetFragment)
        insetFragment.initPieceInfo(targetPiece, targetPieceResult)
        insetFragment.arguments = Bundle().apply {
            putString("page_name", ChatScene.WrongNoteBook.pageName)
            putString("enter_from", activity?.enterFrom())
        }
        // Replaces any earlier inset or mental fragment in the same container.
        childFragmentManager.beginTransaction()
            .replace(R.id.solution_content, insetFragment)
            .commitAllowingStateLoss()
        // The commit runs asynchronously, so the inset's view model is read on a later main-thread
        // message rather than right away.
        inputBar?.post {
            bindInsetViewModels(insetFragment)
        }
    }

    private fun bindInsetViewModels(insetFragment: QAChatInsetFragment) {
        // A hidden or detached fragment skips binding and keeps any references from an earlier
        // inset.
        if (!isVisible) return
        val insetViewModel = insetFragment.viewModel
        val targetPiece = viewModel.getTargetPiece(viewModel.getCurrentPieceId())
        val originImageUrl = targetPiece?.searchContent?.image?.lastOrNull()
        // Both images come only from a NotebookQuestionViewModel and are null for any other view
        // model type.
        insetViewModel?.originImage = (viewModel as? NotebookQuestionViewModel)?.questionImage
        insetViewModel?.removeWritingImage = (viewModel as? NotebookQuestionViewModel)?.hwRemovalImage
        ALog.i("NotebookLog", "buildChatFragment originImage = ${insetViewModel?.originImage} removeWritingImage = ${insetViewModel?.removeWritingImage}")
        if (insetViewModel != null) {
            // References are replaced only when the inset's view model exists; otherwise the old
            // ones stay and the error is just logged.
            insetFragmentRef = WeakReference(insetFragment)
            insetViewModelRef = WeakReference(insetViewModel)
            initImFragmentObserver()
        } else {
            ALog.e("NotebookLog", "ViewModel 还没有初始化")
        }
    }

    private var inputEnabledFlag: Boolean? = null

    private fun initImFragmentObserver() {
       ALog.i("NotebookLog", "initImFragmentViewModelObserver")
       // A null inputEnabledFlag gives false, which disables the bar and makes that its default
       // until the canInputFlow collector applies a matching value.
       val enabled = inputEnabledFlag ?: false
       inputBar?.enableInput(enabled, null)
       inputBar?.changeDefaultEnableInput(enabled)
       // Input is disabled before this check, so a fragment that is not visible stays disabled and
       // registers no flag observer.
       if (!isVisible) return
       // Whether the chat's conversation lets its user type goes on to the page's can-input state, which the
       // canInputFlow collector applies to the bar.
       insetViewModelRef?.get()?.flagPairData?.observe(viewLifecycleOwner) { state ->
           state ?: return@observe
           // state.first is parsed with toLongOrNull, so non-numeric or empty text passes null in
           // its place.
           viewModel.canInputFlow.tryEmit(CanInputModel(viewModel.getTargetPiece()?.pieceId, state.first.toLongOrNull(), state.second))
       }
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard whenever the page pauses, so it does not stay open over the next
        // screen.
        inputBar?.autoHideKeyboard(KeyboardHideStatus.HIDE_EXTERNAL)
    }

    /**
     * Unregisters the same listener instance that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 反注册登录状态监听
        val accountService = ServiceLocator.getService(AccountService::class) as AccountService?
        accountService?.unRegisterLoginStateCallback(loginStateListener)

        // A missing AppInfoService is logged and reported, and the cast then yields null, which
        // skips the dump.
        val appInfoService = ServiceManager.getService(AppInfoService::class.java)
        if (appInfoService == null) {
            val errorMessage = "Fail to get service: ${AppInfoService::class.java.name}"
            ALog.e(
                "ServiceManagerWrapper",
                errorMessage
            )
            CrashReporter.reportError(errorMessage)
        }
        val appInfo = appInfoService as AppInfoService?
        if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal())) {
            // The stage timing dump runs only in debuggable or local builds.
            stageEventStore.dump()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
