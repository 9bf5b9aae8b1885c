/*
 * Implements AccountService on top of the account SDK clients: login state, uid and token lookup,
 * login flows (mobile code, one-key, third-party authorization), and profile edits sent to
 * UserInfoRepo with per-field callbacks. Construction registers an SDK event listener and the
 * class's own login-state callback, so each login or logout reloads visitor config and user info
 * and reconciles the parent/student status with the server. The three listener collections are
 * synchronized, and most notifications iterate a toList copy so callbacks can register or
 * unregister while being notified. The parent/student status is kept in ParentStatusStore, written
 * by setUserStatus and read by getUserStatus.
 */
package com.bytedance.edu.tutor.account

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.account.login.LoginService
import com.bytedance.edu.tutor.account.parent.ParentAuthPopupFragment
import com.bytedance.edu.tutor.app.safeDismiss
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.lifecycle.activityCoroutineScope
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.network.TokenChangedInterceptor
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.roma.LoginPopupModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.AppLauncher
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.utils.ParentStatusStore
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.xbridge.idl.event.LoginStatusChangeEvent
import com.bytedance.edu.tutor.xbridge.idl.event.ParentStatusChangeJSBEvent
import com.edu.k12.hippo.model.kotlin.ConstellationType
import com.edu.k12.hippo.model.kotlin.Gender
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Region
import com.edu.k12.hippo.model.kotlin.User
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.middleware.network.NetHostParamService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_register.kotlin.GetCertifyInfoRequest
import hippo.api.turing.user_register.kotlin.SetCertifyInfoRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Collections

class AccountServiceImpl : AccountService {
    /**
     * The three SDK clients are created lazily, on first use. accountApi is still built during
     * construction, because init calls addAccountListener, which registers the listener on it.
     */
    val accountApi: com.bytedance.sdk.account.a.e by lazy { AccountClientProvider.createClient() }
    private val accountCoreApi: com.bytedance.sdk.account.a.g by lazy { AccountSettingsProvider.createSettings() }
    private val mAccountApi: com.bytedance.sdk.account.a.f by lazy { AccountApiProvider.createApi() }
    @JvmField
    val accountLoginList: MutableSet<LogoutListener> =
        Collections.synchronizedSet(HashSet())
    /**
     * Receives onCode from updateUserInfo(String), after the login listeners have been told
     * onFinish.
     */
    private val userInfoList: MutableSet<CodeListener> =
        Collections.synchronizedSet(HashSet())
    /**
     * Nullable. Every caller goes through ?., so when this lookup yields null, onKeyLogin and
     * getPhoneInfo send nothing and never call their callbacks.
     */
    val service: com.bytedance.sdk.account.platform.api.f? by lazy {
        com.bytedance.sdk.account.platform.a.c_2.a(com.bytedance.sdk.account.platform.api.f::class.java)
    }

    /**
     * A list, so the same observer added twice is notified twice and needs two removals.
     */
    private val userStateChangeObservers: MutableList<UserStateListener> =
        Collections.synchronizedList(ArrayList())
    /**
     * Created lazily with this service as its owner. getUid and getVisitorUid call checkAppVersion
     * on it before reading the saved id.
     */
    internal val visitorModeRepo by lazy {
        VisitorModeConfigRepo(this)
    }
    val userInfoRepo by lazy { UserInfoRepo() }

    /**
     * Registered on accountApi in init. When field a is 2, or a is 1 with d equal to 104, every
     * login listener gets logout(), the home route opens with HomeSchemeModel(1), and a non-empty
     * message e is toasted. When a is 1 with any other d, only the log line runs. When a is 0,
     * each listener gets onFinish(). Other values and a null event are ignored.
     */
    private val listener = object : com.bytedance.sdk.account.a.b_2 {
        override fun a(event: com.bytedance.sdk.account.a.a_2?) {
            event ?: return
            if (event.a == 2 || event.a == 1) {
                if (event.d == 104 || event.a == 2) {
                    accountLoginList.toList().forEach { it.logout() }
                    SchemeRouter.openRoma(HomeSchemeModel(1))
                    val errMsg = event.e
                    if (errMsg != null && errMsg.isNotEmpty()) {
                        ToastManager.show(event.e)
                    }
                }
                Logger2.i(TAG, "account-session-exipired")
            } else if (event.a == 0) {
                Logger2.i(TAG, "account-refresh")
                accountLoginList.toList().forEach { it.onFinish() }
            }
        }
    }

    /**
     * Registered into accountLoginList from init, so it runs alongside external listeners whenever
     * they are notified. Each branch sends the bridge event first and then launches the
     * asynchronous status reconciliation with the matching isLogin flag.
     */
    private val globalLoginStatusListener = object : LoginStateCallback {
        override fun onLogin() {
            Logger2.d(TAG, "onLogin, uid=${getUid()}")
            LoginStatusChangeEvent(true).send()

            // Resets visitor-mode state only when a registered uid exists (non-zero) and it equals
            // the saved visitor id. getRegisteredUid is read directly from the client here, not
            // through getUid, so the visitor fallback does not apply.
            if (getRegisteredUid() != 0L && getRegisteredUid() == getVisitorUid()) {
                visitorModeRepo.reset()
            }
            userInfoRepo.getUserInfo()
            getRemoteUserStatusOrSetNewUserStatus(true)
        }

        // After logout, visitor config is reloaded, and reconciliation runs with isLogin false.
        // That path may reset the local status to STUDENT.
        override fun onLogout(msg: String?) {
            Logger2.d(TAG, "onLogout:$msg, uid=${getUid()}")
            LoginStatusChangeEvent(false).send()
            visitorModeRepo.loadConfig()
            getRemoteUserStatusOrSetNewUserStatus(false)
        }

        override fun onRefresh() {

        }
    }

    /**
     * Both registrations happen in the constructor, so the instance receives SDK events and its
     * own login callbacks from creation onwards.
     */
    init {
        addAccountListener()
        registerLoginStateCallback(globalLoginStatusListener)
    }


    override fun isLogin(): Boolean {
        return accountApi.a()
    }

    /**
     * Passes nulls, so neither extra route parameter is added.
     */
    override fun gotoLogin() {
        gotoLoginInternal(null, null)
    }

    override fun gotoLogin(toHomeAfterLogin: Boolean?, showLoginSuccessToast: Boolean?) {
        gotoLoginInternal(toHomeAfterLogin, showLoginSuccessToast)
    }

    /**
     * Route parameters are added only for non-null arguments. For example, (true, null) yields
     * {"to_home_after_login": "true"}. With a top activity, the login popup opens for a result
     * with request code 153. Without one, the app is launched by package name instead. Any
     * exception, including from routing, is logged and swallowed, so the caller gets no failure
     * signal.
     */
    private fun gotoLoginInternal(toHomeAfterLogin: Boolean?, showLoginSuccessToast: Boolean?) {
         Logger2.i(TAG, "跳转登录")
         try {
             if (AppContextHolder.topActivity() != null) {
                 val roma = mutableMapOf<String, String>()
                 toHomeAfterLogin?.let {
                     roma["to_home_after_login"] = it.toString()
                 }
                 showLoginSuccessToast?.let {
                     roma["show_login_success_toast"] = it.toString()
                 }
                 SchemeRouter.openRomaForResult(LoginPopupModel(false, schemaExtraParams = roma), AppContextHolder.topActivity(), 153)
             } else {
                 AppLauncher.launchApp(AppContext.getContext(), "com.brisabex.hippo")
             }
         } catch (e: Exception) {
             Logger2.e(TAG, "gotoLogin exception:$e")
         }
    }

    /**
     * The SDK reports the result through AccountLoginListener, which gets both the caller's
     * callback (possibly null) and this service.
     */
    override fun logout(logoutCallback: SimpleCallback?) {
        accountCoreApi.a(
            "user_logout",
            null,
            AccountLoginListener(logoutCallback, this)
        )
    }

    /**
     * Signs nothing out itself. It only calls onRelease on the registered listeners that also
     * implement ReleaseListener.
     */
    override fun accountDelete() {
        Logger2.i(TAG, "用户删除")
        accountLoginList.toList().forEach {
            (it as? ReleaseListener)?.onRelease()
        }
    }


    /**
     * The parameter type is non-null, so the let block always runs. Adding an already registered
     * callback leaves the set unchanged.
     */
    override fun registerLoginStateCallback(loginStateCallback: LogoutListener) {
        loginStateCallback?.let {
            accountLoginList.add(it)
        }
    }

    /**
     * Calls accountApi.a(true) first, then onStart on every login listener. It then passes the app
     * id from AppInfoService (null when that service is not found) to d.a and calls a(99999) and
     * a("login") on the result.
     */
    override fun notifyLoginSuccess() {
        accountApi.a(true)
        accountLoginList.toList().forEach { it.onStart() }
        val aid = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.getAid()
        com.bytedance.mobsec.metasec.ml.d.a(aid).apply {
            a(99999)
            a("login")
        }
    }

    /**
     * Only listeners that also implement SessionListener receive the flag. Others are skipped.
     */
    override fun notifyLoginComplete(successful: Boolean) {
        accountLoginList.toList().forEach { (it as? SessionListener)?.setEnabled(successful) }
    }

    /**
     * Only DestroyListener implementations are notified.
     */
    override fun notifyLoginClose() {
        accountLoginList.toList().forEach { (it as? DestroyListener)?.onDestroy() }
    }

    /**
     * Removal uses equals on the set, so a single call undoes any number of prior registrations of
     * the same callback.
     */
    override fun unRegisterLoginStateCallback(loginStateCallback: LogoutListener) {
        loginStateCallback?.let {
            accountLoginList.remove(it)
        }
    }

    override fun registerUserInfoCallback(userInfoCallback: CodeListener) {
        userInfoCallback?.let {
            userInfoList.add(it)
        }
    }

    override fun unRegisterUserInfoCallback(userInfoCallback: CodeListener) {
        userInfoCallback?.let {
            userInfoList.remove(it)
        }
    }

    override fun hasGrantedPrivacy(): Boolean = PrivacyPrefs.isPrivacyGranted()

    /**
     * Falls back to the saved visitor id when not logged in, so the result is not always a
     * registered uid. checkAppVersion runs before either branch.
     */
    override fun getUid(): Long {
        visitorModeRepo.checkAppVersion()
        return if (isLogin()) {
            accountApi.b()
        } else {
            visitorModeRepo.getSavedOdinId()
        }
    }

    /**
     * Reads the client directly, with no login check and no visitor fallback.
     */
    override fun getRegisteredUid(): Long {
        return accountApi.b()
    }

    override fun getVisitorUid(): Long {
        visitorModeRepo.checkAppVersion()
        return visitorModeRepo.getSavedOdinId()
    }

    /**
     * Any exception yields an empty string, so a failed read looks the same to callers as having
     * no token.
     */
    override fun getTTToken(): String {
        return try {
            com.ss.android.token.e.d()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads the cached user only, with no network call. An empty string is returned when nothing
     * is cached.
     */
    override fun getUserName(): String {
        return UserInfoCache.getUserInfo()?.screenName ?: ""
    }

    override fun getAvatar(): String {
        return UserInfoCache.getUserInfo()?.avatar?.imageUrl ?: ""
    }

    /**
     * Returns the grade's numeric value as text, for example "3" for a grade whose value is 3, or
     * "" when no user or grade is cached.
     */
    override fun getGrade(): String {
        return UserInfoCache.getUserInfo()?.grade?.value?.toString() ?: ""
    }

    override fun getGender(): Int {
        return UserInfoCache.getUserInfo()?.gender?.value ?: Gender.Unknown.value
    }

    /**
     * True only for the five listed university and graduate grades. False when no user or grade is
     * cached.
     */
    override fun isCollege(): Boolean {
        return UserInfoCache.getUserInfo()?.grade?.let {
            arrayOf(
                Grade.GradeUniversityOne,
                Grade.GradeUniversityTwo,
                Grade.GradeUniversityThree,
                Grade.GradeUniversityFour,
                Grade.GradeGraduate
            ).contains(it)
        } ?: false
    }

    /**
     * Null when any link in user, region, city or geoNameId is missing.
     */
    override fun getRegion(): Int? {
        return UserInfoCache.getUserInfo()?.region?.city?.geoNameId?.toInt()
    }

    /**
     * Each profile setter sends a User carrying only the edited field. Its dedicated updater
     * receives both the caller's callback and this service.
     */
    override fun setUserName(userName: String, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(User(screenName = userName), ScreenNameUpdater(updateCallback, this))
    }

    override fun setUserDesc(userDesc: String, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(User(description = userDesc), DescriptionCallback(updateCallback, this))
    }

    /**
     * Only uploads the file. The resulting URI and URL are applied separately through setAvatar.
     * The upload result is handed to AvatarUploader.onUploaded as a function reference.
     */
    override fun uploadAvatar(userAvatar: String, uploadAvatarCallback: LoginListener) {
        userInfoRepo.uploadImage(userAvatar, AvatarUploader(uploadAvatarCallback)::onUploaded)
    }

    override fun setAvatar(avatarUri: String, avatarUrl: String, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(
            User(
                avatar = Image(
                    avatarUri,
                    avatarUrl
                )
            ), AvatarUpdater(updateCallback, this)
        )
    }

    override fun setGender(gender: String, visible: Int, updateCallback: AccountCallback) {
        // A non-numeric gender string becomes Gender.findByValue(0). Only visible == 1 makes the
        // field visible, and every other value hides it.
        userInfoRepo.updateUserInfo(User(gender = Gender.findByValue(gender.toIntOrNull() ?: 0)).apply {
            genderVisible = (visible == 1)
        }, GenderUpdater(updateCallback, this))
    }

    /**
     * As with setGender, only visible == 1 marks the field visible.
     */
    override fun setRegion(region: Region, visible: Int, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(User(region = region).apply {
            regionVisible = (visible == 1)
        }, TuringCityIdCallback(updateCallback, this))
    }

    override fun setConstellation(constellation: ConstellationType, visible: Int, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(User(constellation = constellation).apply {
            constellationVisible = (visible == 1)
        }, ConstellationUpdater(updateCallback, this))
    }

    /**
     * The raw int goes straight to Grade.findByValue, with no range check here.
     */
    override fun setGrade(grade: Int, updateCallback: AccountCallback) {
        userInfoRepo.updateUserInfo(User(grade = Grade.findByValue(grade)), GradeUpdater(updateCallback, this))
    }

    /**
     * Both of these methods answer immediately with true and make no request.
     */
    override fun getUserNameEditedInfo(loginCallbackLite: AccountStateObserver) {
        loginCallbackLite.onStateChanged(true)
    }

    override fun getUserInfoFreq(checkParam: String, userInfoCheckCallback: AccountStateListener) {
        userInfoCheckCallback.onStateChanged(true)
    }

    override fun getUserInfoInVerify(param: String, userInfoCheckCallback: AccountStateListener) {
        // 这里一定返回 false
        userInfoCheckCallback.onStateChanged(false)
    }

    /**
     * Login listeners get onFinish first, then each user-info listener gets onCode with the given
     * string. The Douyin profile sync calls this with an empty string.
     */
    fun updateUserInfo(platformAvatar: String){
        accountLoginList.toList().forEach { it.onFinish() }
        userInfoList.forEach { it.onCode(platformAvatar) }
    }

    /**
     * Always returns a fresh, empty JSONObject.
     */
    override fun getAccountInfo(): JSONObject {
        return JSONObject()
    }

    /**
     * An empty list is returned when NetHostParamService cannot be found.
     */
    override fun localShareTokenLists(): List<String> {
        val tokens = com.bytedance.news.common.service.manager.a.a_2.a(NetHostParamService::class)?.getShareTokenList() ?: ArrayList()
        return tokens
    }

    override fun addShareToken(list: List<String>) {
        com.ss.android.token.e.a(list)
    }

    override fun getPhone() = accountApi.f()

    override fun getSecID() = accountApi.c()

    /**
     * Starts the "ait_tech_send_code" trace before the request. MobileCodeListener receives its
     * scene id together with the caller's callback.
     */
    override fun getMobileCode(mobile: String, mobileCodeCallback: SimpleCallback) {
        val sceneId = SceneTraceManager.startTrace("ait_tech_send_code")
        mAccountApi.a(
            mobile,
            MobileCodeListener(
                mobileCodeCallback,
                sceneId
            )
        )
    }

    /**
     * Traced under "ait_tech_login" with major_name "verify_login". The third argument to the SDK
     * call is null.
     */
    override fun quickLoginWithCode(mobile: String, code: String, mobileCodeCallback: SimpleCallback) {
        val sceneId = SceneTraceManager.startTraceWithParams("ait_tech_login", params = mapOf("major_name" to "verify_login"))
        mAccountApi.a(
            mobile,
            code,
            null,
            QuickLoginListener(
                mobileCodeCallback,
                this,
                sceneId
            )
        )
    }

    /**
     * Both methods return the Boolean from add or remove on the interceptor's shared listener
     * collection.
     */
    override fun registerTTTokenRenewedListener(listener: TokenListener2) = TokenChangedInterceptor.listeners.add(listener)

    override fun unregisterTTTokenRenewedListener(listener: TokenListener2) = TokenChangedInterceptor.listeners.remove(listener)

    /**
     * The flag lives in the companion object, so the init call runs once per process. If that call
     * throws, the flag stays false and the next caller retries.
     */
    private fun initDouYinServiceIfNeed() {
        if (!IsDouYinServiceInited) {
            com.bytedance.sdk.account.platform.a.c_2.a(
                ActivityUtils.context(),
                com.bytedance.sdk.account.platform.b.c_2("YOUR_DOUYIN_CLIENT_KEY")
            )
            IsDouYinServiceInited = true
        }
    }

    /**
     * Prefers audit info parsed from data, then app_user_info, then the JSON string in
     * bui_audit_info, then audit_info. Any missing step makes JSONObject("") throw, which is
     * caught and leaves jsonObject null. Each value then falls back to the w and v fields of n
     * when n is a c_2. For example, audit name "A" with an empty audit URL and fallback URL "u"
     * gives screenName "A" and avatar "u". The profile is updated only when both values end up
     * non-empty.
     */
    fun updateNameAndAvatarByDouYinLogin(data: com.bytedance.sdk.account.a.a.f?) {
        val jsonObject = try {
            val dataObject = data?.l?.get("data") as? JSONObject
            val appUserInfo = dataObject?.get("app_user_info") as? JSONObject
            JSONObject(appUserInfo?.get("bui_audit_info")?.toString() ?: "").getJSONObject("audit_info")
        } catch (e: Exception) {
            null
        }

        val auditName = jsonObject?.optString("name") ?: ""
        val auditUrl = jsonObject?.optString("avatar_url") ?: ""

        val userInfoName = (data?.n as? com.ss.android.account.c_2)?.w.orEmpty()
        val userInfoAvatarUrl = (data?.n as? com.ss.android.account.c_2)?.v.orEmpty()

        Logger2.d(TAG, "updateNameAndAvatarByDouYinLogin auditName=$auditName auditUrl=$auditUrl userInfoName=$userInfoName userInfoAvatarUrl=$userInfoAvatarUrl")

        val screenName = auditName.ifEmpty { userInfoName }
        val avatarUrl = auditUrl.ifEmpty { userInfoAvatarUrl }

        Logger2.d(TAG, "updateNameAndAvatarByDouYinLogin screenName=$screenName avatarUrl=$avatarUrl")

        // The avatar Image gets an empty URI. On success, updateUserInfo("") notifies the login
        // and user-info listeners. Failures are only logged.
        if (screenName.isNotEmpty() && avatarUrl.isNotEmpty()) {
            userInfoRepo.updateUserInfo(
                User(screenName = screenName, avatar = Image("", avatarUrl)),
                object : AccountCallback {
                    override fun onSuccess(info: String?) {
                        Logger2.d(TAG, "updateNameAndAvatarByDouYinLogin onSuccess info=$info")
                        updateUserInfo("")
                    }

                    override fun onFail(errorCode: Int, errorMsg: String?) {
                        Logger2.e(TAG, "updateNameAndAvatarByDouYinLogin onFail errorCode=$errorCode errorMsg=$errorMsg")
                    }

                },
                true,
            )
        }
    }

    /**
     * majorName is "douyin_lite_login" only when the first package is not confirmed installed
     * (false or null) and the lite package is confirmed installed. For example, (null, true) picks
     * lite, and (true, true) picks "douyin_login". If the API service lookup returns null, no
     * request is sent and the callback is never called.
     */
    override fun douYinLogin(activity: Activity, mobileCodeCallback: SimpleCallback) {
        initDouYinServiceIfNeed()
        val isDouyinAppInstalled = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.isAppInstalled("com.ss.android.ugc.aweme")
        val isDouyineLiteAppInstalled = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.isAppInstalled("com.ss.android.ugc.aweme.lite")

        val majorName = if (isDouyinAppInstalled != true && isDouyineLiteAppInstalled == true) {
            "douyin_lite_login"
        } else {
            "douyin_login"
        }
        val sceneId = SceneTraceManager.startTraceWithBuilder("ait_tech_login", SceneStarter(majorName)::configure)
        val permissions = mutableSetOf<String>()
        val mobilePermission = mutableSetOf<String>()
        permissions.add("user_info")
        mobilePermission.add("mobile")
        val extra = Bundle()
        extra.putBoolean("not_skip_confirm", false)

        val authorizeRequest = com.bytedance.sdk.account.platform.a.h.a_2()
            .a(permissions)
            .b(mobilePermission)
            .a("dy_authorize")
            .b("com.brisabex.hippo.douyinapi.DouYinEntryActivity")
            .a(extra).a(0).a()
        com.bytedance.sdk.account.platform.a.c_2.a(com.bytedance.sdk.account.platform.api.d::class.java)?.let { apiService ->
            apiService.a(activity,
                authorizeRequest,
                DouYinLoginListener(
                    activity,
                    mobileCodeCallback,
                    this,
                    sceneId
                ).apply {
                    onceOnly = true
                }
            )
        }
    }

    /**
     * Differs from douYinLogin: it passes a(1) instead of a(0), sends no extras bundle, starts no
     * trace, and reports through AwemeAuthListener.
     */
    override fun douYinAuthorize(activity: Activity, douyinAuthCallback: AccountActionListener) {
        initDouYinServiceIfNeed()
        val listener = AwemeAuthListener(douyinAuthCallback)
        val permissions: MutableSet<String> = HashSet()
        permissions.add("user_info")
        val mobilePermission: MutableSet<String> = HashSet()
        mobilePermission.add("mobile")
        val authorizeRequest = com.bytedance.sdk.account.platform.a.h.a_2()
            .a(permissions)
            .b(mobilePermission)
            .a("dy_authorize")
            .b("com.brisabex.hippo.douyinapi.DouYinEntryActivity")
            .a(1)
            .a()

        com.bytedance.sdk.account.platform.a.c_2.a(com.bytedance.sdk.account.platform.api.d::class.java)?.let {
            it.a(
                activity,
                authorizeRequest,
                listener
            )
        }
    }

    /**
     * Traced as "onekey_login". KeyLoginListener receives the application as well as the callback
     * and scene id.
     */
    override fun onKeyLogin(mobileCodeCallback: SimpleCallback) {
        val sceneId = SceneTraceManager.startTraceWithParams("ait_tech_login", params = mapOf("major_name" to "onekey_login"))
        val application: Application = AppContext.application()
        val oneLoginListener = KeyLoginListener(
            mobileCodeCallback,
            this,
            sceneId,
            application
        )
        service?.b(oneLoginListener)
    }

    /**
     * On success, reports "security_phone" (empty when absent) plus service.a() as the hint. On
     * error, reports c as an Int (0 when missing) and d (empty when missing).
     */
    override fun getPhoneInfo(phoneInfoCallback: VerifyListener) {
        service?.a(object : com.bytedance.sdk.account.platform.a.a_2 {
            override fun a_(bundle: Bundle?) {
                val phoneSecurity = bundle?.getString("security_phone")
                val topHint = service?.a() ?: ""
                phoneInfoCallback.onResult(phoneSecurity.orEmpty(), topHint)
            }

            override fun a_(error: com.bytedance.sdk.account.platform.a.b_2?) {
                val errorCode = error?.c?.toInt() ?: 0
                phoneInfoCallback.onError(errorCode, error?.d.orEmpty())
            }
        })
    }

    /**
     * Observers are copied while holding the list's lock and then called outside it, so an
     * observer may register or unregister without deadlock. getUserStatus reports only PARENT or
     * VISITOR, so a STUDENT request always counts as a change: it is written and observers are
     * notified each time.
     */
    override fun setUserStatus(status: UserState) {
        ALog.d(USER_STATE_TAG, "SetUserStatus: ${status.name}")
        if (status != getUserStatus()) {
            ParentStatusStore.setParentStatus(status)
            synchronized(userStateChangeObservers) { userStateChangeObservers.toList() }
                .forEach { it.onUserStateChanged(status) }
        }
    }

    /**
     * Never returns STUDENT. Anything other than the stored parent flag reads as VISITOR.
     */
    override  fun getUserStatus(): UserState {
        val status = if (ParentStatusStore.isParentStatus) {
            UserState.PARENT
        } else {
            UserState.VISITOR
        }
        ALog.d(USER_STATE_TAG, "GetUserStatus: ${status.name}")
        return status
    }

    override fun kickAwayLogin(s: String) {
        accountApi.c(s)
    }

    override fun registerUserStateChangeObserver(observer: UserStateListener) {
        userStateChangeObservers.add(observer)
    }

    override fun unRegisterUserStateChangeObserver(observer: UserStateListener) {
        userStateChangeObservers.remove(observer)
    }

    override fun checkVisitorModeConfig() {
        visitorModeRepo.loadConfig()
        visitorModeRepo.loadConfig()
    }

    /**
     * Returns true at once when already PARENT. Otherwise the popup's result flow is collected in
     * the activity scope. A true result sends the bridge event, stores PARENT and records the
     * approval time, then resumes the caller. If show returns null, no flow exists, and the caller
     * waits until the owner is destroyed, which cancels it, or until the caller cancels itself.
     */
    override suspend fun openParentAuthentication(activity: FragmentActivity, owner: LifecycleOwner, subject_bottom_tab: Boolean): Boolean {
        if (getUserStatus() == UserState.PARENT) {
            return true
        }
        val scope = activity.activityCoroutineScope()
        return suspendCancellableCoroutine { cont ->
            val fragment = ParentAuthPopupFragment.show(activity, subject_bottom_tab)
            fragment?.getResultFlow()?.onEach { successed ->
                if (successed) {
                    ParentStatusChangeJSBEvent(true).send()
                    setUserStatus(UserState.PARENT)
                    val loginService = com.bytedance.news.common.service.manager.d.a(LoginService::class.java) as LoginService?
                    if (loginService == null) {
                        val message = "Fail to get service: " + LoginService::class.java.name
                        Logger2.e("ServiceManagerWrapper", message)
                        com.bytedance.crash.f_2.a(message)
                    }
                    loginService?.syncParentApproveTime(System.currentTimeMillis())
                }
                cont.resumeSafely(successed)
            }?.launchIn(scope)
            // On cancellation, the popup is dismissed, and any error from dismissing is swallowed.
            cont.invokeOnCancellation {
                runCatching { fragment?.safeDismiss() }
            }
            owner.doOnDestroy {
                cont.cancel()
            }
        }
    }

    /**
     * The cache is cleared on the IO dispatcher, so this can be called from the main thread.
     */
    override suspend fun clearLocalCache() {
        withContext(Dispatchers.IO) {
            UserInfoCache.clear()
        }
    }

    /**
     * Calls reset on SessionListener implementations only when the new id differs from the
     * registered uid. When the ids match, it only logs.
     */
    internal fun notifyOdinIdChanged(newOdinId: Long) {
        if (getRegisteredUid() != newOdinId) {
            Logger2.d(TAG, "notifyOdinIdChanged: $newOdinId, ${getRegisteredUid()}")
            accountLoginList.toList().forEach { callback ->
                (callback as? SessionListener)?.reset()
            }
        } else {
            Logger2.d(TAG, "id not change: $newOdinId")
        }
    }

    private fun addAccountListener() {
        accountApi.a(listener)
    }

    /**
     * Iterates a snapshot, so the action may add or remove listeners safely.
     */
    private fun safeTraverseLoginStateCallback(action: (LogoutListener) -> Unit) {
        accountLoginList.toList().forEach(action)
    }


    /**
     * Runs in a new IO scope not tied to any lifecycle, so the caller does not wait for it. Each
     * failed uid attempt, including the fifteenth, waits 2 s, so up to 30 s pass before
     * continuing. The server request is made even if uid is still not positive. Nothing changes
     * unless statusCode is 0. Any exception is logged.
     */
    fun getRemoteUserStatusOrSetNewUserStatus(isLogin: Boolean) {
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                var userStatus: UserState
                // 等待 uid 就绪：最多尝试 15 次，每次失败后等待 2s
                for (i in 0 until 15) {
                    val uid = getUid()
                    if (uid > 0) {
                        TutorLogger.i("当前uid=${uid}，第${i+1}次获取成功")
                        break
                    } else {
                        TutorLogger.i("当前uid=${uid}，第${i+1}次获取失败")
                        delay(2000L)
                    }
                }

                val res = UserApiService.getCertifyInfoSync(GetCertifyInfoRequest())
                TutorLogger.i("服务端 用户家长模式数据 结果$res")
                if (res.statusInfo.statusCode == 0
                ) {
                    // Server value 1 maps to STUDENT and 2 to PARENT. Any other value means the
                    // local status is uploaded: 2 when getUserStatus reports PARENT, 1 otherwise,
                    // including VISITOR when the service lookup returns null.
                    if (res.certifyStatus == 1) {
                        // 学生模式
                        com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.setUserStatus(UserState.STUDENT)
                        TutorLogger.i("本地设置为学生模式")
                    } else if (res.certifyStatus == 2) {
                        // 家长模式
                        com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.setUserStatus(UserState.PARENT)
                        TutorLogger.i("本地设置为家长模式")
                    } else {
                        // 登出场景，置为学生态
                        if (!isLogin) {
                            com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.setUserStatus(UserState.STUDENT)
                            TutorLogger.i("登出场景，重置为学生模式")
                        }
                        userStatus = com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.getUserStatus() ?: UserState.VISITOR
                        // 上传本地的家长模式值
                        val d = UserApiService.setCertifyInfoSync(
                            SetCertifyInfoRequest(
                                if (userStatus == UserState.PARENT) 2 else 1
                            )
                        )
                        TutorLogger.i("上传家长模式值 设置为${if (userStatus == UserState.PARENT) 2 else 1}, 结果${d}")
                    }
                }
            } catch (e: Exception) {
                TutorLogger.e("getRemoteUserStatusOrSetNewUserStatus 获取家长模式，失败 error = $e")
            }
        }
    }

    /**
     * Sends the given User unchanged, and the result is reported through ScreenNameUpdater.
     */
    override fun updateUserInfo(
        userInfo: User,
        updater: AccountCallback
    ) {
        userInfoRepo.updateUserInfo(
            userInfo,
            ScreenNameUpdater(updater, this)
        )
    }

    /**
     * IsDouYinServiceInited is shared by all instances in the process.
     */
    companion object {
        private const val TAG = "AccountServiceImpl"
        private const val USER_STATE_TAG = "AccountUserStatus"
        private var IsDouYinServiceInited = false
    }
}
