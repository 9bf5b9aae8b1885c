// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): the device's Android id and whether an su binary is present.
package com.bytedance.ies.stark.util

import android.provider.Settings
import com.bytedance.ies.stark.framework.Stark
import java.io.File

object DeviceUtils {
    @JvmStatic
    fun getUniqueDeviceId(): String =
        Stark.getApplication()?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""

    @JvmStatic
    fun isDeviceRooted(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
}
