/*
 * Shows one photo translation: an image view with tappable paragraph boxes above a bottom sheet
 * that holds either a paragraph-reading view with an AI explanation bar, or a QA chat with an
 * input panel. `viewModel.configModel.isParagraphReading()` picks the starting layout, and
 * `aiExplanationMode` switches between the two views afterwards, but only in reading mode. The
 * activity is also the ChatHost for the chat: `setupComponents` registers the chat list, input
 * panel and title bar on `conversationComponent`, then opens the conversation. The fields
 * `loadResult` and `isImLoaded` carry the last page result and the last chat result between the
 * methods that set view visibility. Bottom sheet state, orientation and keyboard animation all
 * feed back into the image's bottom offset and the chat list height.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.adapter.phototrans.boundingRect
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransDialogState
import com.bytedance.edu.tutor.adapter.phototrans.manager.PhotoTransTracker
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransDetailLayout
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransDetailMessagePanelContainer
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransDetailQATitleBar
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransParagraphContentView
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransParagraphReadActionBar
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsQAViewModel
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsViewModel
import com.bytedance.edu.tutor.chat.ChatScene
import com.ixlaren.photo.util.invisible
import com.bytedance.edu.tutor.extension.prepareTopContainer
import com.ixlaren.photo.util.show
import com.bytedance.edu.tutor.feedback.FeedbackDialog
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import android.content.pm.ActivityInfo
import com.bytedance.edu.tutor.platform_photo_search.R
import com.bytedance.edu.tutor.platform_photo_search.databinding.ActivityPhotoTransDetailLayoutBinding
import com.bytedance.edu.tutor.roma.PhotoTransDetailSchemeModel
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.PadSizeConfig
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.placeholder.LoadResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.util.gone

/**
 * Every ChatHost member at the end of the class forwards to `conversationComponent`, so all
 * components added in `setupComponents` share one dispatcher, one proxy, one component list and
 * one component map.
 */
class PhotoTransDetailsActivity : BaseActivity(), ChatHost {
    companion object

    /**
     * Written only by `updateIMEmptyView`, where it becomes true exactly when the last chat result
     * was FINISH_LOAD; in QA view it decides whether `messagePanel` is VISIBLE or GONE.
     */
    private var isImLoaded = false
    /**
     * Backs `eventDispatcher`, `chatHostProxy`, `components` and `componentMap` further down.
     */
    private val conversationComponent = ChatComponentHost()

    /**
     * Read from the intent extra "param_schema_model"; when there is no intent, no extra or no
     * model, the id is 0L. Lazy caching keeps one value for the activity's life, which matters
     * because it keys both the view model and the tracker registry.
     */
    val translationId: Long by lazy {
        val activity = this
        val defaultModel: PhotoTransDetailSchemeModel? = null
        val schemeModel = lazy {
            activity.intent?.getParcelableExtra<PhotoTransDetailSchemeModel>(
                "param_schema_model"
            ) ?: defaultModel
        }.value
        schemeModel?.translationId ?: 0L
    }
    /**
     * The custom factory passes `translationId` into the view model, so the intent is read the
     * first time the view model is requested.
     */
    val viewModel by viewModels<PhotoTransDetailsViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PhotoTransDetailsViewModel(translationId) as T
            }
        }
    }

    /**
     * Inflated once with no lazy locking; `getLayoutId` installs its root as the content view.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPhotoTransDetailLayoutBinding.inflate(layoutInflater) }
    /**
     * `BottomSheetBehavior.from` throws if `animLayout`'s layout params carry no
     * BottomSheetBehavior, so the layout file must attach one to that view.
     */
    val bottomSheetBehavior: BottomSheetBehavior<View> by lazy {
        BottomSheetBehavior.from<View>(binding.animLayout)
    }
    val qaContainerView by lazy {
        PhotoTransDetailLayout(this)
    }
    /**
     * Not cached: each read goes through `viewModel`, so it always reflects the view model's
     * current QA model.
     */
    val qaViewModel: PhotoTransDetailsQAViewModel get() = viewModel.qaViewModel

    private val paragraphView by lazy { PhotoTransParagraphContentView(this, viewModel) }
    private val aiExplanationView by lazy { PhotoTransParagraphReadActionBar(this, viewModel) }
    private val messagePanel by lazy { PhotoTransDetailMessagePanelContainer(this) }
    /**
     * Shared per `translationId` through the registry; `onDestroy` releases the same key.
     */
    private val tracker by lazy {
        PhotoTransTracker.TrackerRegistry.getOrCreate(translationId, this)
    }
    /**
     * Last result given to `applyLoadResult`; `updateDetailView` reads it to tell the loading
     * state apart from error states.
     */
    private var loadResult: LoadResult = LoadResult.UNKNOWN

    /**
     * PadAdapter config
     */
    private fun padViewConfig(view: View, type: PadAdjustType): PadViewConfig {
        // Builds a custom size pair from the dialog max width and 600dp. `applyContainer` and
        // `providePadAdapterViews` use this so pad screens get the same width limit, applied as
        // padding or margin depending on the view.
        val sizeConfigList = PadAdapterType.Custom(
            PadSizeConfig(PadSettingsHolder.getDialogMaxWidth()) to PadSizeConfig(600.dpToPx())
        )
        return PadViewConfig(view.id, sizeConfigList, type, true)
    }

    /**
     * The content view is set here from the binding, and null is returned so no layout id is
     * handed back.
     */
    override fun getLayoutId(): Int? {
        setContentView(binding.root)
        return null
    }

    /**
     * Observers are attached before the first load so the results of `loadInitialData` reach them.
     */
    override fun initData() {
        super.initData()
        observeViewModelState()
        loadInitialData()
    }

    private fun observeViewModelState() {
        // The explanation/QA toggle is observed only in reading mode, so `switchAiQaView` never
        // runs from LiveData in the QA-only mode.
        if (viewModel.configModel.isParagraphReading()) {
            viewModel.aiExplanationMode.observe(this) { isQAView ->
                switchAiQaView(isQAView)
            }
        }
        // The tracker is assigned before `initClickObserve` runs.
        viewModel.trackerHelper = tracker
        viewModel.initClickObserve(this)
    }

    /**
     * ai讲解、段阅读、提问 QA 视图切换
     * @param isQAView 是否切换到QA视图
     */
    fun switchAiQaView(isQAView: Boolean) {
        TutorLogger.debug(
            "PHOTO_TRANS_TAG",
            "startSwitchAiQaView  isShowQaView=${isQAView}"
        )
        // Audio is stopped before any view is swapped, so nothing keeps playing for a view that
        // becomes hidden.
        viewModel.stopAllPlayback()
        // The divider appears only under the paragraph view. `updateDetailView` sets it again on
        // each load result.
        binding.myHorizontalDivider.visibility = if (!isQAView) View.VISIBLE else View.GONE
        // topBar、message输入框的显示
        updateTitleBarVisibility(isQAView)
        updateMessageVisibility(isQAView)

        // 主容器展示paragraphView、qaContainerView
        val (detailView, detailPadType) = if (isQAView) {
            // QA view: the sheet shape becomes transparent and old chat content is cleared. The QA
            // container uses margin-based pad adjustment, while the paragraph view below uses
            // padding.
            binding.animLayout.updateShape(ContextCompat.getColor(this, R.color.d_transparent))
            qaContainerView.clear()
            qaContainerView to PadAdjustType.MARGIN // ai提问采用margin控制左右边距
        } else {
            binding.animLayout.updateShape(ContextCompat.getColor(this, R.color.a_gray_face))
            paragraphView to PadAdjustType.PADDING // 段阅读采用padding控制左右边距
        }
        // Replaces whatever is in `flAiQa` with the chosen view and reapplies the pad width limit
        // to it.
        applyContainer(binding, detailView, detailPadType)

        // 底部操作栏展示ai讲解内容、提问输入面板
        val (bottomView, bgColorRes) = if (isQAView) {
            // The bottom bar gets the input panel (transparent background) for QA, or the
            // explanation bar (gray background) for reading.
            messagePanel to R.color.d_transparent
        } else {
            aiExplanationView to R.color.a_gray_face
        }
        applyBackground(binding, bottomView, bgColorRes)

        // An enter-page event is reported only when entering QA; returning to reading reports
        // nothing here.
        if (isQAView) {
            tracker.reportEnterPage(viewModel.getTrackerScene(), viewModel.configModel.inputLanguage, viewModel.getLanguageTag())
        }
    }

    private fun applyContainer(
        binding: ActivityPhotoTransDetailLayoutBinding,
        detailView: View,
        padAdjustType: PadAdjustType
    ) {
        // 主容器展示paragraphView、qaContainerView
        binding.flAiQa.removeAllViews()
        // `removeAllViews` just before this keeps exactly one child in `flAiQa`. The view is full
        // width with wrap-content height, and it is inserted at index 0.
        binding.flAiQa.addView(detailView, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // If the pad service lookup returns null, the view is left without pad adjustment.
        val padAdapterService = getService(IPadAdapterService::class)
        padAdapterService?.adaptView(detailView, padViewConfig(detailView, padAdjustType))
    }

    private fun loadInitialData() {
        // Only reading mode loads paragraph data. It refreshes passively at the current paragraph
        // index, or at 0 when there is none yet, and the provider lambda supplies this activity.
        if (viewModel.configModel.isParagraphReading()) {
            viewModel.refreshWithProvider(
                ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH,
                viewModel.currentWrapper.value?.index ?: 0
            ) { this@PhotoTransDetailsActivity }
        }
        // These two requests run in both modes.
        viewModel.observeTitleBarButtons()
        viewModel.requestFeedbackData()
    }

    override fun initView() {
        super.initView()
        // `setupComponents` comes first so the chat components exist before the bottom-bar and
        // fade-mask setup below add `qaContainerView` and `messagePanel` into containers.
        val binding = this.binding
        // step 1、初始化IM组件
        setupComponents()
        // Despite the name, this only asks the QA container to refresh its chat list.
        hideAiBar()

        // In reading mode the empty view starts in loading and the view model's page callbacks are
        // wired to `applyLoadResult`.
        if (viewModel.configModel.isParagraphReading()) {
            hideParagraphBar(binding)
            setupPageState(binding)
        }
        // The order matters: `applyBottomSheet` sets the sheet state before `applyOrientation`,
        // which may force it to EXPANDED in landscape.
        applyTopContainer(binding)
        applyBottomBar(binding)
        applyBottomSheet(binding)
        applyFadeMask(binding)
        applyCropView(binding)
        // The current orientation is applied once at start; later changes arrive through
        // `onConfigurationChanged`.
        applyOrientation(resources.configuration.orientation)
    }

    /**
     * CropImageView添加图片地址、点击坐标区域回调(段落数据加载/切换QA视图)
     */
    private fun applyCropView(binding: ActivityPhotoTransDetailLayoutBinding) {
        // 使用 with 函数来简化代码
        with(binding.cropImageView) {
            // 根据当前 ViewModel 的配置是否为朗读段落，来设置是否可选
            selectable = viewModel.configModel.isParagraphReading()

            // 获取图片地址，段落坐标
            val imageUrl = viewModel.configModel.imageUrl
            // Each paragraph box becomes its bounding rect widened by 6 px on the left and right.
            // For example, Rect(100, 50, 300, 90) becomes (94, 50, 306, 90). Boxes with no rect
            // are dropped, and a null `paragraphResult` gives a null list.
            val rect = viewModel.configModel.paragraphResult?.map {
                it.box.boundingRect()?.apply { inset(-6, 0) }
            }?.filterNotNull()
            // 设置图片 URL
            setImageUrl(imageUrl, rect)

            // 设置点击矩形的监听器
            setClickRectListener { index ->
                TutorLogger.debug("PHOTO_TRANS_TAG", "onClickRect: index = $index")
                // 根据 ViewModel 的配置来切换裁剪区域
                if (viewModel.configModel.isParagraphReading()) {
                    // 段阅读逻辑，刷新段落数据
                    if (viewModel.currentWrapper.value?.index == index) {
                        // Tapping the paragraph already shown does nothing, so no needless reload
                        // happens.
                        return@setClickRectListener
                    }
                    // Setting false drives the observer back to the paragraph view before the new
                    // paragraph is loaded actively.
                    viewModel.aiExplanationMode.value = false
                    viewModel.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH, index)
                } else {
                    // ai讲解/ QA 段落切换
                    viewModel.switchCropArea(index)
                }
            }

            // 通过 postDelayed 延迟执行某个操作
            val activity = this@PhotoTransDetailsActivity
            // After 800 ms the tooltip guide is shown for the current scene. It uses
            // `animLayout`'s top and the sheet's expanded offset, read at that moment rather than
            // at setup.
            postDelayed({
                val scene = if (activity.viewModel.configModel.isParagraphReading()) {
                    "read_paragraph"
                } else {
                    "ai_explanation"
                }
                // 设置裁剪视图状态
                showTooltipGuide(
                    scene,
                    activity.binding.animLayout.top,
                    activity.bottomSheetBehavior.expandedOffset
                )
            }, 800)
            // The image view gets `handleActivityTouch` as a hook, which reports whether a touch
            // falls inside the sheet's visible area.
            hookTouchEvent = { event ->
                activity.handleActivityTouch(event)
            }
        }
    }

    private fun hideParagraphBar(binding: ActivityPhotoTransDetailLayoutBinding) {
        // Only puts the empty view into its loading state; `setupPageState` takes over later
        // results.
        binding.myEmptyView.showLoadResult(LoadResult.START_LOAD) {}
    }

    private fun hideAiBar() {
        // Runs before any conversation status arrives.
        qaContainerView.refreshChatList()
    }


    /**
     * @Description: im chatListView config
     */
    private fun setupComponents() {
        // 1. host/proxy
        attachProxy(object : ChatHostProxy {
            // The proxy exposes the QA view model as the IM view model that the components use.
            override fun getViewModel(): BaseIMViewModel = qaViewModel
        })
        val model = qaViewModel

        // 2. im chatListView
        val b = qaContainerView
        // Each component is cast, type-checked and rejected with an exception if it is the wrong
        // kind. It then gets this host and the shared dispatcher, is added, and is initialized;
        // only the chat list also gets `configure` before `onInitialize`.
        val chatListView = b.chatListView as ChatComponent
        if (chatListView !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        chatListView.setIChatHost(this)
        chatListView.setEventDispatcher(eventDispatcher)
        addComponent(chatListView)
        chatListView.configure { }
        chatListView.onInitialize()

        // 3. input panel
        val inputPanel = messagePanel as ChatComponent
        if (inputPanel !is InputComponent) {
            throw Exception("require IChatListComponent")
        }
        inputPanel.setIChatHost(this)
        inputPanel.setEventDispatcher(eventDispatcher)
        addComponent(inputPanel)
        inputPanel.onInitialize()

        // 4. title bar
        val qaTitleBarView = b.qaTitleBarView as ChatComponent
        if (qaTitleBarView !is PhotoTransDetailQATitleBar) {
            throw Exception("require IChatListComponent")
        }
        qaTitleBarView.setIChatHost(this)
        qaTitleBarView.setEventDispatcher(eventDispatcher)
        addComponent(qaTitleBarView)
        qaTitleBarView.onInitialize()

        // 5. conversation list container
        val containerName = CommonChatListContainer2::class.java.name
        // The list container is looked up by class name in `componentMap`. Failing that, it is
        // found in `components` and cached under that name. If neither has one, the
        // `loadOlderEnabled` setting below is skipped.
        val chatListContainer = componentMap[containerName] as? CommonChatListContainer2
            ?: components.firstOrNull { it is CommonChatListContainer2 }?.also {
                componentMap[containerName] = it
            } as? CommonChatListContainer2
        // 关闭底部触发
        chatListContainer?.loadOlderEnabled = false

        // Input area events are reported through an InputAreaListener bound to the QA view model
        // and this activity.
        messagePanel.setTracker(InputAreaListener(qaViewModel, this))
        // When the input panel finishes its open/close animation, the chat list height is
        // recomputed, since `flPlaceholder`'s height is part of that formula.
        messagePanel.monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
            override fun onEnd(isOpen: Boolean, hideStatus: KeyboardHideStatus) {
                super.onEnd(isOpen, hideStatus)
                updateChatListHeight()
            }
        })

        // Maps conversation status to the chat empty view. Statuses other than LOADING, SUCCESS
        // and FAILED are ignored.
        model.conversationStatus.observe(this) { status ->
            when (status) {
                ConversationStatus.LOADING -> {
                    TutorLogger.debug("PHOTO_TRANS_TAG", "ConversationStatus.LOADING")
                    updateIMEmptyView(b, LoadResult.START_LOAD)
                }

                ConversationStatus.SUCCESS -> {
                    TutorLogger.debug("PHOTO_TRANS_TAG", "ConversationStatus.SUCCESS")
                    qaContainerView.clear()
                    // When this NetworkUtils check returns false, the chat shows NET_ERROR with a
                    // retry that reopens the conversation, even though the status was SUCCESS.
                    if (!NetworkUtils.c(AppContext.context)) {
                        updateIMEmptyView(b, LoadResult.NET_ERROR) {
                            openConversation()
                        }
                    } else {
                        updateIMEmptyView(b, LoadResult.FINISH_LOAD)
                        // On success, DouBao QA mode triggers the cold-start message. Otherwise
                        // DouBao QA is opened, but only if the QA container is currently visible.
                        if (viewModel.configModel.isDouBaoQa()) {
                            viewModel.qaViewModel.triggerColdStartMessage()
                        } else {
                            if (qaContainerView.visibility == View.VISIBLE) {
                                viewModel.openDouBaoQa()
                            }
                        }
                    }
                }

                // Failure shows NET_ERROR with a retry that calls `openConversation` again.
                ConversationStatus.FAILED -> {
                    TutorLogger.error("PHOTO_TRANS_TAG", "ConversationStatus.FAILED")
                    updateIMEmptyView(b, LoadResult.NET_ERROR) {
                        openConversation()
                    }
                }

                else -> {}
            }
        }

        // 6. register modules 最终启动im
        model.setPage(ChatScene.PhotoTransDouBaoQa.pageName, VisitorModeType.PhotoTrans)
        // The page is set just before this, so the conversation opens with the right page name and
        // visitor mode. `bindAll` then binds all registered components to the model.
        openConversation()
        // Binds every component added above to the QA view model, with this activity as host.
        bindAll(this, model)
    }

    fun openConversation() {
        // The start time is recorded before the request; `updateIMEmptyView` later reports the
        // loading time measured from it.
        viewModel.initConversationLoadingTime = SystemClock.elapsedRealtime()
        qaViewModel.openConversation(OpenConversationRequest(viewModel.qaViewModel.currentBizParams(), 0L))
    }

    private fun setupPageState(binding: ActivityPhotoTransDetailLayoutBinding) {
        // API errors and missing network both show a retry that calls `retryLoad`. Success,
        // loading and no-data show no action.
        viewModel.setPageStateCallbacks(
            onSuccess = { applyLoadResult(binding, LoadResult.FINISH_LOAD) },
            onLoading = { applyLoadResult(binding, LoadResult.START_LOAD) },
            onNoData = { applyLoadResult(binding, LoadResult.EMPTY) },
            onApiError = {
                applyLoadResult(binding, LoadResult.ERROR_CAN_RETRY) { retryLoad() }
            },
            onNoNetwork = {
                applyLoadResult(binding, LoadResult.NET_ERROR) { retryLoad() }
            }
        )
    }

    fun retryLoad() {
        // A null index refreshes actively without choosing a paragraph.
        viewModel.refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH, null)
        // The paragraph label is 1-based: `paragraphIndex` 0 reports "paragraph1".
        tracker.reportClickButton(
            itemType = "retry",
            pageName = viewModel.getTrackerScene(),
            language = viewModel.configModel.inputLanguage,
            paragraphText = "paragraph" + (viewModel.paragraphIndex + 1),
            buttonText = "点击重试",
        )
    }

    fun applyLoadResult(
        binding: ActivityPhotoTransDetailLayoutBinding,
        result: LoadResult,
        action: () -> Unit = {}
    ) {
        // Stored first, because `updateDetailView` below reads `loadResult` to choose GONE or
        // INVISIBLE for the placeholder.
        this.loadResult = result
        // Any result other than FINISH_LOAD hides the detail area and shows the empty view with
        // that result and its retry action. FINISH_LOAD does the reverse.
        if (result != LoadResult.FINISH_LOAD) {
            updateDetailView(binding, false)
            if (binding.myEmptyView.visibility != View.VISIBLE) {
                binding.myEmptyView.show()
            }
            binding.myEmptyView.showLoadResult(result, action)
        } else {
            updateDetailView(binding, true)
            binding.myEmptyView.invisible()
        }
        // Only the two retryable results report a retry-button impression. The paragraph label is
        // the current index + 1, defaulting to "paragraph1".
        if (result == LoadResult.NET_ERROR || result == LoadResult.ERROR_CAN_RETRY) {
            tracker.reportItemShow(
                itemType = "retry",
                pageName = viewModel.getTrackerScene(),
                language = viewModel.configModel.inputLanguage,
                paragraph_text = "paragraph" + ((viewModel.currentWrapper.value?.index ?: 0) + 1),
                button_text = "点击重试",
                toast_text = "网络出问题了，请稍后重试",
            )
        }
    }


    private fun updateTitleBarVisibility(isShowQaView: Boolean) {
        // QA view shows `qaContainerView` and hides `paragraphView`, then reports the current
        // sound status; reading view swaps them back. Both are INVISIBLE rather than GONE, so they
        // keep their layout space.
        if (isShowQaView) {
            paragraphView.invisible()
            qaContainerView.show()
            tracker.reportItemShow(
                itemType = "now_sound_status",
                pageName = viewModel.getTrackerScene(),
                language = viewModel.configModel.inputLanguage,
                sound_status = viewModel.getLanguageTag()
            )
        } else {
            paragraphView.show()
            qaContainerView.invisible()
        }
    }

    // 底部操作栏展示ai讲解内容、提问输入面板
    private fun updateMessageVisibility(isShowQaView: Boolean) {
        // In QA view the input panel appears only once the chat has loaded (`isImLoaded`);
        // otherwise it is GONE.
        if (isShowQaView) {
            aiExplanationView.invisible()
            messagePanel.visibility = if (isImLoaded) View.VISIBLE else View.GONE
        } else {
            aiExplanationView.show()
            messagePanel.invisible()
        }
    }

    // 主容器展示paragraphView、qaContainerView
    private fun updateDetailView(binding: ActivityPhotoTransDetailLayoutBinding, isShowView: Boolean) {
        TutorLogger.debug("PHOTO_TRANS_TAG", "switchDetailView  isShowView=$isShowView")
        // When shown, the detail area and bottom bar are visible, and the divider follows the
        // mode.
        if (isShowView) {
            binding.flAiQa.show()
            binding.flPlaceholder.show()
            binding.myHorizontalDivider.visibility =
                if (viewModel.configModel.isParagraphReading()) View.VISIBLE else View.GONE
        } else {
            binding.flAiQa.invisible()
            // While loading, the bottom bar is GONE but the divider follows the mode. For error
            // states, the bar and divider are INVISIBLE, so they keep their space.
            if (loadResult == LoadResult.START_LOAD) {
                // loading 状态
                binding.flPlaceholder.gone()
                binding.myHorizontalDivider.visibility =
                    if (viewModel.configModel.isParagraphReading()) View.VISIBLE else View.GONE
            } else {
                // 其他错误状态
                binding.flPlaceholder.invisible()
                binding.myHorizontalDivider.invisible()
            }
        }
    }

    // 提问chat容器page状态变化
    fun updateIMEmptyView(
        binding: PhotoTransDetailLayout, result: LoadResult,
        action: () -> Unit = {}
    ) {
        TutorLogger.debug("PHOTO_TRANS_TAG", "updateIMEmptyView  result=$result")
        // Note that `binding` here is the QA layout, not the activity binding.
        this@PhotoTransDetailsActivity.isImLoaded = result == LoadResult.FINISH_LOAD
        if (result != LoadResult.FINISH_LOAD) {
            // In DouBao QA mode the chat list itself is hidden while the empty state shows, and
            // shown again on FINISH_LOAD.
            if (viewModel.configModel.isDouBaoQa()) {
                qaContainerView.chatListView.gone()
            }
            binding.showChatEmptyState(true, result, action)
        } else {
            if (viewModel.configModel.isDouBaoQa()) {
                qaContainerView.chatListView.show()
            }
            binding.setChatEmptyVisible(false)
        }
        // The input panel follows the chat load result in every mode.
        messagePanel.visibility = if (this@PhotoTransDetailsActivity.isImLoaded) View.VISIBLE else View.GONE
        // Loading time is reported on NET_ERROR, or on FINISH_LOAD in reading mode, with an item
        // type ending in "success" or "fail". For example, FINISH_LOAD gives
        // "ai_explanation_loading_success".
        if (result == LoadResult.NET_ERROR || (result == LoadResult.FINISH_LOAD && viewModel.configModel.isParagraphReading())) {
            tracker.reportLoadingTime(
                startTime = viewModel.initConversationLoadingTime,
                pageName = "ai_explanation",
                language = viewModel.configModel.inputLanguage,
                itemType = "ai_explanation_loading_${if (result == LoadResult.FINISH_LOAD) "success" else "fail"}"
            )
        }
    }

    // Top container view configuration
    private fun applyTopContainer(binding: ActivityPhotoTransDetailLayoutBinding) {
        // Handle clicks on topBar
        with(binding.nativeImageSection) {
            // Tapping this section drops a fully expanded sheet back to half expanded; in other
            // states the tap does nothing.
            prepareTopContainer()
            // `setBottomSheetState` may keep the sheet expanded on pads.
            setClickListener {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    setBottomSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }
            }
        }
        // Handle back button click
        binding.nativeImageHint.setClickListener { closePage() }
        // Handle feedback button click
        binding.nativeImageText.setClickListener { showFeedbackDialog() }
    }

    private fun applyBottomSheet(binding: ActivityPhotoTransDetailLayoutBinding) {
        with(bottomSheetBehavior) {
            // Set peek visible height
            peekHeight = 164.dpToPx()

            // A peek of 164dp matches the image view's portrait bottom margin in
            // `applyPortraitLayout`. Half expanded uses 70% of the parent's height.
            halfExpandedRatio = 0.7f

            // Setup BottomSheet state and behavior
            state = BottomSheetBehavior.STATE_HALF_EXPANDED

            // Setup BottomSheet callback
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Each state change updates the image's clickable bottom offset, the dialog state
                // in the view model, the expanded flag and auto-scroll.
                override fun onStateChanged(bottomView: View, newState: Int) {
                    TutorLogger.debug(
                        "PHOTO_TRANS_TAG",
                        "bottomSheet state changed, bottomView top = ${bottomView.top}, newState = $newState"
                    )
                    // Runs before the view model update, for every new state.
                    updateCropViewBottomOffset()

                    viewModel.updateDialogState(
                        PhotoTransDialogState.fromValue(newState)
                    )

                    // `isExpandedState` also counts COLLAPSED and HALF_EXPANDED as expanded.
                    viewModel.isBottomSheetExpanded = (isExpandedState(newState))
                    // Dragging pauses chat auto-scroll, settling calls
                    // `disableAutoScrollFor500ms`, and any resting state enables it again.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        qaViewModel.isAutoScrollDisabled = true
                    } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                        qaViewModel.disableAutoScrollFor500ms()
                    } else {
                        qaViewModel.isAutoScrollDisabled = false
                    }
                    // The top bar gets its collapsed look only in STATE_COLLAPSED.
                    binding.myTopbar.setTopBarState(newState == BottomSheetBehavior.STATE_COLLAPSED)
                }

                // The chat list height is recomputed on every slide frame.
                override fun onSlide(bottomView: View, slideOffset: Float) {
                    updateChatListHeight()
                }
            })
            // The callback is added after the initial state is set, so the starting state is
            // pushed to the view model here.
            viewModel.updateDialogState(
                PhotoTransDialogState.fromValue(state)
            )
        }
        // Bottom sheet bar
        binding.myTopbar.apply {
            setTopBarState(bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
            // Tapping the top bar expands the sheet only from COLLAPSED.
            setTopBarClickListener {
                // Collapsed -> expanded
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }

    private fun applyBottomBar(binding: ActivityPhotoTransDetailLayoutBinding) {
        // Reading mode starts in the gray paragraph view. QA-only mode starts in the white QA
        // container with its return button hidden, since there is no paragraph view to return to.
        val (bottomView, bottomPadAdjustType) = if (viewModel.configModel.isParagraphReading()) {
            binding.animLayout.updateShape(ContextCompat.getColor(this, R.color.a_gray_face))
            updateTitleBarVisibility(false)
            paragraphView to PadAdjustType.PADDING // 段阅读采用padding控制左右边距
        } else {
            binding.animLayout.updateShape(ContextCompat.getColor(this, R.color.a_white))
            // Hidden only in QA-only mode; in reading mode the return button stays.
            qaContainerView.qaTitleBarView.hideReturnButton()
            updateTitleBarVisibility(true)
            qaContainerView to PadAdjustType.MARGIN // ai提问采用margin控制左右边距
        }
        applyContainer(binding, bottomView, bottomPadAdjustType)
    }

    private fun applyFadeMask(binding: ActivityPhotoTransDetailLayoutBinding) {
        // 渐变遮罩层及底部操作栏
        val (button, colorRes) = if (viewModel.configModel.isParagraphReading()) {
            aiExplanationView to R.color.a_gray_face
        } else {
            messagePanel to R.color.a_white
        }

        // Reading mode shows the explanation bar with gray and the divider; QA-only mode shows the
        // input panel with white and no divider.
        binding.myHorizontalDivider.visibility =
            if (viewModel.configModel.isParagraphReading()) View.VISIBLE else View.GONE
        // Passes true (QA) when not in reading mode, so the input panel stays GONE until the chat
        // reports FINISH_LOAD.
        updateMessageVisibility(viewModel.configModel.isParagraphReading().not())
        applyBackground(binding, button, colorRes)
    }

    private fun applyBackground(
        binding: ActivityPhotoTransDetailLayoutBinding,
        button: View,
        colorRes: Int
    ) {
        // Like `applyContainer`, `flPlaceholder` keeps exactly one child, and its background color
        // changes with it.
        binding.flPlaceholder.removeAllViews()
        binding.flPlaceholder.addView(button, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        binding.flPlaceholder.setBackgroundResource(colorRes)
    }

    /**
     * Close page
     */
    fun closePage() {
        finish()
    }

    /**
     * Show feedback dialog
     */
    fun showFeedbackDialog() {
        // Reading-specific tags are used only in reading mode while `aiExplanationMode` is exactly
        // false. A null value or true falls back to the default tags, as does QA-only mode.
        val tags = if (viewModel.configModel.isParagraphReading()) {
            if (viewModel.aiExplanationMode.value == false) {
                viewModel.configModel.readingFeedbackTags
            } else {
                viewModel.configModel.defaultFeedbackTags
            }
        } else {
            viewModel.configModel.defaultFeedbackTags
        }
        FeedbackDialog.Builder()
            .setTitle("问题反馈")
            .setHint("请留下你的问题或建议")
            .setContext(this)
            .setLabels(tags)
            .setShowLabels(true)
            .setTrackParams(tracker.buildFeedbackPopupParams(viewModel.getPageType(), viewModel.getTrackerScene()))
            .build()
            .show()
        // The soft keyboard is hidden after the dialog is shown.
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onResume() {
        super.onResume()

        // An enter-page event is reported on every resume, not only on first entry.
        tracker.reportEnterPage(viewModel.getTrackerScene(), viewModel.configModel.inputLanguage, viewModel.getLanguageTag())

        // Stores wall-clock milliseconds, unlike the elapsed-realtime start time used for loading
        // duration.
        viewModel.qaViewModel.lastUpdateTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the tracker entry created by the lazy `tracker` for the same `translationId`.
        viewModel.clearCache()
        PhotoTransTracker.TrackerRegistry.release(translationId)
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the activity leaves the foreground.
        viewModel.stopAllPlayback()
    }

    override fun onBackPressed() {
        viewModel.stopAllPlayback()
        // In reading mode with QA showing, back returns to the paragraph view through the
        // `aiExplanationMode` observer instead of leaving the activity.
        if (viewModel.configModel.isParagraphReading() && qaContainerView.visibility == View.VISIBLE) {
            viewModel.aiExplanationMode.value = false
        } else {
            super.onBackPressed()
        }
    }

    // BottomSheet高度变化时，更新cropImageView
    // cropImageView：设置底部可视区域的偏移量，用于区分点击区域超出bottomSheet的话，不可点击
    fun updateCropViewBottomOffset() {
        // Only resting states are handled, since `isExpandedState` covers EXPANDED, COLLAPSED and
        // HALF_EXPANDED. Dragging and settling leave the previous offset in place.
        val bottomSheetState = bottomSheetBehavior.state
        if (isExpandedState(bottomSheetState)) {
            // 计算activity总可视的高度
            val contentView = window.findViewById<ViewGroup>(android.R.id.content)
            // Uses the content root's height when it has been laid out, else the screen's real
            // height minus the navigation bar height.
            val totalHeight = contentView?.getChildAt(0)?.height?.takeIf { it > 0 }
                ?: (DisplayUtils.getScreenRealHeight(this) - DisplayUtils.getNavigationBarHeight(this))

            // Example at density 3 with a total of 2000 px and a peek of 164dp = 492 px: EXPANDED
            // with an expanded offset of 0 gives 2000 - 0 - 492 = 1508. HALF_EXPANDED gives 0.7 ×
            // 2000 - 492 = 908. COLLAPSED gives 0, and EXPANDED in landscape also gives 0.
            val finalPadding = when (bottomSheetState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        0 else totalHeight - bottomSheetBehavior.expandedOffset - bottomSheetBehavior.peekHeight
                }

                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    (bottomSheetBehavior.halfExpandedRatio * totalHeight - bottomSheetBehavior.peekHeight).toInt()
                }

                else -> {
                    0
                }
            }
            TutorLogger.debug(
                "PHOTO_TRANS_TAG",
                "updateCropViewBottomOffset total height = $totalHeight, padding = $finalPadding"
            )
            // The image view uses this offset to tell taps that land under the sheet apart from
            // taps on visible boxes.
            binding.cropImageView.windowBottomPadding = finalPadding
        }
    }

    fun updateChatListHeight() {
        with(binding) {
            // The height left for chat is the root height minus the header's top, the sheet's top,
            // the top bar height and the bottom bar height. For example, 2000 - 100 - 600 - 60 -
            // 140 = 1100.
            var targetHeight = root.height - headerScrollBehavior.top -
                animLayout.top - myTopbar.height -
                flPlaceholder.height
            if (qaContainerView.visibility == View.VISIBLE) {
                // When QA is visible, this subtracts the title bar height minus 8dp. For example,
                // 120 px - 24 px (density 3) takes 96 px, so 1100 becomes 1004.
                targetHeight -= qaContainerView.qaTitleBarView.height - 8.dpToPx()
            }
            // The same height is also published through `paragraphIndexData`, then applied to the
            // chat list.
            viewModel.paragraphIndexData.value = targetHeight
            qaContainerView.setChatListHeight(targetHeight)
        }
    }

    fun handleActivityTouch(motionEvent: MotionEvent?): Boolean {
        // Compares screen (raw) coordinates with the sheet's global visible rect. A null event
        // counts as outside.
        val rect = Rect()
        binding.animLayout.getGlobalVisibleRect(rect)
        return if (motionEvent != null) {
            rect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())
        } else {
            false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The activity handles orientation changes itself and relayouts without being recreated.
        applyOrientation(newConfig.orientation)
    }

    private fun applyOrientation(orientation: Int) {
        // Landscape places the image and header side by side, removes the sheet's rounded corners,
        // and adds a status-bar top margin. It also hides the drag bar, forces the sheet to
        // EXPANDED and disables dragging. Portrait undoes each of these except the sheet state.
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val binding = this.binding
        if (isLandscape) {
            applyLandscapeLayout(binding)
        } else {
            applyPortraitLayout(binding)
        }
        binding.animLayout.updateShape(
            cornerRadius = if (isLandscape) 0 else 20.dpToPx(),
            cornerPosition = 3
        )
        // 横屏下底部容器上边距加状态栏高度; 竖屏恢复为0
        val statusBarHeight = if (isLandscape) {
            val context = AppContext.context
            // The status bar height comes from the platform dimen "status_bar_height"; if that is
            // not found, the margin is 0.
            val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        } else {
            0
        }
        binding.animLayout.setMargins(top = statusBarHeight)
        // 横屏隐藏顶部拖拽栏
        binding.myTopbar.visibility = if (isLandscape) View.GONE else View.VISIBLE
        // 横屏展开底部栏，并设置是否可以拖拽
        bottomSheetBehavior.apply {
            // Portrait does not set a state here, so the sheet stays EXPANDED after rotating back
            // until the user or code changes it.
            if (isLandscape) state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = !isLandscape
        }
        // 维持各元素外边距计算
        binding.root.postDelayed({
            // Runs 500 ms later so the new constraints have been laid out before the offset and
            // chat height are measured.
            updateCropViewBottomOffset()
            updateChatListHeight()
        }, 500)
    }

    /**
     * Retrieve views for adapter
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        // The paragraph view and bottom bar are adapted with padding, and the QA container with
        // margin, matching `applyContainer` and `applyBackground`.
        return mutableListOf(
            padViewConfig(paragraphView, PadAdjustType.PADDING),
            padViewConfig(qaContainerView, PadAdjustType.MARGIN),
            padViewConfig(binding.flPlaceholder, PadAdjustType.PADDING)
        )
    }

    private fun applyPortraitLayout(binding: ActivityPhotoTransDetailLayoutBinding) {
        (binding.cropImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // In portrait the image spans to the parent's right edge and stops 164dp above the
            // bottom, the same as the sheet's peek height. The header sits below
            // `nativeImageSection`.
            bottomMargin = 164.dpToPx()
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = ConstraintLayout.LayoutParams.UNSET
        }.let { binding.cropImageView.layoutParams = it }
        (binding.headerScrollBehavior.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            leftToRight = ConstraintLayout.LayoutParams.UNSET
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topToBottom = binding.nativeImageSection.id
        }.let { binding.headerScrollBehavior.layoutParams = it }
    }

    private fun applyLandscapeLayout(binding: ActivityPhotoTransDetailLayoutBinding) {
        (binding.cropImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // In landscape the image ends where the header starts, and the header runs from the
            // image's right edge down from the parent's top. Reassigning the params is what
            // applies the changes.
            bottomMargin = 0
            rightToRight = ConstraintLayout.LayoutParams.UNSET
            rightToLeft = binding.headerScrollBehavior.id
        }.let { binding.cropImageView.layoutParams = it }
        (binding.headerScrollBehavior.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftToLeft = ConstraintLayout.LayoutParams.UNSET
            leftToRight = binding.cropImageView.id
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = ConstraintLayout.LayoutParams.UNSET
        }.let { binding.headerScrollBehavior.layoutParams = it }
    }

    fun setBottomSheetState(state: Int) {
        // On a pad whose requested orientation is FULL_USER, every request becomes EXPANDED, so
        // the sheet cannot be lowered there.
        if (PadAdapter.isPad && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = state
        }
    }

    /**
     * True for the three resting, visible states. Dragging, settling and hidden states are false.
     */
    fun isExpandedState(newState: Int) = newState == BottomSheetBehavior.STATE_EXPANDED ||
        newState == BottomSheetBehavior.STATE_COLLAPSED ||
        newState == BottomSheetBehavior.STATE_HALF_EXPANDED

    /**
     * These overrides forward to `conversationComponent`, so `attachProxy`, `addComponent` and
     * `bindAll` all act on the same holder.
     */
    override val eventDispatcher: EventDispatcher
        get() = conversationComponent.eventDispatcher

    override val chatHostProxy: ChatHostProxy?
        get() = conversationComponent.chatHostProxy

    override val components: MutableList<ChatComponent>
        get() = conversationComponent.components

    override fun setProxy(proxy: ChatHostProxy) {
        conversationComponent.setProxy(proxy)
    }

    override val componentMap: MutableMap<String, ChatComponent>
        get() = conversationComponent.componentMap
}
