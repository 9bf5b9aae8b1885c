/*
 * Gson-mapped ticket record that keeps the two signatures ts_sign and ts_sign_ree apart.
 * toTicketData folds both signatures into a single JSON string through the shared gson, so the
 * resulting TicketData.tsSign holds a JSON object rather than a raw signature.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

class TicketDataBean(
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
    @SerializedName("ts_sign_ree")
    val tsSignRee: String?,
    @JvmField
    @SerializedName("cert")
    val cert: String?
) {

    /**
     * Gson leaves out null fields by default, so tsSign "a" with a null tsSignRee becomes
     * {"ts_sign":"a"}, and two nulls become {}. The result is never null.
     */
    fun toTicketData(): TicketData {
        return TicketData(
            type,
            ticket,
            gson.toJson(CombineTsSign(tsSign, tsSignRee)),
            cert
        )
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is TicketDataBean
                && type == other.type
                && ticket == other.ticket
                && tsSign == other.tsSign
                && tsSignRee == other.tsSignRee
                && cert == other.cert
    }

    override fun hashCode(): Int {
        // Five-field 31-multiplier hash, with each null counting as 0, consistent with equals.
        return (((type.hashCode() * 31 + ticket.hashCode()) * 31 + (tsSign?.hashCode() ?: 0)) * 31 + (tsSignRee?.hashCode()
            ?: 0)) * 31 + (cert?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TicketDataBean(type=$type, ticket=$ticket, ts_sign=$tsSign, ts_sign_ree=$tsSignRee, cert=$cert)"
    }


    /**
     * Shape serialised into TicketData.tsSign; its SerializedName keys set the JSON field names.
     */
    class CombineTsSign(
        @JvmField
        @SerializedName("ts_sign")
        val tsSign: String?,
        @JvmField
        @SerializedName("ts_sign_ree")
        val tsSignRee: String?
    ) {
        override fun equals(other: Any?): Boolean {
            return this === other || other is CombineTsSign
                    && tsSign == other.tsSign
                    && tsSignRee == other.tsSignRee
        }

        override fun hashCode(): Int {
            return (tsSign?.hashCode() ?: 0) * 31 + (tsSignRee?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "CombineTsSign(ts_sign=$tsSign, ts_sign_ree=$tsSignRee)"
        }

    }

}
