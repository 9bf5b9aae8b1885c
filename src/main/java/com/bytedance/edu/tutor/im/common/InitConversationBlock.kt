/*
 * Opens a conversation inside a view-model API scope with a cache-first flow. When the init cache
 * is enabled, a cached response is looked up under a key made from the request serialized to JSON,
 * and a hit is delivered at once; on a miss the callback is reset. After that the server is
 * called. A successful reply is delivered only when nothing was cached. It is written back to the
 * cache when its conversation id or config differs from the cached one, which also fires
 * onItemChanged when a cached copy was shown. A failed status goes to onItemUpdated, and failures
 * of the call block go to the scope's onFailure handler.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.util.ChatMonitor
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.InitCacheManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.utils.isSuccess
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

class InitConversationBlock(private val request: OpenConversationRequest, private val model: BaseIMViewModel) :
    Function1<ViewModelApiScope, Unit> {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.call {
            Logger2.info("BaseIMViewModel", "start try openConversation from cache and net")
            // The whole request becomes the key, so a change in any request field reads and writes
            // a separate cache entry.
            val cacheKey = JsonConverter.toJson(request)
            val callback = OpenConversationCallback(model)
            val openConversationCache = if (InitCacheManager.isInitCacheEnabled()) {
                // A missing or unparsable cached entry is treated as no cache, so the open still
                // goes on to the network.
                try {
                    val data = ChatSp.getCachedString(cacheKey)
                    GsonFactory.getGson().fromJson(data, OpenConversationResponse::class.java)
                } catch (_: Exception) {
                    null
                }
            } else {
                null
            }
            Logger2.info("InitCacheManager", "cacheKey is: $cacheKey")
            if (openConversationCache != null) {
                Logger2.info("InitCacheManager", "on cached ${JsonConverter.toJson(openConversationCache)} cacheKey is: $cacheKey")
                callback.onItemInserted(openConversationCache, true)
            } else {
                Logger2.info("InitCacheManager", "not cached cacheKey is: $cacheKey")
                callback.onReset()
            }
            val openConversationResponse =
                    BrisaBexApiService.openConversationSync(
                        request
                    )
            if (isSuccess(openConversationResponse.statusInfo)) {
                if (openConversationCache == null) {
                    Logger2.info("InitCacheManager", "on net ${JsonConverter.toJson(openConversationResponse)} cacheKey is: $cacheKey")
                    callback.onItemInserted(openConversationResponse,false)
                }
                // Rewrite the cache only when the server returned another conversation or config
                val conversationReturn = openConversationCache?.conversationId == openConversationResponse.conversationId
                // Configs are compared by their JSON text, not by object equality.
                val configReturn = JsonConverter.toJson(openConversationCache?.conversationConf) == JsonConverter.toJson(openConversationResponse.conversationConf)
                // With no cache, the id check compares null with the reply's id, so a reply with
                // an id is always written to the cache. onItemChanged is skipped in that case
                // because the reply was already delivered through onItemInserted.
                if (!conversationReturn || !configReturn) {
                    if (InitCacheManager.isInitCacheEnabled()) {
                        InitCacheManager.putCache(cacheKey,JsonConverter.toJson(openConversationResponse))
                        Logger2.info("InitCacheManager", "cache new ${JsonConverter.toJson(openConversationResponse)} cacheKey is: $cacheKey")
                        if (openConversationCache != null){
                            Logger2.info("InitCacheManager", "on update ${JsonConverter.toJson(openConversationResponse)} cacheKey is: $cacheKey")
                            callback.onItemChanged(openConversationResponse)
                        }
                    }
                }
            } else {
                Logger2.info("InitCacheManager", "failed net cacheKey is: $cacheKey, cache success: ${openConversationCache != null}")
                // Passes along whether a cached response was delivered earlier, so the failed
                // reply can be handled with that in mind.
                callback.onItemUpdated(openConversationResponse, openConversationCache != null)
            }
        }
        // Covers failures that the scope reports for the call block. It records a server error on
        // the chat monitor and posts FAILED as the conversation status.
        viewModelApiCall.onFailure {
            Logger2.info("BaseIMViewModel", "withFailureCallback openConversation ${it.message}")
            model.chatMonitor.reportError(ChatMonitor.Companion.InitConversationError.ServerError, it.message)
            model.mutableConversationStatus.postValue(ConversationStatus.FAILED)
        }
    }
}
