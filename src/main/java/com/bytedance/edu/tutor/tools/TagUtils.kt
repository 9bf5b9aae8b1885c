package com.bytedance.edu.tutor.tools

import android.content.Context

/**
 * View tags named after id resources: a layout marks a view with android:tag="<id name>" and code
 * finds it with findViewWithTag(TagUtils.getTag(context, R.id.<id name>)).
 */
object TagUtils {
    fun getTag(context: Context, id: Int): String = context.resources.getResourceEntryName(id)
}
