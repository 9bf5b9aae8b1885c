package com.bytedance.edu.common.roma.util

import android.app.Activity
import android.os.Parcelable

/**
 * The route model that the router handed this activity (the intent's "param_schema_model"), read
 * on first use; null when it is missing or of another type.
 */
inline fun <reified T : Parcelable> Activity.parcelableExtra(): Lazy<T?> =
    lazy(LazyThreadSafetyMode.NONE) { intent?.extras?.getParcelable<Parcelable>("param_schema_model") as? T }
