/*
 * A no-argument callback that does nothing, for places requiring some callback.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

internal object NoOpActionA : () -> Unit {
    override fun invoke() = Unit
}
