/*
 * Serializable holder for optional per-channel string extras, with a fixed serialVersionUID.
 */
package com.bytedance.geckox.policy.meta

import java.io.Serializable

class ChannelMetaDataItem(
    val bizExtra: Map<String, String>?) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
