package com.bytedance.edu.tutor.kv

import android.content.Context

/** The shared, cached preferences file [name] for this context. */
fun Context.getPreferences(name: String, multiProcess: Boolean = false) =
    SharedPreferencesCache.getPreferences(this, name, multiProcess)
