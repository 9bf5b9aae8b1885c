/*
 * Unchecked exception whose code and message are set after construction.
 */
package com.edu.tutor.middleware.network.error

class ApiException: RuntimeException() {
    @JvmField
    var errorMessage: String? = null

    @JvmField
    var code = 0
}
