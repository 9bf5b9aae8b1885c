/*
 * Reads the scheme model from the activity's intent extras.
 */
package com.bytedance.edu.tutor.study.oral

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.OralPracticeSchemeModel

class SchemaModelProvider(private val activity: Activity, private val default:Parcelable): () -> Parcelable? {

    override fun invoke(): Parcelable? {
        return activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model").let {
            // Missing extras or a Parcelable of another type both fall back to the given default.
            it as? OralPracticeSchemeModel ?: default
        }
    }
}
