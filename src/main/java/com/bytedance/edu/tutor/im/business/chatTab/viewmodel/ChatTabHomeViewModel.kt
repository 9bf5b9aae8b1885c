/*
 * Loads the user's robot list for the chat tab and publishes it as a (robots, status) pair. When
 * init caching is on, it shows a cached response first, then the synchronous network result.
 * loadRobotList posts LOADING and opens an APM trace. Its request block reads the cache, calls the
 * local DataCallback, then fetches from the network and calls the callback again. The callback
 * methods mutate the shared robots list and post snapshots of it to robotStatus, or post a changed
 * network list to robotListLive. The trace is closed on the success, empty, network-failure and
 * exception paths.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.business.chatTab.config.GetRobotStatus
import com.bytedance.edu.tutor.im.business.contract.impl.BusinessAdapter
import com.bytedance.edu.tutor.im.business.contract.impl.BusinessHelper
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.DataCallback
import com.bytedance.edu.tutor.im.common.util.InitCacheManager
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.edu.tutor.utils.isSuccess
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.CyberRobot
import hippo.api.turing.user_frame.kotlin.GetUserCyberRobotListRequest
import hippo.api.turing.user_frame.kotlin.GetUserCyberRobotListResponse

class ChatTabHomeViewModel : ViewModel() {
    private val robotRepository: BusinessHelper = BusinessHelper()
    private val statusRepository: BusinessAdapter = BusinessAdapter()
    /**
     * Each value pairs a copy of robots with a status; it is set with postValue, so it can be
     * updated from a background thread.
     */
    val robotStatus: MutableLiveData<Pair<List<CyberRobot>, GetRobotStatus>> = MutableLiveData()
    /**
     * Holds the last non-empty list received; it is replaced only in onItemInserted, so an empty
     * response leaves the previous robots in place.
     */
    var robots: MutableList<CyberRobot> = mutableListOf()
    /**
     * Fed only by onItemChanged, that is, a network list that differs from the cached list already
     * shown.
     */
    val robotListLive: MutableLiveData<List<CyberRobot>> = MutableLiveData()

    /**
     * Copies the list so a value already posted does not change when robots is cleared and
     * refilled later.
     */
    fun snapshotRobots(): List<CyberRobot> = robots.toList()

    fun robotStatusLiveData(): LiveData<Pair<List<CyberRobot>, GetRobotStatus>> {
        return robotStatus
    }

    fun loadRobotList() {
        // LOADING carries the current robots, so a list loaded earlier stays available while
        // reloading.
        robotStatus.postValue(snapshotRobots() to GetRobotStatus.LOADING)
        val traceId = SceneTraceManager.startTrace("apm_robot_load")
        viewModelApiCall {
            request {
                Logger.d("ChatTabHomeViewModel", "start try getRobotList from cache and net")
                // The key is the JSON of a default request, so every call reads and writes the
                // same cache entry.
                val cacheKey = JsonConverter.toJson(GetUserCyberRobotListRequest())
                val resultCallback = object : DataCallback<GetUserCyberRobotListResponse> {
                    override fun onReset() {
                        Logger.d("ChatTabHomeViewModel", "onRequestStart getRobotList")
                    }

                    override fun onItemChanged(result: GetUserCyberRobotListResponse) {
                        Logger.d("ChatTabHomeViewModel", "onUpdate getRobotList $result")
                        robotListLive.postValue(result.cyberRobots)
                    }

                    override fun onItemInserted(result: GetUserCyberRobotListResponse, fromCache: Boolean) {
                        Logger.d("ChatTabHomeViewModel", "onResult getRobotList $result")
                        // An empty list counts as a failure: robots is kept and the trace ends
                        // with code 0.
                        if (result.cyberRobots.isNotEmpty()) {
                            robots.clear()
                            robots.addAll(result.cyberRobots)
                            Logger.d("ChatTabHomeViewModel", "robotList ok")
                            robotStatus.postValue(snapshotRobots().toList() to GetRobotStatus.SUCCESS)
                            SceneTraceManager.finishTrace(traceId)
                        } else {
                            Logger.d("ChatTabHomeViewModel", "robotList empty")
                            robotStatus.postValue(snapshotRobots().toList() to GetRobotStatus.FAILED)
                            SceneTraceManager.finishTraceWithError(
                                traceId,
                                0,
                                "empty"
                            )
                        }
                    }

                    override fun onItemUpdated(result: GetUserCyberRobotListResponse, fromCache: Boolean) {
                        // The caller passes cache != null here, so with a cached list already
                        // shown a network failure posts nothing and the status set from the cache
                        // stands; with no cache it posts FAILED.
                        if (!fromCache) {// only when not all cache success, onFailed will be called
                            Logger.d("ChatTabHomeViewModel", "onFailed getRobotList $result")
                            robotStatus.postValue(snapshotRobots().toList() to GetRobotStatus.FAILED)
                            SceneTraceManager.finishTraceWithError(
                                traceId,
                                result.statusInfo.statusCode,
                                result.statusInfo.statusMsg
                            )
                        }
                    }
                }
                // The cache is read only when init caching is enabled; any exception while parsing
                // the stored string yields null, which is treated as no cache.
                val cache = if (InitCacheManager.isInitCacheEnabled()) {
                    try {
                        GsonFactory.GSON.fromJson(
                            ChatSp.getCachedString(cacheKey),
                            GetUserCyberRobotListResponse::class.java
                        )
                    } catch (e: Exception) {
                        null
                    }
                } else null
                Logger.d("InitCacheManager", "cacheKey is: $cacheKey")
                if (cache != null) {
                    Logger.d(
                        "InitCacheManager",
                        "on cached ${JsonConverter.toJson(cache)} cacheKey is: $cacheKey"
                    )
                    // The cached response goes through the same path as a network one, so it can
                    // post SUCCESS and close the trace before the network call runs.
                    resultCallback.onItemInserted(cache, true)
                } else {
                    Logger.d("InitCacheManager", "not cached cacheKey is: $cacheKey")
                    // no cache data, just onLoading
                    resultCallback.onReset()
                }
                // The network call is synchronous inside the request block, so the callbacks below
                // run only after the cache step.
                val result = UserApiService.getUserCyberRobotListSync(
                    GetUserCyberRobotListRequest()
                )
                if (result.statusInfo.isSuccess()) {
                    // When a cache was shown, the network result is not inserted again; a
                    // difference reaches the UI only through onItemChanged.
                    if (cache == null) {
                        // no cache, on success
                        Logger.d(
                            "InitCacheManager",
                            "on net ${JsonConverter.toJson(cache)} cacheKey is: $cacheKey"
                        )
                        resultCallback.onItemInserted(result, false)
                    }
                    // Compares the serialized robot lists. For example, a cached list [A, B] and a
                    // network list [A, B] are equal, which skips both the cache write and the
                    // update.
                    if (JsonConverter.toJson(cache?.cyberRobots) != JsonConverter.toJson(result.cyberRobots)) {
                        // With init caching disabled, a changed list is neither stored nor passed
                        // to onItemChanged.
                        if (InitCacheManager.isInitCacheEnabled()) {
                            // Stores the whole network response under the same key that was read
                            // earlier.
                            InitCacheManager.putCache(cacheKey, JsonConverter.toJson(result))
                            Logger.d(
                                "InitCacheManager",
                                "cache new ${JsonConverter.toJson(result)} cacheKey is: $cacheKey"
                            )
                            // cache exists and has update, then onUpdate
                            if (cache != null) {
                                Logger.d(
                                    "InitCacheManager",
                                    "on update ${JsonConverter.toJson(result)} cacheKey is: $cacheKey"
                                )
                                // This posts only to robotListLive; robots and robotStatus keep
                                // the cached values.
                                resultCallback.onItemChanged(result)
                            }
                        }
                    }
                } else {
                    Logger.d(
                        "InitCacheManager",
                        "failed net cacheKey is: $cacheKey, cache success: ${cache != null}"
                    )
                    // if cache success, still need update callback to cancel loading status
                    // if cache failed, callback will be onError
                    resultCallback.onItemUpdated(result, cache != null)
                }
            }
            // Runs when the request block fails with an exception; it posts FAILED with the robots
            // currently held and closes the trace with code -1.
            onFailure {
                Logger.d("ChatTabHomeViewModel", "withFailureCallback getRobotList ${it.message}")
                robotStatus.postValue(snapshotRobots().toList() to GetRobotStatus.FAILED)
                SceneTraceManager.finishTraceWithError(
                    traceId,
                    -1,
                    it.message
                )
            }
        }
    }

    companion object
}
