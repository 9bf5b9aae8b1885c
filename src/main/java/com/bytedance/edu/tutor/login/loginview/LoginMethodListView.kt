/*
 * Runs the login method screen, a fragment that links a douyinBtn row and the phone login buttons
 * to an activity-scoped LoginViewModel and puts an agreement check in front of each. Both paths go
 * through showAgreementDialog. It calls back at once when the agreement flag is set or the channel
 * is auto_test; otherwise it shows a bottom dialog whose accept button sets that flag. The phone
 * path ends by invoking agreeCallback, which the host supplies through setAgreeCallback. The
 * checkbox and the view model flag stay in step both ways, and a one-time greeting animator runs
 * between onResume and onPause.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.ext.touchRect
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackInfo
import com.bytedance.edu.tutor.login.databinding.LoginMethodListViewBinding
import com.bytedance.edu.tutor.login.util.BrandGreetingAnimator
import com.bytedance.edu.tutor.login.util.LoginEventReporter
import com.bytedance.edu.tutor.login.util.LoginFlags
import com.bytedance.edu.tutor.login.viewmodel.LoginResult
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.AgreementDialogView
import com.bytedance.edu.tutor.login.widget.MyTabBottomDialog
import com.bytedance.edu.tutor.tools.ActivityUtils2
import com.bytedance.edu.tutor.tools.adaptLayoutSize
import com.bytedance.edu.tutor.tools.adaptLayoutWidth
import com.bytedance.edu.tutor.tools.applyPressEffect
import com.bytedance.edu.tutor.tools.clickDebounce
import com.bytedance.edu.tutor.view.bind
import com.bytedance.edu.tutor.view.clickWithDebounce
import com.bytedance.ies.bullet.kit.resourceloader.util.StringChecker
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.router.LoginRouter
import com.edu.tutor.guix.context.ActivityContextUtils
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.util.DimenUtils
import com.edu.tutor.guix.util.ThemeColor
import org.json.JSONObject

class LoginMethodListView: BaseFragment() {
    /**
     * Scoped to the host activity, so the agreement flag, phone number, SMS code and reload flag
     * are shared with other fragments of that activity.
     */
    val viewModel: LoginViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; safe-call uses of it do nothing while no
     * view exists.
     */
    private var binding: LoginMethodListViewBinding? = null
    private var resumed = true
    /**
     * Invoked when the phone path passes the agreement check; while it is null, the phone buttons
     * only record the click.
     */
    private var agreeCallback: (() -> Unit)? = null
    private var brandGreeter: BrandGreetingAnimator? = null
    private fun setupBinding(binding: LoginMethodListViewBinding) {
        setupAgreement(binding)
        // The flag is cleared right after the animator is built, so only the first view created
        // while it is true gets the greeting; later views keep brandGreeter null and get the fixed
        // title set in initView.
        if (LoginFlags.showBrandGreeting) {
            val animator = BrandGreetingAnimator(viewLifecycleOwner, binding.privacyTitle, resources.getStringArray(
                R.array.login_brand_greet_words))
            brandGreeter = animator
            LoginFlags.showBrandGreeting = false
        }
        binding.btnPhoneLoginLine.clickWithDebounce { proceedPhoneLogin() }
    }

    private fun setupDouyinButton() {
        /** 抖音登录 */
        this.view?.findViewById<RelativeLayout>(R.id.douyinBtn)?.let {
            it.applyPressEffect()
            it.clickDebounce {
                // Login starts only after consent, either given in the dialog or already recorded.
                // The click is tracked right after the dialog is shown, before it is answered and
                // whatever the answer.
                showAgreementDialog { agreed ->
                    if (agreed) activity?.let { activity -> viewModel.loginWithDouyin(activity, pageName()) }
                }
                trackButtonClick("douyin_login")
            }
        }
    }

    fun proceedPhoneLogin() {
        // Skips the dialog only when the last login result is SUCCESS and both phone number and
        // SMS code pass StringChecker. If either value is null, the `== true` check fails and the
        // dialog path is taken.
        if (viewModel.loginResult.value?.first == LoginResult.SUCCESS
            && viewModel.phoneNumber?.let { StringChecker.isValid(it) } == true
            && viewModel.smsCode?.let { StringChecker.isValid(it) } == true) {
            agreeCallback?.invoke()
            trackButtonClick("phone_login")
            return
        } else {
            showAgreementDialog { if (it) agreeCallback?.invoke() }
            trackButtonClick("phone_login")
        }
    }

    private fun setupPhoneButtons() {
        this.view?.findViewById<TutorButton>(R.id.continue_with_phone_btn)?.let {
            it.clickDebounce {
                proceedPhoneLogin()
            }
        }
        this.view?.findViewById<FrameLayout>(R.id.phoneBtn)?.let {
            it.applyPressEffect()
            it.clickDebounce {
                proceedPhoneLogin()
            }
        }
    }

    fun showAgreementDialog(callback: (Boolean) -> Unit) {
        // The popup is skipped once the agreement is accepted and on the automated test channel
        if (!viewModel.isAgreementChecked && ServiceManager.getService(AppInfoService::class.java).channel != "auto_test") {
            // With no attached context this returns without invoking callback, so the caller gets
            // neither true nor false.
            val context = this.context ?: return
            val dialog = MyTabBottomDialog(context)
            dialog.initWindow()
            dialog.initStyle()
            val contentView = AgreementDialogView(context)
            contentView.setAgreementText(viewModel.buildAgreementText(context, R.string.lumos_login_agreement_popup,
                ThemeColor.linkColor(), switch = true))
            contentView.setClickCallback {
                // Only link index 0 is handled, and it opens the agreement URL through the router;
                // other indices are ignored.
                when (it) {
                    0 -> LoginRouter.buildRoute(context, viewModel.agreementUrl).open()
                }
            }
            contentView.setCancelCallback {
                // Dialog.cancel() also fires the OnCancelListener set below, so the cancel button
                // reports the same cancel event as other ways of cancelling the dialog.
                dialog.cancel()
                callback(false)
            }
            contentView.setOkCallback {
                // Accepting in the dialog also sets the shared flag and ticks the checkbox, so
                // later calls skip the dialog. The callback runs before the dialog is dismissed.
                if (!viewModel.isAgreementChecked) {
                    viewModel.isAgreementChecked = true
                    binding?.cbAgreement?.isChecked = true
                }
                callback(true)
                dialog.dismiss()
                val allArgs = JSONObject().apply { put("item_type", "service_agree_poup") }
                LoginEventReporter.report("agree",allArgs,context)
            }
            dialog.setContentView(contentView)
            // Hides the soft keyboard first, if it is showing, so it does not stay over the bottom
            // dialog.
            activity?.takeIf { ActivityContextUtils.isSoftInputShowing(it) }?.let{
                ActivityContextUtils.hideSoftInput(it)
            }
            dialog.setOnCancelListener { di: DialogInterface -> onAgreementDialogCancel(context, di) }
            dialog.show()
            LoginEventReporter.reportShow("service_agree_poup",context = context)
        } else {
            callback(true)
        }
    }

    private fun onAgreementDialogCancel(context: Context, di: DialogInterface) {
        val allArgs = JSONObject().apply { put("item_type", "service_agree_poup") }
        LoginEventReporter.report("cancel",allArgs,context)
    }

    private fun setupAgreement(binding: LoginMethodListViewBinding) {
        // Widens the checkbox's touch area to 32dp for easier tapping.
        binding.cbAgreement.touchRect(DimenUtils.dpToPx(32))
        // Every change of the checkbox writes the shared flag that showAgreementDialog reads, then
        // records a tick or untick click.
        binding.cbAgreement.bind(viewLifecycleOwner) { _, value ->
            viewModel.isAgreementChecked = value
            if(value){
                trackButtonClick("tick_server_agreement")
            }else{
                trackButtonClick("notick_server_agreement")
            }
        }
        binding.agreementText.apply {
            // Builds the inline agreement text; LinkMovementMethod is needed for its links to
            // respond to taps.
            text = viewModel.buildAgreementText(context, switch = true)
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = ThemeColor.highlightColor()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager attaches the returned root.
        return LoginMethodListViewBinding.inflate(inflater, container, false).let {
            binding = it
            setupBinding(it)
            it.root
        }
    }

    override fun onPause() {
        super.onPause()
        brandGreeter?.stop()
    }
    override fun trackInfo(): TrackInfo {
        // Bundle.getInt yields 0 when the key is absent, so a missing is_over_login is tracked as
        // 0.
        return super.trackInfo().apply {
            arguments?.let {
                addParam("is_over_login" to it.getInt("is_over_login"))
            }
        }
    }

    override fun initView() {
        super.initView()
        setupDouyinButton()
        setupPhoneButtons()

        view?.findViewById<RelativeLayout>(R.id.douyinBtn)?.adaptLayoutWidth()

        view?.findViewById<FrameLayout>(R.id.phoneLoginLayout)?.adaptLayoutWidth()

        view?.findViewById<TutorButton>(R.id.continue_with_phone_btn)?.adaptLayoutSize()


        // A null greeter means no greeting plays, so a fixed title is set instead; its wording
        // depends on hasMoreAiFeatures.
        if (brandGreeter == null) {
            if(viewModel.hasMoreAiFeatures){
                view?.findViewById<TextView>(R.id.privacyTitle)!!.text = "登录体验更多AI功能"
            }else{
                view?.findViewById<TextView>(R.id.privacyTitle)!!.text = "登录体验AI功能"
            }
        }
        view?.findViewById<AppCompatImageView>(R.id.ivClose)?.let { v ->
            v.applyPressEffect()
            // Widens the close icon's touch area to 40dp; tapping it finishes the whole hosting
            // activity, not just this fragment.
            v.touchRect(DimenUtils.dpToPx(40))
            v.clickDebounce {
                v.context?.let { ActivityUtils2.findActivity(it) }?.finish()
            }
        }
    }


    /**
     * The host must call this, or the phone path never moves past the agreement step.
     */
    fun setAgreeCallback(callback: () -> Unit) {
        this.agreeCallback = callback
    }

    override fun onResume() {
        super.onResume()
        // Reads the shared flag back into the checkbox, since it may have been changed while this
        // fragment was paused, for example by the dialog or another screen.
        binding?.cbAgreement?.isChecked = viewModel.isAgreementChecked
        resumed = true
        brandGreeter?.start()
        if (viewModel.needReload) {
            // The reload runs 2000 ms later on the root view's handler; the flag is cleared at
            // once, so repeated resumes inside that delay do not queue more reloads.
            binding?.root?.postDelayed(::reloadViewModel, 2000)
            viewModel.needReload = false
        }
    }

    private fun reloadViewModel() {
        viewModel.reload()
    }

    override fun onDestroyView() {
        // Stops and drops the animator with the view; onPause stops it on every pause, and
        // onResume restarts it.
        brandGreeter?.stop()
        brandGreeter = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.login_method_list_view
    }
    /**
     * Passed as the page name to the douyin login call.
     */
    override fun pageName(): String {
        return "user_login_home"
    }
    /**
     * Sends a click_button event whose button_type names the control, such as phone_login or
     * tick_server_agreement.
     */
    fun trackButtonClick(buttonType: String) {
        EventTracker.track("click_button", JSONObject().apply {
            put("button_type", buttonType)
        },context=getContext())
    }

    companion object
}
