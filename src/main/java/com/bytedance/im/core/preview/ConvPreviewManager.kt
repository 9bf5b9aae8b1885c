/*
 * Keeps a cached, highest-index-first list of preview messages for one conversation in step with
 * the server. loadMessages fetches a page through PreviewMessagesRequest and merges it into
 * messageList. onNewMessage, reached through managersByCid, either appends a pushed message that
 * directly follows maxIndex or reloads the newer side. dispatchServerMessage routes extension
 * changes to notifyMessageChanged. The lateinit fields must be assigned before any of these run.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.MessagePage
import com.bytedance.im.core.internal.model.badge.CmdRegistry
import com.bytedance.im.core.internal.utils.ImLogger
import com.bytedance.im.core.internal.utils.MessageFactory
import com.bytedance.im.core.internal.utils.MessageList
import com.bytedance.im.core.internal.utils.MessageValidator
import com.bytedance.im.core.proto.IndexSkipRange
import com.bytedance.im.core.proto.MessageBody
import com.bytedance.im.core.proto.MessageDirection
import com.bytedance.im.core.proto.NewMessageNotify
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody
import java.util.concurrent.ConcurrentHashMap

class ConvPreviewManager {

    lateinit var listeners: ArrayList<ConvPreviewListener>

    lateinit var messageList: MessageList

    /**
     * Only the gap reload in onNewMessage reads this field, and it is that request's limit;
     * loadMessages uses its own pageSize parameter, which shadows it.
     */
    var pageSize = 0

    /**
     * Guards against overlapping loads: it is set just before sending and cleared in both
     * callbacks.
     */
    var loading = false

    lateinit var conversationId: String

    var conversationShortId: Long = 0

    var conversationType: Int = 0

    /**
     * 是否加载了最新消息
     */
    var upToNewest: Boolean = false
    /**
     * Index of messageList.first(), which is the highest index because the list is kept
     * highest-first; a pushed message must continue from it.
     */
    var maxIndex: Long = 0


    companion object {

        val managersByCid: ConcurrentHashMap<String, ConvPreviewManager> = ConcurrentHashMap()

        init {
            // Runs once the class is initialised, which is when preview notify commands start
            // reaching PreviewMsgNotifyHandler.
            CmdRegistry.register(PreviewCmdFactory)
        }

        @JvmStatic
        fun dispatchServerMessage(cid: String, msg: MessageBody) {
            val previewManager = managersByCid.get(cid)
            if (previewManager != null) {
                val ext = msg.ext
                // Identify the message by the server id in the body field
                previewManager.notifyMessageChanged(msg.server_message_id!!, ext);
            }
        }
    }


    fun loadMessages(direction: MessageDirection, anchorIndex: Long, pageSize: Int
                     , listener: Callback2<MessagePage>, indiceSkip: List<IndexSkipRange>? = null) {
        // A second call while a request is pending fails at once with code -1 and sends nothing.
        if (loading) {
            listener.onError(IMError.builder().code(-1).message("is loading now").error)
            return
        }
        val requestTask = PreviewMessagesRequest(object : Callback2<PreviewerMessagesInConversationResponseBody>() {

            override fun onSuccess(responseBody: PreviewerMessagesInConversationResponseBody) {
                loading = false
                responseBody.let {
                    var messages = convertMessages(it.messages)
                    if (messages == null){
                        messages = emptyList()
                    }
                    // NEWER appends, OLDER prepends, and any other direction replaces the whole
                    // cache; the sort below sets the final order either way.
                    when (direction) {
                        MessageDirection.NEWER -> {
                            messageList.append(messages)
                        }
                        MessageDirection.OLDER -> {
                            messageList.prepend(messages)
                        }
                        else -> {
                            messageList.clear()
                            messageList.append(messages)
                        }
                    }

                    if (messageList.size > 1) {
                        messageList.sortWith(MessageIndexComparator())
                    }
                    if (!messageList.isEmpty()) {
                        maxIndex = messageList.first().index
                    }

                    // The page holds only this batch, not the whole cache; its third argument is
                    // the batch's lowest index, e.g. 7 for indices 9, 7, 8, or -1 when the batch
                    // is empty.
                    val messagePage = MessagePage(messages, anchorIndex, messages.minByOrNull { it.index }?.index
                        ?: -1, conversationShortId, conversationId)
                    messagePage.hasMore = it.has_more == true
                    ImLogger.info("ConvPreviewManager loadMsg responseBody.has_more " + it.has_more + ",dirt " + direction)
                    // A NEWER page whose has_more is false or missing means the cache reaches the
                    // latest message, which lets onNewMessage accept pushes.
                    if (direction.value == MessageDirection.NEWER.value && it.has_more != true) {
                        upToNewest = true
                    }
                    listener.onSuccess(messagePage)
                }
            }


            override fun onError(error: IMError) {
                loading = false
                listener.onError(error)
                // Errors reach both the caller and every registered listener, whereas a success
                // goes only to the caller.
                dispatchError(error)
            }
        })
        loading = true
        requestTask.sendRequest(conversationId, conversationShortId, conversationType, direction, anchorIndex, pageSize, 0, indiceSkip)
        return
    }

    fun dispatchPage(pageData: MessagePage) {
        for (listener in listeners) {
            listener.onPageLoaded(pageData)
        }
    }

    fun dispatchError(error: IMError) {
        for (listener in listeners) {
            listener.onError(error)
        }
    }

    fun notifyMessageChanged(messageId: Long, newExt:MutableMap<String, String?>?) {
        // msg is null when the message is not cached; listeners are still called, with a null
        // message and a null old extension.
        val msg: ImMessage? = messageList.firstOrNull { it.msgId == messageId }
        listeners.forEach {
            it.onMessageUpdated(msg, msg?.ext, newExt )
        }
    }

    fun onNewMessage(msgBody: NewMessageNotify) {
        if (!upToNewest) {
            ImLogger.debug("onReceiveMsg no isUpToNewest")
            return
        }

        // A gap before this message means the newer page has to be fetched again
        if (msgBody.previous_msg_index_in_conv == null || msgBody.previous_msg_index_in_conv != maxIndex) {
            ImLogger.debug("onReceiveMsg not continue = " + msgBody.previous_msg_index_in_conv + " maxIndex =" + maxIndex)
            // Example: maxIndex 40 and a previous index of 38 means 39 is missing, so the newer
            // side is fetched again from 40 and handed to listeners. If a load is already running,
            // the rejection lands in the empty error callback and the push is not applied.
            loadMessages(MessageDirection.NEWER, maxIndex, pageSize, object : Callback2<MessagePage>() {
                override fun onSuccess(result: MessagePage) {
                    dispatchPage(result)
                }

                override fun onError(error: IMError?) {
                }
            })
        } else {
            ImLogger.debug("onReceiveMsg not continue  = " + msgBody.previous_msg_index_in_conv)
            val converted = convertMessages(listOf(msgBody.message))
            this.messageList.append(converted)
            if (messageList.size > 1) {
                messageList.sortWith(MessageIndexComparator())
            }
            // Re-sorting keeps the highest index first, e.g. a previous index of 40 and its own
            // index of 41 moves maxIndex to 41.
            maxIndex = messageList.first().index
            val converts = convertMessages(listOf(msgBody.message))
            val messagePage = MessagePage(converts, maxIndex, msgBody.message.index_in_conversation,
                conversationShortId, conversationId)
            dispatchPage(messagePage)
        }
    }

    /**
     * Never returns null: a null list yields an empty one, and bodies that fail MessageValidator
     * are skipped.
     */
    fun convertMessages(messageBodyList: List<MessageBody>?): List<ImMessage>? {
        val messageList: MutableList<ImMessage> = ArrayList()
        if (messageBodyList == null) {
            return messageList
        }
        for (messageBody in messageBodyList) {
            if (!MessageValidator.isValid(messageBody)) {
                continue
            }
            var uuid: String? = null
            // The client message id stored under s:client_message_id in ext, if any, becomes the
            // created message's first argument.
            if (messageBody.ext != null && messageBody.ext.containsKey("s:client_message_id")) {
                uuid = messageBody.ext["s:client_message_id"]
            }
            val msg = MessageFactory.createMessage(uuid, null, messageBody, false, true)
            messageList.add(msg)
        }
        return messageList
    }

}
