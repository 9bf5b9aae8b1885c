/*
 * Startup task that configures and starts the deep-link SDK and also acts as that SDK's app-link
 * callback. run registers the SDK with the application lifecycle and builds the dependency set:
 * network, executor, launch logging, this object as callback, and the market launcher. It then
 * calls init, with begin and end markers on TaskObserver around the work. After that, the SDK
 * calls dealWithSchema to route a received scheme through the app's router, and getHostList to get
 * the host list.
 */
package com.edu.k12.tutor.startup.initializers

import android.net.Uri
import android.text.TextUtils
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.zlink.ZLinkDepend
import com.bytedance.edu.tutor.zlink.ZLinkNetworkImpl
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.ug.sdk.deeplink.CallBackForAppLink
import com.bytedance.ug.sdk.deeplink.ZlinkApi
import com.bytedance.ug.sdk.deeplink.ZlinkDependAbility
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork
import com.bytedance.ug.sdk.deeplink.market.MarketOpenListener
import com.bytedance.ug.sdk.market.MarketLauncher
import com.ss.android.agilelogger.ALog

class ZLinkInitTask : PeriodicTaskSettings(), CallBackForAppLink {

    companion object {
        private const val TAG = "ZLinkInitTask"
    }

    override fun run() {
        TaskObserver.instance.beginTask("ZLinkInitTaskInitializer")
        ALog.i("IInitTask", "ZLinkInitTask")
        // Lifecycle registration happens before the ability is built and before init is called.
        ZlinkApi.registerLifeCycle(AppContext.application)
        val builder = ZlinkDependAbility.Builder()
        // Debug mode follows whether the APK is debuggable, and is false when the app-info service
        // is unavailable. Automatic checking is off, and clipboard checking is not forbidden.
        val ability = builder.withDebug(getService(AppInfoService::class)?.isApkDebuggable() ?: false)
                .withApplication(AppContext.application)
                .withForbiddenCheckClipBoard(false)
                .withAutoCheck(false)
                .withZlinkDepend(ZLinkDepend())
                .withForbiddenActivityList(emptyList())
                .withService(INetwork::class.java, ZLinkNetworkImpl())
                .withService(IExecutor::class.java, IExecutor.DEFAULT)
                .withLaunchLogForAppLink(true, "HomeActivity")
                .withCallBackForAppLink(this)
                .withHuaWeiReferrer(true).build()

        // registerApi attaches the market launcher and returns the API instance that init is
        // called on.
        val build: ZlinkApi = ZlinkApi.registerApi(MarketOpenListener::class.java, MarketLauncher())
        build.init(ability)
        TaskObserver.instance.endTask("ZLinkInitTaskInitializer")
    }

    override fun dealWithSchemaIsEmpty() {
        Logger2.debug(TAG, "dealWithSchemaIsEmpty")
    }

    override fun dealWithSchema(schema: String?): Boolean {
        Logger2.debug(TAG, "dealWithSchema$schema")
        // A null or empty scheme returns false without routing; any non-empty scheme is handed to
        // SchemeRouter and reported with true.
        if (TextUtils.isEmpty(schema)) {
            return false
        }
        schema?.let { SchemeRouter.openScheme(AppContext.context(), it) }
        return true
    }

    private fun reportLaunchLogForAppLink(schema: String? = null) {
        Logger2.debug(TAG, "reportLaunchLogForAppLink schema$schema")
        if (schema.isNullOrEmpty()) {
            ZlinkApi.getLaunchLogManager().reportLaunchLog("gdLabel", null, "AppLinkActivity", null)
        } else {
            val uri: Uri = Uri.parse(schema)
            if (uri.isOpaque) return
            val mLaunchLog = ZlinkApi.getLaunchLogManager().getGdLabel(uri)
            ZlinkApi.getLaunchLogManager().reportLaunchLog(mLaunchLog, uri, "AppLinkActivity", null)
        }
    }

    override fun getHostList(): MutableList<String> {
        // Each call builds a new mutable list holding one host.
        val hostList = mutableListOf<String>()
        hostList += "applink.example"
        return hostList
    }
}
