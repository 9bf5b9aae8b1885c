/*
 * Answers AppCommonContext queries from AppInfoService, fetched through a_2.a on every property
 * read rather than stored. When that fetch yields null, nullable getters return null, integer
 * getters return 0 and getStringAppName returns an empty string. The AB and feedback getters
 * return fixed blank or zero values regardless.
 */
package com.bytedance.edu.tutor.middleware.update.updatesdk

import android.content.Context
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.services.app.common.context.api.AppCommonContext

class TutorUpdateContext : AppCommonContext {

    private val appInfoService: AppInfoService?
        get() = a_2.a(AppInfoService::class)

    override fun getContext(): Context = AppContext.getContext()

    override fun getStringAppName(): String = appInfoService?.getAppCnName().orEmpty()

    override fun getAppName(): String? = appInfoService?.getAppCnName()

    override fun getVersion(): String? = appInfoService?.getVersionName()

    override fun getChannel(): String? = appInfoService?.getChannel()

    override fun getTweakedChannel(): String? = appInfoService?.getChannel()

    override fun getVersionCode(): Int = appInfoService?.getVersionCode() ?: 0

    override fun getDeviceId(): String? = appInfoService?.getDeviceId()

    override fun getUpdateVersionCode(): Int = appInfoService?.getUpdateVersionCode() ?: 0

    /**
     * The manifest getters reuse getVersionCode and getVersionName, so they match getVersionCode
     * and getVersion.
     */
    override fun getManifestVersionCode(): Int = appInfoService?.getVersionCode() ?: 0

    override fun getManifestVersion(): String? = appInfoService?.getVersionName()

    /**
     * A missing or non-numeric aid, e.g. "abc", makes toIntOrNull give null, so DEFAULT_AID is
     * used, while getSdkAppId still returns the raw string.
     */
    override fun getAid(): Int = appInfoService?.getAid()?.toIntOrNull() ?: DEFAULT_AID

    override fun getSdkAppId(): String? = appInfoService?.getAid()

    override fun getAbFeature(): String = ""

    override fun getAbVersion(): String = ""

    override fun getAbClient(): String = ""

    override fun getFeedbackAppKey(): String = ""

    override fun getAbFlag(): Long = 0

    override fun getAbGroup(): String = ""

    companion object {
        private const val DEFAULT_AID = 520947
    }
}
