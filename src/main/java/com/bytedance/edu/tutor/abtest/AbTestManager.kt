/*
 * Sets up the experiment client at startup through calls to com.bytedance.e.e.a. The first
 * registers a callback that forwards events to AppLog.onEventV3. The next passes the application,
 * parsers and callbacks for exposure info and network fetches. A further call passes true, and
 * init ends by asking SpProjectService to set up its A/B panel. refresh logs and calls
 * com.bytedance.e.e.c.
 */
package com.bytedance.edu.tutor.abtest

import android.app.Application
import android.net.Uri
import com.bytedance.applog.AppLog
import com.bytedance.bdinstall.Level
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.system.ScreenBrightness
import java.lang.reflect.Type

object AbTestManager {

  fun init(application: Application) {
    Logger2.debug("AbTestManager", "[init]")
    com.bytedance.e.e.a(
            { s, obj ->
              AppLog.onEventV3(s, obj)
            }, true, true
    );

    com.bytedance.e.e.a(
            application,
        "https://experiments.example/common",
            true, NullResultParser(), JsonSerializationAdapter(),
            { twoVidInfo ->
              Logger2.debug("AbTestManager", "[IExposureService] exposureInfo=$twoVidInfo")
              // Every exposure report is logged and then passed on to AppLog.c.
              AppLog.c(twoVidInfo)

            }, {
              // The result starts empty, so a failure while building or sending the request
              // returns an empty string instead of throwing, and the error is only logged.
              var result =""
              try {
                // The callback argument is passed with the application and Level.L0 to
                // AppLog.a().a. The returned string is parsed as a URI so more query parameters
                // can be added.
                val buildUponUri = Uri.parse(AppLog.a().a(
                  application, it, true, Level.L0
                )).buildUpon()

                // Adds screen_refresh_rate, set to the text of getMaxRefreshRate for the
                // application context.
                buildUponUri.appendQueryParameter(
                  "screen_refresh_rate",
                  ScreenBrightness
                    .getMaxRefreshRate(application.applicationContext)
                    .toString()
                )

                val url = buildUponUri.build().toString()

                Logger2.debug("AbTestManager", "[INetService] url=$url")
                // The response is requested as a String, with null as the second argument.
                result = com.bytedance.rpc.c.a_2.a(url, null, String::class.java)
              } catch (e:Exception) {
                Logger2.error("AbTestManager", "[INetService] e=${e.message}")
              }
              Logger2.debug("AbTestManager", "[INetService] result=$result")
              result
            }
    );

    com.bytedance.e.e.a(true)

    // The ?. skips the panel setup when the lookup returns null.
    com.bytedance.news.common.service.manager.a.a_2.a(SpProjectService::class)?.initAbtestPanel()
  }

  fun refresh() {
    Logger2.debug("AbTestManager", "[refresh]")
    com.bytedance.e.e.c()
  }

  class NullResultParser : com.bytedance.e.m {
    override fun <T : Any?> a(experimentName: String?, tClass: Type, defaultValues: T): T? {
      return null
    }
  }

  class JsonSerializationAdapter : com.bytedance.e.l {
    override fun <T : Any?> a(input: String?, clazz: Type?): T? {
      Logger2.debug("AbTestManager", "[ISerializationService] parseObject input=$input clazz=$clazz")
      // A null input or a null target type returns null before the parse call.
      if (null == input) return null
      if (null == clazz) return null
      return com.bytedance.f.a.a.a.b_2.a<T>(input,clazz)
    }
  }
}
