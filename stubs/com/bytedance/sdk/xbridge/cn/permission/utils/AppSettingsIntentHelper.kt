// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.permission.utils): the intent that opens this app's system settings page.
package com.bytedance.sdk.xbridge.cn.permission.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppSettingsIntentHelper {
    fun createAppSettingsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
