package com.bytedance.edu.tutor.im.business.qaChat

/**
 * An entrance under a question's chat as its observers see it: how it is offered, its subtitle
 * and whether it may be used now.
 */
data class EntranceInfo(
    val strategy: EntranceStrategy?,
    val subTitle: String = "",
    val enabled: Boolean = true
)
