/*
 * Wraps a list of envelope items as one Gson-mapped, Serializable request.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PushRequestV2(
    @field:SerializedName("EnvelopeItems")
    var envelopeItems: List<EnvelopeItem>,
): Serializable
