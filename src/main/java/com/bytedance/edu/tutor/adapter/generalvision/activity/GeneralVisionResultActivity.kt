/*
 * Shows the result of a general image-recognition request: the captured image sits in a zoomable
 * view behind a bottom sheet that holds a chat list and an input toolbar. The image bitmap is
 * loaded from the scheme model off the main thread, and the sheet is then moved to its
 * half-expanded height. Each settled sheet state pads and re-centres the image above the sheet and
 * updates the quick-bottom view. Conversation status from the view model switches between loading,
 * error-with-retry and chat views and drives the first prompt and page reports. Chat components
 * are registered through a ChatComponentHost, to which the ChatHost members delegate.
 */
package com.bytedance.edu.tutor.adapter.generalvision.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.adapter.generalvision.tracker.GeneralVisionTracker
import com.bytedance.edu.tutor.adapter.generalvision.transition.ImageTransitionAnimator
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionResultViewModel
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.component.getComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.CommonChatListContainer2
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomView
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.platform_photo_search.databinding.ActivityGeneralVisionResultBinding
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.GeneralVisionResultSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.ui.applyClickStyle
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.SystemApiHooks
import com.edu.tutor.guix.placeholder.LoadResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlaren.photo.upload.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class GeneralVisionResultActivity : BaseActivity(), ChatHost {
    init {
        MethodCollector.i(7796)
    }

    /**
     * Owns the registered chat components, the event dispatcher and the proxy; the ChatHost
     * overrides further down only forward to it.
     */
    private val chatComponent = ChatComponentHost()

    /**
     * Unsynchronized lazy, so the binding must only be touched from the main thread; the first
     * access inflates the layout.
     */
    private val bindingDelegate = lazy(LazyThreadSafetyMode.NONE) {
        ActivityGeneralVisionResultBinding.inflate(layoutInflater)
    }

    /**
     * Null when the extra is missing or holds a Parcelable of another type; every later use of
     * schemeModel therefore copes with null.
     */
    private val schemeModelDelegate = lazy {
        intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? GeneralVisionResultSchemeModel
    }

    /**
     * The factory hands the scheme model to the view model, so the first viewModel access reads
     * the intent extras.
     */
    private val viewModelDelegate = viewModels<GeneralVisionResultViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GeneralVisionResultViewModel(schemeModel) as T
            }
        }
    }

    private val behaviorDelegate = lazy(LazyThreadSafetyMode.NONE) {
        // The sheet behavior is taken from bottomModeContainer, so that view must carry a
        // BottomSheetBehavior in its layout params.
        BottomSheetBehavior.from<View>(binding.bottomModeContainer)
    }

    /**
     * Set after the first chat UI state emission, so the input-area and search-again params are
     * put only once.
     */
    @JvmField
    var searchAgainShown = false

    /**
     * Set by an image tap and cleared by the next settled sheet state; while set,
     * updateImageMatrix undoes the current zoom.
     */
    @JvmField
    var imageClicked = false

    /**
     * When true, the next settled sheet state is not reported as a popup height change;
     * setBottomSheetState sets it for changes the user did not trigger.
     */
    @JvmField
    var suppressStateCallback = false

    /**
     * Last settled sheet state, used as start_height in the report; it starts at 4, the collapsed
     * state of the material BottomSheetBehavior.
     */
    @JvmField
    var currentState = 4

    init {
        MethodCollector.o(7796)
    }

    val binding: ActivityGeneralVisionResultBinding
        get() {
            MethodCollector.i(8093)
            val value = bindingDelegate.value
            MethodCollector.o(8093)
            return value
        }

    val schemeModel: GeneralVisionResultSchemeModel?
        get() {
            MethodCollector.i(8168)
            val value = schemeModelDelegate.value
            MethodCollector.o(8168)
            return value
        }

    val viewModel: GeneralVisionResultViewModel
        get() {
            MethodCollector.i(8237)
            val value = viewModelDelegate.value
            MethodCollector.o(8237)
            return value
        }

    val behavior: BottomSheetBehavior<View>
        get() {
            MethodCollector.i(8272)
            val value = behaviorDelegate.value
            MethodCollector.o(8272)
            return value
        }

    /**
     * Sets the content view itself from the binding root and returns null instead of a layout id.
     */
    override fun getLayoutId(): Int? {
        MethodCollector.i(8325)
        setContentView(binding.root)
        MethodCollector.o(8325)
        return null
    }

    /**
     * Order matters: the bottom sheet is configured before the chat components, and the observers
     * go last, so status updates find the views and components ready.
     */
    override fun initData() {
        MethodCollector.i(8393)
        // Zero animation resources turn off the default window transition; the image is animated
        // by ImageTransitionAnimator in initImage instead.
        overridePendingTransition(0, 0)
        val viewBinding = binding
        initTopBar(viewBinding)
        initImage(viewBinding)
        initBottomSheet()
        initChatComponents(viewBinding)
        initLayoutListener(viewBinding)
        initObservers()
        MethodCollector.o(8393)
    }

    private fun initTopBar(activityGeneralVisionResultBinding: ActivityGeneralVisionResultBinding) {
        MethodCollector.i(8459)
        val closeView = activityGeneralVisionResultBinding.bottomModeSelectorBg
        closeView.applyClickStyle()
        // Tapping bottomModeSelectorBg closes the page.
        closeView.setClickListener {
            finish()
        }
        val voiceToggle = activityGeneralVisionResultBinding.toggleTabMode
        voiceToggle.applyClickStyle()
        // The listener is attached before the saved auto-speech setting is assigned, so restoring
        // the setting also reaches the view model whenever it changes the checked state.
        voiceToggle.setOnCheckedChangeListener { _, isChecked ->
            viewModel.handleTtsIconCheckedChange(isChecked)
        }
        voiceToggle.isChecked = ChatSp.isAutoSpeechGeneralVision()
        val clickMask = activityGeneralVisionResultBinding.bottomModeSelectorArrow
        // Only reacts when the sheet is fully expanded (3) and drops it to half-expanded (6); the
        // view is hidden here and shown by the state callback only while expanded.
        clickMask.setClickListener {
            if (behavior.state == 3) {
                setBottomSheetState(6, true)
            }
        }
        clickMask.hide()
        MethodCollector.o(8459)
    }

    private fun initImage(activityGeneralVisionResultBinding: ActivityGeneralVisionResultBinding) {
        MethodCollector.i(8527)
        val photoView = activityGeneralVisionResultBinding.chatImage
        photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // A tap on the image when the sheet is half-expanded collapses it; imageClicked makes the
        // next recentring undo the zoom.
        photoView.setOnClickListener {
            TutorLogger.debug("general_vision_tag", "[initImage] click image")
            if (behavior.state == 6) {
                setBottomSheetState(4, true)
            }
            imageClicked = true
        }
        // The bitmap is read on the IO dispatcher and applied to the blur background and photo
        // view back on the lifecycle scope's dispatcher; a null bitmap clears both.
        lifecycleScope.launch {
            var bitmap: Bitmap? = null
            withContext(Dispatchers.IO) {
                schemeModel?.let { bitmap = getImageBitmapFromScheme(it) }
            }
            activityGeneralVisionResultBinding.blurView.setBlurBitmap(bitmap)
            photoView.setImageBitmap(bitmap)
            val imageTransitionInfo = schemeModel?.imageTransitionInfo
            // When the scheme carries transition info as JSON, the image is animated from it
            // toward a height of 658dp and the sheet half-expands once the animation starts;
            // without it the sheet half-expands at once. Both moves pass false, so they are not
            // reported.
            if (imageTransitionInfo != null) {
                val transitionInfo: ImageTransitionInfo? =
                    GsonFactory.fromJson(imageTransitionInfo, ImageTransitionInfo::class.java)
                ImageTransitionAnimator.startTransitionAnimation(photoView, 658.dpToPx(), transitionInfo, true, {
                    TutorLogger.debug("general_vision_tag", "[image transition] animation start")
                    setBottomSheetState(6, false)
                })
            } else {
                TutorLogger.debug("general_vision_tag", "[image transition] animation no start")
                setBottomSheetState(6, false)
            }
        }
        MethodCollector.o(8527)
    }

    /**
     * Collapsed height is 76dp and the half-expanded height is 70% of the parent; the sheet cannot
     * be hidden, so states stay within dragging, settling, collapsed, half-expanded and expanded.
     */
    private fun initBottomSheet() {
        MethodCollector.i(8559)
        val bottomSheetBehavior = behavior
        bottomSheetBehavior.peekHeight = 76.dpToPx()
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.halfExpandedRatio = 0.7f
        bottomSheetBehavior.expandedOffset = 2.dpToPx()
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only settled states (collapsed, half-expanded, expanded) resize and re-centre
                // the image, toggle the quick-bottom view and report. Dragging and settling only
                // affect auto-scroll and the top bar.
                if (isExpandableState(newState)) {
                    updateImageMatrix(binding.chatImage, getImageWindowPadding(newState), imageClicked)
                    imageClicked = false
                    val quickBottomView = getComponent<QuickBottomView>()
                    if (quickBottomView != null) {
                        // The quick-bottom view is disabled while collapsed (4).
                        quickBottomView.setEnable(newState != 4)
                        quickBottomView.updateQuickBottom()
                    }
                    binding.bottomModeSelectorArrow.visibility = if (newState == 3) View.VISIBLE else View.GONE
                    // The report pairs the previous settled state with the new one, e.g. 4 to 3
                    // gives start_height low and end_height high. The flag is reset afterwards, so
                    // only one settled change is skipped.
                    if (!suppressStateCallback) {
                        viewModel.getConversationCallback()?.setCustomParams(
                            mapOf(
                                "button_type" to "popup_height_change",
                                "start_height" to getStateLabel(currentState),
                                "end_height" to getStateLabel(newState)
                            )
                        )
                    }
                    suppressStateCallback = false
                    currentState = newState
                }
                // Dragging (1) turns auto-scroll off until the sheet lands; settling (2) calls
                // disableAutoScrollFor500ms; any other state turns it back on.
                if (newState == 1) {
                    viewModel.isAutoScrollDisabled = true
                } else if (newState != 2) {
                    viewModel.isAutoScrollDisabled = false
                } else {
                    viewModel.disableAutoScrollFor500ms()
                }
                // The top bar gets its collapsed look only in state 4.
                binding.myTopbar.setTopBarState(newState == 4)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Every slide frame recomputes the list height from the sheet's current top.
                updateListPadding()
            }
        })
        val model = schemeModel
        // Pages entered from the learning record start half-expanded, the rest collapsed; neither
        // move is reported.
        setBottomSheetState(if (model?.enterFrom == EnterFrom.LearningRecord) 6 else 4, false)
        // Set after the initial move, so the first settled state the callback sees is not reported
        // even when the move above returned early because the sheet was already in that state.
        suppressStateCallback = true
        val dialogTopBarView = binding.myTopbar
        dialogTopBarView.setTopBarState(behavior.state == 4)
        // Tapping the top bar while collapsed expands the sheet fully, as a user-triggered change.
        dialogTopBarView.setClickListener {
            if (behavior.state == 4) {
                setBottomSheetState(3, true)
            }
        }
        MethodCollector.o(8559)
    }

    /**
     * i is the target BottomSheetBehavior state and z tells whether the user caused it. When the
     * sheet is already in that state, nothing happens and suppressStateCallback is left as it was.
     */
    fun setBottomSheetState(i: Int, z: Boolean) {
        MethodCollector.i(8618)
        if (behavior.state == i) {
            MethodCollector.o(8618)
            return
        }
        // State changes not triggered by the user are not reported
        suppressStateCallback = !z
        behavior.state = i
        MethodCollector.o(8618)
    }

    /**
     * The list and placeholder fill the space from the sheet's top to the bottom of
     * bottomScrollBehavior, minus the top bar. For example 2000 - 700 - 150 gives 1250px.
     */
    fun updateListPadding() {
        MethodCollector.i(8683)
        val viewBinding = binding
        val height = viewBinding.bottomScrollBehavior.height -
            viewBinding.bottomModeContainer.top -
            viewBinding.myTopbar.height
        viewBinding.chatListContainer.setHeight(height)
        viewBinding.flPlaceholder.setHeight(height)
        val quickBottomView = getComponent<QuickBottomView>()
        if (quickBottomView != null) {
            val dpToPx = 12.dpToPx()
            // The quick-bottom view gets 12dp minus its current layout bottom margin, so with a 0
            // margin at 3x density it is given 36px.
            val marginLayoutParams = (quickBottomView as View).layoutParams as? ViewGroup.MarginLayoutParams
            quickBottomView.setBottomMargin(dpToPx - (marginLayoutParams?.bottomMargin ?: 0))
        }
        MethodCollector.o(8683)
    }

    // Height of the image area hidden by the bottom sheet in the given state
    fun getImageWindowPadding(i: Int): Int {
        // Worked example with a 2000px content height, peekHeight 228px and expandedOffset 6px:
        // expanded (3) gives 2000 - 6 - 228 = 1766, half-expanded (6) gives 0.7 * 2000 - 228 =
        // 1172, and collapsed (4) falls to the else branch and gives 0.
        MethodCollector.i(8748)
        var padding = 0
        if (isExpandableState(i)) {
            val childAt = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            // The root content child's height is preferred; before layout, when it is 0, the real
            // screen height minus the navigation bar is used.
            val totalHeight = childAt?.height?.takeIf { it > 0 }
                ?: (DisplayUtils.getScreenRealHeight(this) - DisplayUtils.getNavigationBarHeight(this))
            val value: Number = when (i) {
                3 -> totalHeight - behavior.expandedOffset - behavior.peekHeight
                6 -> behavior.halfExpandedRatio * totalHeight - behavior.peekHeight
                else -> 0f
            }
            padding = value.toInt()
            TutorLogger.debug(
                "general_vision_tag",
                "[updateImageWindowPadding] total height = $totalHeight, padding = $padding"
            )
        }
        MethodCollector.o(8748)
        return padding
    }

    // Moves the image into the area above the bottom sheet, keeping it at least 90px from the top
    fun updateImageMatrix(photoView2: PhotoView2, i: Int, z: Boolean) {
        // Returns without change when the view is not laid out yet (zero width or height) or has
        // no display rect.
        MethodCollector.i(8810)
        val width = photoView2.width.takeIf { it > 0 }
        if (width == null) {
            MethodCollector.o(8810)
            return
        }
        val height = photoView2.height.takeIf { it > 0 }
        if (height == null) {
            MethodCollector.o(8810)
            return
        }
        val displayRect = photoView2.attacher.getDisplayRect()
        if (displayRect == null) {
            MethodCollector.o(8810)
            return
        }
        val centerX = width / 2.0f
        // The target centre is the middle of the part not covered by the sheet. With height 2000
        // and i = 1172, centerY = (2000 - 1172) / 2 = 414.
        val centerY = (height - i) / 2.0f
        var scale = 1.0f
        // After an image tap, dividing by the current scale makes the target rect the unzoomed
        // size, so the zoom is reset while the image moves.
        if (z) {
            scale = 1.0f / photoView2.attacher.getScale()
        }
        val rectF = RectF()
        rectF.set(
            centerX - displayRect.width() * scale / 2.0f,
            centerY - displayRect.height() * scale / 2.0f,
            centerX + displayRect.width() * scale / 2.0f,
            centerY + displayRect.height() * scale / 2.0f
        )
        // With a 900px-high display rect and centerY 414, the top would be -36, so the rect is
        // shifted down by 126 to put its top at 90.
        if (rectF.top < 90.0f) {
            rectF.offset(0.0f, 90 - rectF.top)
        }
        // The bottom padding is set before the animation, so the attacher keeps the image above
        // the sheet afterwards as well.
        photoView2.attacher.setPaddingBottom(i)
        photoView2.attacher.animateToRect(displayRect, rectF)
        MethodCollector.o(8810)
    }

    private fun initChatComponents(activityGeneralVisionResultBinding: ActivityGeneralVisionResultBinding) {
        val chatHost: ChatHost = this
        // The proxy hands components this activity's view model; it must be attached before the
        // components are initialized.
        chatHost.attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel {
                return this@GeneralVisionResultActivity.viewModel
            }
        })
        // Each component gets the host and the shared event dispatcher before it is added and
        // initialized; the list component also has its ui option turned off before onInitialize.
        val listComponent: ChatComponent = activityGeneralVisionResultBinding.chatListContainer
        if (listComponent !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        listComponent.setIChatHost(chatHost)
        listComponent.setEventDispatcher(chatHost.eventDispatcher)
        chatHost.addComponent(listComponent)
        listComponent.initComponent {
            ui {
                enabled = false
            }
        }
        listComponent.onInitialize()
        val bottomBarComponent: ChatComponent = activityGeneralVisionResultBinding.layoutToolbar
        if (bottomBarComponent !is ChatComponent) {
            throw Exception("require IChatListComponent")
        }
        bottomBarComponent.setIChatHost(chatHost)
        bottomBarComponent.setEventDispatcher(chatHost.eventDispatcher)
        chatHost.addComponent(bottomBarComponent)
        bottomBarComponent.onInitialize()
        // The quick-bottom and list-container lookups only work after the components above are
        // added to the host; a quick-bottom click also expands the sheet fully as a user action.
        val quickBottomView = chatHost.getComponent<QuickBottomView>()
        if (quickBottomView != null) {
            quickBottomView.setupView()
            quickBottomView.extraClickListener = {
                setBottomSheetState(3, true)
            }
        }
        val commonChatListContainer2 = chatHost.getComponent<CommonChatListContainer2>()
        if (commonChatListContainer2 != null) {
            // Loading of older messages is turned off for this page's chat list.
            commonChatListContainer2.loadOlderEnabled = false
        }
    }

    private fun initLayoutListener(activityGeneralVisionResultBinding: ActivityGeneralVisionResultBinding) {
        // Any toolbar relayout, such as the input growing, recomputes the list height through
        // updateListPadding.
        activityGeneralVisionResultBinding.layoutToolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateListPadding()
        }
    }

    private fun initObservers() {
        val chatHost: ChatHost = this
        val owner: LifecycleOwner = this
        // bindAll runs before this page's observers are added, so components receive view-model
        // updates with this activity as lifecycle owner.
        chatHost.bindAll(owner, viewModel)
        viewModel.retakeEvent.observe(owner) {
            // When the page was opened from the learning record, a retake returns RESULT_OK (-1)
            // with should_close_history so the caller can close its history screen as well.
            if (viewModel.fromLearningRecord) {
                val intent = Intent()
                intent.putExtra("should_close_history", true)
                setResult(-1, intent)
            }
            finish()
        }
        viewModel.conversationStatus.observe(owner) { conversationStatus ->
            TutorLogger.debug("general_vision_tag", "[initObservers] conversation status = $conversationStatus")
            updateConversationUi(conversationStatus)
            // On success, the first prompt is sent only for fresh results and not when a learning
            // record is reopened, so the chat is not asked again. Both success and failure report
            // page entry.
            when (conversationStatus) {
                ConversationStatus.SUCCESS -> {
                    if (schemeModel?.enterFrom != EnterFrom.LearningRecord) {
                        viewModel.sendFirstPromptMessage()
                    }
                    reportEnterPage()
                }
                ConversationStatus.FAILED -> {
                    reportEnterPage()
                    // On failure, the loading parameters, including the time elapsed since
                    // viewModel.startTime and the fail result, go to the conversation callback's
                    // removeCustomParams.
                    viewModel.getConversationCallback()?.removeCustomParams(
                        mutableMapOf(
                            "loading_type" to "first_type_show",
                            "is_retry" to viewModel.isRetry,
                            "loading_time" to SystemClock.elapsedRealtime() - viewModel.startTime,
                            "loading_result" to "fail"
                        )
                    )
                }
                else -> {
                }
            }
        }
        viewModel.chatUIState.observe(owner) {
            // Only the first chat UI state emission records the input-area and search-again items.
            if (!searchAgainShown) {
                viewModel.getConversationCallback()?.putCustomParams(mapOf("item_type" to "input_area"))
                viewModel.getConversationCallback()?.putCustomParams(mapOf("item_type" to "search_again"))
                searchAgainShown = true
            }
        }
        viewModel.typingStateData.observe(owner) { typingState ->
            viewModel.recordTypingState(typingState)
        }
        // When the voiceEnabled value is true and the sheet is half-expanded or collapsed, it is
        // fully expanded as a user-triggered change.
        viewModel.voiceEnabled.observe(owner) { isKeyboardShown ->
            if (isKeyboardShown && (behavior.state == 6 || behavior.state == 4)) {
                setBottomSheetState(3, true)
            }
        }
    }

    override fun onPageCreated(bundle: Bundle?) {
        // This flag must be set before analysis starts, since the retake observer reads it; a
        // missing extra counts as false.
        viewModel.fromLearningRecord = intent.getBooleanExtra("is_from_camera_history", false)
        viewModel.setPage(ChatScene.GeneralVisionResult.pageName, null)
        // Starts the image analysis whose status the conversation observer shows; without a scheme
        // model an empty uri is sent.
        viewModel.requestImageAnalysis(schemeModel?.uri ?: "")
    }

    /**
     * A non-empty local path wins and is decoded from disk, which gives null if decoding fails.
     * Otherwise the url is loaded, and a failed load falls back to a 1x1 ARGB bitmap, so only the
     * file branch can return null.
     */
    suspend fun getImageBitmapFromScheme(generalVisionResultSchemeModel: GeneralVisionResultSchemeModel): Bitmap? {
        val imagePath = generalVisionResultSchemeModel.imagePath
        if (!imagePath.isNullOrEmpty()) {
            return BitmapFactory.decodeFile(generalVisionResultSchemeModel.imagePath)
        }
        val loadBitmap = loadBitmap(generalVisionResultSchemeModel.url, this, 0, 0)
        return loadBitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    fun updateConversationUi(conversationStatus: ConversationStatus?) {
        val viewBinding = binding
        // Success shows the chat list and enables input; failure hides it, disables input and
        // offers a retry that repeats the analysis with true as the second argument; loading shows
        // the placeholder. A null or other status leaves the views as they are.
        when (conversationStatus) {
            ConversationStatus.SUCCESS -> {
                viewBinding.chatListContainer.show()
                viewBinding.chatEmptyView.hide()
                viewBinding.layoutToolbar.enableInput(2131099665)
                viewBinding.chatEmptyView.updateStatus(LoadResult.FINISH_LOAD)
            }
            ConversationStatus.FAILED -> {
                viewBinding.chatListContainer.hide()
                viewBinding.chatEmptyView.show()
                viewBinding.layoutToolbar.disableInput(2131099852)
                viewBinding.chatEmptyView.updateStatus(LoadResult.ERROR_CAN_RETRY) {
                    viewModel.requestImageAnalysis(schemeModel?.uri ?: "", true)
                }
            }
            ConversationStatus.LOADING -> {
                viewBinding.chatListContainer.hide()
                viewBinding.chatEmptyView.show()
                viewBinding.chatEmptyView.updateStatus(LoadResult.START_LOAD)
            }
            else -> {
            }
        }
    }

    override fun getAutoReportFlags(): Int {
        // Automatic reporting only covers leaving the page; entry is reported from the
        // conversation observer once analysis succeeds or fails.
        return AutoReportMode.LeavePage.value
    }

    override fun reportEnterPage(z: Boolean, vararg params: Pair<String, Any?>) {
        // Params are copied into a mutable list so the tracker can append its result fields before
        // the base report; with a callback of another type, the params pass through as they are.
        val list = params.toMutableList()
        (viewModel.getConversationCallback() as? GeneralVisionTracker)?.addResultParams(list)
        super.reportEnterPage(z, *list.toTypedArray())
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        val list = params.toMutableList()
        (viewModel.getConversationCallback() as? GeneralVisionTracker)?.addLoadingParams(list)
        super.reportLeavePage(*list.toTypedArray())
    }

    override fun onPause() {
        super.onPause()
        // Voice playback stops whenever the page loses the foreground.
        IMVoicePlayUtils.stopAll()
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        val list = ArrayList<PadViewConfig>()
        val id = binding.layoutToolbar.id
        val normal = PadAdapterType.Normal()
        // On tablets, the toolbar is widened by 20dp in both landscape and portrait compared with
        // the normal adapter width.
        normal.changeWidth(normal.landscapeWidth() + 20.dpToPx(), normal.portraitWidth() + 20.dpToPx())
        list.add(PadViewConfig(id, normal))
        return list
    }

    override val components: MutableList<ChatComponent> get() {
        MethodCollector.i(7823)
        val components = chatComponent.components
        MethodCollector.o(7823)
        return components
    }

    override fun setProxy(chatHostProxy: ChatHostProxy) {
        MethodCollector.i(7988)
        chatComponent.setProxy(chatHostProxy)
        MethodCollector.o(7988)
    }

    /**
     * Expandable here means settled: expanded (3), collapsed (4) or half-expanded (6).
     */
    fun isExpandableState(i: Int): Boolean {
        return i == 3 || i == 4 || i == 6
    }

    /**
     * Maps 3 to high, 4 to low and 6 to medium; any other state gives null.
     */
    fun getStateLabel(i: Int): String? {
        if (i == 3) {
            return "high"
        }
        if (i != 4) {
            return if (i != 6) null else "medium"
        }
        return "low"
    }

    override val eventDispatcher: EventDispatcher get() {
        MethodCollector.i(7929)
        val eventDispatcher = chatComponent.eventDispatcher
        MethodCollector.o(7929)
        return eventDispatcher
    }

    override val chatHostProxy: ChatHostProxy? get() {
        MethodCollector.i(8056)
        val chatHostProxy = chatComponent.chatHostProxy
        MethodCollector.o(8056)
        return chatHostProxy
    }

    override fun getPageName(): String {
        return "general_camera_result"
    }

    override fun onCreate(bundle: Bundle?) {
        // Each lifecycle override wraps the super call with start and end trace calls that name
        // this class and method.
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onCreate", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onStart", false)
    }

    override fun onStop() {
        // onStop goes through hookOnStop, which calls superOnStop first, so the normal stop runs
        // before the extra work.
        hookOnStop(this)
    }

    override fun onWindowFocusChanged(z: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.adapter.generalvision.activity.GeneralVisionResultActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(z)
    }

    fun superOnStop() {
        super.onStop()
    }

    override val componentMap: MutableMap<String, ChatComponent> get() {
        MethodCollector.i(7862)
        val componentMap = chatComponent.componentMap
        MethodCollector.o(7862)
        return componentMap
    }

    companion object {
        // Flushes pending pre-draw listeners once the activity has stopped
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun hookOnStop(activity: GeneralVisionResultActivity) {
            activity.superOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
