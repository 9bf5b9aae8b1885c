/*
 * Caches an upload credential fetched from the user API and keeps it fresh in the background. On
 * first use the object starts a timer that calls refreshToken at once and then every five minutes,
 * and each refresh runs on the IO dispatcher and replaces the token and its expiry together.
 * getToken hands out the cached token only while it is more than five minutes from expiry and
 * returns null otherwise, so callers can fall back.
 */
package com.ixlaren.photo.json

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil.tryDo
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImageUploadTokenHolder {
    // 缓存的上传 token
    @Volatile
    private var cachedToken: HippoSTS2Token? = null

    // token 的过期时间（毫秒时间戳）
    @Volatile
    private var tokenExpireTime: Long = 0L

    // 定时刷新的时间间隔（毫秒）
    private const val REFRESH_INTERVAL = 5 * 60 * 1000L // 5分钟

    /**
     * Created lazily, but the init block reads it right away, so the timer exists as soon as the
     * object is first touched.
     */
    private val timerLazy  = lazy {
        Timer()
    }

    private fun getTimer(): Timer {
        return timerLazy.value
    }

    /**
     * 定时任务，用于自动刷新token
     */
    private val refreshTask = object : TimerTask() {
        override fun run() {
            refreshToken()
        }
    }

    init {
        // With a zero delay the first fetch starts at once, and until it succeeds tokenExpireTime
        // stays 0, so getToken returns null.
        getTimer().schedule(refreshTask, 0, REFRESH_INTERVAL)
    }

    /**
     * 获取token，已过期时返回null
     * @return 获取到的token信息
     */
    fun getToken(): HippoSTS2Token? {
        if (isExpired()) {
            return null
        }
        return cachedToken
    }

    /**
     * 检查当前token是否过期
     * @return true表示已过期，false表示未过期
     */
    private fun isExpired(): Boolean {
        // With an expiry of 1,000,000 ms, the token counts as expired from 700,001 ms on, because
        // REFRESH_INTERVAL (300,000 ms) is subtracted first.
        val currentTime = System.currentTimeMillis()
        ALog.i("ImageUploadTokenHolder", "currentTime:$currentTime, expiredTime:$tokenExpireTime")
        // 提前5分钟更新token，避免在请求瞬间刚好过期的情况
        return currentTime > (tokenExpireTime - REFRESH_INTERVAL)
    }

    /**
     * 刷新token
     * 由定时任务或手动调用触发请求刷新
     */
    fun refreshToken() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = tryDo(3) {
                    val request = GetAppImageXUploadTokenRequest().apply {
                        sdkVersion = 2
                    }
                    UserApiService.getAppImageXUploadTokenSync(request)
                }
                val token = HippoSTS2Token(
                    response.accessKeyId,
                    response.secretAccessKey,
                    response.sessionToken,
                    response.imagexServiceId ?: ""
                )
                synchronized(this) {
                    // 更新缓存的token
                    cachedToken = token
                    // 设置过期时间
                    tokenExpireTime = response.expiredTime.toExpiredTime()
                }
            } catch (e: Exception) {
                // A failed fetch leaves the previous token and expiry as they were, and the next
                // timer tick tries again.
                ALog.e("ImageUploadTokenHolder", "fetchToken error:${e.message}")
            }
        }
    }
}
