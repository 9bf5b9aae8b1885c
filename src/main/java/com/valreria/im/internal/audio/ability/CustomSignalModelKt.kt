/*
 * Serializes the model through GsonHolder, returning an empty string when it gives null.
 */
package com.valreria.im.internal.audio.ability

import com.valreria.im.internal.serialize.json.GsonHolder

fun CustomSignalModel.toJson(): String {
    return GsonHolder.toJson(this) ?: ""
}
