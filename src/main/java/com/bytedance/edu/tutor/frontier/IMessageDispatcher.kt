/*
 * Service contract for subscribing callbacks to frontier actions, keyed by ActionType, and to
 * reminds, keyed by RemindType. Unregister takes only the callback, so an implementation must
 * remember which type the callback was registered under.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.news.common.service.manager.IService
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessageAction
import hippo.common.frontier.kotlin.FrontierMessageRemind
import hippo.common.frontier.kotlin.RemindType

interface IMessageDispatcher : IService {
    fun registerAction(actionType: ActionType, messageListener: ValueCallback2<FrontierMessageAction>)
    fun unRegisterAction(messageListener: ValueCallback2<FrontierMessageAction>)
    fun registerRemind(remindType: RemindType, messageListener: ValueCallback2<FrontierMessageRemind>)
    fun unRegisterRemind(messageListener: ValueCallback2<FrontierMessageRemind>)
}
