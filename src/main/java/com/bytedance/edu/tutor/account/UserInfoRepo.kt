/*
 * Loads, updates and caches the user's profile, and uploads an image, all on one background
 * coroutine scope. Each public method launches its work on that IO scope and returns at once.
 * Server results go to UserInfoCache.saveUserInfo. Callbacks run on the main thread. Any exception
 * that escapes a launched coroutine is passed to the private handler, which logs it.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.imageUploader.uploadImage
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.edu.k12.hippo.model.kotlin.User
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import hippo.api.turing.user_register.kotlin.UpdateUserInfoRequest
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoRepo {

    private val exceptionHandler = ExceptionHandler()

    /**
     * Without this handler, an uncaught exception in a launch block would reach the thread's
     * default handler instead of being logged here.
     */
    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("UserInfoRepo", "coroutine uncaught error", exception)
        }
    }

    // A supervisor job: one failed call must not cancel the scope for all later ones.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    companion object

    /**
     * If the AccountService lookup returns null, the request is sent with a null uid.
     */
    fun getUserInfo(uid: Long? = com.bytedance.news.common.service.manager.a.a(AccountService::class)?.getUid()) {
        scope.launch {
            // A throw here skips the cache write and only reaches the handler's log, so callers
            // get no signal.
            val result = UserApiService.getUserInfoSync(GetUserInfoRequest(uid))
            UserInfoCache.saveUserInfo(result.userInfo)
        }
    }

    /**
     * If the call throws, result is null and the failure path runs. Success needs a response with
     * status code 0.
     */
    fun updateUserInfo(userInfo: User, callback: AccountCallback?, isUpdateFromDouYin: Boolean = false) {
        Logger2.debug("UserInfoRepo", "updateUserInfo userInfo=$userInfo isUpdateFromDouYin=$isUpdateFromDouYin")
        scope.launch {
            val request = UpdateUserInfoRequest(userInfo, isUpdateFromDouYin)
            val result = kotlin.runCatching {
                UserApiService.updateUserInfoSync(request)
            }.onFailure {
                Logger2.error("UserInfoRepo", "updateUserInfo onFailure", it)
            }.getOrNull()

            Logger2.debug("UserInfoRepo", "updateUserInfo response userInfo=${result?.userInfo}")

            withContext(Dispatchers.Main) {
                if (result == null || result.statusInfo.statusCode != 0) {
                    // A missing response is reported as code -1 with "default error". A response
                    // with status 5 is reported as onFail(5, its message).
                    callback?.onFail(result?.statusInfo?.statusCode ?: -1, result?.statusInfo?.statusMsg ?: "default error")
                } else {
                    // Switching back to IO writes the cache before onSuccess runs, so the callback
                    // sees the new profile.
                    withContext(Dispatchers.IO) {
                        UserInfoCache.saveUserInfo(result.userInfo)
                    }
                    callback?.onSuccess()
                }
            }
        }
    }

    /**
     * The callback gets (success, storeUri, imageUrl) on the main thread. On failure it gets false
     * with two empty strings.
     */
    fun uploadImage(savePath: String, callBack: (Boolean, String, String) -> Unit) {
        scope.launch {
            // A blank path fails at once, without any network call.
            if (savePath.isBlank()) {
                withContext(Dispatchers.Main) { callBack(false, "", "") }
                return@launch
            }

            // Stays empty when the image lookup has no entry for the uri. Success is still
            // reported, with an empty URL.
            var urlLarge = ""
            try {
                val tokenResponse = ViewModelUtil.tryDo(3) {
                    UserApiService.getAppImageXUploadTokenSync(GetAppImageXUploadTokenRequest().apply {
                        sdkVersion = 2
                    })
                }
                // A null service id is passed on as an empty string.
                val token = HippoSTS2Token(tokenResponse.accessKeyId, tokenResponse.secretAccessKey, tokenResponse.sessionToken, tokenResponse.imagexServiceId ?: "")
                val storeUri = ViewModelUtil.tryDo(3) { uploadImage(token, savePath, null) }
                val imageResponse = UserApiService.mGetImagesSync(MGetImagesRequest(listOf(storeUri), 1728000000))
                imageResponse.images?.get(storeUri)?.imageUrl?.let {
                    urlLarge = it
                }
                withContext(Dispatchers.Main) {
                    // Success depends only on a non-empty store uri, not on whether a URL was
                    // found.
                    if (storeUri.isNotEmpty()) {
                        callBack(true, storeUri, urlLarge)
                    } else {
                        callBack(false, "", "")
                    }
                }
            } catch (e: Exception) {
                ALog.e("load picture failed", e)
                withContext(Dispatchers.Main) { callBack(false, "", "") }
            }
        }
    }
}
