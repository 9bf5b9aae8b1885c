/*
 * Adapts ValueCallback2 callbacks to FrontierMessageManager listeners by wrapping each one so that
 * non-null messages are posted to the main thread. For each kind, two maps keyed by the callback
 * keep its wrapper and its type, because removal needs the exact wrapper object and the type it
 * was added under. Register fills both maps before adding the wrapper; unregister removes the
 * wrapper, then clears both entries.
 */
package com.bytedance.edu.tutor.frontier

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.x.FrontierActionListener
import com.bytedance.edu.tutor.x.FrontierMessageManager
import com.bytedance.edu.tutor.x.RemindListener
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessageAction
import hippo.common.frontier.kotlin.FrontierMessageRemind
import hippo.common.frontier.kotlin.RemindType
import java.util.concurrent.ConcurrentHashMap

class IMessageDispatcherImpl : IMessageDispatcher {
    /**
     * Keeps the wrapper so the very object that was added can be handed back to
     * removeActionListener.
     */
    private val actionMap =
        ConcurrentHashMap<ValueCallback2<FrontierMessageAction>, FrontierActionListener>()
    private val typeActionMap =
        ConcurrentHashMap<ValueCallback2<FrontierMessageAction>, ActionType>()
    private val typeRemindMap =
        ConcurrentHashMap<ValueCallback2<FrontierMessageRemind>, RemindType>()
    private val remindMap = ConcurrentHashMap<ValueCallback2<FrontierMessageRemind>, RemindListener>()
    /**
     * Main-looper handler; every wrapped callback is posted through it and runs on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    override fun registerAction(
        actionType: ActionType,
        messageListener: ValueCallback2<FrontierMessageAction>
    ) {
        // One callback may serve several types; only a repeat for the same type drops the old wrapper.
        if (typeActionMap[messageListener] == actionType) {
            unRegisterAction(messageListener)
        }
        // Null messages are dropped and the rest are posted, so onValue runs later on the main
        // thread and never inline.
        actionMap[messageListener] =
            FrontierActionListener {
                runUI { it?.let(messageListener::onValue) }
            }
        typeActionMap[messageListener] = actionType
        actionMap[messageListener]?.also {
            FrontierMessageManager.addActionListener(actionType, it)
        }
    }

    // Delivers the task on the main thread.
    fun runUI(task: Runnable) {
        uiHandler.post(task)
    }

    override fun unRegisterAction(messageListener: ValueCallback2<FrontierMessageAction>) {
        // Does nothing for a callback that was never registered or is already removed; nothing is
        // removed unless both the wrapper and the type are recorded.
        actionMap[messageListener]?.also { action ->
            val type = typeActionMap[messageListener]
            type?.also {
                FrontierMessageManager.removeActionListener(type, action)
                actionMap.remove(messageListener)
                typeActionMap.remove(messageListener)
            }
        }
    }

    override fun registerRemind(
        remindType: RemindType,
        messageListener: ValueCallback2<FrontierMessageRemind>
    ) {
        // Unlike registerAction, no earlier wrapper is unregistered first; both map entries are
        // just overwritten with the newest wrapper and type.
        remindMap[messageListener] =
            RemindListener { runUI { it?.let(messageListener::onValue) } }
        typeRemindMap[messageListener] = remindType
        remindMap[messageListener]?.also {
            FrontierMessageManager.addRemindListener(remindType, it)
        }
    }

    override fun unRegisterRemind(messageListener: ValueCallback2<FrontierMessageRemind>) {
        remindMap[messageListener]?.also { remindListener ->
            val type = typeRemindMap[messageListener]
            type?.also {
                FrontierMessageManager.removeRemindListener(type, remindListener)
                remindMap.remove(messageListener)
                typeRemindMap.remove(messageListener)
            }
        }
    }
}
