/*
 * Hosts the avatar image-creation page: it reads launch extras, asks the shared view model for
 * style and inspiration configs, runs image generation, and lets the user publish, save or
 * regenerate the result. The page moves between three ImgGenerateState values, and refreshByState
 * swaps the bottom container of the ScrollSmoothUnionView between a to-generate placeholder, a
 * generating placeholder and a UnionImageScaleView. Generation starts in the bottom sheet's
 * callback, continues when the createPicSuccess observer makes a second createAIPic call, and ends
 * in the algoImageList observer. Tracking methods read shared mutable fields (isCreate, isResult,
 * isSuccess, recordId, spendTime, subpageVisitId), so what they report depends on which observers
 * have already fired. Setup is split: initView wires listeners, observers and the bottom sheet,
 * while intent extras are only read on the first window focus.
 */
package com.bytedance.tutor.creation.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.WindowViewProvider
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateObserver as LoginStateCallback
import com.bytedance.edu.tutor.creation.R
import com.bytedance.edu.tutor.creation.databinding.ImageCreationAgiFullActivityBinding
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams as PageTrackInfo
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.roma.CreationDetailModel
import com.bytedance.edu.tutor.router.SchemeRouter as SchemaRouter
import com.bytedance.edu.tutor.tools.DpUtils as DpUtil
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.getAppContext
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.view.bindAutoStartSystemBar as bindLifecycle
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.rpc.model.kotlin.PicStyleGroupType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.util.PullDownPreferences
import com.bytedance.tutor.creation.fragment.AGIBottomSheetDialogFragment
import com.bytedance.tutor.creation.model.CreationModelState
import com.bytedance.tutor.creation.model.HistoryPageUrl as CreationUrlConfig
import com.bytedance.tutor.creation.model.InspirationCallback as ImageCreationCallback
import com.bytedance.tutor.creation.model.ImageCreationPublicViewModel
import com.bytedance.tutor.creation.model.ImgGenerateState
import com.bytedance.tutor.creation.widget.ImageCreationGeneratingView as GeneratingPlaceholderView
import com.bytedance.tutor.creation.widget.ImageCreationChooseRoleWidget
import com.bytedance.tutor.creation.widget.ImageCreationChooseStyleWidget
import com.bytedance.tutor.creation.widget.ImageCreationInputDescriptionWidget
import com.bytedance.tutor.creation.widget.ScrollSmoothUnionView
import com.bytedance.tutor.creation.widget.ImageCreationToGenerateView as ToGeneratePlaceholderView
import com.bytedance.tutor.creation.widget.UnionImageScaleView
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader as ImageViewerExtension
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils as ResourceStringUtils
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.TutorToastDuration
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass
import org.json.JSONObject
import com.bytedance.edu.tutor.permission.PermissionUtils as PermissionHelper
import com.bytedance.edu.tutor.permission.PermissionCallback

class AvatarGenerateImgActivity : BaseActivity() {
    /**
     * Created on first access with no locking, so it must only be touched from the main thread.
     * ViewModelProvider keyed on this activity hands back the same view model for every later
     * access.
     */
    val viewModelLazy: ImageCreationPublicViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ImageCreationPublicViewModel::class.java)
    }
    private val accountServiceLazy: AccountService by lazy {
        // Resolved once on first use. The !! makes that first access throw if no AccountService is
        // registered.
        ServiceLocator.get(AccountService::class)!!
    }

    /**
     * Reports the outcome of saveImage's download with a toast. It is set to null in onDestroy, so
     * any later save passes a null listener to the downloader.
     */
    private var imageSaveCallback: ImageViewerExtension.SaveResultListener? = object : ImageViewerExtension.SaveResultListener {
        override fun onSaveResult(isSuccess: Boolean) {
            if (isSuccess) {
                ALog.i(TAG, "download pic success")
                ToastHelper.show(UiUtil.getString2(this@AvatarGenerateImgActivity, R.string.imgcreation_image_save_success))
            } else {
                ALog.i(TAG, "download pic fail")
                ToastHelper.show("保存失败")
            }
        }
    }

    /**
     * Registered in initView and unregistered in onDestroy. Only a change to the logged-in state
     * acts; logout, failure and cancel are ignored.
     */
    private val loginStateCallback = object : LoginStateCallback {
        override fun onLogout() {}

        override fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                try {
                    // Restarts the page after login. This instance finishes and a new one starts
                    // with only enter_from set, so the new page has no imageUrl extra and opens in
                    // the to-generate mode through initialDataFromCache. Any exception while
                    // starting is only logged.
                    finish()
                    startActivity(
                        Intent(getAppContext(), AvatarGenerateImgActivity::class.java)
                            .apply {
                                putExtra("enter_from", "pic_create_homepage")
                            }
                    )
                } catch (e: Exception) {
                    TutorLogger.e(TAG, "login error:$e")
                }

            }
        }

        override fun onLoginFail(message: String?) {}

        override fun onLoginCancel() {}
    }

    val accountService: AccountService
        get() = accountServiceLazy

    private var binding: ImageCreationAgiFullActivityBinding? = null

    /**
     * Filled from intent extras in parseIntentExtras. They are passed to the bottom sheet as the
     * preselected description token and style id.
     */
    var descriptionToken = ""
    var picStyleId = ""
    private var initialImageUrl = ""
    /**
     * Holds the raw int value of an InspirationTokenType. It defaults to AvatorGirl until an extra
     * or the bottom sheet replaces it.
     */
    var inspirationTokenType = InspirationTokenType.AvatorGirl.value
    /**
     * The Long ids use null for "absent": parseIntentExtras reads them with -1 as default and
     * turns -1 into null.
     */
    private var topicId: Long? = null
    var recordId: Long? = null
    var pointId: Long? = null
    private var rawPostId: Long? = null
    private var topicTitle: String? = null
    private var rawPostAuthorId: Long? = null

    /**
     * 底部面板选择灵感类型后触发生图
     */
    private val tokenTypeCallback = object : ImageCreationCallback {
        override fun onGenerate(inspirationTokenTypeParam: InspirationTokenType) {
            // Stores the chosen type, then starts the first createAIPic call with the flag true.
            // Description and style are read straight from the widgets at click time; the
            // createPicSuccess observer continues from there.
            inspirationTokenType = inspirationTokenTypeParam.value
            ALog.i(TAG, "generateImg invoke")
            viewModelLazy.createAIPic(
                CreativePicToolSubType.Avatar,
                findViewById<ImageCreationInputDescriptionWidget>(R.id.image_creation_agi_description_editor).descriptionInfo,
                findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId,
                true,
                inspirationTokenTypeParam,
                pointId
            )
        }
    }

    /**
     * Created in setupBottomSheet during initView. Every use goes through ?., so calls made while
     * it is null do nothing.
     */
    var bottomSheetFragment: AGIBottomSheetDialogFragment? = null
    /**
     * True when the page was opened on an existing image. The top-right button then clears it and
     * finishes instead of opening the history page.
     */
    var isEnterHistory = false
    private var isFirstFocus = true
    /**
     * Current stage of the page. refreshByState renders from it, and back press and the nav bar
     * use it to decide whether to confirm before leaving.
     */
    var imgGenerateState = ImgGenerateState.ToGenerate
    /**
     * imageUrl and imageUri describe the image shown, published and saved. They come from the
     * extras or from the first item of algoImageList.
     */
    var imageUrl = ""
    var imageUri = ""
    /**
     * Non-null only while the generated-result view is shown; the to-generate and generating
     * refreshes drop it.
     */
    var unionImageView: UnionImageScaleView? = null
    /**
     * publishDescription, publishTokenType and picStyleIdValue form a snapshot used by
     * publishCallback and changePicCallback. It is taken when a result arrives while
     * pendingPublish is set, or from the extras when opened on an earlier image.
     */
    var publishDescription = ""
    var publishTokenType = 2
    var picStyleIdValue: Long? = null
    /**
     * Set when createPicSuccess reports true and cleared when the next non-null algoImageList
     * copies the snapshot. The snapshot is therefore taken once per successful request, from the
     * widget values at the moment the result arrives.
     */
    var pendingPublish = false
    /**
     * Tracking flags sent as "0" or "1". isCreate turns "1" on any createPicSuccess, isResult on a
     * non-null image list, isSuccess on a result or a history entry, and isSuccess goes back to
     * "0" on a null list.
     */
    var isCreate = "0"
    var isResult = "0"
    var isSuccess = "0"
    var spendTime: Long? = null
    //子页面访问id
    private var subpageVisitId = ""
    init {
        // Assigned at construction and re-read in every onResume, so each foreground visit reports
        // the id CreationToolMapper gives at that time.
        subpageVisitId = CreationToolMapper.getSubPageVisitId()
    }

    companion object {
        const val TAG = "AvatarGenerateImgActivity"
        //进入详情页的方式
        private var enterMethod = "other"
        //用户事件流的上下文id
        private var createSessionId = ""
        @JvmStatic
        fun getDetailEnterFrom(): String {
            return enterMethod
        }

        @JvmStatic
        fun getCreateSessionId(): String {
            return createSessionId
        }

        /**
         * 织入onStop：调用原onStop后派发一次OnPreDraw
         */
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun stopWithPreDrawDispatch(activity: AvatarGenerateImgActivity) {
            // Runs the normal Activity onStop first. The pre-draw dispatch then runs only when
            // EnterTransitionCrashOptimizer has a context and on API 21 or above. Any Throwable
            // from the dispatch is swallowed, so it cannot escape onStop.
            activity.callSuperOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        WindowViewProvider.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    override fun getPageName(): String = "create_profile_photo"

    /**
     * Chooses the label from the shared CreationModelState, not from imgGenerateState.
     */
    fun getSubPageName(): String = if (CreationModelState.isProcessPage()) {
        "create_profile_photo_process"
    } else {
        "create_profile_photo_result"
    }

    override fun getLayoutId(): Int? {
        MethodCollector.i(7118)
        // Inflates the binding and sets its root as the content view here. The method returns null
        // in every case, including when binding is null.
        binding = ImageCreationAgiFullActivityBinding.inflate(layoutInflater)
        return binding?.run {
            setContentView(root)
            null
        }.also {
            MethodCollector.o(7118)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onCreate", true)
        // The theme is set before super.onCreate so that it applies to views inflated during
        // creation.
        setTheme(R.style.CreationTheme)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onCreate", false)
    }

    override fun initView() {
        super.initView()
        binding?.run {
            // Sizes the status-bar spacer from the system bar height reported by the binding
            // helper.
            bindStatusBarHeight(binding = this)
        }

        // bindViewListeners and setupBottomSheet both look up avatar_union_view, so the layout
        // must already be set when initView runs.
        bindViewListeners()
        observeViewModel()
        setupBottomSheet()
        // Re-arms the one-time setup that onWindowFocusChanged performs on the first focus.
        isFirstFocus = true
        // Looked up through ServiceLocator with ?., so a missing service only skips registration
        // here. An access through accountServiceLazy would throw instead.
        ServiceLocator.get(AccountService::class)?.registerLoginStateCallback(loginStateCallback)
        ALog.i(TAG, "initView end")
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onResume", true)
        super.onResume()
        //页面在前台生效
        subpageVisitId = CreationToolMapper.getSubPageVisitId()
        ALog.i(TAG, "onResume")
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
        // Runs once per initView: isFirstFocus is cleared here, so later focus changes only reach
        // super. Extras are read at this point, not during creation.
        if (hasFocus && isFirstFocus) {
            // 只有第一次执行
            isFirstFocus = false
            parseIntentExtras()
            // Preselects the launch token type in the sheet before any config arrives.
            bottomSheetFragment?.selectedTokenType = inspirationTokenType
            // An empty imageUrl extra means a fresh creation. A non-empty one opens the page
            // straight on the result of an earlier generation.
            if (initialImageUrl.isEmpty()) {
                // 首次访问
                initialDataFromCache()
                ALog.i(TAG, "initialTime initialDataFromCacheConfig invoke")
            } else {
                // Configs are still requested so the sheet can be filled, while the result view is
                // built from the extra URL.
                viewModelLazy.getStyleAndInspirationConfig(CreativePicToolSubType.Avatar)
                val scrollSmoothUnionView = findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view)
                scrollSmoothUnionView?.setPanelState(animate = true, triggerGenerateUI = true)
                imgGenerateState = ImgGenerateState.Generated
                // 是成功页，请求成功
                isSuccess = "1"
                // Passing true marks the result view as coming from history.
                refreshGeneratedState(initialImageUrl, true)
                isEnterHistory = true
                // Seeds the publish snapshot from the extras, because no generation in this
                // session produced it.
                publishDescription = descriptionToken
                publishTokenType = inspirationTokenType
                try {
                    // A non-numeric style id throws and is only logged. picStyleIdValue then keeps
                    // its previous value, null on a first visit.
                    picStyleIdValue = picStyleId?.toLong()
                } catch (e: NumberFormatException) {
                    ALog.i("AvatarGenerateImgActivity Exception", "picStyleIdOuterTransfer: $picStyleId, NumberFormatException")
                }
                ALog.i(TAG, "initialTime refreshGeneratedState invoke")
            }
        }
    }

    private fun bindStatusBarHeight(binding: ImageCreationAgiFullActivityBinding) {
        // The callback receives a height and writes it into the spacer's layout params.
        // Reassigning layoutParams makes the view lay out again with the new height.
        binding.bindLifecycle(this) { height ->
            binding.space.apply {
                layoutParams = layoutParams.apply {
                    this.height = height
                }
            }
        }
    }

    private fun getVisitType(): String {
        // Returns "" when no rawPostAuthorId extra was given. Otherwise it returns "host" when the
        // logged-in uid equals the author id and "guest" otherwise; for example, author 42 with
        // uid 42 gives "host".
        val curUid = rawPostAuthorId ?: return ""
        return if (accountService?.getUid() == curUid) "host" else "guest"
    }

    private fun initialDataFromCache() {
        // Without cached tool configs it requests them, and the observers fill the sheet later.
        // With a cache it fills the sheet directly, preselecting descriptionToken and picStyleId.
        // Either way it then marks the configs dirty, renders the to-generate state and reports
        // entering the process sub-page.
        if (CreationModelState.getToolConfigs() == null) {
            viewModelLazy.getStyleAndInspirationConfig(CreativePicToolSubType.Avatar)
        } else {
            // With several Avatar entries the last one wins. With none, the sheet receives null
            // tokens and no style group.
            val creationToolConfig = CreationModelState.getToolConfigs()?.lastOrNull { it.subType == CreativePicToolSubType.Avatar }
            bottomSheetFragment?.updateDescriptionTokens(
                creationToolConfig?.inspirationTokenConfigList,
                descriptionToken
            )
            creationToolConfig?.picStyleGroupConfig?.forEach {
                // Only Avator style groups reach the sheet, and each matching group is passed in
                // turn.
                if (it.groupType == PicStyleGroupType.Avator) {
                    bottomSheetFragment?.updatePicStyle(it, picStyleId)
                }
            }
        }
        imgGenerateState = ImgGenerateState.ToGenerate
        CreationModelState.setToolConfigsDirty(true)
        refreshToGenerateState()
        trackEnterSubPageOfProcess()
    }
    private fun bindViewListeners() {
        findViewById<TutorNavBar>(R.id.image_creation_navbar).setLeftClickListener {
            ALog.i(TAG, "leftTopBtn click, currentImgState: $imgGenerateState")
            // Leaving during generation asks for confirmation; in any other state the page closes
            // at once.
            if (imgGenerateState == ImgGenerateState.Generating) {
                showExitDialog()
            } else {
                finish()
            }
        }
        findViewById<TutorNavBar>(R.id.image_creation_navbar).topRightBtn.setClickListener {
            ALog.i(TAG, "rightTopBtn click, isEnterHistory: $isEnterHistory")
            // Logged-out users are sent to login, and the login callback then restarts the page.
            if (!accountService.isLogin()) {
                accountService.gotoLogin()
            } else {
                if (!CreationModelState.isProcessPage()) {
                    trackResultButtonClick("pic_create_record")
                }
                // When opened from history, this returns there by finishing rather than opening a
                // second history page. The flag is cleared before finishing.
                if (isEnterHistory) {
                    isEnterHistory = false
                    finish()
                } else {
                    // Otherwise opens the history page, with the URL chosen by getEnvBaseUrl.
                    SchemaRouter.openScheme(this, getEnvBaseUrl())
                }
            }
        }
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).setOuterActionWhenScroll {
            // The generating prompt shows only while generating and when the scroll value passed
            // in is below 420. Any other scroll or state hides it.
            if (it < 420 && imgGenerateState == ImgGenerateState.Generating) {
                ViewUtils.show(findViewById<TextView>(R.id.image_creation_agi_generating_prompt))
            } else {
                ViewUtils.hide(findViewById<TextView>(R.id.image_creation_agi_generating_prompt))
            }
        }

        // Forwards the union view's sub-page transitions and pull-out gesture to the tracking
        // methods.
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).setScrollCallbacks(
            onProcessEnter = { trackEnterSubPageOfProcess() },
            onResultEnter = { trackEnterSubPageOfResult() },
            onProcessLeft = { trackerLeaveSubPageOfProcess() },
            onResultLeft = { trackerLeaveSubPageOfResult() },
            onPullOut = { trackResultButtonClick("pull_out") }
        )
    }

    private fun parseIntentExtras() {
        // Called once from the first window focus. Missing string extras become "", except
        // topicTitle, which stays nullable.
        descriptionToken = intent.getStringExtra("descriptionToken") ?: ""
        picStyleId = intent.getStringExtra("picStyleId") ?: ""
        initialImageUrl = intent.getStringExtra("imageUrl") ?: ""
        inspirationTokenType =
            intent.getIntExtra("inspirationTokenType", InspirationTokenType.AvatorGirl.value)
        // A missing long extra yields the -1 default, which takeIf turns into null; for example,
        // no topicId gives -1 and then null. A real value of -1 also becomes null.
        topicId = intent.getLongExtra("topicId", -1).takeIf { it != -1L }
        recordId = intent.getLongExtra("recordId", -1).takeIf { it != -1L }
        pointId = intent.getLongExtra("pointId", -1).takeIf { it != -1L }
        rawPostId = intent.getLongExtra("rawPostId", -1).takeIf { it != -1L }
        rawPostAuthorId = intent.getLongExtra("rawPostAuthorId", -1).takeIf { it != -1L }
        topicTitle = intent.getStringExtra("topicTitle")
        // imageUrl keeps its current value when the extra is empty.
        if (ResourceStringUtils.isNotEmpty(initialImageUrl)) {
            imageUrl = initialImageUrl
        }
        // imageUri is always overwritten, with "" when the extra is absent.
        imageUri = intent.getStringExtra("imageUri") ?: ""

        // Writes the static enterMethod shared by all instances.
        enterMethod = intent.getStringExtra("detail_enter_from") ?: "other"
    }

    private fun observeViewModel() {
        // All observers are tied to this activity's lifecycle. They reach the sheet only through
        // bottomSheetFragment?.
        viewModelLazy.inspirationTokens.observe(this) { tokens ->
            ALog.i(TAG, "bindInspirationConfig")
            // Re-applies the preselected description token each time a token list arrives.
            bottomSheetFragment?.updateDescriptionTokens(tokens, descriptionToken)
        }

        viewModelLazy.picStyleGroups.observe(this) { configs ->
            ALog.i(TAG, "bindPicStyleConfig")
            configs?.forEach {
                if (it.groupType == PicStyleGroupType.Avator) {
                    bottomSheetFragment?.updatePicStyle(it, picStyleId)
                }
            }
        }

        // First stage of generation, and it marks that a creation was attempted. A true result
        // arms pendingPublish and makes the second createAIPic call with the flag false. A false
        // or null result returns to to-generate and reports the illegal-prompt toast. The state
        // comes from the if expression and is then rendered.
        viewModelLazy.createPicSuccess.observe(this) { result ->
            isCreate = "1"
            ALog.i(TAG, "cqcIsSuccess, result: $result")
            imgGenerateState = if (result == true) {
                pendingPublish = true
                // Description and style are read from the widgets again, so the second call uses
                // their current values.
                viewModelLazy.createAIPic(
                    CreativePicToolSubType.Avatar,
                    findViewById<ImageCreationInputDescriptionWidget>(R.id.image_creation_agi_description_editor).descriptionInfo,
                    findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId,
                    false,
                    InspirationTokenType.findByValue(inspirationTokenType),
                    pointId
                )
                ImgGenerateState.Generating
            } else {
                pendingPublish = false
                trackPromptIllegalToast()
                ImgGenerateState.ToGenerate
            }
            refreshByState()
        }

        // recordId and spendTime only feed tracking and publishing; they are kept as the view
        // model last reported them.
        viewModelLazy.recordId.observe(this) { id ->
            recordId = id
        }

        viewModelLazy.spendTime.observe(this) { time ->
            spendTime = time
        }

        viewModelLazy.algoImageList.observe(this) { algoImageList ->
            ALog.i(TAG, "algoImageList data is Null, result: ${algoImageList == null}")
            // A null list counts as a failed generation. The page returns to to-generate, and a
            // result item is reported with is_success "0".
            if (algoImageList == null) {
                isSuccess = "0"
                imgGenerateState = ImgGenerateState.ToGenerate
                refreshByState()
                trackResultItemShow()
            } else {
                isResult = "1"
                // 有成功拿到数据
                isSuccess = "1"
                // Copies the publish snapshot once per armed request; later lists leave it
                // unchanged until the next true createPicSuccess.
                if (pendingPublish) {
                    publishDescription =
                        findViewById<ImageCreationInputDescriptionWidget>(R.id.image_creation_agi_description_editor).descriptionInfo
                    picStyleIdValue = findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId
                    publishTokenType = inspirationTokenType
                    pendingPublish = false
                }
                // Only the first image is used. An empty list changes nothing, so the page stays
                // in its current state.
                algoImageList.getOrNull(0)?.run {
                    this@AvatarGenerateImgActivity.imageUrl = this.imageUrl
                    this@AvatarGenerateImgActivity.imageUri = this.imageUri
                    imgGenerateState = ImgGenerateState.Generated
                    refreshByState()
                }
            }
        }

        viewModelLazy.loadingStatus.observe(this) { status ->
            when (status) {
                ImageCreationPublicViewModel.LoadingStatus.LOADING -> {
                    ViewUtils.show(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.hide(findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view))
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).updateStatus(LoadResult.START_LOAD)
                }

                ImageCreationPublicViewModel.LoadingStatus.SUCCESS -> {
                    ViewUtils.hide(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.show(findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view))
                }

                ImageCreationPublicViewModel.LoadingStatus.FAILURE -> {
                    ViewUtils.show(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.hide(findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view))
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).updateStatus(LoadResult.NET_ERROR) {
                        viewModelLazy.getStyleAndInspirationConfig(CreativePicToolSubType.Avatar)
                    }
                }

                else -> {}
            }
        }
        viewModelLazy.publishPostData.observe(this) { data ->
            ALog.i(TAG, "observe publishStatusData, result: $data")
            val postId = data.postId
            // A postId of -1 counts as failure and shows the returned toast message. Null or any
            // other id counts as success. With null, the publish button is disabled and the page
            // stays; with an id, the detail page opens and this page finishes. The publish button
            // is reset in every case.
            if (postId == null || postId != -1L) {
                if (data.postId == null) {
                    ToastHelper.show("\uD83D\uDC4F 发布成功 \n 审核通过后会在创作主页展示")
                    findViewById<TutorButton>(R.id.image_creation_scroll_publish_button).apply {
                        isEnabled = false
                    }
                } else {
                    ToastHelper.showWithDuration(
                        "\uD83D\uDC4F 发布成功 \n 审核通过后会在创作主页展示",
                        duration = TutorToastDuration.Long
                    )
                    SchemaRouter.openRoma(
                        CreationDetailModel(
                            data.postId!!,
                            linkedMapOf(
                                Pair("enter_from", "create_profile_photo"),
                                Pair("enter_label", "picture_create_tool"),
                                Pair("isSuccess", "1")
                            )
                        ),
                        this
                    )
                    finish()
                }
                trackPublishToast()
            } else {
                ToastHelper.show(data.toastMsg)
            }
            unionImageView?.resetPublishButton()
        }
    }
    /**
     * 发布成功toast曝光埋点
     */
    fun trackPublishToast() {
        // style_id is read from the style widget, not from the publish snapshot.
        val params = mapOf(
            "page_name" to "work_detail",
            "enter_from" to "create_profile_photo",
            "record_id" to recordId,
            "pic_create_tool" to "create_profile_photo",
            "style_id" to findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId,
            "profile_type" to getProfileTypeByToken(),
            "item_type" to "pic_publish_toast",
            "topic_id" to topicId
        )
        EventTracker.onEvent(
            "item_show",
            JSONObject(params).put("enter_from", "create_profile_photo"),
            this
        )
    }
    fun refreshByState() {
        // Renders imgGenerateState. The Generated branch uses imageUrl, so callers set imageUrl
        // before switching to Generated.
        when (imgGenerateState) {
            ImgGenerateState.ToGenerate -> refreshToGenerateState()
            ImgGenerateState.Generating -> refreshGeneratingState()
            ImgGenerateState.Generated -> {
                refreshGeneratedState(imageUrl)
                // setPanelState is posted to the view's queue so it runs after the current work,
                // once the new result view has been added.
                findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).post {
                    findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view)
                        ?.setPanelState(true, true)
                }
            }
        }
    }
    /**
     * 按isClickEvent上报点击或曝光事件
     */
    fun trackButtonEvent(itemType: String?, buttonType: String?, isClickEvent: Boolean) {
        // The sub-page is always reported as process here, whatever page is current. Empty item or
        // button types are left out of the event.
        val params = HashMap<String, String?>()
        params["page_name"] = "create_profile_photo"
        params["sub_page_name"] = "create_profile_photo_process"
        if (ResourceStringUtils.isNotEmpty(itemType)) {
            params["item_type"] = itemType
        }
        if (ResourceStringUtils.isNotEmpty(buttonType)) {
            params["button_type"] = buttonType
        }
        if (isClickEvent) {
            EventTracker.onEvent("click_button", JSONObject(params), context = this)
        } else {
            EventTracker.onEvent("item_show", JSONObject(params), context = this)
        }
    }

    private fun getProfileTypeByToken(): String {
        // Falls back to "girl" while the sheet or its role widget is absent.
        return bottomSheetFragment?.getRoleWidget()?.curProfileType ?: "girl"
    }
    /**
     * 生图未开始状态
     */
    private fun refreshToGenerateState() {
        // Drops the result view reference so it exists only while a result is shown.
        if (unionImageView != null) {
            unionImageView = null
        }
        ALog.i(TAG, "refreshToGenerateState")
        // The bottom container is cleared before the placeholder is added, so only one bottom view
        // is shown.
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).bottomContainer?.removeAllViews()
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).addBottomView(ToGeneratePlaceholderView(this))

        // Unlocks the inputs for a new request.
        updateButtonState(enable = true)
        ViewUtils.hide(findViewById<TextView>(R.id.image_creation_agi_generating_prompt))
    }
    /**
     * 生图进行中状态
     */
    private fun refreshGeneratingState() {
        if (unionImageView != null) {
            unionImageView = null
        }
        ALog.i(TAG, "refreshGeneratingState")
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).bottomContainer?.removeAllViews()
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view)
            .addBottomView(GeneratingPlaceholderView(this))
        // The panel is moved with animate and triggerGenerateUI both true so the generating
        // placeholder is in view.
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view)
            .setPanelState(true, true)

        // Locks all inputs while the request runs.
        updateButtonState(enable = false)
    }
    /**
     * 生图成功
     */
    private fun refreshGeneratedState(imgUrl: String, isFromHistory: Boolean = false) {
        // Builds a new square result view for imgUrl, wires its publish, download, change and
        // tracking actions, and adds it as the only bottom view.
        ALog.i(TAG, "refreshGeneratedState, imgUrl: $imgUrl, isFromHistory: $isFromHistory")
        findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).bottomContainer?.removeAllViews()
        unionImageView = UnionImageScaleView(this)
        unionImageView?.setGeneratedImage(
            imgUrl,
            imgIsSquare = true,
            isFromHistory = isFromHistory
        )
        unionImageView?.setCallbacks(
            onPublish = { publishCallback() },
            onDownload = { downloadCallback() },
            onChangeImage = { changePicCallback() },
            onAction = {
                loginTrackerCallback(it)
            }
        )
        // 生图历史引导+1
        PullDownPreferences.putInt(
            "generate_pic_guide_history2",
            PullDownPreferences.getInt("generate_pic_guide_history2", 0) + 1
        )
        unionImageView?.let {
            // Adds the result view just built, so it replaces whatever the cleared container held.
            findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).addBottomView(it)
        }
        // 更新埋点
        trackResultItemShow()
        // The counter is incremented before this check, so the record tooltip appears on the
        // second result. The first call stores 1, the second stores 2 and shows it, and later
        // calls store 3 or more and skip it.
        showRecordTooltip()
        // Shown once: the flag defaults to true and is set false after the first display.
        showScrollTooltip()
        updateButtonState(enable = true)
    }

    fun publishCallback() {
        // Publishes the snapshot fields, not the current widget values, so edits made after the
        // result do not change what is posted. The description string is sent empty. Without
        // network only a toast is shown and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ALog.i(TAG, "publish btn click")
            trackResultButtonClick("publish")
            viewModelLazy.publishPost(
                subType = CreativePicToolSubType.Avatar.value,
                token = publishDescription,
                descriptionStr = "",
                imageUri = imageUri,
                imageUrl = imageUrl,
                picStyleId = picStyleIdValue,
                topicId = topicId,
                inspirationTokenType = publishTokenType,
                pointId = pointId,
                picRecordId = recordId
            )
        } else {
            ALog.i(TAG, "publish btn click, Network Not Available")
            ToastHelper.show(UiUtil.getString2(this, R.string.common_network_not_available))
        }
    }

    fun downloadCallback() {
        // Records the tap, then saves only once storage access is settled.
        trackResultButtonClick("save_picture")
        checkStoragePermissionAndSave()
    }

    fun changePicCallback() {
        // Regenerates from the publish snapshot with the flag false, which goes straight to the
        // second createAIPic stage. The state switches to generating before the request, so the
        // inputs lock at once. pendingPublish is not armed, so the snapshot stays as it was.
        trackResultButtonClick("re_result")
        imgGenerateState = ImgGenerateState.Generating
        refreshByState()
        viewModelLazy.createAIPic(
            CreativePicToolSubType.Avatar,
            publishDescription,
            picStyleIdValue,
            false,
            InspirationTokenType.findByValue(publishTokenType),
            pointId
        )
    }

    fun loginTrackerCallback(extraParam: String) {
        trackResultButtonClick(extraParam)
    }

    private fun updateButtonState(enable: Boolean) {
        if (enable) {
            bottomSheetFragment?.getDescriptionWidget()?.isLocked = false
            bottomSheetFragment?.getDescriptionWidget()?.setEditingEnabled(true)
            // Elvis binds tighter than >, so this reads (length ?: 0) > 0. For example, "cat"
            // gives 3 > 0 and enables the button, while an empty or absent description leaves the
            // button's enabled state unchanged.
            val descriptionValidSize = bottomSheetFragment?.getDescriptionWidget()?.descriptionInfo?.length ?: 0 > 0
            if (descriptionValidSize) {
                bottomSheetFragment?.getGenerateButton()?.let { ViewUtils.enable(it) }
            }
            // The button label depends on login state, checked each time the inputs unlock.
            if (!accountService.isLogin()) {
                bottomSheetFragment?.getGenerateButton()?.setText(getString(R.string.creation_login_to_generate_pic))
            } else {
                bottomSheetFragment?.getGenerateButton()?.setText(getString(R.string.imgcreation_publish_generate))
            }
            bottomSheetFragment?.getGenerateButton()?.requestLayout()
            findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).setStyleLocked(false)
            findViewById<ImageCreationChooseRoleWidget>(R.id.choose_role_view).isLocked = false
        } else {
            // Locks the description, disables and relabels the generate button, and locks the
            // style and role widgets.
            bottomSheetFragment?.getDescriptionWidget()?.isLocked = true
            bottomSheetFragment?.getDescriptionWidget()?.setEditingEnabled(false)
            bottomSheetFragment?.getGenerateButton()?.let { ViewUtils.disable(it) }
            bottomSheetFragment?.getGenerateButton()?.setText("图片生成中")
            bottomSheetFragment?.getGenerateButton()?.requestLayout()
            findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).setStyleLocked(true)
            findViewById<ImageCreationChooseRoleWidget>(R.id.choose_role_view).isLocked = true
        }
    }

    private fun checkStoragePermissionAndSave() {
        // Tiramisu+系统不需要WRITE_EXTERNAL_STORAGE权限
        val permissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // When access is granted the save runs at once. Otherwise a permission request with an
        // explanation is shown, and the save runs only from its success callback.
        if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
            saveImage()
        } else {
            PermissionHelper.requestPermissions(
                activity = this,
                permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                title = "存储权限使用说明",
                desc = "用于使用、保存图片等场景",
                callback = object : PermissionCallback {
                    override fun success() {
                        saveImage()
                    }

                    override fun fail(deniedPermissions: Array<String>) {
                        ToastHelper.show("无相册权限，保存失败")
                    }
                }
            )
        }
    }

    fun saveImage() {
        // Downloads the current result image and reports through imageSaveCallback.
        imageUrl.let {
            ImageViewerExtension.download(this, it, imageSaveCallback)
        }
    }
    private fun setupBottomSheet() {
        // Creates the sheet, connects the generation and tracking callbacks, and hands it to the
        // union view's top area.
        bottomSheetFragment = AGIBottomSheetDialogFragment()
        bottomSheetFragment?.apply {
            setImageCreationCallback(tokenTypeCallback)
            // Description actions are tracked as process or result clicks, depending on the shared
            // page state at click time.
            descriptionTrackerCallback = { buttonType ->
                if (CreationModelState.isProcessPage()) {
                    trackProcessButtonClick(buttonType)
                } else {
                    trackResultButtonClick(buttonType)
                }
            }
            voiceTrackerCallback = {
                    itemType, buttonType, isClickEvent ->
                trackButtonEvent(itemType, buttonType, isClickEvent)
             }
            // Inside apply, this is the sheet fragment; it is added through the activity's
            // fragment manager.
            findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view)
                .addTopFragment(supportFragmentManager, this)
        }
    }

    override fun onBackPressed() {
        // Same rule as the nav bar's left button: confirm only while generating.
        if (imgGenerateState == ImgGenerateState.Generating) {
            showExitDialog()
        } else {
            finish()
        }
    }

    fun showExitDialog() {
        // Does nothing unless a generation is running. The dialog cannot be dismissed by touching
        // outside it; wait only closes it, while quit closes it and finishes the page.
        if (imgGenerateState == ImgGenerateState.Generating) {
            BaseBottomDialog(this).apply {
                setContentView(R.layout.image_creation_generating_exiting_layout)
                setCanceledOnTouchOutside(false)
                findViewById<TutorButton>(R.id.image_creation_generating_wait_btn)?.let {
                    ViewUtils.setOnClick(it) { dismiss() }
                }
                findViewById<TutorButton>(R.id.image_creation_generating_quit_btn)?.let {
                    ViewUtils.setOnClick(
                        it
                    ) {
                        dismiss()
                        finish()
                    }
                }
            }.also { it.show() }
        }
    }

    private fun showRecordTooltip() {
        // Shows the record tooltip, anchored to the nav bar's right button, only when the
        // persisted counter equals 2.
        if (PullDownPreferences.getInt("generate_pic_guide_history2", 0) == 2) {
            TutorTooltip(
                findViewById<TutorNavBar>(R.id.image_creation_navbar).topRightBtn,
                1,
                TutorTooltip.TutorTooltipType.DEFAULT
            ).apply {
                setText("图片生成后在这里查看记录哦 \uD83D\uDC46")
                setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                setTipWidth(DpUtil.toPx(280))
            }.showPositioned()
        }
    }

    private fun showScrollTooltip() {
        if (PullDownPreferences.getBoolean("first_generate_pic_guide_scroll2", true)) {
            // Anchors the scroll hint to the union view's top container.
            TutorTooltip(
                findViewById<ScrollSmoothUnionView>(R.id.avatar_union_view).topContainer,
                0,
                TutorTooltip.TutorTooltipType.DEFAULT
            ).apply {
                setText("\uD83D\uDC47 上滑此处可以编辑描述词哦")
                setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                setTipWidth(DpUtil.toPx(280))
            }.showPositioned()
            PullDownPreferences.putBoolean("first_generate_pic_guide_scroll2", false)
        }
    }

    fun getEnvBaseUrl(): String {
        val spTestService =
            ServiceLocator.get(SpProjectService::class)

        // Picks the history page URL: boeUrl when SpProjectService reports isBoe, otherwise
        // onlineUrl, which also covers a missing service.
        return if (spTestService?.isBoe() == true) {
            CreationUrlConfig.boeUrl()
        } else {
            CreationUrlConfig.onlineUrl()
        }
    }

    //--------------------------------------埋点----------------------------------------
    fun trackEnterSubPageOfProcess() {
        // Nullable ids are sent as empty strings in this event.
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_process",
            "raw_post_id" to (rawPostId?.toString() ?: ""),
            "visit_type" to getVisitType(),
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to (topicId?.toString() ?: ""),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId,
        )
        EventTracker.onEvent("enter_sub_page", JSONObject(params), context = this)
    }

    fun trackEnterSubPageOfResult() {
        // styleWidget?. lets this run even if the style view cannot be found.
        val styleWidget = findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view)
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to styleWidget?.picStyleId,
            "profile_type" to getProfileTypeByToken(),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("enter_sub_page", JSONObject(params), context = this)
    }

    fun trackerLeaveSubPageOfProcess() {
        // Sends the creation flags as they stand when the process sub-page is left.
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_process",
            "is_create" to isCreate,
            "is_result" to isResult,
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to (topicId?.toString() ?: ""),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId,
        )
        EventTracker.onEvent("leave_sub_page", JSONObject(params), context = this)
    }

    fun trackerLeaveSubPageOfResult() {
        // topic_id is sent as topicId?.toString() here, without the empty-string fallback used by
        // the process variant.
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_result",
            "is_create" to isCreate,
            "is_result" to isResult,
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to topicId?.toString(),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId,
        )
        EventTracker.onEvent("leave_sub_page", JSONObject(params), context = this)
    }

    fun trackResultItemShow() {
        // profile_type here comes from the token-type mapping, while the click events use the role
        // widget.
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId,
            "profile_type" to getProfileTypeByInspirationType(),
            "item_type" to "pic_create_result",
            "is_success" to isSuccess,
            "record_id" to recordId,
            "spend_time" to spendTime,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("item_show", JSONObject(params), context = this)
    }

    /**
     * 按灵感类型得到头像类型
     */
    private fun getProfileTypeByInspirationType(): String {
        // Maps the stored token value to a profile label; for example, the AvatorMeo value gives
        // "cat". Any unknown value falls back to "girl".
        return when (inspirationTokenType) {
            InspirationTokenType.AvatorGirl.value -> "girl"
            InspirationTokenType.AvatorBoy.value -> "boy"
            InspirationTokenType.AvatorMeo.value -> "cat"
            InspirationTokenType.AvatorWang.value -> "dog"
            else -> "girl"
        }
    }

    fun trackProcessButtonClick(buttonType: String) {
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_process",
            "subpage_visit_id" to subpageVisitId,
            "is_create" to isCreate,
            "is_result" to isResult,
            "button_type" to buttonType,
            "style_id" to findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view).picStyleId,
            "profile_type" to getProfileTypeByToken(),
            "topic_id" to topicId,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId,
        )
        EventTracker.onEvent("click_button", JSONObject(params), context = this)
    }

    fun trackResultButtonClick(buttonType: String) {
        // Shared by result-page buttons, the nav bar and the result view's actions. It reports
        // style and profile from the widgets, plus the latest success flag, record id and spend
        // time.
        val styleWidget = findViewById<ImageCreationChooseStyleWidget>(R.id.choose_style_view)
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to styleWidget.picStyleId,
            "profile_type" to getProfileTypeByToken(),
            "button_type" to buttonType,
            "is_success" to isSuccess,
            "record_id" to recordId,
            "spend_time" to spendTime,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId,
        )
        EventTracker.onEvent("click_button", JSONObject(params), context = this)
    }

    fun trackPromptIllegalToast() {
        // Reported when createPicSuccess is false or null.
        val params = mapOf(
            "page_name" to "create_profile_photo",
            "sub_page_name" to "create_profile_photo_process",
            "item_type" to "prompt_illegal_toast"
        )
        EventTracker.onEvent("item_show", JSONObject(params), context = this)
    }

    override fun getPageInfo(): PageTrackInfo {
        val trackInfo = super.getPageInfo()
        val params = mutableMapOf<String, Any?>()
        params["record_id"] = recordId
        params["profile_type"] = getProfileTypeByToken()
        // enter_method is read from the intent directly, so the value is present even before the
        // first focus has run parseIntentExtras.
        params["enter_method"] = intent.getStringExtra("detail_enter_from") ?: "other"
        params["create_session_id"] = createSessionId
        return trackInfo.addExtraParams(params)
            .addParams(
                mapOf(
                    "page_name" to "create_profile_photo",
                    "is_create" to isCreate,
                    "is_result" to isResult,
                    "is_success" to isSuccess
                )
            )
    }

    override fun onPause() {
        super.onPause()
        // Each pause reports leaving whichever sub-page CreationModelState marks as current;
        // onResume then re-reads the visit id.
        if (CreationModelState.isProcessPage()) {
            //失去焦点触发--离开生成中页
            trackerLeaveSubPageOfProcess()
        } else {
            //失去焦点触发--离开结果页
            trackerLeaveSubPageOfResult()
        }
        ALog.i(TAG, "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        // Marks the shared tool configs dirty and drops the save listener.
        CreationModelState.setToolConfigsDirty(true)
        imageSaveCallback = null
        //清除--用户事件流的上下文id
        createSessionId = ""
        // Unregisters the login callback registered in initView.
        ServiceLocator.get(AccountService::class)?.unRegisterLoginStateCallback(loginStateCallback)
        ALog.i(TAG, "onDestroy")
    }

    /**
     * Lets the static stopWithPreDrawDispatch reach the base onStop, since a super call can only
     * be made from inside this class.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.AvatarGenerateImgActivity", "onStart", false)
    }

    override fun onStop() {
        // onStop goes through the companion, so the normal stop always runs before the pre-draw
        // dispatch.
        stopWithPreDrawDispatch(this)
    }

}
