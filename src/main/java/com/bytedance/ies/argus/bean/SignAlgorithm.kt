/*
 * Splits one byte into an encryption algorithm and a digest algorithm and keeps them together as a
 * value object. Both parts are nullable, and equality and hashing use both of them.
 */
package com.bytedance.ies.argus.bean

import kotlin.experimental.and

class SignAlgorithm(
        val encryptAlgorithm: EncryptAlgorithm?,
        val digestAlgorithm: DigestAlgorithm?
) {
    companion object FACTORY {
        /**
         * The masked bits are not shifted. For example, byte 0x21 passes 0x20 to
         * EncryptAlgorithm.fromByte and 0x01 to DigestAlgorithm.fromByte, so each lookup must
         * expect its nibble in place.
         */
        fun fromByte(byte: Byte): SignAlgorithm {
            val encryptAlgorithm: EncryptAlgorithm?
            val digestAlgorithm: DigestAlgorithm?

            // High nibble selects the encryption, low nibble the digest
            encryptAlgorithm = EncryptAlgorithm.fromByte(byte and 0xF0.toByte())
            digestAlgorithm = DigestAlgorithm.fromByte(byte and 0x0F.toByte())

            return SignAlgorithm(encryptAlgorithm, digestAlgorithm)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignAlgorithm) return false

        if (encryptAlgorithm != other.encryptAlgorithm) return false
        if (digestAlgorithm != other.digestAlgorithm) return false

        return true
    }

    override fun hashCode(): Int {
        var result = encryptAlgorithm?.hashCode() ?: 0
        result = 31 * result + (digestAlgorithm?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SignAlgorithm(encryptAlgorithm=$encryptAlgorithm, " +
                "digestAlgorithm=$digestAlgorithm)"
    }
}
