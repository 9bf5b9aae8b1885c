/*
 * A no-argument callback that does nothing, for places requiring some callback.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

internal object NoOpActionB : () -> Unit {
    override fun invoke() = Unit
}
