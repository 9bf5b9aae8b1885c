/*
 * Sets the k field of each n it receives to enabled.
 */
package com.bytedance.android.anniex.resource

import com.bytedance.forest.model.n

internal class ParamsFlagSetter(
    private val enabled: Boolean
) : (n) -> Unit {
    override fun invoke(params: n) {
        params.k = enabled
    }
}
