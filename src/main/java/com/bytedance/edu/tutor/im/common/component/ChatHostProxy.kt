/*
 * Links a host to its view model; by default it consumes no card and reports not ready.
 */
package com.bytedance.edu.tutor.im.common.component

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg

interface ChatHostProxy {
    fun getViewModel(): BaseIMViewModel ?

    fun consumeCard(baseCardMsg: BaseCardMsg): Boolean = false

    fun isReady(): kotlin.Boolean = false

}
