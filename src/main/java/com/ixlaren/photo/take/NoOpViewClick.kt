/*
 * Shared click handler that ignores the view it receives, for places that need a listener but no
 * action.
 */
package com.ixlaren.photo.take

import android.view.View

internal object NoOpViewClick : (View) -> Unit {
    override fun invoke(view: View) = Unit
}
