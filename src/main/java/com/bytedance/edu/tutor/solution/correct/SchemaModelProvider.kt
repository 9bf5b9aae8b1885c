/*
 * Supplies the parcelable stored under param_schema_model in the launching intent's extras,
 * falling back to the given parcelable when there is none.
 */
package com.bytedance.edu.tutor.solution.correct

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel

/**
 * 提供 Schema 上携带的数据，如果没有，则提供 fallback。
 */
class SchemaModelProvider(
        private val activity: Activity,
        private val fallback: Parcelable
) : () -> Parcelable {
    fun getSchemaModel(): Parcelable {
        return activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
                // A missing intent, missing extras, missing key, or a parcelable of another type
                // all yield the fallback.
                as? PageCorrectActivitySchemaModel ?: fallback
    }

    override fun invoke(): Parcelable {
        return getSchemaModel()
    }
}
