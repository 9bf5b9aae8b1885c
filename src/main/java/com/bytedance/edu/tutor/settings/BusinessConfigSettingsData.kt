/*
 * Business configuration values that Gson maps from the JSON keys named in each SerializedName
 * annotation. Every property has a Kotlin default, used when the payload leaves that key out.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * uses it, and absent keys keep the defaults below.
 */
data class BusinessConfigSettingsData(
    @SerializedName("share_token_list")
    val shareTokenList: List<String> = emptyList(),
    @SerializedName("fix_system")
    val fixSystem: FixDeadSysEntity? = null,
    @SerializedName("enable_queued_optimize")
    val enableQueuedOptimize: Boolean = true,
    @SerializedName("enable_protect_decorview")
    val enableProtectDecorView: Boolean = true,
    @SerializedName("enable_ohr")
    val enableOHR: Boolean = false,
    @SerializedName("ttwebview_support_version")
    val ttwebviewSupportVersion: Int? = 28,
    @SerializedName("fix_suspend_by_peer_crash_enable")
    val fixSuspendByPeerCrashEnable: Boolean? = true,
    @SerializedName("force_audit_channel")
    val forceAuditChannel: List<String>? = listOf(
        "huawei_520947"   // 设置此渠道包强制过审
    ),
    @SerializedName("npth_opt")
    val npthEntity: NPTHEntity? = NPTHEntity(),
    @SerializedName("enable_smart_select_sprite_protect")
    val enableSmartSelectSpriteProtect: Boolean = false,
    @SerializedName("app_latest_version_code")
    val appLatestVersionCode: Int = 0,
)
