/*
 * Builds the API base URL from a scheme and a host chosen by AppInfoService flags, and supplies a
 * fixed settings endpoint. getApiHost returns the normal host when the service is missing or
 * isBoe() is false, and the test host otherwise. https is used only when serverHttps() returns
 * true.
 */
package com.bytedance.edu.tutor

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService

object ApiHosts {

    fun getApiHost(): String {
        val isLocalDebug = isBoeEnv()
        return if (isLocalDebug) {
            "api-normal.app.example"
        } else {
            "api-test.app.example"
        }
    }

    fun getApiBaseUrl(): String = "${getUrlScheme()}${getApiHost()}"

    private fun isBoeEnv(): Boolean = !(getService<AppInfoService>()?.isBoe() ?: false)

    private fun getUrlScheme(): String = if (getService<AppInfoService>()?.serverHttps() == true) {
        "https://"
    } else {
        "http://"
    }

    fun getSettingsUrl(): String {
        return "https://settings.app.example/service/settings/v3/"
    }

}
