// Stand-in for the praise-dialog library (com.bytedance.praisedialoglib.e): asks the package manager whether a package is installed.
package com.bytedance.praisedialoglib.e

import android.content.Context

object PackageInstallChecker {
    @JvmStatic
    fun isInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
