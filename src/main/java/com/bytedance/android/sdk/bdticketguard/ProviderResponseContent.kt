/*
 * Adds the masked server data and one string joining the returned tickets with their signatures to
 * the ResponseContent snapshot.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

class ProviderResponseContent(providerResponseContent: ProviderResponseParam) :
    ResponseContent(providerResponseContent) {

    @SerializedName("server_data")
    val serverData: String

    @SerializedName("response_ticket_data")
    val responseTicketData: String

    init {
        serverData = TicketUtils.maskTicket(providerResponseContent.serverData)
        val builder = StringBuilder()
        // Each ticket's tsSign is parsed as JSON into CombineTsSign and appended as
        // ";ticket:tsSign:tsSignRee", so two tickets give ";a:b:c;d:e:f". A null signature prints
        // as "null", and a null ticket list gives an empty string.
        providerResponseContent.tickets?.forEach { ticketData ->
            val tsSignInfo = GsonHolder.getGson2().fromJson(ticketData.tsSign, TicketDataBean.CombineTsSign::class.java)
            builder.append(
                ";${TicketUtils.maskTicket(ticketData.ticket)}:${tsSignInfo.tsSign?.let { TicketUtils.maskTicket(it) }}:${tsSignInfo.tsSignRee?.let { TicketUtils.maskTicket(it) }}"
            )
        }
        responseTicketData = builder.toString()
    }
}
