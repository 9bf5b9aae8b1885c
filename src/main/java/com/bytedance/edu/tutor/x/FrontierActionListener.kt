/*
 * Declares the callback that receives the action part of a parsed frontier message.
 */
package com.bytedance.edu.tutor.x

import hippo.common.frontier.kotlin.FrontierMessageAction

fun interface FrontierActionListener {
    fun onAction(frontierMessageAction: FrontierMessageAction?)
}
