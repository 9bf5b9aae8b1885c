/*
 * Keeps an EC key pair with an optional ticket and nonce, and publishes the public key as Base64
 * text. The companion writes the key's point as uncompressed hex, and encodeBase64 turns that hex
 * back into bytes before Base64-encoding it. publicKeyBase64 runs this once, at construction.
 */
package com.bytedance.android.sdk.bdticketguard.a

import android.util.Base64
import java.security.KeyPair
import java.security.interfaces.ECPublicKey
import net.bytedance.zdplib.Delta

class TicketKeyHolder(
    isSdkInit: Boolean,
    val keyPair: KeyPair,
    var ticket: String?,
    var nonce: String?
) : TicketBase(isSdkInit) {

    // True only when neither a ticket nor a nonce is present
    override val isMissingTicket: Boolean
        get() = ticket.isNullOrEmpty() && nonce.isNullOrEmpty()

    /**
     * A public key that is not an ECPublicKey yields an empty string instead of throwing.
     */
    val publicKeyBase64 = (keyPair.public as? ECPublicKey)?.let(KeyCodec::encodeBase64) ?: ""

    companion object KeyCodec {
        // Uncompressed point as hex: "04" + X + Y, without BigInteger's leading sign byte
        fun encodePoint(ecPublicKey: ECPublicKey): String {
            val point = ecPublicKey.w
            val affineX = point.affineX.toByteArray()
            val affineY = point.affineY.toByteArray()

            // Example: a 32-byte X with its top bit set comes back as 33 bytes led by 0, and only
            // that first byte is dropped.
            val xBytes = if (affineX[0].toInt() == 0) affineX.copyOfRange(1, affineX.size) else affineX
            val yBytes = if (affineY[0].toInt() == 0) affineY.copyOfRange(1, affineY.size) else affineY

            return "04" + Delta.bytesToHex(xBytes) + Delta.bytesToHex(yBytes)
        }

        fun encodeBase64(ecPublicKey: ECPublicKey): String {
            return Base64.encodeToString(Delta.hexToBytes(encodePoint(ecPublicKey)), Base64.DEFAULT)
        }
    }
}
