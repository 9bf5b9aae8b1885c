/*
 * Supplies the tag and resource-name parts of ViewPathResolver's unique id.
 */
@file:JvmName("ViewTagUtils")

package com.bytedance.edu.tutor.control

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import com.brisabex.hippo.R

private val scratchRectA = Rect()
private val scratchRectB = Rect()

fun getResourceName(view: View): String {
    // Gives "no-id" when the view has no id or its id has no resource entry.
    return if (view.id == View.NO_ID) {
        "no-id"
    } else {
        try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Resources.NotFoundException) {
            "no-id"
        }
    }
}

/**
 * Returns the nearest String tag under R.id.alo, on the view or an ancestor, or "" if there is
 * none; a tag that is not a String is skipped.
 */
fun getViewTag(view: View): String {
    // 尝试获取当前 view 的 tag
    val tag = view.getTag(R.id.alo) as? String
    if (tag != null) return tag

    // 如果没找到，且父view是View，则递归向上找
    return (view.parent as? View)?.let { getViewTag(it) } ?: ""
}
