/*
 * Pairs an Opt with the SelectCardItem it came from and an enabled flag, false unless given.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptData(
    @JvmField val opt: Opt,
    @JvmField val rawData: SelectCardItem,
    @JvmField val enabled: Boolean = false
) {
    init {
        MethodCollector.i(6343)
        MethodCollector.o(6343)
    }
}
