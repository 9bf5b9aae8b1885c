/*
 * Declares one method returning a View.OnLongClickListener, which may be null.
 */
package com.bytedance.ies.bullet.container.longclick

import android.view.View

interface LongClickListenerProvider {
    fun getOnLongClickListener(): View.OnLongClickListener?
}
