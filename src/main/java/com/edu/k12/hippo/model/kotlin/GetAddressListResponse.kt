/*
 * Gson-mapped response for the address list: a mutable info_list of AddressInfo entries alongside
 * the status_info object.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetAddressListResponse(
        @SerializedName("info_list")
        var infoList: MutableList<AddressInfo>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
