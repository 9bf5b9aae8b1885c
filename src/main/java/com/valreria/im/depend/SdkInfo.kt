/*
 * Gives the current user's id and whether a user is logged in.
 */
package com.valreria.im.depend

interface SdkInfo {
    val userId: String

    fun isLoggedIn(): Boolean
}
