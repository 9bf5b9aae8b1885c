/*
 * Declares the settings that HybridContext's geckoContext() provides. ConfigLoader reads host,
 * access key, env, net stack and custom values from it, and GeckoMonitorConfig reads monitorHost
 * and commonParams.
 */
package com.edu.tutor.middleware.hybrid.gecko

import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.OptionCheckUpdateParams
import com.bytedance.geckox.net.e

interface GeckoContext {
    fun host() : String
    fun monitorHost() : String
    fun accessKey() : String
    fun commonParams() : MutableMap<String, String>?
    fun env() : GeckoGlobalConfig.ENVType
    fun headers() : MutableMap<String, String?>?
    fun customValues() : MutableMap<String, OptionCheckUpdateParams.CustomValue>?
    fun netStack() : e
    fun whiteList() : List<String>?
}
