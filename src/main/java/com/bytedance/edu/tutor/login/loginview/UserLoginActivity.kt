/*
 * Runs the whole login flow in one activity by stacking login fragments and choosing between them
 * from the launching popup model and the shared LoginViewModel. initData picks the path:
 * phone-only mode either shows a welcome screen or waits for the one-key phone lookup, with a
 * short timeout, to pick one-tap or manual entry, while the other mode shows a list of methods.
 * Every login screen reports success through checkGradeSelection, which either adds a
 * grade-selection fragment for new users or finishes. finish() posts account events and, using
 * login state and the extras parsed in onPageCreated, routes home and shows a toast.
 */
package com.bytedance.edu.tutor.login.loginview

import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountNotifyEvent
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.login.util.GradeSelectStore
import com.bytedance.edu.tutor.login.viewmodel.LoginResult
import com.bytedance.edu.tutor.login.viewmodel.LoginViewModel
import com.bytedance.edu.tutor.model.LoginMsgEvent
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.roma.LoginPopupModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.keyboard.KeyboardUtils
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.util.logError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class UserLoginActivity : BaseActivity() {
    /**
     * Read lazily from the "param_schema_model" intent extra. It is null when the extra is missing
     * or is not a LoginPopupModel, and every use below treats null as if no option were set.
     */
    private val popupModel: LoginPopupModel? by lazy {
        val model = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        model as? LoginPopupModel
    }
    /**
     * Scoped to this activity, so the observers here and the callbacks of every fragment share one
     * login state, such as agreementAccepted, phoneNumber and carrierName.
     */
    val components: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    /**
     * Starts as None and becomes All in initData. getAutoReportFlags returns whatever value it
     * holds at the time.
     */
    private var reportMode = AutoReportMode.None.value
    /**
     * These two flags stay true unless onPageCreated finds a non-empty extra. String.toBoolean
     * gives true only for "true" in any letter case, so "yes" turns the flag off.
     */
    private var toHomeAfterLogin = true
    private var showSuccessToast = true
    private var pushTransitionEnabled = true
    @JvmField
    var phoneInfoFetched = false
    @JvmField
    var delayMillis = 3000L
    override fun getLayoutId(): Int? = R.layout.activity_user_login

    /**
     * Swipe-to-close is on only when the push transition has been turned off, so the two never
     * apply together.
     */
    override fun isSlideEnabled() = pushTransitionEnabled.not()

    override fun onCreate(savedInstanceState: Bundle?) {
        // toBooleanStrictOrNull accepts only exactly "true" or "false". For example, "TRUE" gives
        // null, so the transition stays enabled.
        val disablePushTransition =
            popupModel?.schemaExtraParams?.get("param_disable_push_transition")
                ?.toBooleanStrictOrNull() == true
        // Decided before super.onCreate, so the enter animation and isSlideEnabled both see the
        // final value.
        pushTransitionEnabled = !disablePushTransition
        if (pushTransitionEnabled) {
            applyPendingTransition(R.anim.login_activity_slide_in, 0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getPageName(): String {
        // Phone-only mode reports under a fixed page name. Other modes keep the base class name.
        return if (components.isPhoneLoginOnly()) "user_login_home" else super.getPageName()
    }

    override fun initData() {
        super.initData()
        findViewById<TutorBaseEmptyView>(R.id.load_view).setLoadingText("")
        // Observers are attached before any login fragment is added, because the phone-only path
        // picks its screen from phoneInfoLiveData.
        observeLiveData()
        // Posted to the container, so the one-time login message goes out after this setup has
        // finished, not during it.
        findViewById<FrameLayout>(R.id.login_container)?.post { postLoginMessageOnce() }
        reportMode = AutoReportMode.All.value
        if (components.isPhoneLoginOnly()) {
            // A missing service is logged and reported but does not stop the flow. The safe cast
            // below simply skips the local-build check.
            val service: IService? = ServiceManager2.getService(AppInfoService::class.java)
            if (service == null) {
                val msg = "Fail to get service: " + AppInfoService::class.java.name
                Logger2.e("ServiceManagerWrapper", msg)
                CrashReporter.report(msg)
            }
            if ((service as AppInfoService?)?.isLocal() == true) {
                logError("当前是一键登录 实验组(toast debug only)")
            }
            // When grade selection is enabled, the welcome screen is shown and no timeout is
            // started here.
            if (GradeSelectStore.isEnabled()) {
                delayMillis = 3000L
                showWelcomeV2()
            } else {
                // 300 ms timeout: if the lookup has not answered by then, the observer is removed
                // so a late result cannot add a second screen. The user then goes to manual entry
                // without the keyboard opening.
                delayMillis = 300L
                activityLifecycleScope.launch {
                    delay(delayMillis)
                    if (!phoneInfoFetched) {
                        components.phoneInfoLiveData.removeObservers(this@UserLoginActivity)
                        reportPhoneNumObtained(false)
                        showPhoneNumberInputV2(false)
                    }
                }
            }
        } else {
            // Without phone-only mode the loading view is closed at once and the method list
            // becomes the first back-stack entry.
            findViewById<TutorBaseEmptyView>(R.id.load_view).updateStatus(LoadResult.FINISH_LOAD)
            showLoginMethodList()
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        // These requests start here, and their results come back through the LiveData observed in
        // observeLiveData.
        components.fetchOneKeyPhoneInfo()
        components.loadRegisterConfig()
        // The agreement counts as accepted only when showVisitorLimitHint is exactly true. A null
        // model or a null flag gives false.
        components.agreementAccepted = popupModel?.showVisitorLimitHint == true
        popupModel?.schemaExtraParams?.let { extra ->
            extra["to_home_after_login"]?.takeIf { it.isNotEmpty() }?.let {
                toHomeAfterLogin = it.toBoolean()
            }
            extra["show_login_success_toast"]?.takeIf { it.isNotEmpty() }?.let {
                showSuccessToast = it.toBoolean()
            }
        }
    }

    override fun onBackPressed() {
        if (KeyboardUtils.isKeyboardVisible(this)) KeyboardUtils.hideFocusedSoftInput(this)
        // The grade-selection fragment is added without a back-stack entry, so Back there closes
        // the whole activity.
        if (supportFragmentManager.findFragmentByTag("grade_selection_fragment") != null) {
            finish()
        } else if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            // The pop must run immediately, so the fragments list no longer holds the removed
            // screen when the new top is read below. The two login flags are reset so the earlier
            // screen starts clean.
            supportFragmentManager.popBackStackImmediate()
            components.loginInProgress = false
            components.oneKeyEnabled = false
            val fragment = supportFragmentManager.fragments[supportFragmentManager.fragments.lastIndex]
            // The revealed fragment takes over page reporting, and its onResume is called by hand
            // to restart reporting for it.
            if (fragment is IPageStatistic) {
                setReportDelegate(fragment)
                fragment.onResume()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Posted on every close, whether or not login happened.
        EventBus.getDefault().post(AccountNotifyEvent(1))
        if (components.isLogin2()) {
            components.notifyLoginComplete2()
        }
        run loop@{
            // On a first entry with no saved landing tab, the app opens on the learn tab and skips
            // the rest of this block, so no success toast is shown.
            if (AppLaunchPrefs.getLandingTab() == -1 && popupModel?.isFirstEnter == true) {
                SchemeRouter.openRoma(
                    HomeSchemeModel(
                        homeIndex = TabType.LearnTab.id.toInt()
                    ),
                    this
                )
                return@loop
            }
            if (components.isLogin2()) {
                // The app returns home only when the extras allow it and a visitor login is
                // pending. keep_tab_position asks home to stay on its current tab.
                if (toHomeAfterLogin && components.isVisitorLoginPending()) {
                   SchemeRouter.openRoma(
                        HomeSchemeModel(
                            homeIndex = null, schemaExtraParams = mapOf("keep_tab_position" to "true")
                        )
                    )
                }
                if (showSuccessToast) {
                    ToastManager.show("登录成功，已刷新页面")
                }
            }
        }
        if (KeyboardUtils.isKeyboardVisible(this)) KeyboardUtils.hideSoftInput(this)
        if (pushTransitionEnabled) {
            // The exit animation mirrors the enter one in onCreate and is used only when the push
            // transition is on.
            overridePendingTransition(0, R.anim.login_activity_slide_out)
        }
    }

    private fun observeLiveData() {
        if (components.isPhoneLoginOnly()) {
            components.phoneInfoLiveData.observe(this) {
                phoneInfoFetched = true
                TutorLogger.info(
                    "UserLoginActivity", "getPhoneInfo(), result = ${it.first}, errorMsg = ${it.second}"
                )
                // Any result other than SUCCESS, including a failed lookup, falls back to manual
                // number entry with the keyboard closed.
                when (it.first) {
                    LoginResult.SUCCESS -> {
                        reportPhoneNumObtained(true)
                        findViewById<TutorBaseEmptyView>(R.id.load_view).updateStatus(LoadResult.FINISH_LOAD)
                        showOneTapLoginV2()
                    }
                    else -> {
                        reportPhoneNumObtained(false)
                        findViewById<TutorBaseEmptyView>(R.id.load_view).updateStatus(LoadResult.FINISH_LOAD)
                        showPhoneNumberInputV2(false)
                    }
                }
            }
        }
        // START_LOAD shows the loading view. Every other value only marks it finished.
        components.loadResult.observe(this) {
            if (it == LoadResult.START_LOAD) {
                findViewById<TutorBaseEmptyView>(R.id.load_view).show()
                findViewById<TutorBaseEmptyView>(R.id.load_view).updateStatus(LoadResult.START_LOAD)
            } else {
                findViewById<TutorBaseEmptyView>(R.id.load_view).updateStatus(LoadResult.FINISH_LOAD)
            }
        }
        components.douyinLoginResult.observe(this) {
            // Success goes through the grade check before tracking. FAIL turns off one-key login,
            // and any other result is ignored.
            when (it.first) {
                LoginResult.SUCCESS -> {
                    checkGradeSelection("user_login_home")
                    reportLoginSuccess("douyin_login")
                }
                LoginResult.FAIL -> components.oneKeyEnabled = false
                else -> Unit
            }
        }
    }

    fun reportLoginSuccess(buttonType: String) {
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().apply {
                put("button_type", buttonType)
                put("item_type", "login_success")
            },
            context = this
        )
    }

    private fun showLoginMethodList() {
        val fragment = LoginMethodListFragment()
        fragment.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
        // One-tap is offered only when the lookup succeeded and both the number and the carrier
        // name are non-null and pass RichTextChecker.isValid. Otherwise the user goes to manual
        // entry.
        fragment.setLoginCallback {
            val info = components.phoneInfoLiveData.value
            val phoneNum = components.phoneNumber
            val carrierName = components.carrierName
            if (info?.first == LoginResult.SUCCESS &&
                phoneNum != null && RichTextChecker.isValid(phoneNum) &&
                carrierName != null && RichTextChecker.isValid(carrierName)
            ) {
                showOneTapLogin()
            } else {
                showPhoneNumberInput()
            }
        }
        setReportDelegate(fragment)
        // Every login screen is added on top with a back-stack entry, so onBackPressed can pop it.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.login_container, fragment)
            .commitAllowingStateLoss()
    }

    fun showOneTapLogin() {
        val fragment = OneTapLoginFragment()
        fragment.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
        fragment.setLoginInfo(components.carrierName, components.phoneNumber, components.carrierType)
        // If one-tap ends without logging in, the user moves to manual entry. The grade check and
        // success report run in the callback passed to setFallbackCallback.
        fragment.onFinished { showPhoneNumberInput() }
        fragment.setFallbackCallback {
            checkGradeSelection("local_tel_login")
            reportLoginSuccess("phone_login")
        }

        setReportDelegate(fragment)
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.login_container, fragment)
            .commitAllowingStateLoss()
    }

    fun showPhoneNumberInput() {
        val fragment = PhoneNumberInputFragment()
        fragment.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
        fragment.setOnFinishCallback {
            checkGradeSelection("code_login_input_code")
        }
        // A submitted number pushes a verification-code screen on top. Only that screen's
        // onFinished reports a phone login success.
        fragment.setOnSubmitCallback { phoneNumber ->
            VerificationCodeFragment().let {
                it.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
                it.setPhone(phoneNumber)
                it.onFinished {
                    checkGradeSelection("code_login_input_code")
                    reportLoginSuccess("phone_login")
                }
                setReportDelegate(it)
                supportFragmentManager.beginTransaction().addToBackStack(null)
                    .add(R.id.login_container, it)
                    .commitAllowingStateLoss()
            }
        }
        setReportDelegate(fragment)
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.login_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun showWelcomeV2() {
        val fragment = LoginWelcomeV2Fragment()
        // The welcome screen goes into a different container, without a back-stack entry or a
        // report delegate.
        supportFragmentManager.beginTransaction()
            .add(R.id.login_container_container, fragment)
            .commitAllowingStateLoss()
    }

    fun showOneTapLoginV2() {
        // Records the start of the one-key scene before the one-tap screen is built.
        JSONObject().apply {
            put("ait_dev_event_step", "ait_dev_scene_start")
        }.let { TutorEventTracker.trackEvent("ait_onekey_phone_fill_event", it) }
        val fragment = OneTapLoginV2Fragment()
        fragment.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
        fragment.setLoginInfo(components.carrierName, components.phoneNumber, components.carrierType)
        // The fallback from V2 one-tap opens manual entry with the keyboard shown, unlike the
        // timeout path, which passes false.
        fragment.onFinished { showPhoneNumberInputV2(true) }
        fragment.setOnLoginSuccessCallback  {
            checkGradeSelection("local_tel_login")
            reportLoginSuccess("phone_login")
        }
        setReportDelegate(fragment)
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.login_container, fragment)
            .commitAllowingStateLoss()
    }

    fun showPhoneNumberInputV2(isAutoShowKeyboard: Boolean) {
        val fragment = PhoneNumberInputV2Fragment()
        fragment.arguments = bundleOf(
            "is_over_login" to if (components.agreementAccepted) 1 else 0,
            "is_auto_show_keyboard" to isAutoShowKeyboard
        )
        fragment.setCompleteCallback { checkGradeSelection("code_login_input_code") }
        fragment.setPhoneCallback {  phoneNumber ->
            VerificationCodeV2Fragment().let {
                it.arguments = bundleOf("is_over_login" to if (components.agreementAccepted) 1 else 0)
                it.setPhoneNumber(phoneNumber)
                it.onFinished {
                    checkGradeSelection("code_login_input_code")
                    // V2 verification success is reported as "other_phone_login", which sets it
                    // apart from the one-tap success.
                    reportLoginSuccess("other_phone_login")
                }
                setReportDelegate(it)
                supportFragmentManager.beginTransaction().addToBackStack(null)
                    .add(R.id.login_container, it)
                    .commitAllowingStateLoss()
            }
        }
        setReportDelegate(fragment)
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .add(R.id.login_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * 年级选择
     * @param enterFrom：用户登录成功后需要做年级选择，选择页需要记录其启动的来源
     */
    fun checkGradeSelection(enterFrom: String) {
        TutorEventTracker.trackEvent("apm_grade_judge_start", JSONObject(), context = this)

        // Holds the first precondition that matches, in this order. For example, if a grade was
        // already shown and also chosen, the "shown" reason is recorded. The else text is used
        // when neither is true, which includes being logged out.
        var reason = when {
            GradeSelectStore.isGradeSelected() -> "已经显示过"
            components.hasGrade() -> "已经选择过年级"
            else -> "用户未登录"
        }

        /**
         * 需要显示年级选择页的条件：
         * 0、没有显示过年级选择页 GradeSelectStore.isGradeSelected()
         * 1、没有年级信息
         * 2、已登录，且接口返回的用户信息为新用户
         */

        if (GradeSelectStore.isGradeSelected().not() &&
            components.hasGrade().not() &&
            components.isLogin2()
        ) {
            // The observer is attached before requestUserInfo, so the reply decides the outcome. A
            // new user gets the tagged grade fragment, and the stored flag is set so later checks
            // skip it. Any other user finishes the login.
            components.isNewUserLiveData.observe(this) {
                if (it) {
                    val fragment = GradeSelectionFragment()
                    fragment.setEnterFrom(enterFrom = enterFrom)
                    setReportDelegate(fragment)
                    supportFragmentManager.beginTransaction()
                        .add(R.id.login_container, fragment, "grade_selection_fragment")
                        .commitAllowingStateLoss()
                    GradeSelectStore.setGradeSelected(true)

                    val needSelectGradeParams = JSONObject()
                    needSelectGradeParams.put("need_select_grade", true)
                    TutorEventTracker.trackEvent("apm_grade_judge_end", needSelectGradeParams, context = this@UserLoginActivity)
                } else {
                    reason = "非当天注册"
                    val needSelectGradeParams = JSONObject()
                    needSelectGradeParams.put("need_select_grade", false)
                    needSelectGradeParams.put("reason", reason)
                    TutorEventTracker.trackEvent("apm_grade_judge_end", needSelectGradeParams, context = this@UserLoginActivity)
                    finish()
                }
            }
            components.requestUserInfo()
        } else {
            val needSelectGradeParams = JSONObject()
            needSelectGradeParams.put("need_select_grade", false)
            needSelectGradeParams.put("reason", reason)
            TutorEventTracker.trackEvent("apm_grade_judge_end", needSelectGradeParams, context = this)
            finish()
        }
    }

    fun reportPhoneNumObtained(isObtained: Boolean) {
        if (components.isPhoneLoginOnly()) {
            // The entry event carries whether the number was obtained, as "1" or "0", and is sent
            // only in phone-only mode.
            reportEnterPage(false, "is_phone_num_obtained" to if (isObtained) "1" else "0")
        }
    }

    private fun postLoginMessageOnce() {
        // The stored flag is set before the event is posted, so the message goes out only once per
        // stored state, not once per activity.
        if (!AppLaunchPrefs.isHasShown()) {
            AppLaunchPrefs.setHasShown(true)
            EventBus.getDefault().post(LoginMsgEvent(1))
        }
    }

    override fun getAutoReportFlags(): Int {
        return reportMode
    }

    companion object
}
