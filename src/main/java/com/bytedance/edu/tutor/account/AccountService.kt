/*
 * Declares the account contract, fetched as an IService, that covers login and logout entry
 * points, profile reads and setters, and listeners for login state, user info, user state and
 * token renewal. Each listener type has a matching register and unregister method, so callers can
 * detach any listener they attach. Profile setters report through AccountCallback, and login flows
 * report through SimpleCallback.
 */
package com.bytedance.edu.tutor.account

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.bytedance.news.common.service.manager.IService
import com.edu.k12.hippo.model.kotlin.ConstellationType
import com.edu.k12.hippo.model.kotlin.Region
import com.edu.k12.hippo.model.kotlin.User
import org.json.JSONObject

interface AccountService : IService {
    fun addShareToken(tokens: List<String>)

    fun checkVisitorModeConfig()

    fun setUserDesc(str: String, callback: AccountCallback)

    fun setUserName(str: String, callback: AccountCallback)

    fun douYinLogin(activity: Activity, callback: SimpleCallback)

    fun douYinAuthorize(activity: Activity, callback: AccountActionListener)

    /**
     * Account info may be absent, so callers must handle a null JSONObject.
     */
    fun getAccountInfo(): JSONObject?

    fun getGrade(): String

    fun getMobileCode(str: String, callback: SimpleCallback)

    fun getRegion(): Int?

    fun getSecID(): String?

    fun getTTToken(): String

    fun getGender(): Int

    fun getPhone(): String?

    fun getAvatar(): String

    fun getUid(): Long

    fun getUserName(): String

    fun getUserStatus(): UserState

    fun gotoLogin()

    fun getUserInfoFreq(str: String, stateListener: AccountStateListener)

    fun getUserInfoInVerify(str: String, stateListener: AccountStateListener)

    fun getUserNameEditedInfo(observer: AccountStateObserver)

    fun hasGrantedPrivacy(): Boolean

    fun isCollege(): Boolean

    fun isLogin(): Boolean

    fun localShareTokenLists(): List<String>

    fun onKeyLogin(callback: SimpleCallback)

    fun setUserStatus(userState: UserState)

    fun accountDelete()

    fun setGender(str: String, sex: Int, accountCallback: AccountCallback)

    fun setGrade(grade: Int, callback: AccountCallback)

    fun kickAwayLogin(str: String)

    /**
     * The callback defaults to null, so logout() can be called without one.
     */
    fun logout(simpleCallback: SimpleCallback? = null)

    fun registerLoginStateCallback(logoutListener: LogoutListener)

    fun unRegisterLoginStateCallback(logoutListener: LogoutListener)

    /**
     * Returns a Boolean, unlike the other unregister methods, which return Unit.
     */
    fun unregisterTTTokenRenewedListener(tokenListener2: TokenListener2): Boolean

    fun uploadAvatar(str: String, loginListener: LoginListener)

    fun registerTTTokenRenewedListener(tokenListener2: TokenListener2): Boolean

    fun getPhoneInfo(verifyListener: VerifyListener)

    fun quickLoginWithCode(str: String, code: String, simpleCallback: SimpleCallback)

    /**
     * With no arguments, Kotlin resolves gotoLogin() to the overload that needs no defaults. To
     * reach this overload, callers must pass at least one argument, for example gotoLogin(force =
     * true).
     */
    fun gotoLogin(force: Boolean? = null, fromSource: Boolean? = null)

    fun notifyLoginSuccess()

    fun notifyLoginComplete(success: Boolean)

    fun notifyLoginClose()

    fun setAvatar(str: String, str2: String, accountCallback: AccountCallback)

    fun setRegion(region: Region, type: Int, callback: AccountCallback)

    fun setConstellation(type: ConstellationType, type2: Int, callback: AccountCallback)

    fun updateUserInfo(user: User, callback: AccountCallback)

    fun registerUserInfoCallback(listener: CodeListener)

    fun unRegisterUserInfoCallback(listener: CodeListener)

    fun registerUserStateChangeObserver(listener: UserStateListener)

    fun unRegisterUserStateChangeObserver(listener: UserStateListener)

    /**
     * 获取游客的 Uid
     */
    fun getVisitorUid(): Long

    /**
     * 获取注册/登录后的 Uid
     */
    fun getRegisteredUid(): Long

    /**
     * Being suspend, this can only be called from a coroutine or another suspend function.
     */
    suspend fun clearLocalCache()

    /**
     * The lifecycle owner defaults to the passed activity and disableBack defaults to false, so
     * openParentAuthentication(activity) is a complete call whose Boolean result comes back once
     * the coroutine resumes.
     */
    suspend fun openParentAuthentication(activity: FragmentActivity, parentAuthLifecycleOwner: LifecycleOwner = activity, disableBack: Boolean = false): Boolean
}
