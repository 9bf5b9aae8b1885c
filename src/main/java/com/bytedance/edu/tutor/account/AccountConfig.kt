/*
 * Implements com.ss.android.a_2 by returning a host string chosen from the app's environment
 * flags, the given context, two fixed flags, and new EventLogger, BdTuringModule and
 * AccountAppInitializer objects. EventLogger forwards events, the user id and the session key to
 * AppLog and AppLogHelper, and logs any exception instead of rethrowing it.
 */
package com.bytedance.edu.tutor.account

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.AppLogHelper
import com.bytedance.edu.tutor.log.Logger2
import org.json.JSONObject

class AccountConfig(private val context: Context): com.ss.android.a_2() {
    override fun a(): String {
        // A missing AppInfoService, or a non-true isBoe result, selects the second host string,
        // because only an exact true selects the first.
        val service: AppInfoService? = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        return if (service?.isBoe() == true) "test-server.example" else
            "main-server.example"
    }

    override fun b(): Context {
        return context
    }

    override fun c(): Boolean {
        return false
    }

    override fun d(): Boolean {
        return true
    }

    /**
     * e, f and g build a new object on every call, and nothing here keeps it.
     */
    override fun e(): com.bytedance.sdk.account.utils.e {
        return EventLogger()
    }

    override fun f(): com.ss.android.account.a.b_2 {
        return BdTuringModule()
    }

    /**
     * False when no AppInfoService is found.
     */
    override fun h(): Boolean {
        return com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.isLocal() ?: false
    }

    override fun g(): com.ss.android.account.c.a_2 {
        return AccountAppInitializer()
    }

    class EventLogger: com.bytedance.sdk.account.utils.e {
        override fun a(event: String, params: JSONObject) {
            try {
                AppLog.onEventV3(event, params)
            } catch (e: Exception) {
                Logger2.error("TutorAccountConfigError", "onEvent:Exception:$e")
            }
        }

        /**
         * Both calls share one try, so if AppLog.a throws, setSessionKey is skipped and the
         * exception is only logged.
         */
        override fun a(userId: Long, sessionKey: String) {
            try {
                AppLog.a(userId)
                AppLogHelper.setSessionKey(sessionKey)
            } catch (e: java.lang.Exception) {
                Logger2.error("TutorAccountConfigError", "logInfo:Exception:$e")
            }
        }
    }
}
