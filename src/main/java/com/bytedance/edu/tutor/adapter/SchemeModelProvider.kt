/*
 * Supplies the activity's scheme model as a function value; each invoke reads the launching intent
 * again instead of caching the result.
 */
package com.bytedance.edu.tutor.adapter

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.PhotoSchemeModel

internal class SchemeModelProvider(private val activity: Activity, private val defaultModel: Parcelable) : () -> Parcelable {
    override fun invoke() = getSchemeModel()

    fun getSchemeModel(): Parcelable {
        val schemeModel = activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        // A missing intent, missing extras or a parcelable of another type all fall back to
        // defaultModel.
        return when (schemeModel) {
            is PhotoSchemeModel -> {
                schemeModel
            }
            else -> {
                defaultModel
            }
        }
    }
}
