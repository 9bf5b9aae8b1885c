/*
 * Declares the callback that receives the remind part of a frontier message.
 */
package com.bytedance.edu.tutor.x

import hippo.common.frontier.kotlin.FrontierMessageRemind

fun interface RemindListener {
    fun onRemind(frontierMessageRemind: FrontierMessageRemind?)
}
