package com.ixlaren.photo.take

import android.view.View

/**
 * 空的点击回调
 */
internal object NoOpClickListener : (View) -> Unit {
    /**
     * Ignores the view; fits wherever a non-null click callback is required.
     */
    override fun invoke(view: View) {}
}
