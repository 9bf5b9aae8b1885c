/*
 * A screen where the user types a four-digit SMS code for a phone number set by the caller.
 * setPhoneNumber and setSuccessCallback must be called before the fragment initializes, because
 * initData sends the code and initViews shows the hint from that number. When four digits are
 * entered, viewModel.login runs. The shared LoginViewModel then reports back through loginResult
 * and sendCodeResult, and the observers turn those results into the success callback, a reset of
 * the code boxes, or a resend countdown. On destroy, the remaining countdown seconds are saved to
 * the view model, and a later failed send resumes from them.
 */
package com.bytedance.edu.tutor.login.loginview

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.login.util.CountdownTimer
import com.bytedance.edu.tutor.login.util.LoginEventReporter
import com.bytedance.edu.tutor.login.viewmodel.LoginResult
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.login.widget.VerifyCodeEditText
import com.bytedance.edu.tutor.tools.ActivityUtils2
import com.bytedance.edu.tutor.tools.ViewLayoutUtils
import com.bytedance.news.common.service.manager.d
import com.edu.tutor.guix.toast.ToastHelper
import com.edu.tutor.guix.util.ActivityContextUtils

class MobileCodeLoginView : BaseFragment() {

    companion object {
        private const val PHONE_PLACEHOLDER = "{{phoneNumber}}"
        private const val TIME_PLACEHOLDER = "{{time}}"
        /**
         * Length of the resend countdown in seconds. The resend button stays disabled while the
         * timer reports values above zero.
         */
        const val COUNTDOWN_SECONDS = 59

    }

    /**
     * Scoped to the activity, so this fragment shares one LoginViewModel with the activity's other
     * users, and saved countdown seconds outlive this fragment.
     */
    val viewModel by lazy { ViewModelProvider(requireActivity()).get(LoginViewModel::class.java) }

    private var successCallback: (() -> Unit)? = null
    private var phoneNumber: String? = null
    private var countdownTimer: CountdownTimer? = null
    /**
     * Limits the "input_code" event to once per resume: it is cleared after the first text change
     * and set again in onResume.
     */
    private var inputReportPending = true


    override fun getPageInfo(): TrackParams {
        return super.getPageInfo().apply {
            // getInt returns 0 when the key is absent, so a missing flag is tracked as 0.
            arguments?.let { put("is_over_login" to it.getInt("is_over_login")) }
        }
    }

    override fun initViews() {
        super.initViews()

        view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.apply {
            confige(VerifyCodeEditText.Config().apply {
                setPasswordMode(false)
                setHintRes(R.string.pss_login_verify_code)
                setCodeTextSize(24)
                setCodeTextColor(resources.getColor(R.color.semantic_black))
                setErrorColor(resources.getColor(R.color.semantic_error))
                setCursorColor(resources.getColor(R.color.semantic_black))
                // Must match the length check of 4 in the text change listener, or login would
                // never fire.
                setCodeLength(4)
                setBoxWidth(68f)
                setBoxHeight(37f)
                setCodeInputType(0)
                setBoxSpacing(18)
                setLineWidth(2)
                setBoxBackgroundColor(resources.getColor(R.color.semantic_white))
            })
        }
        view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.apply {
            showSoftInput()
        }
        view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.setOnTextFinishListener(object : VerifyCodeEditText.OnTextFinishListener{
            override fun onTextFinish(s: String?) {
                view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.pasteVerifyCode()
            }
        })
        view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.setOnTextChangeListener(object : VerifyCodeEditText.OnTextChangeListener{
            override fun onTextChange(s: String?) {
                if(!s.isNullOrEmpty()){
                    // 输入满4位时调用登录接口
                    if(s.length==4){
                        ActivityContextUtils.hideKeyboard(context)
                        val tips = view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.verifyCodeText
                        // The page name string is also passed as the source tag for this login
                        // call.
                        viewModel.login(phoneNumber ?: "", tips ?: "", "code_login_input_code")

                    }
                }
                if (inputReportPending) {
                    LoginEventReporter.report("input_code",context = context)
                    inputReportPending = false
                }
            }
        })

        ViewLayoutUtils.setClickListener(requireView().findViewById<AppCompatImageView>(R.id.backBtn)) {
            context?.let { ActivityUtils2.findActivity(it)?.onBackPressed() }
        }

        context?.let { showPhoneHint(it) }
        bindResendButton()
        val appInfo = d.a(AppInfoService::class.java)
        // On the "auto_test" channel, logs in with a fixed code 500 ms after the views are set up,
        // without waiting for input.
        if(appInfo.getChannel()== "auto_test"){
            Handler(Looper.getMainLooper()).postDelayed({ viewModel.login(phoneNumber ?: "","1502","code_login_input_code") }, 500)
        }
    }

    override fun getLayoutId() = R.layout.account_verification1

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Sends a code only if setPhoneNumber ran before initData. Otherwise nothing is sent and
        // no countdown starts.
        phoneNumber?.let { viewModel.sendVerifyCode(it) }

    }

    override fun initObservers() {
        super.initObservers()
        // The message half of the pair is unused here. A failed login clears the boxes through
        // errorClean so the user can retype, and other results are ignored.
        viewModel.loginResult.observe(viewLifecycleOwner) { (result, message) ->
            when (result) {
                LoginResult.SUCCESS -> {
                    successCallback?.invoke()
                }

                LoginResult.FAIL -> {
                    view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.errorClean()
                }
                else -> {}
            }
        }

        viewModel.sendCodeResult.observe(viewLifecycleOwner) { (result, message) ->
            when (result) {
                LoginResult.SUCCESS -> {
                    // Shows 59 at once, before the timer's first tick. An existing timer is reused
                    // by resetting its remainingSeconds; otherwise a new one is created.
                    updateCountdown(COUNTDOWN_SECONDS)
                    countdownTimer = countdownTimer?.apply {
                        remainingSeconds = COUNTDOWN_SECONDS
                    } ?: CountdownTimer(COUNTDOWN_SECONDS)

                    countdownTimer?.start { remainingSecond ->
                        updateCountdown(remainingSecond)
                    }
                    // 启动倒计时
                }

                LoginResult.FAIL -> {
                    ToastHelper.show(message.toString())
                    // After a failed send, the countdown resumes from seconds held in the view
                    // model, for example those saved by an earlier instance's onDestroy. When that
                    // value is zero or less, the button is left unchanged.
                    val tryTimers = viewModel.getRemainingSeconds()
                    if (tryTimers > 0) {
                        // 重新启动倒计时
                        countdownTimer = CountdownTimer(tryTimers.toInt())
                        countdownTimer?.start {
                            updateCountdown(it)
                        }
                    }
                }
                else->{}
            }
        }
    }


    override fun getPageName() = "code_login_input_code"


    /**
     * Fills {{phoneNumber}} in the hint template. When there is no number, the hint text keeps its
     * layout default.
     */
    private fun showPhoneHint(context: Context) {
        phoneNumber?.let {
            val text = context.getString(R.string.login_hint_verify_code_send).replace(
                PHONE_PLACEHOLDER,
                it
            )
            requireView().findViewById<TextView>(R.id.verifyCodeHintText).text = text
        }
    }

    /**
     * Each click requests a new code and reports "regain_code". updateCountdown disables the
     * button while a countdown runs.
     */
    private fun bindResendButton() {
        view?.findViewById<TextView>(R.id.retrieveCodeText)?.let { button ->
            ViewLayoutUtils.setClickListener(button) {
                phoneNumber?.let { viewModel.sendVerifyCode(it) }
                LoginEventReporter.report("regain_code",context = context)
            }
        }
    }

    fun updateCountdown(seconds: Int) {
        // Timer callbacks can arrive after the fragment has detached, and getString needs an
        // attached context.
        if (!isAdded || context == null) return

        val prefix = getString(R.string.login_retrieving_verify_code)
        val resend = getString(R.string.login_retrieve_verify_code)
        val format = getString(R.string.login_elapse_hint)

        // Example: seconds = 12 gives the prefix followed by the format with {{time}} replaced by
        // " 12", including the leading space. A value of 0 or below restores the enabled resend
        // text.
        if (seconds > 0) {
            val replacedText = StringBuilder().apply {
                append(prefix)
                append(format.replace(TIME_PLACEHOLDER, " $seconds"))
            }
            view?.findViewById<TextView>(R.id.retrieveCodeText)?.apply {
                text = replacedText.toString()
                isEnabled = false
                setTextColor(resources.getColor(R.color.semantic_disable))
            }
        } else {
            view?.findViewById<TextView>(R.id.retrieveCodeText)?.apply {
                text = resend
                isEnabled = true
                setTextColor(resources.getColor(R.color.semantic_primary))
            }
        }
    }


    /**
     * Invoked from the loginResult observer on each SUCCESS result.
     */
    fun setSuccessCallback(callback: () -> Unit) {
        successCallback = callback
    }

    /**
     * Read lazily by initViews, initData and the resend button, so it should be set before the
     * fragment is shown.
     */
    fun setPhoneNumber(phone: String) {
        phoneNumber = phone
    }

    override fun onResume() {
        super.onResume()
        // Re-arms the one-time "input_code" report each time the page resumes.
        inputReportPending = true
    }

    override fun onDestroy() {
        // 清空输入框焦点
        view?.findViewById<VerifyCodeEditText>(R.id.verifyCodeEditText)?.clearFocus()
        // 保存剩余倒计时秒数
        viewModel.saveRemainingSeconds(countdownTimer?.remainingSeconds ?: 0)
        // 取消计时器释放资源
        countdownTimer?.cancel()
        // Remaining seconds are saved before cancel so the stored value matches where the timer
        // stopped, or 0 when no timer ever started.
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
