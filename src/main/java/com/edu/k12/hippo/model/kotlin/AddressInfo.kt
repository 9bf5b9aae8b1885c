/*
 * Holds one postal address read from or written to JSON, with Gson mapping each snake_case key to
 * its property.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Ids arrive both as Long and as strings under separate keys and are filled independently, so
 * nothing ties addressId to addressIdStr.
 */
data class AddressInfo(

    @SerializedName("address_id")
    var addressId: Long,

    @SerializedName("user_id")
    var userId: Long,

    @SerializedName("contact_name")
    var contactName: String,

    @SerializedName("contact_phone")
    var contactPhone: String,

    @SerializedName("province")
    var province: GeoInfo,

    @SerializedName("city")
    var city: GeoInfo,

    @SerializedName("district")
    var district: GeoInfo,

    @SerializedName("address_detail")
    var addressDetail: String,

    @SerializedName("is_default")
    var isDefault: Boolean,

    @SerializedName("address_id_str")
    var addressIdStr: String,

    @SerializedName("user_id_str")
    var userIdStr: String
) : Serializable {

}
