/*
 * Base class for one splash ad tied to the request that fetched it. Subclasses load content in
 * prepare, restore state from JSON in fromJson and check it in verify. Each ad maps to a cache
 * file in a shared splash directory.
 */
package com.bytedance.edu.tutor.splashscreen.resource

import com.bytedance.edu.tutor.tools.ActivityUtils
import hippo.api.turing.user_frame.kotlin.SplashScreenAdInfo
import java.io.File
import org.json.JSONException
import org.json.JSONObject

abstract class SplashScreenAdItem(val adInfo: SplashScreenAdInfo, val requestId: Long) {

    var shown = false

    abstract suspend fun prepare(): Boolean

    @Throws(JSONException::class)
    abstract fun fromJson(jsonObject: JSONObject)

    abstract suspend fun verify(): Boolean

    /**
     * An ad with id 5 shown from 100 to 200 maps to "5_100_200", so one id with different time
     * windows gets separate files.
     */
    fun getCacheFile(): File = File(getSplashDir(), "${adInfo.adId}_${adInfo.startTime}_${adInfo.endTime}")

    companion object {

        /**
         * Falls back to the app's files dir when the splash directory can't be created.
         */
        fun getSplashDir(): File =
            File(
                ActivityUtils.getAppContext().filesDir,
                "splash_screen"
            ).run {
                // mkdirs runs only when the path is missing.
                if (exists().not() && mkdirs().not()) null else this
            } ?: ActivityUtils.getAppContext().filesDir

    }
}
