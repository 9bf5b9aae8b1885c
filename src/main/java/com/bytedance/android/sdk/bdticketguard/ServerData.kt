/*
 * Gson-mapped model for a payload holding a list of ticket items, each with a ticket string and
 * two signature strings read from the JSON keys ts_sign and ts_sign_ree. Both classes compare and
 * hash by value, so payloads whose item lists hold equal items in the same order are equal.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

class ServerData: TicketPayload {

    /**
     * Stays null when the JSON has no tickets key; list equality compares the items pairwise
     * through ServerDataItem.equals.
     */
    @JvmField
    @SerializedName("tickets")
    var tickets: ArrayList<ServerDataItem>? = null

    override fun equals(other: Any?): Boolean {
        return this === other || other is ServerData && tickets == other.tickets
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, which agrees with equals treating two null lists as equal.
        return tickets?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ServerDataV2(itemArray=$tickets)"
    }

    class ServerDataItem {

        @JvmField
        @SerializedName("ticket")
        var ticket: String? = null

        @JvmField
        @SerializedName("ts_sign")
        var tsSign: String? = null

        @JvmField
        @SerializedName("ts_sign_ree")
        var tsSignRee: String? = null

        override fun equals(other: Any?): Boolean {
            return this === other || other is ServerDataItem
                    && ticket == other.ticket
                    && tsSign == other.tsSign
                    && tsSignRee == other.tsSignRee
        }

        override fun hashCode(): Int {
            // Folds the three nullable fields with the 31-multiplier scheme, each null counting as
            // 0; for example, all three null gives 0.
            return ((ticket?.hashCode() ?: 0) * 31 + (tsSign?.hashCode() ?: 0)) * 31 + (tsSignRee?.hashCode()
                    ?: 0)
        }

        override fun toString(): String {
            return "ServerDataItem(ticket=$ticket, tsSign=$tsSign, tsSignRee=$tsSignRee)"
        }

    }

}
