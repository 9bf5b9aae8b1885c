/*
 * Receives a token string through its single onToken method.
 */
package com.bytedance.edu.tutor.account

interface TokenListener2 {
    fun onToken(token: String)
}
