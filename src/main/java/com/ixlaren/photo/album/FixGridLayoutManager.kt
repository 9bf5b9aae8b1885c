package com.ixlaren.photo.album

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

// Grid layout manager with predictive item animations turned off.
class FixGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * Returning false makes RecyclerView skip predictive pre-layout for item changes.
     */
    override fun supportsPredictiveItemAnimations() = false
}
