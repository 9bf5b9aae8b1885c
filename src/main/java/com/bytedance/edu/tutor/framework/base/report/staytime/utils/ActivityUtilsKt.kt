/*
 * Activity helpers: a class name that falls back to the binary name when there is no canonical
 * name, a random UUID string, and a per-activity key-value map kept as a decor view tag under
 * R.id.b5.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.utils

import android.app.Activity
import com.SystemApiHooks
import com.brisabex.hippo.R
import java.util.UUID

fun Activity.getActivityClassName(): String {
    return this::class.java.let {
        it.canonicalName ?: it.name
    }
}

fun randomUuid(): String = UUID.randomUUID().toString()

fun <T> Activity.getActivityTag(key: String): T? {
    val tags = SystemApiHooks.getDecorView(window).getTag(R.id.b5)
    return (tags as? HashMap<String?, Any?>)?.get(key) as? T
}

fun Activity.setActivityTag(key: String, value: Any?) {
    var tags = SystemApiHooks.getDecorView(window).getTag(R.id.b5) as? HashMap<String, Any?>
    // The map is created and attached on the first set; until then getActivityTag returns null.
    if (tags == null) {
        tags = HashMap<String, Any?>()
        SystemApiHooks.getDecorView(window).setTag(R.id.b5, tags)
    }
    tags[key] = value
}
