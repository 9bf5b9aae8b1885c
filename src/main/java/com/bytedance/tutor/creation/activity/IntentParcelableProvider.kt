/*
 * Supplies the screen's parameter model. The intent extra under param_schema_model is used only
 * when it is a CreationDetailModel. Otherwise, including when the extra is missing, the fallback
 * passed in is returned.
 */
package com.bytedance.tutor.creation.activity

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.CreationDetailModel

class IntentParcelableProvider(private val activity: Activity, private val paramSchemaModel: Parcelable?) :
        () -> Parcelable? {
    override fun invoke(): Parcelable? {
        val parcelable = activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        return if (parcelable !is CreationDetailModel) paramSchemaModel else parcelable
    }
}
