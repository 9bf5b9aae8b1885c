/*
 * Tells whether a package is installed with its application enabled, returning false for a null
 * context, a null or empty name, any lookup exception or a missing applicationInfo.
 */
package com.bytedance.ug.sdk.market

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils

import com.bytedance.frameworks.apm.trace.MethodCollector

object PackageChecker {
    @JvmStatic
    fun isPackageEnabled(context: Context?, packageName: String?): Boolean {
        MethodCollector.i(28092)
        if (context == null) {
            MethodCollector.o(28092)
            return false
        }
        var packageInfo: PackageInfo? = null
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // A package that is not installed makes getPackageInfo throw, which the catch
                // turns into false.
                packageInfo = context.packageManager.getPackageInfo(packageName!!, 0)
            } catch (e: Exception) {
                MethodCollector.o(28092)
                return false
            }
        }
        val result = packageInfo != null && packageInfo.applicationInfo?.enabled == true
        MethodCollector.o(28092)
        return result
    }
}
