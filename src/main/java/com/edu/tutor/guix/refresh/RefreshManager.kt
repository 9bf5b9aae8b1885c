package com.edu.tutor.guix.refresh

import android.content.Context
import androidx.core.content.ContextCompat
import com.brisabex.hippo.R

/**
 * Readies pull-to-refresh for a page before its views are built: the load-more footer's progress
 * drawable is loaded once into the resources' cache, so the first footer does not decode it.
 */
object RefreshManager {
    fun init(context: Context) {
        ContextCompat.getDrawable(context, R.drawable.tutor_load_more_loading_progress)
    }
}
