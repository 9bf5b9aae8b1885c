/*
 * Login request of type 15 with an empty scene; it adds no parameters, so buildQuery returns the
 * base query plus any preload flag.
 */
package com.bytedance.bdturing.verify.query

class LoginQuery(
    val toastContent: String
) : VerifyQuery() {
    override fun appendParams(queryBuilder: StringBuilder) {
    }

    override fun getType(): Int {
        return 15
    }

    override fun getScene(): String {
        return ""
    }

    override fun getTimeout(): Int {
        return 6000
    }

    override fun getAction(): String {
        return "login"
    }
}
