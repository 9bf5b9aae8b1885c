/*
 * Supplies the page's scheme model from the launching intent's extras, or a given fallback.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import android.app.Activity
import android.os.Parcelable

import com.bytedance.edu.tutor.roma.PhotoTransDetailSchemeModel

internal class SchemeModelGetter(private val activity: Activity, private val fallback: Parcelable) : () -> Parcelable {

  override fun invoke(): Parcelable {
    val data = activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
    // A missing intent, extras or key, or a value of another type, all yield fallback.
    return data as? PhotoTransDetailSchemeModel ?: fallback
  }

}
