/*
 * Flattens one consumer exchange into Gson-named fields. It takes the remote error from the
 * response, and from its request content the local error, the ticket target and name, and the
 * client data with its chunk pieces. Ticket, data and signature values pass through
 * TicketUtils.maskTicket. The ResponseContent and BaseContent2 initializers run first.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

class ConsumerTicketResponse(consumerResponseContent: ConsumerResponseContent) :
    ResponseContent(consumerResponseContent) {

    @SerializedName("remote_error")
    val remoteError: String

    @SerializedName("local_error")
    val localError: String

    @SerializedName("ticket")
    val ticket: String

    @SerializedName("ticket_name")
    val ticketName: String

    @SerializedName("request_client_data")
    val requestClientData: String

    @SerializedName("request_client_data_req_content")
    val requestClientDataReqContent: String

    @SerializedName("request_client_data_req_sign")
    val requestClientDataReqSign: String

    @SerializedName("request_client_data_req_sign_ree")
    val requestClientDataReqSignRee: String

    @SerializedName("request_client_data_timestamp")
    val requestClientDataTimestamp: String

    @SerializedName("request_client_data_ts_sign")
    val requestClientDataTsSign: String

    @SerializedName("request_client_data_ts_sign_ree")
    val requestClientDataTsSignRee: String

    init {
        remoteError = consumerResponseContent.remoteError
        val consumerRequestContent = consumerResponseContent.handleParam
        val info = consumerRequestContent?.content
        localError = info?.localError ?: ""
        val params = info?.params
        ticket = params?.target?.let { TicketUtils.maskTicket(it) } ?: ""
        ticketName = params?.ticketName ?: ""
        // Unlike the fields above, this step needs the request content to be non-null. The !!
        // throws NullPointerException when handleParam or its content is missing.
        requestClientData = TicketUtils.maskTicket(info!!.requestClientData)
        val chunkInfo = info.chunkInfo
        requestClientDataReqContent = chunkInfo?.reqContent?.let { TicketUtils.maskTicket(it) } ?: ""
        requestClientDataReqSign = chunkInfo?.reqSign?.let { TicketUtils.maskTicket(it) } ?: ""
        requestClientDataReqSignRee = chunkInfo?.reqSignRee?.let { TicketUtils.maskTicket(it) } ?: ""
        // This step likewise needs chunkInfo to be non-null, and the two steps after it read
        // chunkInfo without a safe call. The timestamp is stored as its toString text, unmasked.
        requestClientDataTimestamp = chunkInfo!!.timestamp.toString()
        requestClientDataTsSign = chunkInfo.tsSign?.let { TicketUtils.maskTicket(it) } ?: ""
        requestClientDataTsSignRee = chunkInfo.tsSignRee?.let { TicketUtils.maskTicket(it) } ?: ""
    }
}
