/*
 * Keeps the bodies of messages that failed to update, keyed by message id, and drives a repair
 * flow whose results are reported as "message_update_failed" events. cacheFailedMessage stores the
 * body and reports the failure. repairMessage moves that body's version into versionCache, asks
 * MessageSender to repair the message and reports repaired "0". checkRepairedMessage compares a
 * later message's version with the stored one and reports repaired "1" on a match. Both maps are
 * read and written only inside main-handler posts, so for one id the three calls report anything
 * only in this order.
 */
package com.bytedance.edu.tutor.im

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessageSender
import com.bytedance.im.core.internal.handler.base.HandlerSwitch
import com.bytedance.im.core.proto.MessageBody
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import java.util.HashMap

/**
 * 缓存失败消息的 body，修复后比对版本并上报结果
 */
object InvalidMessageCache {
    
    /**
     * Bodies waiting for repair. repairMessage removes an entry when it uses it, and a second
     * failure for the same id overwrites the earlier body.
     */
    private val bodyCache = HashMap<Long, MessageBody>()
    
    /**
     * Version taken from the body at repair time. The entry stays until checkRepairedMessage sees
     * a message with that same version.
     */
    private val versionCache = HashMap<Long, Long>()
    
    /**
     * All map access is posted here, so both HashMaps are used only from the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * 缓存失败的消息，用于纠错
     */
    fun cacheFailedMessage(
        messageId: Long,
        conversationId: String?,
        body: MessageBody?
    ) {
        ALog.e("IMInvalidMessageCache", "$messageId on failed msg detected post")
        mainHandler.post {
            // A null body is not cached, so a later repairMessage for this id does nothing, but
            // the failure event is still sent.
            if (body != null) {
                ALog.e("IMInvalidMessageCache", "$messageId on failed msg detected post execute")
                bodyCache[messageId] = body
            }
            // Event tracking runs through AsyncRunner, off the main thread.
            AsyncRunner.execute({
                JSONObject().apply {
                    put("conversation_id", conversationId)
                    put("message_id", messageId)
                }.let {
                    TutorEventTracker.trackEvent("message_update_failed", it, context = AppContextHolder.getAppContext())
                }
            })
        }
    }
    
    /**
     * 修复失败的消息
     */
    fun repairMessage(
        messageId: Long,
        conversation: Conversation?,
        success: (ImMessage) -> Unit
    ) {
        ALog.e("IMInvalidMessageCache", "$messageId on repairing post")
        mainHandler.post {
            // With no cached body the lambda ends here and sends no event.
            bodyCache[messageId]?.run {
                val repairedVersion = version
                versionCache[messageId] = repairedVersion
                // The body is removed before the conversation check, so a null conversation drops
                // it for good while its version stays recorded.
                bodyCache.remove(messageId)
                ALog.e("IMInvalidMessageCache", "$messageId on repairing")
                if (conversation == null) {
                    ALog.e("IMInvalidMessageCache", "$messageId on repairing failed return")
                    return@post
                }
                // 修复请求发出期间临时关闭该开关
                HandlerSwitch.enabled = false
                // enabled is set back to true as soon as this call returns, not inside the
                // callbacks.
                MessageSender.repairMessage(
                    messageId,
                    conversation,
                    object : Callback2<ImMessage> {
                        override fun onSuccess(result: ImMessage?) {
                            // A null result is only logged, and success is not invoked.
                            if (result == null) {
                                ALog.e("IMInvalidMessageCache", "$messageId on repairing success, but message is null.")
                                return
                            }
                            ALog.e("IMInvalidMessageCache", "$messageId on repairing success")
                            success(result)
                        }
                        
                        override fun onError(error: IMError?) {
                            ALog.e("IMInvalidMessageCache", "$messageId on repairing failed ${error?.errorMsg}")
                        }
                    }
                )
                HandlerSwitch.enabled = true

                // This repaired "0" event is sent right after the request is issued, whatever the
                // callback outcome turns out to be.
                AsyncRunner.execute({
                    JSONObject().apply {
                        put("conversation_id", conversation_id)
                        put("message_id", messageId)
                        put("repaired", "0")
                    }.let {
                        TutorEventTracker.trackEvent("message_update_failed", it, context = AppContextHolder.getAppContext())
                    }
                })
            }
        }
    }
    
    /**
     * 检查修复后的消息版本是否与缓存的版本一致
     */
    fun checkRepairedMessage(messageId: Long, message: ImMessage) {
        ALog.e("IMInvalidMessageCache", "$messageId on repair check post")
        mainHandler.post {
            val newVersion = message.version
            versionCache[messageId]?.run {
                // On a mismatch the entry is kept. For example, with 5 stored, a check with 6 does
                // nothing, and a later check with 5 reports and removes the entry.
                if (newVersion == this) {
                    ALog.e("IMInvalidMessageCache", "$messageId on repaired")
                    versionCache.remove(messageId)

                    AsyncRunner.execute({
                        JSONObject().apply {
                            put("conversation_id", message.conversationId)
                            put("message_id", messageId)
                            put("repaired", "1")
                        }.let {
                            TutorEventTracker.trackEvent("message_update_failed", it, context = AppContextHolder.getAppContext())
                        }
                    })
                }
            }
        }
    }

}
