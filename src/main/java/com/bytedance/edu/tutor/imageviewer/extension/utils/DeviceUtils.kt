/*
 * Reads the screen size from the system display metrics, checks whether the active network is a
 * connected Wi-Fi link, and turns a byte count into a short size label. None of the functions keep
 * state; the only shared value is the metrics object, fetched once when the object is first used.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import java.text.DecimalFormat

object DeviceUtils {

    /**
     * Taken from the system resources, not an activity, and read once; both getters below return 0
     * if it is null.
     */
    private val displayMetrics = Resources.getSystem().displayMetrics

    @JvmStatic
    val screenHeight: Int
        get() = displayMetrics?.heightPixels ?: 0

    @JvmStatic
    val screenWidth: Int
        get() = displayMetrics?.widthPixels ?: 0

    fun isWifiConnected(context: Context): Boolean {

        val sContext: Context = when (context) {
            is Activity -> {
                context.applicationContext ?: context
            }
            else -> {
                context
            }
        }

        val connectivityManager =
            sContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null
            && networkInfo.isConnected
            && networkInfo.typeName.equals("WIFI", ignoreCase = true)
    }

    fun formatFileSize(fileSize: Long): String {
        // Zero or negative sizes give an empty string.
        if (fileSize <= 0) {
            return ""
        }

        var fileSizeString = ""
        val df = DecimalFormat("####")
        fileSizeString = if (fileSize < 1024) {
            fileSize.toString() + "B"
        } else if (fileSize < 1048576) {
            // Only whole units are printed, because the "####" pattern has no fraction digits, so
            // 5000 bytes is 4.88 KB and prints "5KB".
            df.format(fileSize / 1024.0f) + "KB"
        } else if (fileSize < 1073741824) {
            df.format(fileSize / 1024.0f / 1024.0f) + "MB"
        } else {
            df.format(fileSize / 1024.0f / 1024.0f / 1024.0f) + "GB"
        }
        return fileSizeString
    }
}
