/*
 * Drives the code-entry step of phone login. It shows the number given through setPhoneNumber and
 * wires a four-box code field: once four characters are typed, it hides the keyboard and calls
 * quickLoginWithCode2. It also manages the resend button and its countdown. The activity-scoped
 * LoginViewModel carries both flows: mobileCodeResult feeds the countdown, and quickLoginResult
 * either runs the onFinished callback or clears the field. setPhoneNumber must run before the page
 * is created, because onPageCreated requests a code only when a number is present. On destroy, the
 * remaining countdown seconds are handed back to the view model.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.login.util.CountDownTicker
import com.bytedance.edu.tutor.login.viewmodel.LoginResult
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.VerifyCodeEditText
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.im.internal.util.isNonEmpty

class VerificationCodeV2Fragment : BaseFragment() {

    companion object {
        private const val TIME_PLACEHOLDER = "{{time}}"
        private const val PHONE_PLACEHOLDER = "{{phoneNumber}}"
        /**
         * Seconds the resend button stays disabled after a code was sent; each successful fetch
         * restarts the ticker from this value.
         */
        const val COUNTDOWN_SECONDS = 59 // 重新获取验证码的倒计时时长
    }

    override fun getLayoutId(): Int = 2131624192

    /**
     * Set through onFinished and run only when the login result is SUCCESS.
     */
    private var resendCallback: (() -> Unit)? = null
    private var phoneNumber: String? = null
    private var countdownTimer: CountDownTicker? = null

    // 第一次进入并显示才上报
    private var shouldTrackInput = true

    /**
     * Scoped to the activity, so screens in the same activity share this login state and its
     * results.
     */
    val viewModel: LoginViewModel by lazy {
        ViewModelProvider(requireActivity())[LoginViewModel::class.java]
    }

    override fun createPageInfo(): TrackParams {
        return super.createPageInfo().apply {
            arguments?.let {
                // getInt yields 0 when the key is absent from the arguments.
                addExtraPairs("is_over_login" to it.getInt("is_over_login"))
            }
        }
    }

    override fun initViews() {
        super.initViews()

        view?.findViewById<VerifyCodeEditText>(R.id._q)?.applyParams(
            VerifyCodeEditText.StyleParams()
                .setEnabled(false)
                .setDrawableRes(2131951892)
                .setGravity(24)
                .setTextColor(resources.getColor(2131099863))
                .setBoxColor(resources.getColor(2131099858))
                .setFocusColor(resources.getColor(2131099863))
                .setCodeLength(4)
                .setBoxWidth(68f)
                .setBoxHeight(37f)
                .setContainerColor(0)
                .setInputType(18)
                .setTextSize(2)
                .setErrorColor(resources.getColor(2131099889))
        )
        view?.findViewById<VerifyCodeEditText>(R.id._q)?.requestInputFocus()

        view?.findViewById<VerifyCodeEditText>(R.id._q)?.setOnTextFinishListener(
            object : VerifyCodeEditText.OnTextFinishListener {
                override fun onTextFinished(s: String?) {
                    // Once the field reports completion, its input-complete listener is dropped;
                    // login itself is started from the text-change listener below.
                    view?.findViewById<VerifyCodeEditText>(R.id._q)?.removeInputCompleteListener()
                }
            }
        )

        view?.findViewById<VerifyCodeEditText>(R.id._q)?.setOnTextChangeListener(
            object : VerifyCodeEditText.OnTextChangeListener {
                override fun onTextChanged2(text: String?) {
                    // Only a length of exactly 4, matching setCodeLength(4), triggers login; a
                    // null phone number is sent as an empty string.
                    if (text?.length == 4) {
                        KeyboardUtils.hideFocusedSoftInput(context)
                        val code = view?.findViewById<VerifyCodeEditText>(R.id._q)?.getVerifyCodeText()
                        viewModel.quickLoginWithCode2(phoneNumber ?: "", code.orEmpty(), "code_login_input_code")
                    }
                    // Fires on the first text change after each onResume, since onResume sets the
                    // flag back to true.
                    if (shouldTrackInput) {
                        ClickTracker.trackClickButton("input_code", context = context)
                        shouldTrackInput = false
                    }
                }
            }
        )

        requireView().findViewById<View>(R.id.e8).setClickListener {
            context?.let {
                ActivityFinder.findActivity(it)?.onBackPressed()
            }
        }
        context?.let {
            showPhoneNumber(it)
        }

        bindRetryButton()

        // On this channel a fixed code is sent through sendCode after 500 ms on the main thread,
        // without user input.
        if (ServiceManager2.getService(AppInfoService::class.java).getChannel() == "auto_test") {
            // 仅在自动化测试渠道下自动填充验证码
            Handler(Looper.getMainLooper()).postDelayed({ sendCode("1502") }, 500L)
        }
    }

    private fun sendCode(code: String) {
        viewModel.quickLoginWithCode2(phoneNumber ?: "", code, "code_login_input_code")
    }

    /**
     * If phoneNumber is still null here, no code is requested until the resend button is tapped.
     */
    override fun onPageCreated(args: Bundle?) {
        super.onPageCreated(args)
        // 需要重新Fetch验证码
        phoneNumber?.let(viewModel::fetchMobileCode)
    }

    override fun initData() {
        super.initData()
        viewModel.quickLoginResult.observe(viewLifecycleOwner, ::onLoginResult)
        viewModel.mobileCodeResult.observe(viewLifecycleOwner, ::onRetrieveResult)
    }

    private fun onLoginResult(result: Pair<LoginResult, String>) {
        when (result.first) {
            LoginResult.SUCCESS -> resendCallback?.invoke()
            // A failed login empties the boxes so a new code can be typed.
            LoginResult.FAIL -> view?.findViewById<VerifyCodeEditText>(R.id._q)?.clearIfInitialized()
            else -> {}
        }
    }

    private fun onRetrieveResult(result: Pair<LoginResult, String>) {
        when (result.first) {
            LoginResult.SUCCESS -> {
                val totalSeconds = COUNTDOWN_SECONDS
                updateCountdown(totalSeconds)
                // The first success creates the ticker; later successes reuse it and reset
                // remainingSeconds to 59 before starting it again.
                if (countdownTimer == null) {
                    countdownTimer = CountDownTicker(totalSeconds)
                } else {
                    countdownTimer?.remainingSeconds = totalSeconds
                }
                countdownTimer?.start(::updateCountdown)
            }
            LoginResult.FAIL -> {
                ToastManager.show(result.second.toString())

                // After a failed fetch, a positive remaining value from the view model restarts a
                // fresh ticker from it, so 30 gives a countdown from 30. Zero or less leaves the
                // button as it is.
                val countdownRemaining = viewModel.getCountdownRemaining()
                if (countdownRemaining > 0) {
                    val totalSeconds = countdownRemaining.toInt()
                    countdownTimer?.cancel()
                    countdownTimer = CountDownTicker(totalSeconds)
                    countdownTimer?.start(::updateCountdown)
                }
            }
            else -> {}
        }
    }

    private fun showPhoneNumber(context: Context) {
        if (phoneNumber.isNonEmpty()) {
            // A null or empty number leaves the label unchanged; the context argument is not read.
            requireView().findViewById<TextView>(R.id._r).text = phoneNumber
        }
    }

    private fun bindRetryButton() {
        view?.findViewById<TextView>(R.id._h)?.let { textView ->
            textView.setClickListener {
                // With no phone number, the tap is still tracked but no code is requested.
                phoneNumber?.apply {
                    viewModel.fetchMobileCode(this)
                }
                ClickTracker.trackClickButton("regain_code", context = context)
            }
        }
    }

    fun updateCountdown(current: Int) {
        // Ticks can arrive after the fragment is detached; getString needs a context, so such
        // ticks are dropped.
        if (isAdded.not() || context == null) {
            return
        }
        val retrieveModel = getString(R.string.login_retrieving_verify_code)
        val retrieve = getString(R.string.login_retrieve_verify_code)
        val unit = getString(R.string.login_elapse_hint)

        // For current = 42, the text is the retrieving prefix followed by the hint with {{time}}
        // replaced by " 42", and the button is disabled. At 0, it shows the plain retrieve text
        // and is enabled again.
        if (current > 0) {
            val builder = StringBuilder(retrieveModel)
                .append(unit.replace(TIME_PLACEHOLDER, " $current"))

            view?.findViewById<TextView>(R.id._h)?.let {
                it.text = builder.toString()
                it.isEnabled = false
                it.setTextColor(it.resources.getColor(2131099865))
            }
        } else {
            view?.findViewById<TextView>(R.id._h)?.let {
                it.text = retrieve
                it.isEnabled = true
                it.setTextColor(it.resources.getColor(2131100027))
            }
        }
    }

    fun onFinished(callback: () -> Unit) {
        // Replaces any earlier callback; only the latest one runs on a successful login.
        resendCallback = callback
    }

    fun setPhoneNumber(number: String) {
        phoneNumber = number
    }

    override fun getPageName(): String = "code_login_input_code"

    override fun onResume() {
        super.onResume()
        // Re-arms the one-time input tracking each time the page returns to the foreground.
        shouldTrackInput = true
    }

    override fun onDestroy() {
        view?.findViewById<VerifyCodeEditText>(R.id._q)?.clearFocus()
        // Passes the ticker's remaining seconds to the view model before the ticker is cancelled,
        // or 0 when no code was ever fetched.
        viewModel.startCountdown(countdownTimer?.remainingSeconds ?: 0)
        countdownTimer?.cancel()
        super.onDestroy()
    }
}
