/*
 * Builds, at construction, a snapshot of the client cert and the REE and TEE public keys from
 * TicketGuardLogger's current() value, each passed through TicketUtils.maskTicket, plus the
 * creation time. Gson writes these under their snake_case names.
 */
package com.bytedance.android.sdk.bdticketguard

import com.google.gson.annotations.SerializedName
import java.util.Date

open class BaseContent2 {
    @SerializedName("local_client_cert")
    val localClientCert: String

    @SerializedName("local_public_key_ree")
    val localPublicKeyRee: String

    @SerializedName("local_public_key_tee")
    val localPublicKeyTee: String

    @SerializedName("timestamp")
    val timestamp: Long

    @SerializedName("create_at")
    val createAt: String

    /**
     * A missing current() or key yields an empty string. Subclass initializers run after this
     * block.
     */
    init {
        localClientCert =
            TicketGuardLogger.getInstance().current()?.clientCert()?.let { TicketUtils.maskTicket(it) } ?: ""
        localPublicKeyRee =
            TicketGuardLogger.getInstance().current()?.publicKeyRee()?.let { TicketUtils.maskTicket(it) } ?: ""
        localPublicKeyTee =
            TicketGuardLogger.getInstance().current()?.publicKeyTee()?.let { TicketUtils.maskTicket(it) } ?: ""
        timestamp = System.currentTimeMillis()
        // createAt formats the timestamp read above, so both fields describe one instant, and this
        // step must stay after it.
        createAt = TicketUtils.getDateFormat().format(Date(timestamp))
    }
}
