/*
 * Shows the login screen with a phone-login button, a second login button and an agreement
 * checkbox. The checkbox state lives in the activity-scoped LoginViewModel as oneKeyEnabled.
 * onCreateView inflates the binding and wires the checkbox, agreement text and greeting animator.
 * initViews then fills firstButton and secondButton from the layout, based on isDouyinInstalled
 * and the A/B version, and attaches their click handlers. The second button always goes through
 * showAgreementDialog and then douYinLogin2; the phone button skips the dialog only when a number
 * can be prefilled. In both cases it ends in the host's loginCallback.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.AbTestLogger
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.login.databinding.LoginMethodListViewBinding
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.WelcomeTextAnimator
import com.bytedance.edu.tutor.login.viewmodel.LoginResult
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.login.widget.ProtocolView
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.bindOnCheckedChanged
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.router.SmartRouter
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import org.json.JSONObject

class LoginMethodListFragment : BaseFragment() {

    /**
     * ACTION_* values tag the user's choice in the agreement dialog, and VALUE_* values fill the
     * button_type or item_type tracking fields. The two package names are only read by
     * isDouyinInstalled.
     */
    companion object {
        private const val ACTION_CANCEL = "cancel"
        private const val ACTION_OK = "agree"
        private const val DOUYIN_CSJ_PACK_NAME = "com.ss.android.ugc.aweme"
        private const val DOUYIN_LITE_PACK_NAME = "com.ss.android.ugc.aweme.lite"
        private const val IS_OVER_LOGIN = "is_over_login"
        private const val KEY_BUTTON_TYPE = "button_type"
        private const val KEY_ITEM_TYPE = "item_type"
        private const val VALUE_AGREE_PROTOCOL_DIALOG = "service_agree_poup"
        private const val VALUE_BUTTON_DOUYIN_LOGIN = "douyin_login"
        private const val VALUE_BUTTON_UNUSUAL_AUTHORIZATION_PHONE_LOGIN = "phone_login"
        private const val VALUE_TICK_SERVER_AGREEMENT = "tick_server_agreement"
        private const val VALUE_UNTICK_SERVER_AGREEMENT = "notick_server_agreement"
    }

    /**
     * After setupLoginButtons, firstButton is always the button labelled for phone login and runs
     * onOneKeyLoginClick, and secondButton is the other one. All four view fields stay null until
     * setupLoginButtons runs.
     */
    private var firstButton: TutorButton? = null
    private var firstItemLayout: View? = null
    private var firstResume = true
    private var secondButton: TutorButton? = null
    private var secondItemLayout: View? = null
    private var viewBinding: LoginMethodListViewBinding? = null
    private var welcomeTextAnimator: WelcomeTextAnimator? = null
    /**
     * Resolved once on first use; when the service is absent, isDouyinInstalled treats both apps
     * as not installed.
     */
    private val appInfoService: AppInfoService? by lazy {
        ServiceManager.getService(AppInfoService::class.java)
    }
    /**
     * Invoked when the phone path is cleared to continue, either right away when a number can be
     * prefilled or after the agreement is accepted.
     */
    internal var loginCallback: (() -> Unit)? = null
    /**
     * Shared with the hosting activity, so oneKeyEnabled and the login flags outlive this
     * fragment's view.
     */
    internal val viewModel: LoginViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.login_method_list_view
    }

    override fun getPageName(): String {
        return "user_login_home"
    }

    /**
     * Uses requireView, which throws before the view exists, so the host must only ask for this
     * after onCreateView; it registers common_white_layout for Normal pad handling with MARGIN
     * adjustment.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val list = ArrayList<PadViewConfig>()
        list.add(
            PadViewConfig(
                requireView().findViewById<ConstraintLayout>(R.id.common_white_layout).id,
                PadAdapterType.Normal(),
                PadAdjustType.MARGIN
            )
        )
        return list
    }

    /**
     * The binding is kept in viewBinding so onResume and the dialog's OK handler can reach the
     * checkbox later.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val loginMethodListViewBinding = LoginMethodListViewBinding.inflate(inflater, viewGroup, false)
        viewBinding = loginMethodListViewBinding
        bindViews(loginMethodListViewBinding)
        return loginMethodListViewBinding.root
    }

    private fun bindViews(view: LoginMethodListViewBinding) {
        bindAgreement(view)
        // The animator cycles the login_brand_greet_words strings in privacyTitle; onResume starts
        // it and onPause stops it.
        welcomeTextAnimator = WelcomeTextAnimator(viewLifecycleOwner, view.privacyTitle, resources.getStringArray(R.array.login_brand_greet_words))
    }

    private fun bindAgreement(view: LoginMethodListViewBinding) {
        view.agreementCheckBox.setMargins(UiUtils.dpToPx(32))
        // Each toggle writes the ticked state straight into viewModel.oneKeyEnabled, so
        // showAgreementDialog skips its prompt once this is checked, and reports tick or untick.
        view.agreementCheckBox.bindOnCheckedChanged(viewLifecycleOwner) { _, isChecked: Boolean ->
            viewModel.oneKeyEnabled = isChecked
            if (isChecked) {
                reportClickButton(VALUE_TICK_SERVER_AGREEMENT)
            } else {
                reportClickButton(VALUE_UNTICK_SERVER_AGREEMENT)
            }
        }
        view.subtitle.apply {
            viewModel.buildAgreementText(context, highlight = true).let {
                text = it
            }
            // LinkMovementMethod is required for the clickable spans in the agreement text to
            // receive taps; the transparent highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the checkbox from the view model because the view can be recreated while the
        // activity-scoped flag survives.
        viewBinding?.agreementCheckBox?.isChecked = viewModel.oneKeyEnabled
        firstResume = true
        welcomeTextAnimator?.start()
        // On returning from the second-app login, loading is cleared after 2000 ms. The flag is
        // reset at once, so only one delayed finish is posted per return.
        if (viewModel.douyinLoginInProgress) {
            viewBinding?.root?.postDelayed({
                viewModel.finishLoading()
            }, 2000L)
            viewModel.douyinLoginInProgress = false
        }
    }

    override fun onPause() {
        super.onPause()
        welcomeTextAnimator?.stop()
    }

    override fun createPageInfo(): TrackParams {
        return super.createPageInfo().apply {
            // Only added when arguments exist; Bundle.getInt yields 0 when the key is missing.
            arguments?.let { bundle ->
                addExtraPairs(IS_OVER_LOGIN to bundle.getInt(IS_OVER_LOGIN))
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // Must run before the two click setups, since they read firstButton and secondButton and
        // silently do nothing while these are null.
        setupLoginButtons()
        setupSecondButtonClick()
        setupFirstButtonClick()
        // When either package is installed, firstItemLayout is hidden and the white layout's top
        // padding is set instead. That padding is 12 dp on a pad and the mobile_dp_32 dimension
        // otherwise.
        if (isDouyinInstalled()) {
            firstItemLayout?.hide()
            if (PadAdapter.detectPad()) {
                requireView().findViewById<ConstraintLayout>(R.id.common_white_layout).setPadding(
                    0, UiUtils.dpToPx(12), 0, 0
                );
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.common_white_layout).setPadding(
                    0, resources.getDimensionPixelSize(R.dimen.mobile_dp_32), 0, 0
                );
            }
        } else {
            firstItemLayout?.show()
        }
        // A fixed title is written only when no greeting animator exists; its wording depends on
        // agreementAccepted.
        if (welcomeTextAnimator == null) {
            if (viewModel.agreementAccepted) {
                requireView().findViewById<TextView>(R.id.privacyTitle).text = "登录体验更多AI功能"
            } else {
                requireView().findViewById<TextView>(R.id.privacyTitle).text = "登录体验AI功能"
            }
        }
        // The close image finishes the hosting activity, found through the context, rather than
        // popping only this fragment.
        requireView().findViewById<AppCompatImageView>(R.id.common_img_close)?.run {
            setPressFeedback()
            setMargins(UiUtils.dpToPx(40))
            setClickListener {
                context?.let {
                    it.findActivity()?.finish()
                }
            }
        }
    }

    private fun setupLoginButtons() {
        Logger2.i("LoginMethodListView","abVersion = ${AbTestLogger.randomVersion()}")
        // Example: installed with version 2 puts the phone label on double_button_1 and the
        // second-app label on double_button_2. Not installed, or version 1, swaps both labels and
        // the item/button mapping. Either way firstButton ends up on the phone-labelled button.
        if (isDouyinInstalled() && AbTestLogger.randomVersion() != 1) {
            requireView().findViewById<TutorButton>(R.id.double_button_2).text = "抖音一键登录"
            requireView().findViewById<TutorButton>(R.id.double_button_1)?.text = "手机号登录"
            requireView().findViewById<ImageView>(R.id.iv_douyin)?.setImageResource(R.drawable.ic_douyin)
            requireView().findViewById<ImageView>(R.id.iv_phone)?.setImageResource(R.drawable.native_ic_BUY18A2)
            // In this branch firstItemLayout is fl_item_1, the item initViews hides when
            // isDouyinInstalled is true.
            firstItemLayout = requireView().findViewById<FrameLayout>(R.id.fl_item_1)
            secondItemLayout = requireView().findViewById<FrameLayout>(R.id.fl_item_2)
            firstButton = requireView().findViewById<TutorButton>(R.id.double_button_1)
            secondButton = requireView().findViewById<TutorButton>(R.id.double_button_2)
        } else {
            requireView().findViewById<TutorButton>(R.id.double_button_2)?.text = "手机号登录"
            requireView().findViewById<TutorButton>(R.id.double_button_1)?.text = "抖音登录"
            requireView().findViewById<ImageView>(R.id.iv_douyin)
                ?.setImageResource(R.drawable.native_ic_BUZTP1D)
            requireView().findViewById<ImageView>(R.id.iv_phone)
                ?.setImageResource(R.drawable.ic_mobile)
            // In this branch firstItemLayout is fl_item_2; if the app is installed but the version
            // is 1, initViews hides fl_item_2.
            firstItemLayout = requireView().findViewById<FrameLayout>(R.id.fl_item_2)
            secondItemLayout = requireView().findViewById<FrameLayout>(R.id.fl_item_1)
            firstButton = requireView().findViewById<TutorButton>(R.id.double_button_2)
            secondButton = requireView().findViewById<TutorButton>(R.id.double_button_1)
        }
        // Reports exposure once per setupLoginButtons call, after the variant has been applied.
        AbTestLogger.reportLoginTest()
    }

    /**
     * Same effect as assigning loginCallback directly; the last callback set wins.
     */
    fun setLoginCallback(callback: () -> Unit) {
        loginCallback = callback
    }

    private fun setupFirstButtonClick() {
        firstButton?.run {
            setPressFeedback()
            setClickListener {
                onOneKeyLoginClick()
            }
        }

    }

    private fun setupSecondButtonClick() {
        secondButton?.run {
            setPressFeedback()
            setClickListener {
                // Login starts only when the agreement is accepted or already ticked. The click is
                // reported right after the dialog is requested, whatever the user later chooses.
                showAgreementDialog { isSuccess ->
                    if (isSuccess) {
                        // Skipped when the fragment is no longer attached to an activity.
                        activity?.let { viewModel.douYinLogin2(it, getPageName()) }
                    }
                }
                reportClickButton(VALUE_BUTTON_DOUYIN_LOGIN)
            }
        }
    }

    /**
     * Tracks a start step, then exactly one success or failure step, then reports the phone_login
     * click in every case.
     */
    fun onOneKeyLoginClick() {
        val jsonObject = JSONObject()
        jsonObject.put("ait_dev_event_step", "ait_dev_scene_start")
        TutorEventTracker.trackEvent("ait_onekey_phone_fill_event", jsonObject)
        // Prefill is possible only when the phone-info result is SUCCESS and both phoneNumber and
        // carrierName are non-null and pass RichTextChecker.isValid. A null number makes the
        // comparison with true fail and falls to the dialog.
        if (viewModel.phoneInfoLiveData.value?.first == LoginResult.SUCCESS &&
            viewModel.phoneNumber?.let { RichTextChecker.isValid(it) } == true &&
            viewModel.carrierName?.let { RichTextChecker.isValid(it) } == true
        ) {
            // 可以自动填入手机号
            val jsonObject = JSONObject()
            jsonObject.put("ait_dev_event_step", "ait_scene_success")
            jsonObject.put("carrier", viewModel.carrierType)
            TutorEventTracker.trackEvent("ait_onekey_phone_fill_event", jsonObject)
            // On this path loginCallback runs without calling showAgreementDialog.
            loginCallback?.invoke()
        } else {
            // 无法自动填入手机号，展示获取手机号的protocol
            val jsonObject1 = JSONObject()
            jsonObject1.put("ait_dev_event_step", "ait_dev_scene_failure")
            TutorEventTracker.trackEvent("ait_onekey_phone_fill_event", jsonObject1)
            // loginCallback runs only when the dialog reports true; a cancel leaves the screen as
            // it is.
            showAgreementDialog {
                if (it) {
                    loginCallback?.invoke()
                }
            }
        }
        reportClickButton(VALUE_BUTTON_UNUSUAL_AUTHORIZATION_PHONE_LOGIN)
    }

    fun showAgreementDialog(onHandle: (Boolean) -> Unit) {
        // Returns true at once, with no dialog, when the agreement is already ticked or the app
        // channel is auto_test.
        if (viewModel.oneKeyEnabled || ServiceManager.getService(AppInfoService::class.java).getChannel() == "auto_test") {
            onHandle(true)
            return
        }
        // With no context, nothing is shown and onHandle is never called.
        context?.let {
            val dialog = MyTabBottomDialog(it)
            dialog.run {
                hideAdditionalView()
                hideBottomView()
            }
            val view = ProtocolView(it).apply {
                viewModel.buildAgreementText(
                    it,
                    R.string.new_server_agreement,
                    ColorResolver.resolveColor(R.color.tutor_color_text_hint),
                    true
                ).let { spanText ->
                    bindProtocolText(spanText)
                }
                // Only the span at index 0 is handled; it opens agreementUrl through the router.
                clickCallback = { index ->
                    if (index == 0) {
                        SmartRouter.buildRoute(
                            it,
                            viewModel.agreementUrl
                        ).open()
                    }
                }
                // dialog.cancel also fires the cancel listener set below, so the cancel is
                // tracked. onHandle(false) comes only from this button; other ways of cancelling
                // the dialog only track.
                cancelCallback = {
                    dialog.cancel()
                    onHandle(false)
                }
                // Accepting ticks the agreement for the rest of the activity, so later logins skip
                // the dialog. The checkbox is updated to match before onHandle(true) runs.
                okCallback = {
                    if (!viewModel.oneKeyEnabled) {
                        viewModel.oneKeyEnabled = true
                        viewBinding?.agreementCheckBox?.isChecked = true
                    }
                    onHandle(true)
                    dialog.dismiss()
                    val jsonObject = JSONObject()
                    jsonObject.put(KEY_ITEM_TYPE, VALUE_AGREE_PROTOCOL_DIALOG)
                    ClickTracker.trackClickButton(ACTION_OK, jsonObject, it)
                }
            }
            dialog.setContentView(view)
            // 关闭键盘
            activity?.let { activity ->
                if (KeyboardUtils.isKeyboardVisible(activity)) {
                    KeyboardUtils.hideFocusedSoftInput(activity)
                }
            }
            // Fires both for the cancel button and for any other cancel of the dialog, tracking
            // the cancel action with the dialog's item type.
            dialog.setOnCancelListener { di ->
                onAgreementCancel(it, di)
            }
            // Shows the dialog, then records that the agreement dialog was shown, once per call
            // that reaches this point.
            dialog.show()
            // 协议弹窗展示埋点
            ClickTracker.trackItemShow(VALUE_AGREE_PROTOCOL_DIALOG, context = it)
        }
    }


    private fun onAgreementCancel(context: Context, di: DialogInterface) {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_ITEM_TYPE, VALUE_AGREE_PROTOCOL_DIALOG)
        ClickTracker.trackClickButton(ACTION_CANCEL, jsonObject, context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sends a click_button event whose button_type is one of the VALUE_* constants.
     */
    fun reportClickButton(buttonType: String) {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_BUTTON_TYPE, buttonType)
        TutorEventTracker.trackEvent("click_button", jsonObject, context = context)
    }

    /**
     * True if either of the two package names is installed; false when appInfoService is null.
     */
    private fun isDouyinInstalled(): Boolean {
        return appInfoService?.isAppInstalled(DOUYIN_CSJ_PACK_NAME) == true ||
                appInfoService?.isAppInstalled(DOUYIN_LITE_PACK_NAME) == true
    }

}
