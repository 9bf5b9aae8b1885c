/*
 * Reads the page model from the intent extras under param_schema_model, returning defaultModel
 * when the intent, extras or key is missing or the value is another Parcelable type.
 */
package com.jalmeria.historyv2

import android.app.Activity
import android.os.Parcelable
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModelV2

/**
 * 读取页面参数，类型不符时返回默认值
 */
class SchemeModelProvider(private val activity: Activity, private val defaultModel: Parcelable) : () -> Parcelable {
    override fun invoke(): Parcelable {
        val extras = this.activity.intent?.extras
        val parcelable = extras?.getParcelable<Parcelable>("param_schema_model")
        return if (parcelable is StudyHistorySchemeModelV2) parcelable else this.defaultModel
    }
}
