/*
 * Supplies the page's schema model on demand by reading it from the activity's intent on every
 * call.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel

class SchemaModelProvider(private val activity: Activity, private val fallback: Parcelable?) : () -> Parcelable?
{
    override fun invoke(): Parcelable?
    {
        return getSchemaModel()
    }

    private fun getSchemaModel(): Parcelable?
    {
        val schema = activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        // Any other Parcelable type, or a missing extra or intent, yields the fallback.
        return if (schema is PageSearchActivitySchemaModel) schema else fallback
    }
}
