/*
 * Data class pairing an integer channel id with its info object, compared by value over both.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.common.wschannel.a_2

data class ChannelInfoWrapper(
    val channelId: Int,
    val info: a_2
)
