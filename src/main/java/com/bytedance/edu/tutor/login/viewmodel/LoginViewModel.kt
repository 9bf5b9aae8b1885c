package com.bytedance.edu.tutor.login.viewmodel

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SimpleCallback
import com.bytedance.edu.tutor.account.VerifyListener
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import java.util.Calendar

/**
 * State of the login page, shared by its screens: the agreement tick, the one-tap phone info, the
 * code countdown and the results of each way of logging in. Logging in goes through the account
 * service.
 */
class LoginViewModel : ViewModel() {
    private val accountService: AccountService?
        get() = getService(AccountService::class)

    /** The agreement tick of the phone and one-tap screens (they read and flip it). */
    var loginInProgress = false
    /** Set while a login request runs, so that a second tap starts none. */
    private var requestRunning = false
    var douyinLoginInProgress = false
    /** The page was opened over the visitor limit; the screens report it as "is_over_login". */
    var agreementAccepted = false
    var isAgreementChecked = false
    var agreementTicked: Boolean
        get() = isAgreementChecked
        set(value) {
            isAgreementChecked = value
        }
    var oneKeyEnabled = true
    var needReload = false
    var showAgreementCheck = true
    var hasMoreAiFeatures = false
    val agreementUrl = AGREEMENT_URL

    /** Masked number, carrier hint and carrier of the one-tap login, once the phone info came. */
    var phoneNumber: String? = null
    var carrierName: String? = null
    var carrierType: String? = null
    var smsCode: String? = null

    val phoneInfoLiveData = MutableLiveData<Pair<LoginResult, String>>()
    val loadResult = MutableLiveData<LoadResult>()
    val douyinLoginResult = MutableLiveData<Pair<LoginResult, String>>()
    val quickLoginResult = MutableLiveData<Pair<LoginResult, String>>()
    val loginResult: LiveData<Pair<LoginResult, String>> get() = quickLoginResult
    val mobileCodeResult = MutableLiveData<Pair<LoginResult, String>>()
    val sendCodeResult: LiveData<Pair<LoginResult, String>> get() = mobileCodeResult
    val isNewUserLiveData = MutableLiveData<Boolean>()

    /** Whether the user came to this page as a visitor, before any login. */
    private val openedAsVisitor = accountService?.isLogin() != true

    private var countdownSeconds = 0
    private var countdownSavedAt = 0L

    /** Phone login alone is offered when no Douyin app can sign the user in. */
    fun isPhoneLoginOnly(): Boolean {
        val appInfo = getService(AppInfoService::class)
        return DOUYIN_PACKAGES.none { appInfo?.isAppInstalled(it) == true }
    }

    fun isLogin2(): Boolean = accountService?.isLogin() == true

    fun isVisitorLoginPending(): Boolean = openedAsVisitor

    fun notifyLoginComplete2() {
        accountService?.notifyLoginComplete(true)
    }

    fun hasGrade(): Boolean = accountService?.getGrade()?.let { it.isNotEmpty() && it != "0" } == true

    /** Asks for the one-tap phone number; the answer comes in [phoneInfoLiveData]. */
    fun fetchOneKeyPhoneInfo() {
        val service = accountService ?: return phoneInfoLiveData.postValue(LoginResult.FAIL to "no account service")
        service.getPhoneInfo(object : VerifyListener {
            override fun onResult(captchaId: String, captcha: String) {
                phoneNumber = captchaId
                carrierName = captcha
                carrierType = captcha
                phoneInfoLiveData.postValue(
                    if (captchaId.isEmpty()) LoginResult.FAIL to "no phone number" else LoginResult.SUCCESS to captchaId
                )
            }

            override fun onError(code: Int, msg: String) {
                phoneInfoLiveData.postValue(LoginResult.FAIL to msg)
            }
        })
    }

    /** A new login attempt starts with the agreement unticked and nothing in progress. */
    fun loadRegisterConfig() {
        isAgreementChecked = false
        loginInProgress = false
        douyinLoginInProgress = false
    }

    fun reload() {
        fetchOneKeyPhoneInfo()
    }

    fun finishLoading() {
        loadResult.value = LoadResult.FINISH_LOAD
    }

    /** Sends a login code to [phone]; the answer comes in [mobileCodeResult]. */
    fun fetchMobileCode(phone: String) {
        val service = accountService ?: return mobileCodeResult.postValue(LoginResult.FAIL to "no account service")
        service.getMobileCode(phone, resultCallback(mobileCodeResult) {})
    }

    fun sendVerifyCode(phone: String) = fetchMobileCode(phone)

    /** Logs in with [phone] and [code]; the answer comes in [quickLoginResult]. */
    fun quickLoginWithCode2(phone: String, code: String, enterFrom: String) {
        if (requestRunning) return
        val service = accountService ?: return quickLoginResult.postValue(LoginResult.FAIL to "no account service")
        TutorLogger.info(TAG, "login with code from $enterFrom")
        requestRunning = true
        smsCode = code
        loadResult.value = LoadResult.START_LOAD
        service.quickLoginWithCode(phone, code, resultCallback(quickLoginResult) {
            requestRunning = false
            loadResult.postValue(LoadResult.FINISH_LOAD)
        })
    }

    fun login(phone: String, code: String, enterFrom: String) = quickLoginWithCode2(phone, code, enterFrom)

    /** One-tap login with the number the carrier gave; [onSuccess] runs once logged in. */
    fun oneKeyLogin(onSuccess: () -> Unit) {
        if (requestRunning) return
        val service = accountService ?: return
        requestRunning = true
        service.onKeyLogin(object : SimpleCallback {
            override fun onReady() {
                requestRunning = false
                onSuccess()
            }

            override fun onError(code: Int, message: String) {
                requestRunning = false
                oneKeyEnabled = false
                phoneInfoLiveData.postValue(LoginResult.FAIL to message)
            }
        })
    }

    fun oneTapLogin(onSuccess: () -> Unit) = oneKeyLogin(onSuccess)

    fun oneClickLogin(onSuccess: () -> Unit) = oneKeyLogin(onSuccess)

    /** Login through the Douyin app; the answer comes in [douyinLoginResult]. */
    fun douyinLogin(activity: Activity, pageName: String) {
        val service = accountService ?: return douyinLoginResult.postValue(LoginResult.FAIL to "no account service")
        TutorLogger.info(TAG, "douyin login from $pageName")
        douyinLoginInProgress = true
        service.douYinLogin(activity, resultCallback(douyinLoginResult) { douyinLoginInProgress = false })
    }

    fun douYinLogin2(activity: Activity, pageName: String) = douyinLogin(activity, pageName)

    fun loginWithDouyin(activity: Activity, pageName: String) = douyinLogin(activity, pageName)

    /** Keeps the code countdown's seconds, so that the next code screen goes on with it. */
    fun startCountdown(remainingSeconds: Int) {
        countdownSeconds = remainingSeconds
        countdownSavedAt = System.currentTimeMillis()
    }

    fun saveRemainingSeconds(remainingSeconds: Int) = startCountdown(remainingSeconds)

    /** Seconds of the kept countdown still to run; 0 once it ran out. */
    fun getCountdownRemaining(): Long =
        (countdownSeconds - (System.currentTimeMillis() - countdownSavedAt) / 1000).coerceAtLeast(0)

    fun getRemainingSeconds(): Long = getCountdownRemaining()

    /** Tells [isNewUserLiveData] whether the logged-in user registered today. */
    fun requestUserInfo() {
        viewModelApiCall {
            apiCall {
                val registered = UserApiService.getUserInfoSync(GetUserInfoRequest()).userInfo?.userRegisterTime
                isNewUserLiveData.postValue(registered != null && isToday(registered))
            }
            onError {
                isNewUserLiveData.postValue(false)
            }
        }
    }

    private fun isToday(seconds: Long): Boolean {
        val registered = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
        val now = Calendar.getInstance()
        return registered.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            registered.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * The agreement text of [textRes] with each 《…》 title in [linkColor]; with [switch] a tap on a
     * title opens its page. [highlight] draws the titles bold.
     */
    fun buildAgreementText(
        context: Context?,
        textRes: Int = R.string.serviceAgreement2,
        linkColor: Int = DEFAULT_LINK_COLOR,
        switch: Boolean = true,
        highlight: Boolean = false,
    ): SpannableString {
        val appContext = context ?: AppContext.getContext()
        val text = SpannableString(appContext.getString(textRes))
        val urls = listOf(AGREEMENT_URL, PRIVACY_URL)
        var start = text.indexOf('《')
        var index = 0
        while (start >= 0) {
            val end = text.indexOf('》', start)
            if (end < 0) break
            val url = urls[index.coerceAtMost(urls.lastIndex)]
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (switch) SchemeRouter.openScheme(widget.context, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isFakeBoldText = highlight
                    ds.isUnderlineText = false
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index++
            start = text.indexOf('《', end)
        }
        return text
    }

    fun getProtocolText(
        context: Context?,
        textRes: Int = R.string.serviceAgreement2,
        linkColor: Int = DEFAULT_LINK_COLOR,
        isJump: Boolean = true,
    ): SpannableString = buildAgreementText(context, textRes, linkColor, isJump)

    /** Tells [result] how an account call ended, after [done] ran. */
    private fun resultCallback(result: MutableLiveData<Pair<LoginResult, String>>, done: () -> Unit) =
        object : SimpleCallback {
            override fun onReady() {
                done()
                result.postValue(LoginResult.SUCCESS to "")
            }

            override fun onError(code: Int, message: String) {
                done()
                result.postValue(LoginResult.FAIL to message)
            }
        }

    companion object {
        private const val TAG = "LoginViewModel"
        private const val DEFAULT_LINK_COLOR = 0xFF3370FF.toInt()
        private val DOUYIN_PACKAGES = listOf("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite")
        private const val AGREEMENT_URL =
            "sslocal://webview?url=https%3A%2F%2Fdocs1.policy-pages.example%2Fterms%2Fuser-agreement.html&nav_bar_color=ffffff&title=%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE&title_color=000000"
        private const val PRIVACY_URL =
            "sslocal://webview?url=https%3A%2F%2Fdocs2.policy-pages.example%2Fterms%2Fprivacy-policy.html&nav_bar_color=ffffff&title=%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&title_color=000000"
    }
}
