/*
 * Shows a one-tap phone login screen. It displays the carrier-provided number, masked when long
 * enough, and lets the user log in with it, switch to another account, skip, or use Douyin login
 * when that app-state check passes. The host hands over the carrier, the number and two callbacks
 * before the views are built, and initViews then reads them and wires up the buttons. The
 * activity-scoped LoginViewModel's loginInProgress flag works as the agreement tick: the tick icon
 * toggles it, checkAgreement reads it, and the agreement dialog sets it. Each click records a
 * click event and most set leaveReason, which getPageInfo reports along with the tick state.
 */
package com.bytedance.edu.tutor.login.loginview

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.login.widget.ProtocolView
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.router.Router
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.middleware.share.manager.TutorShareManager
import com.valreria.im.internal.util.isNonEmpty
import org.json.JSONObject

class OneTapLoginV2Fragment : BaseFragment() {
    /**
     * Invoked only by the change-account button; it is set through onFinished.
     */
    public var changeAccountCallback: (() -> Unit)? = null
    /**
     * Invoked after oneTapLogin calls back, right after leaveReason becomes phone_login.
     */
    public var loginSuccessCallback: (() -> Unit)? = null

    /**
     * Set by setLoginInfo and read in initViews, so they must be set before the views are
     * initialized; an unset number falls into the short-number branch.
     */
    private var carrierName: String? = null
    private var phoneNumber: String? = null
    private var carrierCode: String? = null

    /**
     * Obtained from the activity's ViewModelProvider in initViews, so it is null before then and
     * is shared with anything else that asks the same activity for LoginViewModel.
     */
    public var loginViewModel: LoginViewModel? = null

    /**
     * Reported as leave_reason by getPageInfo; reset to "else" on each resume and overwritten by
     * the phone-login, other-phone and skip handlers.
     */
    public var leaveReason: String? = null

    companion object {}

    init {
        MethodCollector.i(8205)
        MethodCollector.o(8205)
    }

    override fun onResume() {
        super.onResume()
        // Resyncing the icon here keeps it matching the activity-scoped flag, even if the flag
        // changed while this fragment was paused.
        this.leaveReason = "else"
        requireView().findViewById<ImageView>(R.id.ay9).setImageResource(if (this.loginViewModel?.loginInProgress == true) {
            R.drawable.yp
        } else {
            R.drawable.yq
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        super.initViews()
        this.loginViewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        val charSequence: String
        // Numbers of 7 characters or fewer, including null (length taken as 0), are shown as-is
        // and tracked as a failure step; longer ones are masked, e.g. 13812345678 becomes
        // 138****5678 and is tracked as success.
        if ((this.phoneNumber?.length ?: 0) <= 7) {
            requireView().findViewById<TextView>(R.id.mobileInfo).text = this.phoneNumber
            charSequence = "ait_dev_scene_failure"
        } else {
            // Masks the middle digits of the phone number
            requireView().findViewById<TextView>(R.id.mobileInfo).text = this.phoneNumber?.subSequence(0, 3)
                    .toString() + "****" + this.phoneNumber?.substring(7)
            charSequence = "ait_scene_success"
        }

        val trackJsonObject = JSONObject()
        trackJsonObject.put("ait_dev_event_step", charSequence)
        trackJsonObject.put("carrier", carrierCode)
        TutorEventTracker.trackEvent("ait_onekey_phone_fill_event", trackJsonObject)

        requireView().findViewById<TextView>(R.id.authInfoTV).text = "认证服务由中国" + carrierName + "提供"
        // Visibility alone decides whether the carrier line is seen, since its text is always
        // assigned above.
        if (this.carrierName.isNonEmpty()) {
            requireView().findViewById<TextView>(R.id.authInfoTV).show()
        } else {
            requireView().findViewById<TextView>(R.id.authInfoTV).makeInvisible()
        }
        // Tracks the click first and logs in only once the agreement is confirmed; a declined
        // dialog ends the flow with nothing further.
        requireView().findViewById<TutorButton>(R.id.btn).setClickListener {
            reportButtonClick("phone_login")
            checkAgreement(false) { agreed ->
                if (agreed) {
                    loginViewModel?.oneTapLogin {
                        leaveReason = "phone_login"
                        loginSuccessCallback?.invoke()
                    }
                }
            }
        }

        requireView().findViewById<TutorButton>(R.id.changeAccount).setClickListener {
            leaveReason = "other_phone_login"
            reportButtonClick("other_phone_login")
            changeAccountCallback?.invoke()
        }
        // Douyin login is offered only when this check passes; otherwise its icon and label are
        // made invisible.
        if (TutorShareManager.checkDouYinAppState()) {
            requireView().findViewById<ImageView>(R.id.s2).setClickListener {
                activity?.let { hostActivity ->
                    reportButtonClick("douyin_login")
                    // isJump is true here and is passed through to getProtocolText for the
                    // dialog's text.
                    checkAgreement(true) { agreed ->
                        if (agreed) {
                            loginViewModel?.douyinLogin(hostActivity, getPageName())
                        }
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.s2).show()
            requireView().findViewById<TextView>(R.id.ae_).show()
            val lastLoginType = AppLaunchPrefs.getLastLoginMethod()
            val textView = requireView().findViewById<TextView>(R.id.abp)
            // The extra label is shown only when the stored last login method equals 2.
            if (lastLoginType == 2) textView.show() else textView.hide()
        } else {
            requireView().findViewById<ImageView>(R.id.s2).makeInvisible()
            requireView().findViewById<TextView>(R.id.ae_).makeInvisible()
        }

        ViewUtils.setMargins(requireView().findViewById<ImageView>(R.id.ay9), UiUtils.dpToPx(32))
        // Toggles the shared flag (a null view model leaves it untouched), then sets the icon and
        // tracks from the new value, e.g. false becomes true, showing yp and reporting
        // tick_server_agreement.
        requireView().findViewById<ImageView>(R.id.ay9).setClickListener {
            loginViewModel?.let { viewModel ->
                viewModel.loginInProgress = !(loginViewModel?.loginInProgress ?: false)
            }
            if (loginViewModel?.loginInProgress == true) {
                requireView().findViewById<ImageView>(R.id.ay9).setImageResource(R.drawable.yp)
                reportButtonClick("tick_server_agreement")
            } else {
                requireView().findViewById<ImageView>(R.id.ay9).setImageResource(R.drawable.yq)
                reportButtonClick("notick_server_agreement")
            }
        }
        val fragmentContext = context
        // Without a context the protocol text stays null.
        val protocolText: SpannableString? = if (fragmentContext != null) {
            this.loginViewModel?.getProtocolText(fragmentContext)
        } else {
            null
        }
        requireView().findViewById<TextView>(R.id.ay_).text = protocolText
        // LinkMovementMethod makes the clickable spans in the protocol text respond to taps.
        requireView().findViewById<TextView>(R.id.ay_).setMovementMethod(LinkMovementMethod.getInstance())
        requireView().findViewById<TextView>(R.id.ay_).setHighlightColor(ColorResolver.resolveColor(R.color.b3))
        ViewUtils.setMargins(requireView().findViewById<AppCompatImageView>(R.id.e8), UiUtils.dpToPx(40))
        // Leaves the page through the activity's back handling rather than through a callback.
        requireView().findViewById<AppCompatImageView>(R.id.e8).setClickListener {
            leaveReason = "skip"
            reportButtonClick("skip")
            context?.let { ActivityFinder.findActivity(it)?.onBackPressed() }
        }
        val trackJsonObject2 = JSONObject()
        trackJsonObject2.put("item_type", "local_login_poup")
        TutorEventTracker.trackEvent("item_show", trackJsonObject2, context = getContext())
    }

    /**
     * Reads leaveReason and the tick flag at call time, so the values are whatever the last
     * handler or onResume set; a null view model reports 0.
     */
    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().addExtraPairs(
            Pair("leave_reason", this.leaveReason),
            Pair("is_tick_server_agreement", if (this.loginViewModel?.loginInProgress == true) 1 else 0)
        )
    }

    override fun createPageInfo(): TrackParams {
        val params = super.createPageInfo()
        // Bundle.getInt returns 0 when is_over_login is absent; with no arguments at all the pair
        // is not added.
        arguments?.let {
            params.addExtraPairs("is_over_login" to it.getInt("is_over_login"))
        }
        return params
    }

    /**
     * Must be called before initViews for these values to appear on screen and in tracking.
     */
    fun setLoginInfo(carrierName: String?, phoneNumber: String?, carrierCode: String?) {
        this.carrierName = carrierName
        this.phoneNumber = phoneNumber
        this.carrierCode = carrierCode
    }

    /**
     * Stores the callback that the change-account button invokes.
     */
    fun onFinished(callback: () -> Unit) {
        this.changeAccountCallback = callback
    }

    fun setOnLoginSuccessCallback(callBack: () -> Unit) {
        loginSuccessCallback = callBack
    }

    // Runs the callback right away when the agreement is ticked, otherwise asks the user in a dialog first
    fun checkAgreement(isJump: Boolean = false, callback: (Boolean) -> Unit) {
        if (this.loginViewModel?.loginInProgress == true) {
            callback.invoke(true)
            return
        }
        val fragmentContext = context
        // With a null context neither branch runs, so the callback is never invoked.
        if (fragmentContext != null) {
            val dialog = MyTabBottomDialog(fragmentContext)
            dialog.hideAdditionalView()
            dialog.hideBottomView()
            dialog.hideDivider()
            dialog.setContentMarginTop(UiUtils.dpToPx(57))
            val protocolView = ProtocolView(fragmentContext)
            // Falls back to empty text when there is no view model.
            val spannableString: SpannableString = loginViewModel?.getProtocolText(
                fragmentContext,
                R.string.bro,
                ColorResolver.resolveColor(R.color.ahp),
                isJump
            ) ?: SpannableString("")
            protocolView.bindProtocolText(spannableString)
            protocolView.setPadding(UiUtils.dpToPx(12), UiUtils.dpToPx(0), UiUtils.dpToPx(12), UiUtils.dpToPx(12))
            // Only index 0 opens the agreement URL through the router; other indices do nothing.
            protocolView.clickCallback = { i: Int ->
                if (i == 0) {
                    Router.buildRoute(
                        fragmentContext,
                        loginViewModel?.agreementUrl
                    ).open()
                }
            }

            // Reports a refusal to the caller, so the pending login never starts.
            protocolView.cancelCallback = {
                dialog.cancel()
                callback.invoke(false)
            }

            // The tracked tick value is read before the flag is set, so it reflects the state at
            // the moment of agreeing; the flag is set only when it is currently false, and the
            // icon update goes through view?, which skips it if the view is gone.
            protocolView.okCallback = {
                val jSONObject = JSONObject()
                jSONObject.put("item_type", "agreement_tick_poup")
                jSONObject.put("page_name", "user_login_home")
                jSONObject.put("is_tick_server_agreement", if (this.loginViewModel?.loginInProgress == true) 1 else 0)
                ClickTracker.trackClickButton("agree_all", jSONObject, fragmentContext)
                if (this.loginViewModel?.loginInProgress == false) {
                    loginViewModel?.loginInProgress = true

                    view?.findViewById<ImageView>(R.id.ay9)?.setImageResource(R.drawable.yp)
                }

                dialog.dismiss()
                callback.invoke(true)
            }

            dialog.setContentView(protocolView)
            // Hides the soft keyboard, if it is visible, before the dialog appears.
            activity?.let {
                if (KeyboardUtils.isKeyboardVisible(it)) {
                    KeyboardUtils.hideFocusedSoftInput(it)
                }
            }

            // Tracks a cancel click with the tick state at that moment.
            dialog.setOnCancelListener {
                val jSONObject = JSONObject()
                jSONObject.put("item_type", "agreement_tick_poup")
                jSONObject.put("page_name", "user_login_home")
                jSONObject.put("is_tick_server_agreement", if (loginViewModel?.loginInProgress == true) 1 else 0)
                ClickTracker.trackClickButton("cancel", jSONObject, fragmentContext)
            }

            dialog.show()
            // The show event is tracked right after the dialog is displayed.
            val jSONObject = JSONObject()
            jSONObject.put("page_name", "user_login_home")
            jSONObject.put("is_tick_server_agreement", if (loginViewModel?.loginInProgress == true) 1 else 0)
            ClickTracker.trackItemShow("agreement_tick_poup", jSONObject, fragmentContext)
        }
    }

    fun reportButtonClick(str: String): Unit {
        // Every click event carries is_phone_num_obtained as 1, whatever the number's length.
        val jSONObject = JSONObject()
        jSONObject.put("button_type", str)
        jSONObject.put("is_phone_num_obtained", "1")
        TutorEventTracker.trackEvent("click_button", jSONObject, context = getContext())
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.d7
    }

    override fun getPageName(): String {
        // Also passed to douyinLogin as the source page name.
        return "local_tel_login"
    }
}
