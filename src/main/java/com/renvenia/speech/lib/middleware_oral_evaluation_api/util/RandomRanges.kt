/*
 * Draws uniformly random whole scores from SecureRandom: 85 to 90 inclusive for the high band, and
 * 66 to 80 inclusive for the low band.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_api.util

import java.security.SecureRandom

object RandomRanges {
    fun randomHighScore(): Int {
        val secureRandom = SecureRandom()
        return secureRandom.nextInt(6) + 85
    }
    fun randomLowScore(): Int {
        val secureRandom = SecureRandom()
        return secureRandom.nextInt(15) + 66
    }
}
