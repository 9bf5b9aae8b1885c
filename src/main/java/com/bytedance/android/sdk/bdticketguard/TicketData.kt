/*
 * Immutable Gson-mapped ticket record of type, ticket, an optional ts_sign and an optional cert,
 * compared and hashed on all four fields.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

class TicketData(
    @JvmField
    @SerializedName("type")
    val type: String,
    @JvmField
    @SerializedName("ticket")
    val ticket: String,
    @JvmField
    @SerializedName("ts_sign")
    val tsSign: String?,
    @JvmField
    @SerializedName("cert")
    val cert: String?
) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is TicketData
                && type == other.type
                && ticket == other.ticket
                && tsSign == other.tsSign
                && cert == other.cert
    }

    override fun hashCode(): Int {
        // type and ticket are non-null and hash directly, while a null tsSign or cert adds 0, so
        // the hash stays consistent with equals.
        return ((type.hashCode() * 31 + ticket.hashCode()) * 31 + (tsSign?.hashCode() ?: 0)) * 31 + (cert?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TicketData(type=$type, ticket=$ticket, ts_sign=$tsSign, cert=$cert)"
    }

}
