/*
 * Runs a text-to-image screen. On the first window focus it reads the intent extras and takes one
 * of two paths. If no image URL was passed, it loads style and inspiration settings, either from
 * the shared config cache or through the view model, and shows the empty form. If an image URL was
 * passed, it shows that image at once as a finished result. A bottom-sheet fragment collects the
 * description and style and starts generation through the view model, and LiveData observers then
 * move imgGenerateState between ToGenerate, Generating and Generated. updateStateView swaps the
 * scroll union view's bottom view to match. Tracking fields such as isCreate, isResult, isSuccess,
 * recordId and spendTime are filled along these flows and read by the event builders.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.DecorViewProxy
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateObserver
import com.bytedance.edu.tutor.creation.R
import com.bytedance.edu.tutor.creation.databinding.ImageCreationTgiFullActivityBinding
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams as PageTrackInfo
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils as PermissionHelper
import com.bytedance.edu.tutor.roma.CreationDetailModel
import com.bytedance.edu.tutor.router.SchemeRouter as SchemaRouter
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.getAppContext
import com.bytedance.edu.tutor.tools.toPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.view.bindAutoStartSystemBar
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils as StringUtil
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.rpc.model.kotlin.InspirationTokenType
import com.bytedance.rpc.model.kotlin.PicStyleGroupType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.bytedance.tutor.creation.fragment.TGIBottomSheetDialogFragment
import com.bytedance.tutor.creation.model.CreationModelState as CreationConfigCache
import com.bytedance.tutor.creation.model.HistoryPageUrl
import com.bytedance.tutor.creation.model.ImageCreationPublicViewModel
import com.bytedance.tutor.creation.model.ImageCreationPublicViewModel.LoadingStatus
import com.bytedance.tutor.creation.model.ImgGenerateState
import com.bytedance.tutor.creation.model.InspirationCallback
import com.bytedance.tutor.creation.util.CreationToolMapper
import com.bytedance.tutor.creation.util.PullDownPreferences
import com.bytedance.tutor.creation.widget.ImageCreationChooseStyleWidget
import com.bytedance.tutor.creation.widget.ImageCreationInputDescriptionWidget
import com.bytedance.tutor.creation.widget.ScrollSmoothUnionView
import com.bytedance.tutor.creation.widget.ImageCreationGeneratingView as TgiGeneratingView
import com.bytedance.tutor.creation.widget.ImageCreationToGenerateView as TgiToGenerateView
import com.bytedance.tutor.creation.widget.UnionImageScaleView
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.navbar.TutorNavBar
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import com.edu.tutor.guix.toast.TutorToastDuration
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

/**
 * getLayoutId is overridden to inflate the view binding and set the content view itself, returning
 * null instead of a layout id.
 */
class TextGenerateImgActivity : BaseActivity() {
    companion object {
        const val TAG = "TextGenerateImgActivity"
        /**
         * Companion state is shared by every instance of this activity and can only be written
         * here. parseIntentExtras sets it from the "detail_enter_from" extra, falling back to
         * "other", and every tracking builder reads it.
         */
        var detailEnterFrom = "other"
            private set
        /**
         * initView sets this from CreationToolMapper and onDestroy resets it to "". Because it
         * lives in the companion, destroying any instance clears the value seen by all of them.
         */
        var createSessionId = ""
            private set
    }

    /**
     * Stays null until getLayoutId runs; initView reaches it only through a safe call.
     */
    private var binding: ImageCreationTgiFullActivityBinding? = null // 视图绑定对象
    private var inspirationTokenType: Int? = null // 灵感词类型
    private var topicId: Long? = null // 话题ID
    private var topicTitle: String? = null // 话题标题
    private var rawPostId: Long? = null // 原始帖子ID
    private var rawPostAuthorId: Long? = null // 原作者ID
    var bottomSheetFragment: TGIBottomSheetDialogFragment? = null // 底部弹窗
    /**
     * Taken from the "pointId" extra, where -1 becomes null. It is forwarded to every createAIPic
     * and publishPost call.
     */
    var pointId: Long? = null // 掉点id
    /**
     * Set to true when the activity opens with an image URL. While it is true, the top-right
     * button closes this screen instead of opening the history scheme, and the click resets it to
     * false.
     */
    var isEnterHistory: Boolean = false // 是否通过history 页面进入
    /**
     * Starts from the intent extra and is then replaced by each value the view model's recordId
     * LiveData emits. publishPost and the result tracking events read it.
     */
    var recordId: Long? = null // 纪录id
    var spendTime: Long? = null // 生成花费的时间
    /**
     * Holds the text "0" or "1" for tracking. It becomes "1" when a non-null image list arrives or
     * an initial image is shown, and "0" when the image list is null.
     */
    var isSuccess = "0" // 是否生成成功
    /**
     * Set to true when the first createAIPic call succeeds and the second call is issued. The next
     * image list then copies the description and style from the widgets into descriptionInfo and
     * picStyleId, and clears this flag.
     */
    var isGeneratePending = false // 是否正在生成中

    /**
     * Points to the result view currently attached. It is cleared whenever the ToGenerate or
     * Generating view replaces it, so the publish tip only reaches a result view that is still on
     * screen.
     */
    var imageScaleView: UnionImageScaleView? = null
    /**
     * Read by the back handling, the scroll callback and updateStateView. Each change is followed
     * by updateStateView, or a show* call, to redraw the screen.
     */
    var imgGenerateState: ImgGenerateState =
        ImgGenerateState.ToGenerate // ToGenerate 待生成 Generating 生成中 Generated 已经生成完成

    /**
     * Created on first access without locking. ViewModelProvider(this) scopes it to this activity,
     * so it outlives configuration changes.
     */
    val publicViewModel : ImageCreationPublicViewModel by lazy (LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ImageCreationPublicViewModel::class.java)
    }

    /**
     * The !! throws if no AccountService is registered with the ServiceLocator.
     */
    val accountService : AccountService by lazy {
        ServiceLocator.getService(AccountService::class)!!
    }

    // 生成按钮的回调
    private val generateListener = object : InspirationCallback {
        // Issues the first createAIPic call with true and the chosen token type, reading the
        // description and style straight from the widgets by id. The createPicSuccess observer
        // reacts to its result by making the follow-up call.
        override fun onGenerate(inspirationTokenTypeParam: InspirationTokenType) {
            ALog.i(TAG, "generateImg invoke")
            // 调用createAIPic方法生成图像
            publicViewModel.createAIPic(
                CreativePicToolSubType.TextToPic,
                findViewById<ImageCreationInputDescriptionWidget>(R.id.igi_input_description).descriptionInfo,
                findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId,
                true,inspirationTokenTypeParam,pointId)
        }
    }

    // 下载图片的回调
    private var downloadListener: ImageDownloader.SaveResultListener? = object : ImageDownloader.SaveResultListener {
        // Shows a string-resource toast when saving succeeds and a fixed text toast when it fails.
        override fun onSaveResult(success: Boolean) {
            if (success) {
                ALog.i(TAG, "download pic success")
                // 弹出一个轻提示Toast
                ToastHelper.show(UiUtil.getString2(this@TextGenerateImgActivity, R.string.g_save_image_success))
            } else {
                ALog.i(TAG, "download pic fail")
                ToastHelper.show("保存失败")
            }
        }

    }

    /**
     * descriptionToken is passed to the bottom sheet alongside the token list. When an image is
     * opened from the intent, it also becomes descriptionInfo.
     */
    var descriptionToken = "" // intent 传入的描述词
    /**
     * Used as the description for publishPost and for regeneration. It is refreshed from the input
     * widget when a pending generation's images arrive.
     */
    var descriptionInfo = ""//描述词
    /**
     * Replaced by the first image of every successful result. Download and publish read this
     * value.
     */
    var imageUrl = "" // 当前展示的图片url
    var imageUri = "" // 当前展示的图片uri
    /**
     * Kept as text and handed to updateStyleConfig. On the opened-image path it is also parsed
     * into picStyleId.
     */
    var picStyleIdText = ""  // intent 传入的图片风格id
    /**
     * Whether it is empty decides which of the two initialization branches onWindowFocusChanged
     * takes.
     */
    private var initialImageUrl = ""   // intent 传入的图片url，非空时直接展示已生成状态
    var picStyleId: Long? = null // 图片风格id
    /**
     * Makes the focus-based initialization run once. initView sets it back to true.
     */
    private var isFirstFocus: Boolean = true // 是否是第一次获得页面焦点

    // 埋点变量
    var isCreate = "0"
    var isResult = "0"
    /**
     * Taken once when the object is built and refreshed on every onResume.
     */
    private var subpageVisitId: String? = CreationToolMapper.getSubPageVisitId()

    /**
     * Wraps super.onCreate in begin and end trace calls so the traced span covers its work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onCreate", false)
    }

    /**
     * The fresh subpageVisitId means enter and leave events sent after a resume carry a new visit
     * id.
     */
    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onResume", true)
        super.onResume()
        subpageVisitId = CreationToolMapper.getSubPageVisitId()
        ALog.i(TAG, "onResume")
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onResume", false)
    }

    // 首次获得焦点时解析参数并初始化页面状态
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Initialization waits for the first window focus instead of running in onCreate. The
        // isFirstFocus guard stops later focus changes from running it again.
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus&& isFirstFocus) {
            isFirstFocus = false
            parseIntentExtras()
            // With no image URL, this is a fresh session built from the cached configuration.
            if (initialImageUrl.isEmpty()) {
                initDataFromCache()
                ALog.i(TAG, "initialTime initialDataFromCacheConfig invoke")
            } else {
                // When an image URL was given, the configuration is still fetched through the view
                // model so the bottom sheet receives its styles. The panel is then opened and the
                // image is shown with isFromHistory set to true.
                publicViewModel.getStyleAndInspirationConfig(CreativePicToolSubType.TextToPic)
                findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view)?.setPanelState(true, true)
                imgGenerateState = ImgGenerateState.Generated
                isSuccess = "1"
                showGeneratedState(initialImageUrl,true)
                isEnterHistory = true
                descriptionInfo = descriptionToken
                // A numeric text such as "12" becomes 12L. Empty or non-numeric text throws
                // NumberFormatException, which is logged, and picStyleId keeps its previous value.
                try {
                    picStyleId = picStyleIdText.toLong()
                } catch (e: NumberFormatException) {
                    ALog.i("TextGenerateImgActivity Exception", "picStyleIdOuterTransfer: $picStyleIdText, NumberFormatException")
                }
                ALog.i(TAG, "initialTime refreshGeneratedState invoke")
            }
        }
    }

    /**
     * Sets binding.space's height to the value bindAutoStartSystemBar passes to the callback.
     */
    private fun bindStatusBarHeight(binding: ImageCreationTgiFullActivityBinding) {
        binding.bindAutoStartSystemBar(this) {
            binding.space.layoutParams = binding.space.layoutParams.apply { height = it }
        }
    }

    /**
     * Returns "host" when the logged-in uid equals rawPostAuthorId and "guest" when it differs,
     * for example author 42 with uid 7. It returns "" when no author id was passed, because a -1
     * or missing extra leaves the id null.
     */
    private fun getVisitType(): String {
        return rawPostAuthorId?.run {
            if (accountService.getUid() == this) "host"
            else "guest"
        } ?: ""
    }

    /**
     * Inflates and sets the content view directly and keeps the binding for later use, then
     * returns null instead of a layout id.
     */
    override fun getLayoutId(): Int? {
        val binding = ImageCreationTgiFullActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        return null
    }

    /**
     * The sub-page name comes from the shared CreationConfigCache flag, not from imgGenerateState.
     */
    fun getSubPageName(): String {
        return if (CreationConfigCache.isProcessPage()) "text_to_pic_process" else "text_to_pic_result"
    }

    /**
     * Listeners and observers are registered before the bottom sheet exists, and the observers
     * reach the sheet only through safe calls. The login callback registered at the end is removed
     * in onDestroy.
     */
    override fun initView() {
        super.initView()
        binding?.let { bindStatusBarHeight(it) }
        initListeners()
        observeViewModel()
        initGenerateDialog()
        isFirstFocus = true
        ALog.i(TAG, "initView end")
        createSessionId = CreationToolMapper.getCreateSessionId()
        ServiceLocator.getService(AccountService::class)?.registerLoginStateCallback(loginStateListener)

    }

    // 如果有缓存config数据（pic_style和inspiration_config）
    // 用缓存数据设置style和tokens
    // 否则运行ImageCreationPublicViewModel 的getStyleAndInspirationConfig方法
    private fun initDataFromCache() {
        // Without cached tool configs, the data is requested and arrives later through the
        // inspirationTokens and picStyleGroups observers. With cached configs, it is applied to
        // the bottom sheet right away.
        if(CreationConfigCache.getToolConfigs() == null){
            publicViewModel.getStyleAndInspirationConfig(CreativePicToolSubType.TextToPic)
        }else{
            // findLast means that if several TextToPic entries exist, the last one wins. If none
            // exists, config is null and the token list passed on is null.
            val config = CreationConfigCache.getToolConfigs()?.findLast { it.subType == CreativePicToolSubType.TextToPic }
            bottomSheetFragment?.updateDescriptionTokens(
                config?.inspirationTokenConfigList, descriptionToken)
            config?.picStyleGroupConfig?.forEach {
                if (it.groupType == PicStyleGroupType.Generic) {
                    bottomSheetFragment?.updateStyleConfig(it, picStyleIdText)
                }
            }
        }
        // Whichever way the data was obtained, this path always ends in the ToGenerate form and an
        // enter event for the process sub-page.
        imgGenerateState = ImgGenerateState.ToGenerate
        showGeneratingStateToGenerate()
        // Marks the shared config cache dirty right after reading it; onDestroy sets the same
        // flag.
        CreationConfigCache.setToolConfigsDirty(true)
        trackEnterSubPageOfProcess()
    }

    private fun initListeners() {

        // Behaves the same as onBackPressed: while Generating it asks before quitting, otherwise
        // it closes at once.
        findViewById<TutorNavBar>(R.id.tgi_top_navbar).setLeftClickListener {
            ALog.i(TAG, "leftTopBtn click, currentImgState: ${imgGenerateState}")
            // 如果当前状态是Generating，显示退出对话框，否则直接finish()
            when (imgGenerateState) {
                ImgGenerateState.Generating -> {
                    showQuitDialog()
                }
                else -> {
                    finish()
                }
            }
        }

        // Checks login first and returns after starting login. It tracks the click only when not
        // on the process page, then either closes back to history or opens the history page URL.
        findViewById<TutorNavBar>(R.id.tgi_top_navbar).topRightBtn.setClickListener {
            ALog.i(TAG, "rightTopBtn click, isEnterHistory: ${isEnterHistory}")
            // 如果用户未登录，跳转到登录页面
            if(!accountService.isLogin()){
                accountService.gotoLogin()
                return@setClickListener
            }
            if (!CreationConfigCache.isProcessPage()) {
                trackClickButtonResult("pic_create_record")
            }
            // 是否进入过历史界面，返回上级界面，否则进入图片创作历史界面
            if (this.isEnterHistory) {
                this.isEnterHistory = false
                finish()
            } else {
                SchemaRouter.openScheme(this,this.getEnvironmentHost())
            }
        }

        // 当在滚动联合视图中滚动时执行的操作
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).setOuterActionWhenScroll { t ->
            if (t < 420 && this.imgGenerateState == ImgGenerateState.Generating) {
                ViewUtils.visible(findViewById<TextView>(R.id.image_creation_tgi_generating_prompt))
            } else {
                ViewUtils.gone(findViewById<TextView>(R.id.image_creation_tgi_generating_prompt))
            }
        }

        // Callbacks in order: enter process page, enter result page, leave process page, leave
        // result page, and the pull-out click.
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).setTrackCallbacks(
            { trackEnterSubPageOfProcess() },
            { trackEnterSubPageOfResult() },
            { trackerLeaveSubPageOfProcess() },
            { trackerLeaveSubPageOfResult() },
            {trackClickButtonResult("pull_out")}
        )
    }

    /**
     * Long extras use -1 to mean absent and are mapped to null. A missing topicId, for instance,
     * returns -1 from getLongExtra and ends up null. inspirationTokenType defaults to 0 instead.
     */
    private fun parseIntentExtras() {
        descriptionToken = intent.getStringExtra("descriptionToken")?:""
        picStyleIdText = intent.getStringExtra("picStyleId")?:""
        initialImageUrl = intent.getStringExtra("imageUrl") ?: ""
        inspirationTokenType = intent.getIntExtra("inspirationTokenType", 0)
        topicId = intent.getLongExtra("topicId", -1).takeIf { it != -1L }
        recordId = intent.getLongExtra("recordId", -1).takeIf { it != -1L }
        pointId = intent.getLongExtra("pointId", -1).takeIf { it != -1L }
        rawPostId = intent.getLongExtra("rawPostId", -1).takeIf { it != -1L }
        rawPostAuthorId = intent.getLongExtra("rawPostAuthorId", -1).takeIf { it != -1L }
        topicTitle = intent.getStringExtra("topicTitle")
        // imageUrl is overwritten only when an initial URL was passed; otherwise it keeps its
        // current value.
        if (StringUtil.isNotEmpty(initialImageUrl)) {
            imageUrl = initialImageUrl
        }
        imageUri = intent.getStringExtra("imageUri")?:""
        // Writes the shared companion field that every tracking builder reads.
        detailEnterFrom = intent.getStringExtra("detail_enter_from") ?: "other"
    }

    private fun observeViewModel(){
        // Forwards the token list to the bottom sheet together with the descriptionToken from the
        // intent.
        publicViewModel.inspirationTokens.observe(this) { inspirationTokens ->
            ALog.i(TAG, "bindInspirationConfig")
            bottomSheetFragment?.updateDescriptionTokens(inspirationTokens, descriptionToken)
        }

        // Only groups of type Generic reach the bottom sheet, with one updateStyleConfig call for
        // each such group in the list.
        publicViewModel.picStyleGroups.observe(this) { picStyleGroups ->
            ALog.i(TAG, "bindPicStyleConfig")
            picStyleGroups?.forEach {
                if (it.groupType == PicStyleGroupType.Generic) {
                    bottomSheetFragment?.updateStyleConfig(it, picStyleIdText)
                }
            }
        }

        // A true result issues the follow-up createAIPic call with false and Generic and moves the
        // screen to Generating. A false result returns to ToGenerate and tracks the prompt-illegal
        // toast. The when-style assignment produces the new state before updateStateView redraws.
        publicViewModel.createPicSuccess.observe(this) { result ->
            this.isCreate = "1"
            ALog.i(TAG, "cqcIsSuccess, result: $result")
            imgGenerateState = if(result){
                this.isGeneratePending = true
                publicViewModel.createAIPic(
                    CreativePicToolSubType.TextToPic,
                    findViewById<ImageCreationInputDescriptionWidget>(R.id.igi_input_description).descriptionInfo,
                    findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId,
                    false, InspirationTokenType.Generic,pointId)
                ImgGenerateState.Generating
            }else{
                this.isGeneratePending = false
                trackPromptIllegalToast()
                ImgGenerateState.ToGenerate
            }
            updateStateView()
        }

        // Keeps the latest record id for publishing and tracking.
        publicViewModel.recordId.observe(this) { recode ->
            recordId = recode
        }

        // Kept only for the spend_time tracking field.
        publicViewModel.spendTime.observe(this) { spendTime ->
            this.spendTime = spendTime
        }

        // For a null list, isSuccess becomes "0", the state goes back to ToGenerate and a
        // result-show event is sent. For an empty list, getOrNull(0) is null, so the success flags
        // are set but the state and view stay as they were. Otherwise the first image's URL and
        // URI are stored and the state becomes Generated.
        publicViewModel.algoImageList.observe(this) { result ->
            ALog.i(TAG, "algoImageList data is Null, result: ${result == null}")
            result?.apply {
                isResult = "1"
                isSuccess = "1"
                if(isGeneratePending){
                    descriptionInfo =
                        findViewById<ImageCreationInputDescriptionWidget>(R.id.igi_input_description).descriptionInfo
                    picStyleId =
                        findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId
                    isGeneratePending =false
                }

                val image = result.getOrNull(0)
                image?.apply {
                    this@TextGenerateImgActivity.imageUrl = this.imageUrl
                    this@TextGenerateImgActivity.imageUri = this.imageUri
                    imgGenerateState = ImgGenerateState.Generated
                    updateStateView()
                }
            } ?: run {
                isSuccess = "0"
                imgGenerateState = ImgGenerateState.ToGenerate
                updateStateView()
                trackItemShowResult()
            }
        }

        // LOADING and FAILURE both swap the content for the empty view, and FAILURE also offers a
        // retry that fetches the configuration again. SUCCESS swaps back, and any other status is
        // ignored.
        publicViewModel.loadingStatus.observe(this) { status ->
            when(status) {
                LoadingStatus.LOADING -> {
                    ViewUtils.visible(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.gone(findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view))
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).updateStatus(LoadResult.START_LOAD)
                }
                LoadingStatus.FAILURE -> {
                    ViewUtils.visible(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.gone(findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view))
                    findViewById<TutorBaseEmptyView>(R.id.empty_view).updateStatus(LoadResult.NET_ERROR) {
                        publicViewModel.getStyleAndInspirationConfig(CreativePicToolSubType.TextToPic)
                    }
                }
                LoadingStatus.SUCCESS -> {
                    ViewUtils.gone(findViewById<TutorBaseEmptyView>(R.id.empty_view))
                    ViewUtils.visible(findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view))
                }
                else -> {}
            }
        }

        // A postId of -1 shows the returned toastMsg. A null postId shows a success toast and
        // disables the publish button. Any other id shows a longer toast, opens that post's detail
        // page and closes this screen. Both success paths send the toast tracking event, and
        // showPublishTip runs in every case when a result view exists.
        publicViewModel.publishPostData.observe(this) { result ->
            ALog.i(TAG, "observe publishStatusData, result: ${result}")
            if (result.postId != -1L) {
                if (result.postId == null) {
                    ToastHelper.show( "\uD83D\uDC4F 发布成功 \n 审核通过后会在创作主页展示")
                    findViewById<TutorButton>(R.id.tgi_publish).isEnabled = false
                } else {
                    ToastHelper.showWithDuration( "\uD83D\uDC4F 发布成功 \n 审核通过后会在创作主页展示", duration = TutorToastDuration.Long)
                    SchemaRouter.openRoma(
                        CreationDetailModel(result.postId!!, mapOf("enter_from" to "create_profile_photo","enter_label" to "picture_create_tool","isSuccess" to "1")),
                        this)
                    finish()
                }
                //输出tracking
                trackPublishToastShow()
            } else {
                ToastHelper.show(result.toastMsg)
            }
            imageScaleView?.showPublishTip()
        }
    }

    /**
     * Sends item_show for the publish toast. The put call writes the same enter_from value the map
     * already holds.
     */
    fun trackPublishToastShow(){

        var params = mapOf<String, Any?>(
            "page_name" to "work_detail",
            "enter_from" to "text_to_picture",
            "record_id" to recordId,
            "pic_create_tool" to "text_to_picture",
            "style_id" to this.findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId,
            "item_type" to "pic_publish_toast",
            "topic_id" to topicId
        )

        JSONObject(params).run {
            EventTracker.track("item_show", this.put("enter_from", "text_to_picture"),this@TextGenerateImgActivity)
        }
    }

    private val loginStateListener = object : LoginStateObserver {
        // A successful login closes this screen and starts a fresh instance carrying an enter_from
        // extra, so the page is rebuilt in the logged-in state. Exceptions from this step are only
        // logged, and the other login events are ignored.
        override fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                try {
                    finish()
                    startActivity(Intent(getAppContext(), TextGenerateImgActivity::class.java).apply {
                        putExtra("enter_from", "pic_create_homepage")
                    })
                } catch (e: Exception) {
                    TutorLogger.e(TAG, "login error:$e")
                }
            }
        }

        override fun onLogout() {}
        override fun onLoginCancel() {}
        override fun onLoginFail(message: String?) {}
        override fun onAccountInfoUpdate() {}
    }

    /**
     * Maps each state to its renderer. For Generated, the panel opens in a posted task after the
     * current layout pass, and the image is shown with isFromHistory set to false.
     */
    fun updateStateView() {
        if (this.imgGenerateState == ImgGenerateState.ToGenerate) {
            showGeneratingStateToGenerate()
        } else if (this.imgGenerateState == ImgGenerateState.Generating) {
            showGeneratingState()
        } else if (this.imgGenerateState == ImgGenerateState.Generated) {
            findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).post {
                scrollUnionViewToTop()
            }
            showGeneratedState(imageUrl,false)
        }
    }

    /**
     * Opens the panel through setPanelState(true, true); the safe call skips this when the view is
     * absent.
     */
    private fun scrollUnionViewToTop() {
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view)?.setPanelState(true, true)
    }

    /**
     * The result view is removed, so imageScaleView is cleared. This view re-enables the inputs
     * and hides the generating prompt.
     */
    private fun showGeneratingStateToGenerate() {
        imageScaleView = null
        ALog.i(TAG, "refreshToGenerateState")
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).bottomContainer.removeAllViews()
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view)
            .addBottomView(TgiToGenerateView(this))
        updateBottomButtons(true)
        ViewUtils.gone(findViewById<TextView>(R.id.image_creation_tgi_generating_prompt))
    }

    /**
     * Puts the generating view in place, opens the panel after layout and locks the inputs until
     * generation ends.
     */
    private fun showGeneratingState() {
        imageScaleView = null
        ALog.i(TAG, "refreshGeneratingState")
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).bottomContainer.removeAllViews()
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view)
            .addBottomView(TgiGeneratingView(this))
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).post {
            scrollUnionViewToTopOnSwitch()
        }
        updateBottomButtons(false)
    }

    /**
     * Makes the same setPanelState(true, true) call, run after the switch to the generating view.
     */
    private fun scrollUnionViewToTopOnSwitch() {
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view)?.setPanelState(true, true)
    }

    //展示已生成的状态
    private fun showGeneratedState(imgUrl: String, isFromHistory: Boolean) {
        // Replaces the bottom view with a new result view and wires its publish, download,
        // change-picture and login-tracking callbacks. The guide counter is increased before
        // showHistoryGuideTooltip reads it, so the history tooltip appears only on the show that
        // raises the count to 2, which is the second result shown. The first show leaves it at 1
        // and the third at 3.
        ALog.i(TAG, "refreshGeneratedState, imgUrl: $imgUrl, isFromHistory: $isFromHistory")
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).bottomContainer.removeAllViews()
        val imageScaleView = UnionImageScaleView(this)
        imageScaleView.setGeneratedImage(imgUrl,false,isFromHistory)
        imageScaleView.setCallbacks(
            { publishCallback() },
            { downloadCallback() },
            { changePicCallback() },
            { loginTrackerCallback(it) }
        )
        this.imageScaleView = imageScaleView

        // 记录历史引导次数
        PullDownPreferences.putInt("generate_pic_guide_history2", PullDownPreferences.getInt("generate_pic_guide_history2", 0) + 1)

        this.imageScaleView?.let {
            findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).addBottomView(it)
        }

        trackItemShowResult()
        showHistoryGuideTooltip()
        showScrollGuideTooltip()
        updateBottomButtons(true)
    }



    /**
     * Publishing needs a network connection. It sends the stored descriptionInfo, picStyleId,
     * image URI and URL, topic, point and record ids, with an empty string as the second text
     * argument.
     */
    fun publishCallback() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ALog.i(TAG, "publish btn click")
            trackClickButtonResult("publish")
            publicViewModel.publishPost(
                CreativePicToolSubType.TextToPic.value,
                descriptionInfo, "", imageUri,imageUrl, picStyleId,
                topicId, InspirationTokenType.Generic.value,pointId, recordId)
        } else {
            ALog.i(TAG, "publish btn click, Network Not Available")
            ToastHelper.show(UiUtil.getString2(this, R.string.image_creation_retry_icon_text_network_not_available))
        }
    }

    /**
     * Tracks the click, then saves only after the storage permission check passes.
     */
    fun downloadCallback(){
        trackClickButtonResult("save_picture")
        checkStoragePermissionAndSave()
    }

    /**
     * Regenerates from the stored descriptionInfo and picStyleId, not the widget values. The state
     * is switched to Generating before the request starts. isGeneratePending is not set, so the
     * stored values are not refreshed when the images arrive.
     */
    fun changePicCallback(){
        trackClickButtonResult("re_result")
        this.imgGenerateState = ImgGenerateState.Generating
        updateStateView()
        publicViewModel.createAIPic(CreativePicToolSubType.TextToPic,
            descriptionInfo, picStyleId,false, InspirationTokenType.Generic,pointId)
    }

    /**
     * Forwards the label supplied by the result view as the button_type of a result-page click
     * event.
     */
    fun loginTrackerCallback(from: String) {
        trackClickButtonResult(from)
    }

    /**
     * Enabling unlocks the description and style and labels the button login or create according
     * to login state. It enables the generate button only when a description exists, and does not
     * disable it otherwise. Disabling locks everything and sets a fixed generating label.
     * requestLayout follows each text change so the button resizes.
     */
    private fun updateBottomButtons(enable: Boolean) {
        if (enable) {
            bottomSheetFragment?.getDescriptionWidget()?.isLocked = false
            bottomSheetFragment?.getDescriptionWidget()?.setEditingEnabled(true)
            if(!bottomSheetFragment?.getDescriptionWidget()?.descriptionInfo.isNullOrEmpty()){
                bottomSheetFragment?.getGenerateButton()?.let { ViewUtils.enable(it) }
            }
            //如果没有登录，显示登录
            if (!accountService.isLogin()){
                bottomSheetFragment?.getGenerateButton()?.text = getString(R.string.login_title)
            }else{
                bottomSheetFragment?.getGenerateButton()?.text = getString(R.string.g_image_creation_title)
            }
            bottomSheetFragment?.getGenerateButton()?.requestLayout()
            findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).setStyleLocked(false)
        } else {
            bottomSheetFragment?.getDescriptionWidget()?.isLocked = true
            bottomSheetFragment?.getDescriptionWidget()?.setEditingEnabled(false)
            bottomSheetFragment?.getGenerateButton()?.let { ViewUtils.disable(it) }
            bottomSheetFragment?.getGenerateButton()?.text = "图片生成中"
            bottomSheetFragment?.getGenerateButton()?.requestLayout()
            findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).setStyleLocked(true)
        }
    }

    /**
     * On API 33 and above it reports granted without any check. Below that it checks
     * WRITE_EXTERNAL_STORAGE.
     */
    private val storagePermissionChecker :Int
        get() {
            return if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) PackageManager.PERMISSION_GRANTED
            else ContextCompat.checkSelfPermission(application,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    // 检查存储权限并保存
    private fun checkStoragePermissionAndSave(){
        // Downloads immediately when permission is granted. Otherwise it requests permission with
        // an explanation title and text, downloads on success and shows a toast on denial.
        if(storagePermissionChecker == PackageManager.PERMISSION_GRANTED){
            downloadImage()
        }else {
            PermissionHelper.requestPermissions(this,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "存储权限使用说明",
                "用于使用、保存图片等场景",
                object : PermissionCallback {
                    override fun fail(denies: Array<String>) {
                        ToastHelper.show("无相册权限，保存失败")
                    }

                    override fun success() {
                        downloadImage()
                    }
                }
            )
        }
    }

    // 下载图片到本地
    fun downloadImage() {
        // Saves whatever imageUrl currently holds. onDestroy sets downloadListener to null.
        ImageDownloader.download(this, imageUrl, downloadListener)
    }


    private fun initGenerateDialog(){
        // The tracker callback checks isProcessPage on each click to choose between a process-page
        // and a result-page click event. The fragment is then added as the top fragment of the
        // scroll union view, and the !! relies on its assignment just above.
        bottomSheetFragment = TGIBottomSheetDialogFragment()
        bottomSheetFragment?.setInspirationCallback(generateListener)
        bottomSheetFragment?.trackerCallback = { buttonType: String ->
            if (CreationConfigCache.isProcessPage()) {
                trackClickButtonProcess(buttonType)
            } else {
                trackClickButtonResult(buttonType)
            }
        }
        bottomSheetFragment?.voiceTrackerCallback = { itemType: String, buttonType: String, isClick: Boolean ->
            trackButtonEvent(itemType, buttonType, isClick)
        }
        findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).addTopFragment(supportFragmentManager, bottomSheetFragment!!)
    }

    /**
     * Back is intercepted only while Generating.
     */
    override fun onBackPressed() {
        if (this.imgGenerateState == ImgGenerateState.Generating) {
            showQuitDialog()
        } else {
            finish()
        }
    }

    fun showQuitDialog() {
        // Checks the state again so the dialog appears only during generation. Touching outside
        // does not dismiss it, and the buttons are looked up as nullable, so a missing id just
        // leaves that button without a handler.
        if (this.imgGenerateState == ImgGenerateState.Generating) {
            val baseBottomDialog = BaseBottomDialog(this)
            baseBottomDialog.setContentView(R.layout.include_image_creation_dialog_quit_view)
            baseBottomDialog.setCanceledOnTouchOutside(false)
            baseBottomDialog.findViewById<TutorButton?>(R.id.image_creation_generating_wait_btn)?.let {
                ViewUtils.onClick(it) { baseBottomDialog.dismiss() }
            }
            baseBottomDialog.findViewById<TutorButton?>(R.id.image_creation_generating_quit_btn)?.let {
                ViewUtils.onClick(it) {
                    baseBottomDialog.dismiss()
                    finish()
                }
            }
            baseBottomDialog.show()
        }
    }

    private fun showHistoryGuideTooltip() {
        // 标准引导逻辑：展示历史引导
        if (PullDownPreferences.getInt("generate_pic_guide_history2", 0) == 2) {
            TutorTooltip(findViewById<TutorNavBar>(R.id.tgi_top_navbar).topRightBtn, 1, TutorTooltip.TutorTooltipType.DEFAULT).let {
                it.setText("图片生成后在这里查看记录哦 \uD83D\uDC46")
                it.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                it.setTipWidth(280.toPx())
                it.showPositioned()
            }

        }

    }

    // 展示滚动引导
    private fun showScrollGuideTooltip(){
        // 标准引导逻辑：展示滚动引导
        if (PullDownPreferences.getBoolean("first_generate_pic_guide_scroll2", true)) {
            TutorTooltip(findViewById<ScrollSmoothUnionView>(R.id.scroll_union_view).topContainer, 0, TutorTooltip.TutorTooltipType.DEFAULT).let {
                it.setText("\uD83D\uDC47 上滑此处可以编辑描述词哦")
                it.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                it.setTipWidth(280.toPx())
                it.showPositioned()
            }
            PullDownPreferences.putBoolean("first_generate_pic_guide_scroll2", false)
        }
    }

    /**
     * Chooses the BOE history URL only when SpProjectService exists and isBoe returns true; a
     * missing service or false gives the online URL.
     */
    fun getEnvironmentHost(): String {
        val spProjectService = ServiceLocator.getService(SpProjectService::class)
        return if (spProjectService?.isBoe() == true) HistoryPageUrl.boeUrl() else HistoryPageUrl.onlineUrl()
    }

    /**
     * Always reports the process sub-page. Item and button types are added only when non-empty,
     * and isClick picks click_button over item_show.
     */
    fun trackButtonEvent(itemType: String, buttonType: String, isClick: Boolean) {
        val params = HashMap<String, Any>()

        params["page_name"] = "text_to_picture"
        params["sub_page_name"] = "text_to_pic_process"

        if (StringUtil.isNotEmpty(itemType))
            params["item_type"] =itemType

        if (StringUtil.isNotEmpty(buttonType))
            params["button_type"] = buttonType

        if (isClick) {
            EventTracker.track("click_button", JSONObject(params as Map<*, *>), context = this)
        } else {
            EventTracker.track("item_show", JSONObject(params as Map<*, *>), context = this)
        }
    }

    /**
     * Absent ids are sent as "" rather than null.
     */
    fun trackEnterSubPageOfProcess(){
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_process",
            "raw_post_id" to (rawPostId?.toString() ?: ""),
            "visit_type" to getVisitType(),
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to (topicId?.toString() ?: ""),
            "enter_method" to detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run {
            EventTracker.track("enter_sub_page", this, context = this@TextGenerateImgActivity)
        }
    }

    /**
     * The style id is read from the widget at call time, not from picStyleId.
     */
    fun trackEnterSubPageOfResult(){
        val chooseStyleWidget = findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style)
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to chooseStyleWidget?.picStyleId,
            "enter_method" to detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run{
            EventTracker.track("enter_sub_page", this, context = this@TextGenerateImgActivity)
        }
    }

    /**
     * Unlike the enter event, topic_id is sent as null when absent.
     */
    fun trackerLeaveSubPageOfProcess() {
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_process",
            "is_create" to this.isCreate,
            "is_result" to this.isResult,
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to topicId?.toString(),
            "enter_method" to detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run{
            EventTracker.track("leave_sub_page", this, context = this@TextGenerateImgActivity)
        }

    }

    /**
     * Same fields as the process leave event, but for the result sub-page.
     */
    fun trackerLeaveSubPageOfResult() {
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_result",
            "is_create" to this.isCreate,
            "is_result" to this.isResult,
            "subpage_visit_id" to subpageVisitId,
            "topic_id" to topicId?.toString(),
            "enter_method" to detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run{
            EventTracker.track("leave_sub_page", this, context = this@TextGenerateImgActivity)
        }
    }

    /**
     * Sent when a result view is shown and when the image list comes back null, carrying
     * isSuccess, recordId and spendTime as they are at that moment.
     */
    fun trackItemShowResult(){
        val chooseStyleWidget = findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style)
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to chooseStyleWidget.picStyleId,
            "item_type" to "pic_create_result",
            "is_success" to this.isSuccess,
            "record_id" to recordId,
            "spend_time" to this.spendTime,
            "enter_method" to detailEnterFrom,
            "create_session_id" to createSessionId,
            )).run {
                EventTracker.track("item_show", this, context = this@TextGenerateImgActivity)
            }

    }

    /**
     * Sent from the bottom sheet's tracker callback while the process page is active.
     */
    fun trackClickButtonProcess(from: String){
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_process",
            "subpage_visit_id" to subpageVisitId,
            "is_create" to this.isCreate,
            "is_result" to this.isResult,
            "button_type" to from,
            "style_id" to findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId,
            "topic_id" to topicId,
            "enter_method" to  detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run{
            EventTracker.track("click_button", this, context = this@TextGenerateImgActivity)
        }
    }

    /**
     * Used for result-page clicks from the navigation bar, the bottom sheet and the result view
     * callbacks.
     */
    fun trackClickButtonResult(from: String) {
        JSONObject(mapOf<String, Any?>(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "style_id" to this.findViewById<ImageCreationChooseStyleWidget>(R.id.igi_choose_pic_style).picStyleId,
            "button_type" to from,
            "is_success" to this.isSuccess,
            "record_id" to recordId,
            "spend_time" to this.spendTime,
            "enter_method" to  detailEnterFrom,
            "create_session_id" to createSessionId,
        )).run{
            EventTracker.track("click_button", this, context = this@TextGenerateImgActivity)
        }
    }

    //异常提示：输入的描述不符合要求
    fun trackPromptIllegalToast(){
        // Sent when createPicSuccess reports false, with only the page, sub-page and item type.
        JSONObject(mapOf(
            "page_name" to "text_to_picture",
            "sub_page_name" to "text_to_pic_process",
            "item_type" to "prompt_illegal_toast",
        )).run{
            EventTracker.track("item_show", this, context = this@TextGenerateImgActivity)
        }
    }

    override fun getPageInfo(): PageTrackInfo {
        // enter_method is read from the intent again here instead of from the companion field,
        // falling back to "other" the same way.
        return super.getPageInfo().addExtraParams(mutableMapOf<String,Any?>().apply {
            put("record_id", recordId)
            put("enter_method", intent.getStringExtra("detail_enter_from")?:"other")
            put("create_session_id", createSessionId)
        }).addParams(
            mapOf(
                "page_name" to "text_to_picture",
                "is_create" to isCreate,
                "is_result" to isResult,
                "is_success" to isSuccess
            )
        )
    }


    override fun onPause() {
        super.onPause()
        // Sends a leave event for whichever sub-page the shared cache flag reports, matching the
        // enter events sent from the scroll callbacks and initDataFromCache.
        if (CreationConfigCache.isProcessPage()) {
            trackerLeaveSubPageOfProcess()
        } else {
            trackerLeaveSubPageOfResult()
        }
        ALog.i(TAG, "onPause")
    }

    override fun onDestroy() {
        // Cleans up shared and listener state. The unregister call pairs with the registration
        // made in initView.
        super.onDestroy()
        CreationConfigCache.setToolConfigsDirty(true)
        downloadListener = null
        createSessionId =""
        ServiceLocator.getService(AccountService::class)?.unRegisterLoginStateCallback(loginStateListener)
        ALog.i(TAG, "onDestroy")
    }

    override fun getPageName(): String {
        return "text_to_picture"
    }

    override fun onStart() {
        // Wraps super.onStart in begin and end trace calls.
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.tutor.creation.activity.TextGenerateImgActivity", "onStart", false)
    }

    override fun onStop() {
        super.onStop()
        // 停止时主动分发一次 onPreDraw
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    DecorViewProxy.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
