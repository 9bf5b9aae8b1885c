/*
 * Parses each long-connection payload as a FrontierMessage and fans it out to listeners registered
 * per action type or per remind type. The object subscribes to WsChannelMessageDispatcher on first
 * initialization. Listener lookup and callbacks run under the object's own monitor, which is the
 * same lock the @Synchronized add and remove methods take. Callbacks therefore block registration
 * until they return.
 */
package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.tools.JsonUtils
import com.ss.android.agilelogger.ALog

import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessage
import hippo.common.frontier.kotlin.FrontierMessageType
import hippo.common.frontier.kotlin.RemindType

object FrontierMessageManager : WsChannelMessageListener {

    /**
     * Lists are created on first add and remain, possibly empty, after removals.
     */
    private val actionListeners: MutableMap<ActionType?, MutableList<FrontierActionListener>> =
        mutableMapOf()
    private val remindListeners: MutableMap<RemindType?, MutableList<RemindListener>> =
        mutableMapOf()

    init {
        // 注册到长连接消息分发
        WsChannelMessageDispatcher.addListener(this)
    }

    override fun onMessage(wsChannelMsg: WsChannelMsg) {
        com.bytedance.common.utility.b.a_2.a().execute {
            // this is the manager object, used by handleMessage as its lock.
            handleMessage(wsChannelMsg, this)
        }
    }

    private fun handleMessage(wsChannelMsg: WsChannelMsg, manager: FrontierMessageManager) {
        // Payload bytes are decoded with the platform default charset.
        val msg = String(wsChannelMsg.payload)

        val frontierMessage: FrontierMessage? =
            JsonUtils.fromJson<FrontierMessage>(msg, FrontierMessage::class.java)

        // Unparseable JSON or a missing message type is logged with the raw text and dropped.
        if (frontierMessage == null || frontierMessage.frontierMessageType == null) {
            ALog.e("FrontierMessageManager", "onReceive parse error:$msg")
            return
        }
        synchronized(manager, {
            when (frontierMessage.frontierMessageType) {
                FrontierMessageType.Action -> {
                    // toList snapshots the list, so a callback that edits listeners cannot disturb
                    // the loop. A null actionInfo looks up a null key, which add never creates.
                    actionListeners[frontierMessage.actionInfo?.actionType]?.toList()?.forEach {
                        it.onAction(frontierMessage.actionInfo)
                    }
                }

                FrontierMessageType.Remind -> {
                    remindListeners[frontierMessage.remindInfo?.remindType]?.toList()?.forEach {
                        it.onRemind(frontierMessage.remindInfo)
                    }
                }

                else -> {}
            }
        })
    }

    /**
     * Returns the result of add, which is true for a MutableList; duplicates are kept and notified
     * twice.
     */
    @Synchronized
    fun addActionListener(actionType: ActionType, messageListener: FrontierActionListener) =
        actionListeners
            .apply {
                if (this[actionType] == null) {
                    put(actionType, mutableListOf())
                }
            }[actionType]
            ?.add(messageListener) ?: false

    @Synchronized
    fun removeActionListener(actionType: ActionType, messageListener: FrontierActionListener) =
        actionListeners.takeIf { it[actionType] != null }
            ?.get(actionType)
            ?.remove(messageListener) ?: false

    @Synchronized
    fun addRemindListener(remindType: RemindType, messageListener: RemindListener) =
        remindListeners
            .apply {
                if (this[remindType] == null) {
                    put(remindType, mutableListOf())
                }
            }[remindType]!!
            .add(messageListener)

    @Synchronized
    fun removeRemindListener(remindType: RemindType, messageListener: RemindListener) =
        remindListeners.takeIf { it[remindType] != null }
            ?.get(remindType)
            ?.remove(messageListener) ?: false
}
