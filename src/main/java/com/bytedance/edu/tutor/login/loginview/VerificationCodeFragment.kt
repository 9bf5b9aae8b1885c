/*
 * Runs the verification-code step of a phone login: it shows the code input, requests an SMS code
 * for the phone set beforehand, and logs in once four digits are entered. The fragment talks to an
 * activity-scoped LoginViewModel: fetchMobileCode and quickLoginWithCode2 go out, and two LiveData
 * results come back to the observers set up in initData. A CountDownTicker drives the resend
 * button's label and enabled state. In onDestroy the remaining seconds go to the view model, so a
 * later instance can resume the countdown. setPhone and onFinished must be called before the page
 * is created, or no code is requested and success reports nowhere.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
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
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.toast.ToastManager

/**
 * The pad layout, views, data and page creation hooks come from BaseFragment; this class only
 * fills them in.
 */
class VerificationCodeFragment: BaseFragment() {

    /**
     * Stays null until the first successful code request and is then reused, so only one ticker
     * updates the resend button.
     */
    private var countDownTimer: CountDownTicker? = null
    /**
     * Scoped to the activity, so this state is shared with other fragments of that activity and
     * outlives this fragment.
     */
    private val viewModelDelegate = lazy { ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(
        LoginViewModel::class.java) }
    /**
     * Set back to true in onResume, so the "input_code" click is tracked at most once per resume.
     */
    private var inputTrackPending = true
    private var phone: String? = null
    private var successCallback: (() -> Unit)? = null

    private val loginViewModel: LoginViewModel
        get() = viewModelDelegate.value

    /**
     * Bundle.getInt returns 0 when "is_over_login" is missing, so the extra is added whenever
     * arguments exist.
     */
    override fun createPageInfo(): TrackParams {
        val param = super.createPageInfo()
        arguments?.let {
            param.addExtraPairs("is_over_login" to it.getInt("is_over_login"))
        }
        return param
    }

    /**
     * Only the root constraint layout is given to the pad adapter, and it is adjusted by margin.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        val UIConstraint = requireView().findViewById<ConstraintLayout>(R.id.akh)
        val viewConfig = mutableListOf<PadViewConfig>()
        viewConfig.add(
            PadViewConfig(
                UIConstraint.id,
                adapterType = PadAdapterType.Normal(),
                adjustType = PadAdjustType.MARGIN
            )
        )
        return viewConfig
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<VerifyCodeEditText>(R.id._q)?.applyParams(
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
                    .setErrorColor(getResources().getColor(2131099889))
            )

        requireView().findViewById<VerifyCodeEditText>(R.id._q)?.requestInputFocus()

        // Once the input reports completion, its input-complete listener is removed, so completion
        // fires only once for this view.
        requireView().findViewById<VerifyCodeEditText>(R.id._q)?.setOnTextFinishListener(
            object : VerifyCodeEditText.OnTextFinishListener {

                override fun onTextFinished(code: String?) {
                    requireView().findViewById<VerifyCodeEditText>(R.id._q)?.removeInputCompleteListener()
                }
            }
        )

        requireView().findViewById<VerifyCodeEditText>(R.id._q)?.setOnTextChangeListener(object: VerifyCodeEditText.OnTextChangeListener {
            override fun onTextChanged2(text: String?) {
                // The length check matches the configured code length of 4, so a login is
                // attempted only on a full code. A hint is still shown if phone is null, because
                // the call falls back to an empty string.
                if (!TextUtils.isEmpty(text) && text!!.length == 4) {
                    KeyboardUtils.hideFocusedSoftInput(context)
                    val verifyCode = requireView().findViewById<VerifyCodeEditText>(R.id._q)?.getVerifyCodeText()
                    loginViewModel.quickLoginWithCode2(phone?: "", verifyCode?: "", "code_login_input_code")
                }

                // Tracking runs on any text change, including deletions, but only while the flag
                // is still set.
                if (inputTrackPending) {
                    ClickTracker.trackClickButton("input_code", context = context)
                    inputTrackPending = false
                }
            }
        })

        val backButton = requireView().findViewById<AppCompatImageView>(R.id.e8)
        backButton.setClickListener{
            context?.let { ctx ->
                ActivityFinder.findActivity(ctx)?.onBackPressed()
            }
        }

        context?.run {
            updateSendHint(this)
        }
        bindRegainButton()

        // On the "auto_test" channel a fixed code is submitted 500 ms later, so login proceeds
        // without typing.
        if(ServiceManager2.getService(AppInfoService::class.java).getChannel() == "auto_test") {
            Handler(Looper.getMainLooper()).postDelayed({
                submitCode("1502")
            }, 500)
        }
    }

    private fun submitCode(code: String) {
        loginViewModel.quickLoginWithCode2(phone?: "", code, "code_login_input_code")
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)

        // A null phone skips the initial request, leaving the resend button in whatever state the
        // observers set.
        phone?.run {
            loginViewModel.fetchMobileCode(this)
        }
    }

    override fun initData() {
        super.initData()

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // though the view model lives on.
        loginViewModel.quickLoginResult.observe(viewLifecycleOwner, Observer {
            when(it.first) {
                LoginResult.SUCCESS -> {
                  successCallback?.invoke()
                }

                LoginResult.FAIL -> {
                    // On a failed login the entered digits are cleared, so the user can type a new
                    // code and trigger another attempt.
                    view?.findViewById<VerifyCodeEditText>(R.id._q)?.clearIfInitialized()
                }

                else -> Unit
            }
        })

        loginViewModel.mobileCodeResult.observe(viewLifecycleOwner, Observer {
            when(it.first) {
                LoginResult.SUCCESS -> {
                    // Showing 59 right away covers the moment before the ticker's first tick.
                    updateCountdown(COUNTDOWN_SECONDS)
                    // Reusing the ticker just resets its remaining seconds to 59 before start is
                    // called again.
                    if (countDownTimer == null) {
                        countDownTimer = CountDownTicker(COUNTDOWN_SECONDS)
                    } else {
                        countDownTimer?.let { ticker ->
                            ticker.remainingSeconds = COUNTDOWN_SECONDS
                        }
                    }
                    countDownTimer?.start {
                        updateCountdown(it)
                    }
                }

                LoginResult.FAIL -> {
                    ToastManager.show(it.second.toString())
                    // This reads the value saved by startCountdown in onDestroy. For example,
                    // leaving with 20 seconds left and then failing a request restarts a 20-second
                    // ticker, so the resend limit is kept across instances.
                    val remaining = loginViewModel.getCountdownRemaining()
                    if (remaining > 0) {
                        countDownTimer?.cancel()
                        countDownTimer = CountDownTicker(remaining.toInt())
                        countDownTimer?.start {
                            updateCountdown(it)
                        }
                    }
                }
                else -> Unit
            }
        })
    }

    private fun updateSendHint(context: Context) {
        phone?.let {
            // The template's "{{phoneNumber}}" is replaced with the phone number. The text is only
            // set when phone is not null.
            val hint = context.getString(2131886439)
                .replace(PHONE_PLACEHOLDER, it.orEmpty())
            requireView().findViewById<TextView>(R.id._r).text = hint
        }
    }

    /**
     * Each tap asks for a new code, and the button stays clickable until updateCountdown disables
     * it.
     */
    private fun bindRegainButton() {
        requireView().findViewById<TextView>(R.id._h)?.setClickListener{
            phone?.let { loginViewModel.fetchMobileCode(it) }
            ClickTracker.trackClickButton("regain_code", context = this.context)
        }
    }

    /**
     * For example, remaining = 30 gives the "retrieving" text followed by the elapse hint with
     * "{{time}}" replaced by " 30", and the button is disabled. For 0 or below, the "retrieve"
     * text is shown and the button is enabled again.
     */
    fun updateCountdown(remaining: Int) {
        // Ticker callbacks can arrive after the fragment is detached, and getString would fail
        // without a context.
        if (!isAdded || context == null) {
            return
        }
        val tmp1 = getString(R.string.login_retrieving_verify_code)
        val tmp2 = getString(R.string.login_retrieve_verify_code)
        val tmp = getString(R.string.login_elapse_hint)
        if (remaining > 0) {
            val text = StringBuilder(tmp1).append(tmp.replace(TIME_PLACEHOLDER, " $remaining")).toString()
            view?.findViewById<TextView>(R.id._h)?.let {
                it.setText(text)
                it.setEnabled(false)
                it.setTextColor(it.getResources().getColor(2131099865))
            }
        } else {
            view?.findViewById<TextView>(R.id._h)?.let {
                it.setText(tmp2)
                it.setEnabled(true)
                it.setTextColor(it.getResources().getColor(2131100027))
            }
        }
    }

    /**
     * Invoked each time quickLoginResult reports SUCCESS.
     */
    fun onFinished(callback: () -> Unit) {
        successCallback = callback
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    override fun onResume() {
        super.onResume()
        inputTrackPending = true
    }

    override fun getLayoutId(): Int = 2131624387

    override fun getPageName(): String = "code_login_input_code"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Saving before cancel keeps the current remaining seconds. If no ticker was ever created, 0
     * is saved, so the next instance's FAIL branch starts no countdown.
     */
    override fun onDestroy() {
        view?.findViewById<VerifyCodeEditText>(R.id._q)?.clearFocus()
        loginViewModel.startCountdown(countDownTimer?.remainingSeconds ?: 0)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Each successful code request restarts the countdown from this value.
         */
        const val COUNTDOWN_SECONDS = 59
        private const val TIME_PLACEHOLDER = "{{time}}"
        private const val PHONE_PLACEHOLDER = "{{phoneNumber}}"
    }
}
