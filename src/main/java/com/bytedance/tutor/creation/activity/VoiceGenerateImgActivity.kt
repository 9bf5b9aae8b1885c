/*
 * Runs a voice-to-picture screen. VoiceInputHelper turns speech into a prompt,
 * ImageCreationPublicViewModel turns the prompt into an image, and the user can then regenerate
 * the image, save it to the gallery or publish it as a post. imgGenerateState (ToGenerate,
 * Generating, Generated) decides which containers are visible. refreshImgGenerateState switches
 * those containers and fires the matching sub-page tracking events. Generation uses two requests:
 * the text is first sent with checkStatus true, then createPicSuccess triggers a second request
 * with checkStatus false, and algoImageList delivers the image. ImgGenerateCache is shared state
 * holding the prompt and image shown when the page opens from history; onDestroy clears it.
 */
package com.bytedance.tutor.creation.activity

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateObserver as LoginStateListener
import com.bytedance.edu.tutor.animation.dsl.animSet as autoAnimSet
import com.bytedance.edu.tutor.creation.R
import com.bytedance.edu.tutor.creation.databinding.ImageCreationVgiActivityBinding
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.im.text.VoiceTextListener as TextSendCallback
import com.bytedance.edu.tutor.im.voice.VoiceInputHelper
import com.bytedance.edu.tutor.voice.input.IVoiceLongPressListener as VoiceInputListener
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder as ImageLoadOption
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback as ImageLoadListener
import com.bytedance.edu.tutor.imageviewer.extension.utils.ImageDownloader as ImageSaver
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils as PermissionRequester
import com.bytedance.edu.tutor.report.reportActive
import com.bytedance.edu.tutor.roma.CreationDetailModel
import com.bytedance.edu.tutor.router.SchemeRouter as TutorRouter
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.getAppContext as appContext
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener as setOnClickWithThrottle
import com.bytedance.edu.tutor.tools.setClickListener as setOnSingleClick
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.ies.bullet.kit.resourceloader.core.utils.isNotNullOrEmpty
import com.bytedance.news.common.service.manager.ext.getService as findService
import com.bytedance.rpc.model.kotlin.CreativePicToolSubType
import com.bytedance.tutor.creation.model.ImageCreationPublicViewModel
import com.bytedance.tutor.creation.model.ImgGenerateCache
import com.bytedance.tutor.creation.model.ImgGenerateState
import com.bytedance.tutor.creation.model.HistoryPageUrl
import com.bytedance.tutor.creation.util.PullDownPreferences as CreationKv
import com.bytedance.tutor.creation.util.CreationToolMapper as CreationTrackParams
import com.bytedance.tutor.creation.widget.GeneratedImageViewer as ImagePreviewDialog
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager as TutorToast
import com.edu.tutor.guix.toast.TutorToastDuration
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.image_creation_vgi_activity.*
import org.json.JSONObject
import java.util.UUID

/**
 * The screen keeps its own ids, prompt and image locations in mutable fields. Every tracking
 * helper reads these fields when it builds its map, so their values at that moment end up in the
 * reported events.
 */
class VoiceGenerateImgActivity : BaseActivity() {
    /**
     * Stays null when the intent carries no rawPostId, because parseIntentExtras maps the -1
     * default to null.
     */
    private var rawPostId: Long? = null
    /**
     * Compared with the current uid in getVisitType; null produces an empty visit_type.
     */
    private var rawPostAuthorId: Long? = null
    /**
     * Set when the page was opened with a stored prompt and image. The top-right button then
     * finishes this page instead of opening the history scheme.
     */
    var isEnterHistory = false
    var topicId: Long? = null
    var spendTime: Long? = null
    var recordId: Long? = null
    var pointId: Long? = null
    /**
     * Shared by both description views. Each global layout listener only writes it while its own
     * state is active, so it reflects whichever description is currently shown.
     */
    var isDescriptionOverflow = false
    /**
     * Guards against sending publishPost twice. It is set after a publish request and cleared only
     * in resetPublishButton, which the publishPostData observer calls.
     */
    var isPublishing = false
    private var voiceInputHelper: VoiceInputHelper? = null
    private var binding: ImageCreationVgiActivityBinding? = null
    /**
     * True when the image came from intent extras. The result image then appears without the fade
     * animation, and saveGeneratedToCache is allowed to write ImgGenerateCache.
     */
    private var isFromIntentImage: Boolean = false
    private var topicTitle: String? = null
    var imgGenerateState: ImgGenerateState = ImgGenerateState.ToGenerate
    private val viewModel: ImageCreationPublicViewModel by viewModels()
    /**
     * The `!!` throws on first access if the lookup returns null. initView and onDestroy look the
     * service up again and tolerate null there.
     */
    val accountService: AccountService by lazy { findService(AccountService::class)!! }
    var imageUrl = ""
    var imageUri = ""
    var voiceContent = ""
    /**
     * isCreate, isResult and isSuccess are "0"/"1" strings used only as tracking values. isCreate
     * flips on the first record press, isResult on a non-null image list, and isSuccess follows
     * the latest generation result.
     */
    var isCreate = "0"
    var isResult = "0"
    var isSuccess = "0"
    /**
     * Replaced on every onResume, so each visit to the page reports a fresh id.
     */
    private var subpageVisitId = CreationTrackParams.getSubPageVisitId()
    private var enterMethod = "other"
    private var createSessionId = ""

    /**
     * Single entry point for a recognized voice text, called from onFinalResult. An empty text is
     * dropped, so no request and no tracking happen for it.
     */
    private val voiceSendCallback = object : TextSendCallback {
        override fun onVoiceText(msg: String, localUrl: String) {
            if (msg.isEmpty()) {
                return
            }
            voiceContent = msg
            ALog.i(TAG, "sendVoice, voiceContent: $voiceContent")
            trackButtonClick("voice_send")
            // This first request asks for the prompt check. The cqcIsSuccess observer sends the
            // follow-up request with checkStatus = false.
            viewModel.createAIPic(CreativePicToolSubType.VoiceToPic, msg, checkStatus = true, pointId = pointId)
        }
    }

    /**
     * Nullable so onDestroy can drop it. After that, downloadPicture passes null to
     * ImageSaver.download.
     */
    private var downloadCallback: ImageSaver.SaveResultListener? = object : ImageSaver.SaveResultListener {
        override fun onSaveResult(success: Boolean) {
            if (success) {
                ALog.i(TAG, "download pic success, enter publish")
                TutorToast.show(UiUtil.getString2(this@VoiceGenerateImgActivity, R.string.image_creation_save_success))
            } else {
                ALog.i(TAG, "download pic fail")
                TutorToast.show("\u4fdd\u5b58\u5931\u8d25")
            }
        }
    }

    // Restarts the page after a successful login so it reflects the logged-in state.
    private val loginStateCallback = object : LoginStateListener {
        // Only a successful login does anything. The other callbacks are intentionally empty, and
        // a failure while restarting is only logged.
        override fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                try {
                    finish()
                    val intent = Intent(appContext(), VoiceGenerateImgActivity::class.java)
                    intent.putExtra("enter_from", "pic_create_homepage")
                    startActivity(intent)
                } catch (e: Exception) {
                    TutorLogger.e(TAG, "login error:$e")
                }
            }
        }

        override fun onLoginCancel() {
        }

        override fun onLoginFail(msg: String?) {
        }

        override fun onLogout() {
        }

        override fun onAccountInfoUpdate() {
        }
    }

    companion object {
        const val TAG = "VoiceGenerateImgActivity"
    }

    /**
     * The binding is inflated and set as the content view here, and null is returned instead of a
     * layout id. The synthetic view references used in the rest of the class read from this
     * content.
     */
    override fun getLayoutId(): Int? {
        val binding = ImageCreationVgiActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        return null
    }

    /**
     * Only ToGenerate counts as the process sub-page. Generating and Generated both give
     * "voice_to_pic_result"; for example, with imgGenerateState = Generating this returns
     * "voice_to_pic_result".
     */
    fun getSubPageName(): String {
        return if (imgGenerateState == ImgGenerateState.ToGenerate) "voice_to_pic_process" else "voice_to_pic_result"
    }

    /**
     * Order matters: voice input and the view model observers are set up before the
     * login-dependent UI is applied. createSessionId is assigned here, before any user action can
     * fire a click event.
     */
    override fun initView() {
        super.initView()
        binding?.let { bindViews(it) }
        initVoiceInput()
        observeViewModel()
        ALog.i(TAG, "initView end")
        createSessionId = CreationTrackParams.getCreateSessionId()
        image_creation_generated_w3h4_img.setOnClickWithThrottle {
            ImagePreviewDialog(this, imageUrl).show()
        }
        updateLoginUi()
        // The visitor button sends a fixed prompt straight to generation with checkStatus false,
        // skipping the prompt check step.
        image_creation_vgi_visitor.setOnSingleClick {
            viewModel.createAIPic(
                CreativePicToolSubType.VoiceToPic,
                "\u767d\u8272\u7684\u5c0f\u732b\uff0c\u84dd\u8272\u7684\u773c\u775b",
                checkStatus = false,
                pointId = pointId
            )
        }
        // Registered here and unregistered in onDestroy, so the restart-on-login callback lives as
        // long as the activity.
        findService(AccountService::class)?.registerLoginStateCallback(loginStateCallback)
    }

    /**
     * Switches between the logged-in layout (record, regenerate, again and download buttons) and
     * the visitor layout (one visitor button).
     */
    private fun updateLoginUi() {
        if (accountService.isLogin()) {
            tv_title.text = getString(R.string.image_creation_input_prompt_voice)
            image_creation_vgi_publish_picture_btn.setText(getString(R.string.image_creation_publish))
            image_creation_vgi_begin_btn.show()
            image_creation_change_generated_img_btn.show()
            image_creation_vgi_again_btn.show()
            image_creation_vgi_download_btn.show()
            image_creation_vgi_visitor.gone()
        } else {
            tv_title.text = getString(R.string.image_creation_input_prompt_voice_2)
            image_creation_vgi_publish_picture_btn.setText(getString(R.string.image_creation_generate))
            image_creation_vgi_begin_btn.gone()
            image_creation_change_generated_img_btn.gone()
            image_creation_vgi_again_btn.gone()
            image_creation_vgi_download_btn.gone()
            image_creation_vgi_visitor.show()
            // A logged-out user gets the same fixed prompt the visitor button sends, so the
            // description views and the publish button have text to use.
            voiceContent = "\u767d\u8272\u7684\u5c0f\u732b\uff0c\u84dd\u8272\u7684\u773c\u775b"
        }
    }

    /**
     * Intent extras are parsed on every resume, not only on creation, so the shown state is
     * re-derived each time the page comes back.
     */
    override fun onResume() {
        super.onResume()
        parseIntentExtras()
        // This runs after parseIntentExtras. Enter events fired during that parse still carry the
        // previous subpageVisitId; later events use the new one.
        subpageVisitId = CreationTrackParams.getSubPageVisitId()
        ALog.i(TAG, "onResume end")
    }

    /**
     * Maps the post author to a visit type. With rawPostAuthorId 42 and uid 42 it returns "host";
     * with uid 7 it returns "guest"; with no author it returns "".
     */
    private fun getVisitType(): String {
        val l = rawPostAuthorId
        return if (l == null) "" else if (accountService.getUid() == l) "host" else "guest"
    }

    /**
     * Reads the entry parameters. Each long extra uses -1 as the "absent" default and is turned
     * into null, so the tracking maps can send an empty value for it.
     */
    private fun parseIntentExtras() {
        val stringExtra = intent.getStringExtra("descriptionToken") ?: ""
        val stringExtra2 = intent.getStringExtra("imageUrl") ?: ""
        val stringExtra3 = intent.getStringExtra("imageUri") ?: ""
        enterMethod = intent.getStringExtra("detail_enter_from") ?: "other"
        topicId = intent.getLongExtra("topicId", -1L)
        if (topicId == -1L) {
            topicId = null
        }
        recordId = intent.getLongExtra("recordId", -1L)
        if (recordId == -1L) {
            recordId = null
        }
        topicTitle = intent.getStringExtra("topicTitle")
        rawPostId = intent.getLongExtra("rawPostId", -1L)
        if (rawPostId == -1L) {
            rawPostId = null
        }
        rawPostAuthorId = intent.getLongExtra("rawPostAuthorId", -1L)
        if (rawPostAuthorId == -1L) {
            rawPostAuthorId = null
        }
        pointId = intent.getLongExtra("pointId", -1L)
        if (pointId == -1L) {
            pointId = null
        }
        // A history entry needs both a description and an image uri; imageUrl may be empty. Any
        // other intent counts as a fresh entry.
        if (stringExtra.isNotNullOrEmpty() && stringExtra3.isNotNullOrEmpty()) {
            isEnterHistory = true
            voiceContent = stringExtra
            imageUrl = stringExtra2
            imageUri = stringExtra3
            isFromIntentImage = true
            // A cached prompt and image override the intent values only when both cachedPrompt and
            // cachedImageUrl are non-empty. This keeps an image regenerated during this visit
            // across resumes.
            if (ImgGenerateCache.cachedPrompt.isNotNullOrEmpty() && ImgGenerateCache.cachedImageUrl.isNotNullOrEmpty()) {
                voiceContent = ImgGenerateCache.cachedPrompt ?: ""
                imageUrl = ImgGenerateCache.cachedImageUrl ?: ""
                imageUri = ImgGenerateCache.cachedImageUri ?: ""
            }
            isSuccess = "1"
            ImgGenerateCache.isFreshEntry = false
            refreshImgGenerateState(ImgGenerateState.Generated)
        } else {
            ImgGenerateCache.isFreshEntry = true
            // Called without an argument, so the current state is kept and its views are
            // re-applied. A Generated page that resumes reloads its image.
            refreshImgGenerateState()
        }
    }

    /**
     * Restores the fresh-entry flag and empties the cached prompt and image, so the next page
     * instance does not see this one's result.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImgGenerateCache.isFreshEntry = true
        clearCommonParams()
        findService(AccountService::class)?.unRegisterLoginStateCallback(loginStateCallback)
        downloadCallback = null
        createSessionId = ""
        ALog.i(TAG, "onDestroy end")
    }

    private fun clearCommonParams() {
        ImgGenerateCache.cachedPrompt = ""
        ImgGenerateCache.cachedImageUrl = ""
        ImgGenerateCache.cachedImageUri = ""
    }

    /**
     * Wires the hold-to-talk entry. Each press starts a recording under a new UUID; release stops
     * it and cancel drops it. The recognizer's callbacks then either forward the text to
     * voiceSendCallback or show a toast and make the record button visible again.
     */
    private fun initVoiceInput() {
        val helper = VoiceInputHelper(this)
        bindVoiceEntry(helper, image_creation_vgi_begin_btn)
        // Text input is disabled, so voice is the only way to enter a prompt on this screen.
        helper.enableTextInput = false
        helper.setListener(object : VoiceInputListener {
            override fun onActionPress() {
                // Uses the field rather than the local helper; voiceInputHelper is assigned below,
                // before any press can arrive.
                voiceInputHelper?.startRecord(UUID.randomUUID().toString(), "")
                trackVoiceEvent("input_voice_popup", "", false)
                isCreate = "1"
            }

            override fun onActionCancel(uuid: String) {
                voiceInputHelper?.cancelRecord(uuid)
            }

            override fun onActionUp(uuid: String) {
                voiceInputHelper?.stopRecord(uuid)
                trackVoiceEvent("input_voice_popup", "speak_release", true)
            }

            override fun onFinalResult(text: String, path: String, uuid: String) {
                trackVoiceEvent("input_voice_popup", "speak_send", true)
                voiceSendCallback.onVoiceText(text, path)
            }

            override fun onEmptyResult(uuid: String) {
                TutorToast.show("\u672a\u8bc6\u522b\u5230\u5185\u5bb9")
                image_creation_vgi_begin_btn.visible()
            }

            override fun onErrorResult(uuid: String, path: String) {
                TutorToast.show("\u53d1\u9001\u5931\u8d25\u4e86\uff0c\u91cd\u65b0\u8bd5\u8bd5\u5427")
                image_creation_vgi_begin_btn.visible()
            }

            override fun noPermissionShow() {
                trackVoiceEvent("mic_nopower_popup", "", false)
            }

            override fun gotToSettings() {
                trackVoiceEvent("mic_nopower_popup", "to_set", true)
            }

            override fun cancelPermission() {
                trackVoiceEvent("mic_nopower_popup", "not_now", true)
            }
        })
        voiceInputHelper = helper
        // Publish flow: login first, then the network check, then a non-empty description.
        // voiceContent wins over the description view text. isPublishing blocks repeated sends
        // until the publish result arrives.
        image_creation_vgi_publish_picture_btn.setOnSingleClick {
            if (!accountService.isLogin()) {
                accountService.gotoLogin()
                trackResultButtonClick("login")
                return@setOnSingleClick
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                ALog.i(TAG, "publish btn click")
                trackResultButtonClick("publish")
                val description = if (voiceContent.isEmpty()) image_creation_vgi_description.text.toString() else voiceContent
                if (description.isEmpty()) {
                    TutorToast.show("\u8bf7\u66f4\u65b0\u63cf\u8ff0\u8bcd")
                    return@setOnSingleClick
                }
                if (!isPublishing) {
                    viewModel.publishPost(
                        CreativePicToolSubType.VoiceToPic.value, description, "", imageUri, imageUrl,
                        null, topicId, null, pointId, recordId
                    )
                    startPublishCooldown()
                    isPublishing = true
                }
            } else {
                ALog.i(TAG, "publish btn click, Network Not Available")
                TutorToast.show(UiUtil.getString2(this, R.string.img_generate_net_off))
            }
        }
        image_creation_vgi_nav_bar.setLeftClickListener { onBackPressed() }
        // The history button requires login. When this page itself was opened from history, it
        // just finishes instead of stacking a new history page.
        image_creation_vgi_nav_bar.topRightBtn.setOnSingleClick {
            ALog.i(TAG, "rightTopBtn click, isEnterHistory: $isEnterHistory")
            if (!accountService.isLogin()) {
                accountService.gotoLogin()
                return@setOnSingleClick
            }
            if (imgGenerateState == ImgGenerateState.Generated) {
                trackResultButtonClick("pic_create_record")
            }
            if (isEnterHistory) {
                isEnterHistory = false
                finish()
            } else {
                TutorRouter.openScheme(this, getCreationEndpoint())
            }
        }
        // Returns to the input state without clearing voiceContent or the image fields. It
        // re-enables publish in case a previous publish disabled it.
        image_creation_vgi_again_btn.setOnSingleClick {
            ALog.i(TAG, "img again generate")
            reportActive(this)
            refreshImgGenerateState(ImgGenerateState.ToGenerate)
            image_creation_vgi_publish_picture_btn.isEnabled = true
            trackLeaveResultPage()
        }
        image_creation_vgi_download_btn.setOnSingleClick {
            ALog.i(TAG, "save picture btn")
            trackResultButtonClick("save_picture")
            savePicture()
        }
        // Regenerates from the same prompt with checkStatus false, skipping the prompt check. The
        // change button is hidden until the new image loads.
        image_creation_change_generated_img_btn.setOnSingleClick {
            if (NetworkUtils.isNetworkAvailable(this)) {
                ALog.i(TAG, "change generate img")
                refreshImgGenerateState(ImgGenerateState.Generating)
                image_creation_change_generated_img_btn.gone()
                trackResultButtonClick("re_result")
                image_creation_vgi_publish_picture_btn.isEnabled = true
                trackLeaveResultPage()
                viewModel.createAIPic(CreativePicToolSubType.VoiceToPic, voiceContent, checkStatus = false, pointId = pointId)
            } else {
                TutorToast.show(UiUtil.getString2(this, R.string.img_generate_net_off))
            }
        }
        // The measure views hold the full text so overflow beyond three lines can be detected.
        image_creation_vgi_description.viewTreeObserver.addOnGlobalLayoutListener {
            if (imgGenerateState == ImgGenerateState.Generated) {
                val lineCount = image_creation_vgi_description_measure.lineCount
                isDescriptionOverflow = lineCount > 3
            }
        }
        image_creation_vgi_generating_description.viewTreeObserver.addOnGlobalLayoutListener {
            if (imgGenerateState == ImgGenerateState.Generating) {
                val lineCount = image_creation_vgi_generating_description_measure.lineCount
                isDescriptionOverflow = lineCount > 3
            }
        }
        // Both description views open the same tooltip with the full voiceContent, and only when
        // the measure view showed more than three lines.
        image_creation_vgi_description.setOnSingleClick {
            if (isDescriptionOverflow) {
                // The tooltip is not auto-dismissed, so it stays until the tooltip itself closes
                // it.
                val tooltip = TutorTooltip(it, 1, TutorTooltip.TutorTooltipType.DEFAULT)
                tooltip.setText(voiceContent)
                tooltip.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                tooltip.setTipWidth(300.dp)
                tooltip.autoDismiss = false
                tooltip.showPositioned()
            }
        }
        image_creation_vgi_generating_description.setOnSingleClick {
            if (isDescriptionOverflow) {
                val tooltip = TutorTooltip(it, 1, TutorTooltip.TutorTooltipType.DEFAULT)
                tooltip.setText(voiceContent)
                tooltip.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
                tooltip.setTipWidth(300.dp)
                tooltip.autoDismiss = false
                tooltip.showPositioned()
            }
        }
    }

    // Keeps the voice panel sized and positioned relative to its entry view.
    private fun bindVoiceEntry(helper: VoiceInputHelper, view: View) {
        helper.bindEntryView(view)
        val locInWin = intArrayOf(0, 0)
        view.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
            if (v.visibility != View.VISIBLE) {
                return@addOnLayoutChangeListener
            }
            val height = (bottom - top).takeIf { it > 0 } ?: return@addOnLayoutChangeListener
            // entryHeight is the entry's height plus one dp.
            helper.entryHeight = 1.dp + height
            val contentView = findContentView(v) ?: return@addOnLayoutChangeListener
            v.getLocationInWindow(locInWin)
            val entryBottom = locInWin[1] + height
            val contentHeight = contentView.height
            contentView.getLocationInWindow(locInWin)
            // bottomOffset is the gap between the entry's bottom and the content view's bottom,
            // both in window coordinates. Example: entry at y 1500 with height 120 gives
            // entryBottom 1620; content at y 80 with height 2000 ends at 2080, so the offset is
            // 460. locInWin is reused, so the entry's y must be read before the second call
            // overwrites it.
            helper.bottomOffset = locInWin[1] + contentHeight - entryBottom
        }
    }

    /**
     * Walks up the parent chain to the view with id android.R.id.content. It returns null when the
     * entry is detached or not under that view, and then the listener stops early.
     */
    private fun findContentView(view: View): View? {
        var group = view.parent as? ViewGroup
        do {
            if (group != null && group.id == android.R.id.content) {
                return group
            }
            group = group?.parent as? ViewGroup
        } while (group != null)
        return null
    }

    /**
     * Puts the publish button into its loading look, passing 3000L to startLoading;
     * resetPublishButton stops it.
     */
    fun startPublishCooldown() {
        image_creation_vgi_publish_picture_btn.startLoading(3000L)
    }

    /**
     * Called after every publish result, success or error. It restores the label that matches the
     * login state and allows publishing again.
     */
    fun resetPublishButton() {
        isPublishing = false
        if (accountService.isLogin()) {
            image_creation_vgi_publish_picture_btn.setText(UiUtil.getString2(this, R.string.image_creation_publish))
        } else {
            image_creation_vgi_publish_picture_btn.setText(getString(R.string.image_creation_generate))
        }
        image_creation_vgi_publish_picture_btn.stopLoading()
    }

    /**
     * Sends click_button when isClick is true and item_show otherwise. Empty itemType or
     * buttonType keys are left out of the event rather than sent empty.
     */
    private fun trackVoiceEvent(itemType: String, buttonType: String, isClick: Boolean) {
        val hashMap = HashMap<String, String>()
        hashMap["page_name"] = "voice_to_picture"
        hashMap["sub_page_name"] = "voice_to_pic_process"
        if (itemType.isNotNullOrEmpty()) {
            hashMap["item_type"] = itemType
        }
        if (buttonType.isNotNullOrEmpty()) {
            hashMap["button_type"] = buttonType
        }
        if (isClick) {
            EventTracker.onEvent("click_button", JSONObject(hashMap as Map<*, *>), context = this)
        } else {
            EventTracker.onEvent("item_show", JSONObject(hashMap as Map<*, *>), context = this)
        }
    }

    /**
     * Process-page click event. topic_id is sent as null when there is no topic.
     */
    fun trackButtonClick(buttonType: String) {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_process",
            "subpage_visit_id" to subpageVisitId,
            "is_create" to isCreate,
            "is_result" to isResult,
            "button_type" to buttonType,
            "topic_id" to topicId?.toString(),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("click_button", JSONObject(map), context = this)
    }

    /**
     * All view model results arrive here. createPicSuccess decides whether to go on to the second
     * generation request, algoImageList delivers the image, and publishPostData reports the
     * publish outcome.
     */
    private fun observeViewModel() {
        // On true, the same voiceContent is requested again with checkStatus false and the page
        // moves to Generating. On false, the prompt is reported as rejected and the page returns
        // to ToGenerate.
        viewModel.createPicSuccess.observe(this) {
            val state: ImgGenerateState
            if (it) {
                reportActive(this)
                viewModel.createAIPic(CreativePicToolSubType.VoiceToPic, voiceContent, checkStatus = false, pointId = pointId)
                state = ImgGenerateState.Generating
            } else {
                trackIllegalPromptShow()
                state = ImgGenerateState.ToGenerate
            }
            imgGenerateState = state
            ALog.i(TAG, "cqcIsSuccess, result: $it")
            refreshImgGenerateState(imgGenerateState)
        }
        viewModel.recordId.observe(this) {
            recordId = it
        }
        viewModel.spendTime.observe(this) {
            spendTime = it
        }
        // A null list means the generation failed, and the page goes back to input. A non-null but
        // empty list only sets isResult and isSuccess; no image is taken and the state does not
        // change.
        viewModel.algoImageList.observe(this) { list ->
            ALog.i(TAG, "algoImageList, result: " + (list == null))
            if (list == null) {
                isSuccess = "0"
                refreshImgGenerateState(ImgGenerateState.ToGenerate)
                trackResultItemShow()
                reportActive(this)
            } else {
                isResult = "1"
                isSuccess = "1"
                val image = list.getOrNull(0)
                if (image != null) {
                    imageUrl = image.imageUrl
                    imageUri = image.imageUri
                    refreshImgGenerateState(ImgGenerateState.Generated)
                    saveGeneratedToCache()
                    // Counts successful generations in preferences. The counter is increased
                    // before showHistoryGuideTooltip reads it.
                    CreationKv.putInt(
                        "generate_pic_guide_history2",
                        CreationKv.getInt("generate_pic_guide_history2", 0) + 1
                    )
                    showHistoryGuideTooltip()
                }
            }
        }
        viewModel.publishPostData.observe(this) { data ->
            ALog.i(TAG, "observe publishStatusData, result: $data")
            // Only a postId of exactly -1 counts as failure and shows the server's toastMsg. A
            // null id is a success with no detail page to open: the button is disabled and the
            // user stays here. A real id opens the post detail and finishes this page.
            val postId = data.postId
            if (postId == null || postId != -1L) {
                if (data.postId == null) {
                    TutorToast.show("\ud83d\udc4f \u53d1\u5e03\u6210\u529f \n \u5ba1\u6838\u901a\u8fc7\u540e\u4f1a\u5728\u521b\u4f5c\u4e3b\u9875\u5c55\u793a")
                    image_creation_vgi_publish_picture_btn.isEnabled = false
                } else {
                    TutorToast.showWithDuration(
                        "\ud83d\udc4f \u53d1\u5e03\u6210\u529f \n \u5ba1\u6838\u901a\u8fc7\u540e\u4f1a\u5728\u521b\u4f5c\u4e3b\u9875\u5c55\u793a",
                        duration = TutorToastDuration.Long
                    )
                    val params = LinkedHashMap<String, String>()
                    params["enter_from"] = "voice_to_picture"
                    params["isSuccess"] = "1"
                    params["enter_label"] = "picture_create_tool"
                    TutorRouter.openRoma(CreationDetailModel(data.postId, params), this)
                    finish()
                }
                trackPublishToastShow()
            } else {
                TutorToast.show(data.toastMsg)
            }
            // Runs for every outcome, so isPublishing is cleared even after a failed publish.
            resetPublishButton()
        }
    }

    /**
     * Sends item_show for the publish toast under the work_detail page, with enter_from set both
     * in the params and in the second JSON object.
     */
    fun trackPublishToastShow() {
        val map = mapOf(
            "page_name" to "work_detail",
            "enter_from" to "voice_to_picture",
            "record_id" to recordId,
            "pic_create_tool" to "voice_to_picture",
            "item_type" to "pic_publish_toast",
            "topic_id" to topicId
        )
        val jsonObject = JSONObject(map)
        EventTracker.report("item_show", jsonObject, JSONObject().apply {
            put("enter_from", "voice_to_picture")
        }, this)
    }

    /**
     * Writes the cache only for pages opened with an intent image. A fresh page's results never
     * enter ImgGenerateCache.
     */
    fun saveGeneratedToCache() {
        if (isFromIntentImage) {
            ImgGenerateCache.cachedPrompt = voiceContent
            ImgGenerateCache.cachedImageUrl = imageUrl
            ImgGenerateCache.cachedImageUri = imageUri
        }
    }

    /**
     * A null argument re-applies the current state. Non-Generated states report entering the
     * process sub-page; Generated reports entering the result page and leaving the process page.
     * The when block then shows the matching containers.
     */
    fun refreshImgGenerateState(newState: ImgGenerateState? = null) {
        if (newState != null) {
            imgGenerateState = newState
        }
        ALog.i(TAG, "refreshImgGenerateState, currentImgState: $imgGenerateState")
        if (imgGenerateState != ImgGenerateState.Generated) {
            trackEnterSubPage()
        }
        if (imgGenerateState == ImgGenerateState.Generated) {
            trackEnterResultPage()
            trackLeaveProcessPage()
        }
        when (imgGenerateState) {
            ImgGenerateState.ToGenerate -> {
                binding?.secondaryGroup?.show()
                image_creation_vgi_begin_btn.visible()
                image_creation_vgi_generating_container.gone()
                image_creation_vgi_generated_container.gone()
                // The lottie view may be absent from the layout, hence the safe call. Its
                // animation is cancelled whenever it is hidden.
                image_creation_generating_lottie?.let {
                    it.gone()
                    it.cancelAnimation()
                }
            }
            ImgGenerateState.Generating -> {
                image_creation_vgi_generating_description.text = voiceContent
                // The measure view gets the same text, so the layout listener can count lines for
                // the overflow check.
                image_creation_vgi_generating_description_measure.text = voiceContent
                binding?.secondaryGroup?.gone()
                image_creation_vgi_generating_container.show()
                image_creation_vgi_generated_container.gone()
                image_creation_generating_lottie?.let {
                    it.show()
                    // The image folder and animation file are set again each time the Generating
                    // state is entered, before playing.
                    it.setImageAssetsFolder("images")
                    it.setAnimation("image_creation_generating_lottie.json")
                    it.playAnimation()
                }
            }
            ImgGenerateState.Generated -> applyGeneratedState()
            else -> {
            }
        }
    }

    /**
     * The image starts fully transparent, so the previous picture does not show before the new one
     * loads. loadGeneratedImage then makes it visible.
     */
    private fun applyGeneratedState() {
        image_creation_vgi_description.text = voiceContent
        image_creation_vgi_description_measure.text = voiceContent
        image_creation_generated_w3h4_img.alpha = 0.0f
        binding?.secondaryGroup?.gone()
        image_creation_vgi_generating_container.gone()
        image_creation_vgi_generated_container.show()
        image_creation_generating_lottie?.let {
            it.gone()
            it.cancelAnimation()
        }
        loadGeneratedImage(isFromIntentImage)
        trackResultItemShow()
    }

    /**
     * On success, an intent image becomes visible at once and the change button follows the login
     * state; a freshly generated image fades in together with the change button. On failure, the
     * empty view offers a retry that calls this method again with the same flag.
     */
    fun loadGeneratedImage(fromIntent: Boolean) {
        image_creation_generated_w3h4_img.setImageURL(imageUrl, ImageLoadOption().setListener(object : ImageLoadListener {
            override fun onResult(result: Any?) {
                ALog.i(TAG, "loadImage, imageUrl: $imageUrl, onLoadSuccess!")
                // The empty view may still be showing from an earlier failed load, so it is hidden
                // on success.
                if (emptyView.visibility == View.VISIBLE) {
                    emptyView.gone()
                }
                if (fromIntent) {
                    image_creation_generated_w3h4_img.alpha = 1.0f
                    if (accountService.isLogin()) {
                        image_creation_change_generated_img_btn.show()
                        image_creation_change_generated_img_btn.alpha = 1.0f
                    } else {
                        image_creation_change_generated_img_btn.gone()
                    }
                } else {
                    if (accountService.isLogin()) {
                        image_creation_change_generated_img_btn.show()
                    }
                    playResultAnim()
                }
            }

            override fun onFailure() {
                ALog.i(TAG, "loadImage, imageUrl: $imageUrl, onLoadFailure!")
                emptyView.show()
                image_creation_generated_w3h4_img.alpha = 0.0f
                emptyView.updateStatus(LoadResult.NET_ERROR) {
                    loadGeneratedImage(fromIntent)
                }
            }
        }))
    }

    /**
     * Fades the result image and the change button from 0 to 1 together.
     */
    fun playResultAnim() {
        autoAnimSet {
            playTogether(
                anim {
                    target = image_creation_generated_w3h4_img
                    alpha(0f, 1f)
                },
                anim {
                    target = image_creation_change_generated_img_btn
                    alpha(0f, 1f)
                }
            )
        }.start()
    }

    /**
     * From SDK 33 on, no storage permission is checked. Below that, a result of 0
     * (PackageManager.PERMISSION_GRANTED) downloads directly; otherwise the permission is
     * requested and downloadPicture runs only if it is granted.
     */
    fun savePicture() {
        if (Build.VERSION.SDK_INT >= 33 ||
            ContextCompat.checkSelfPermission(application, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
        ) {
            downloadPicture()
        } else {
            PermissionRequester.requestPermission(
                this,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                "\u5b58\u50a8\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                "\u7528\u4e8e\u4f7f\u7528\u3001\u4fdd\u5b58\u56fe\u7247\u7b49\u573a\u666f",
                object : PermissionCallback {
                    override fun success() {
                        downloadPicture()
                    }

                    override fun fail(denies: Array<String>) {
                        TutorToast.show("\u65e0\u76f8\u518c\u6743\u9650\uff0c\u4fdd\u5b58\u5931\u8d25")
                    }
                }
            )
        }
    }

    /**
     * The save result toast comes from downloadCallback, which may be null after onDestroy.
     */
    fun downloadPicture() {
        ImageSaver.download(this, imageUrl, downloadCallback)
        ALog.i(TAG, "downPostPic")
    }

    /**
     * Leaving while an image is generating asks for confirmation; every other state closes the
     * page immediately.
     */
    override fun onBackPressed() {
        if (imgGenerateState == ImgGenerateState.Generating) {
            showExitDialog()
        } else {
            finish()
        }
    }

    fun showExitDialog() {
        val baseBottomDialog = BaseBottomDialog(this)
        baseBottomDialog.setContentView(R.layout.image_creation_generation_quit)
        // The dialog cannot be dismissed by tapping outside, so the user must choose wait or quit.
        baseBottomDialog.setCanceledOnTouchOutside(false)
        baseBottomDialog.findViewById<TutorButton>(R.id.image_creation_generating_wait_btn)?.setOnSingleClick {
            baseBottomDialog.dismiss()
        }
        baseBottomDialog.findViewById<TutorButton>(R.id.image_creation_generating_quit_btn)?.setOnSingleClick {
            baseBottomDialog.dismiss()
            finish()
        }
        baseBottomDialog.show()
    }

    /**
     * Shown only when the counter is exactly 2. The first successful generation sets it to 1 (no
     * tooltip), the second to 2 (tooltip shown), and from the third on it never matches again.
     */
    fun showHistoryGuideTooltip() {
        if (CreationKv.getInt("generate_pic_guide_history2", 0) == 2) {
            val tooltip = TutorTooltip(image_creation_vgi_nav_bar.topRightBtn, 1, TutorTooltip.TutorTooltipType.DEFAULT)
            tooltip.setText("\u56fe\u7247\u751f\u6210\u540e\u5728\u8fd9\u91cc\u67e5\u770b\u8bb0\u5f55\u54e6 \ud83d\udc46")
            tooltip.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
            tooltip.setTipWidth(280.dp)
            tooltip.showPositioned()
        }
    }

    /**
     * Chooses the history page url. boeUrl is used only when the service exists and isBoe returns
     * true.
     */
    fun getCreationEndpoint(): String {
        val service = findService(SpProjectService::class)
        // When SpProjectService is missing, the online history url is used.
        return if (service != null && service.isBoe()) HistoryPageUrl.boeUrl() else HistoryPageUrl.onlineUrl()
    }

    /**
     * Process sub-page enter event. Missing ids are sent as empty strings, unlike
     * trackButtonClick, which sends null.
     */
    private fun trackEnterSubPage() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_process",
            "raw_post_id" to (rawPostId?.toString() ?: ""),
            "visit_type" to getVisitType(),
            "topic_id" to (topicId?.toString() ?: ""),
            "subpage_visit_id" to subpageVisitId,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("enter_sub_page", JSONObject(map), context = this)
    }

    private fun trackEnterResultPage() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("enter_sub_page", JSONObject(map), context = this)
    }

    private fun trackLeaveProcessPage() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_process",
            "subpage_visit_id" to subpageVisitId,
            "is_create" to isCreate,
            "is_result" to isResult,
            "topic_id" to topicId?.toString(),
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        EventTracker.onEvent("leave_sub_page", JSONObject(map), context = this)
    }

    /**
     * Result-page leave event. Also called from the again and change buttons, because those move
     * the user away from the result without pausing the page.
     */
    fun trackLeaveResultPage() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "is_success" to isSuccess,
            "record_id" to recordId,
            "spend_time" to spendTime,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        val jsonObject = JSONObject(map)
        EventTracker.onEvent("leave_sub_page", jsonObject, context = this)
    }

    /**
     * Item show for a generation result. It is sent both for a failed generation (isSuccess "0")
     * and for each Generated state, including a resume that re-applies it.
     */
    fun trackResultItemShow() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_result",
            "subpage_visit_id" to subpageVisitId,
            "item_type" to "pic_create_result",
            "is_success" to isSuccess,
            "record_id" to recordId,
            "spend_time" to spendTime,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        val jsonObject = JSONObject(map)
        EventTracker.onEvent("item_show", jsonObject, context = this)
    }

    /**
     * Result-page click event. It carries the full creation context, including record_id and
     * spend_time from the view model.
     */
    fun trackResultButtonClick(buttonType: String) {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_result",
            "is_create" to isCreate,
            "is_result" to isResult,
            "button_type" to buttonType,
            "subpage_visit_id" to subpageVisitId,
            "is_success" to isSuccess,
            "record_id" to recordId,
            "spend_time" to spendTime,
            "enter_method" to enterMethod,
            "create_session_id" to createSessionId
        )
        val jsonObject = JSONObject(map)
        EventTracker.onEvent("click_button", jsonObject, context = this)
    }

    fun trackIllegalPromptShow() {
        val map = mapOf(
            "page_name" to "voice_to_picture",
            "sub_page_name" to "voice_to_pic_process",
            "item_type" to "prompt_illegal_toast"
        )
        val jsonObject = JSONObject(map)
        EventTracker.onEvent("item_show", jsonObject, context = this)
    }

    /**
     * Reports leaving whichever sub-page is on screen. Generating is reported as leaving the
     * process page, even though getSubPageName calls it the result page.
     */
    override fun onPause() {
        super.onPause()
        if (imgGenerateState == ImgGenerateState.Generated) {
            trackLeaveResultPage()
        } else {
            trackLeaveProcessPage()
        }
        ALog.i(TAG, "onPause")
    }

    /**
     * enter_method is read again from the intent with the same "other" default as
     * parseIntentExtras. The flag strings are added as normal params next to the base page info.
     */
    override fun getPageInfo(): TrackParams {
        val reportParams = super.getPageInfo()
        val linkedHashMap = LinkedHashMap<String, Any?>()
        linkedHashMap["record_id"] = recordId
        linkedHashMap["enter_method"] = intent.getStringExtra("detail_enter_from") ?: "other"
        linkedHashMap["create_session_id"] = createSessionId
        return reportParams.addExtraParams(linkedHashMap).addParams(
            mapOf(
                "page_name" to "voice_to_picture",
                "is_create" to isCreate,
                "is_result" to isResult,
                "is_success" to isSuccess
            )
        )
    }

    private fun bindViews(binding: ImageCreationVgiActivityBinding) {
    }

    override fun getPageName(): String {
        return "voice_to_picture"
    }
}
