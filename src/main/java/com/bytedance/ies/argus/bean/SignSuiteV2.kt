/*
 * Pairs a SignAlgorithm with the raw signature bytes. Equality and hashing compare those bytes by
 * content, so two suites read separately with identical bytes are equal.
 */
package com.bytedance.ies.argus.bean

class SignSuiteV2(
        val signAlgorithm: SignAlgorithm,
        val signature: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SignSuiteV2

        if (signAlgorithm != other.signAlgorithm) return false
        // contentEquals compares the bytes themselves, and hashCode uses contentHashCode so the
        // two stay consistent.
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * signAlgorithm.hashCode() + signature.contentHashCode()
    }

    override fun toString(): String {
        return "SignSuiteV2(signAlgorithm=$signAlgorithm, signature=${signature.contentToString()})"
    }
}
