/*
 * Gson-mapped, Serializable result of deleting an address; it carries only the status_info object.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DeleteAddressResponse (
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
