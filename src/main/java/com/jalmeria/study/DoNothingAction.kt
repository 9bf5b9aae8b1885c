/*
 * A shared no-op callback for places that need a () -> Unit but take no action.
 */
package com.jalmeria.study

internal object DoNothingAction: () -> Unit {
    override fun invoke() {
    }
}
