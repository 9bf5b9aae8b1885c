/*
 * Builds snapshot fields from a BaseResponse: its log id, the request host and path, and five
 * bd-ticket-guard request headers. BaseContent2's initializer has already set the key and time
 * fields.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName

open class ResponseContent(responseContent: BaseResponse<*>) : BaseContent2() {

    @SerializedName("logid")
    val logId: String

    @SerializedName("host")
    val host: String

    @SerializedName("path")
    val path: String

    @SerializedName("request_csr")
    val requestCsr: String

    @SerializedName("request_client_cert")
    val requestClientCert: String

    @SerializedName("request_ree_public_key")
    val requestReePublicKey: String

    @SerializedName("request_iteration_version")
    val requestIterationVersion: String

    @SerializedName("request_version")
    val requestVersion: String

    init {
        logId = responseContent.logId
        val info = responseContent.handleParam?.content
        host = info?.params?.host ?: ""
        path = info?.params?.path ?: ""

        // A later duplicate header name overwrites an earlier one, so the last value wins. Lookups
        // below match only the exact lowercase key.
        val headers = mutableMapOf<String, String>()
        // worst case O(n)
        info?.headers?.forEach {
            headers[it.first] = it.second
        }
        requestCsr = headers["bd-ticket-guard-client-csr"]?.let { TicketUtils.maskTicket(it) } ?: ""

        requestClientCert = headers["bd-ticket-guard-client-cert"]?.let { TicketUtils.maskTicket(it) } ?: ""

        requestReePublicKey = headers["bd-ticket-guard-ree-public-key"]?.let { TicketUtils.maskTicket(it) } ?: ""

        // The two version headers are kept as sent, without maskTicket. An absent header becomes
        // an empty string.
        requestIterationVersion = headers["bd-ticket-guard-iteration-version"] ?: ""

        requestVersion = headers["bd-ticket-guard-version"] ?: ""
    }
}
