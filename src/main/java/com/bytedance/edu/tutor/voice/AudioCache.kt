/*
 * Caches audio lookups in two ways: a persisted list of local recordings keyed by a string, and an
 * in-memory map of VideoInfo keyed by vid. When the object is first used, it loads the saved list
 * from shared preferences. recordLocalAudio appends to that list and rewrites it. getLocalAudio
 * returns a saved path only while the file still passes isValidFile. requestVideoModel clears the
 * map once the interval has passed, then answers from the map or fetches on an IO coroutine. It
 * reports null when there is no network, when the request fails, or when the URL is empty.
 */
package com.bytedance.edu.tutor.voice

import android.text.TextUtils
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.files.isValidFile
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.k12.hippo.model.kotlin.VideoInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.MGetVideosRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AudioCache {
    /**
     * Holds only responses whose videoUrl is non-empty; requestVideoModel clears it whenever the
     * interval since lastTime has passed.
     */
    var netMap = ConcurrentHashMap<String, VideoInfo>()
    /**
     * Starts at 0, so the first requestVideoModel call always clears netMap and sets the clock.
     */
    private var lastTime:Long = 0
    private var localUrl = arrayListOf<LocalAudioEntity>()
    val TAG = "IM_Audio_Cache"


    private val RECORD_LOCAL_AUDIO = "RECORD_LOCAL_AUDIO"
    private val audioCacheSP by lazy {
        SharedPreferencesCache.getPreferences(AppContext.getContext(), TAG)
    }

    init {
        val str = audioCacheSP.getString(RECORD_LOCAL_AUDIO, null)
        if(!str.isNullOrEmpty()) {
            val gson = Gson()
            val listType = object : TypeToken<List<LocalAudioEntity>>() {}.type
            val tmpList = gson.fromJson<List<LocalAudioEntity>>(str, listType)
            // only keep entries recorded within the last 7 days
            for (item in tmpList) {
                val timestamp = item.timestamp
                // Saved entries without a timestamp are dropped; the window is 1000*60*60*24*7 =
                // 604,800,000 ms.
                if (timestamp != null) {
                    if (System.currentTimeMillis() - timestamp < 1000 * 60 * 60 * 24 * 7) localUrl.add(item)
                }
            }
        }
    }

    fun recordLocalAudio(key:String, url:String) {
        val entity = LocalAudioEntity(key, url, System.currentTimeMillis())
        localUrl.add(entity)
        // The whole list, including entries loaded at init, is serialized again on every call, so
        // stored JSON grows with each recording until the next load prunes it.
        audioCacheSP.edit().putString(RECORD_LOCAL_AUDIO, JsonConverter.toJson(localUrl)).apply()
    }

    fun getLocalAudio(key:String?): String? {
        ALog.i(TAG, "key"+key+"json="+ JsonConverter.toJson(localUrl))
        // A null or empty key matches nothing and returns null before any search.
        if (key.isNullOrEmpty()) return null
        for (item in localUrl) {
            if (TextUtils.equals(item.key, key)) {
                val localUrl = item.localUrl
                localUrl?.let {
                    if (File(it).isValidFile) return localUrl
                }
                // only the first entry with a matching key is considered
                return null
            }
        }
        return null
    }

    private fun getMaxIntervalTime(maxIntervalTime: Long?): Long {
        if (maxIntervalTime != null && maxIntervalTime > 0) {
            return maxIntervalTime
        }
        // The fallback when the argument is null, zero or negative: 59*60*1000 = 3,540,000 ms. For
        // example, passing 0 gives 59 minutes.
        return 59 * 60 * 1000
    }

    fun requestVideoModel(vid: String, maxIntervalTime: Long? = null, callback: (VideoInfo?) -> Unit,) {
        if (System.currentTimeMillis() - lastTime > getMaxIntervalTime(maxIntervalTime)) {
            netMap.clear()
            lastTime = System.currentTimeMillis()
        }
        // Without a network, the callback gets null at once on the caller's thread, and no fetch
        // is made.
        if (!NetworkUtils.c(AppContext.getContext())) return callback.invoke(null)
        // On a cache hit, the callback runs synchronously on the caller's thread; on a miss, it
        // runs later on an IO thread.
        if (null != netMap[vid]) callback.invoke(netMap[vid]) else
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    UserApiService.mGetVideosSync(MGetVideosRequest(
                    audioVids = listOf(vid)
                )).takeIf {
                    // Only a response whose statusCode is exactly 0 is used; any other status ends
                    // in callback(null).
                    it?.statusInfo?.statusCode == 0
                }?.audios?.get(vid).let {
                    if (it == null || it.videoUrl.isNullOrEmpty()) callback.invoke(null)
                    else {
                        netMap[vid] = it
                        callback.invoke(it)
                    }
                }
                } catch (e: Throwable) {
                    // Any exception from the request or from the callback itself is caught, and
                    // the callback is invoked with null.
                    callback.invoke(null)
                }
        }
    }
}
