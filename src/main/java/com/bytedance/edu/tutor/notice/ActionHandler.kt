/*
 * A contract that takes an ActionType and an optional value and returns a Boolean.
 */
package com.bytedance.edu.tutor.notice

import hippo.common.frontier.kotlin.ActionType

interface ActionHandler{
    fun handle(actionType: ActionType, value: Any?): Boolean
}
