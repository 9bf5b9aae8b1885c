/*
 * Identify request of type 4 in the verify scene; buildQuery adds nothing beyond the base query
 * and preload flag, and never writes firstValue or secondValue.
 */
package com.bytedance.bdturing.verify.query

class PlainVerifyQuery(
    var firstValue: String? = null,
    var secondValue: String? = null
) : VerifyQuery() {

    override fun appendParams(queryBuilder: StringBuilder) {
    }

    override fun getType(): Int {
        return 4
    }

    override fun getScene(): String {
        return "verify"
    }

    override fun getTimeout(): Int {
        return 6000
    }

    override fun getAction(): String {
        return "identify"
    }

}
