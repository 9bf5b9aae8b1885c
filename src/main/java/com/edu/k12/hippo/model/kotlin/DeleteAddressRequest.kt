/*
 * Wraps one numeric address id, which Gson serializes under the address_id key.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteAddressRequest (
    @SerializedName ("address_id")
    var addressId: Long
    ) : Serializable {
    }
