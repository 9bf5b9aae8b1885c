/*
 * Formats a recognition intent as the string form of its type field.
 */
package com.bytedance.edu.tutor.adapter

import com.ixlaren.photo.model.RecognitionIntentType

object IntentTypeFormatter {
    fun format(it: RecognitionIntentType): CharSequence {
        return it.type.toString()
    }
}
