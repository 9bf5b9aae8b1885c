/*
 * Sealed root of the page loading states, each reporting an integer code.
 */
package com.bytedance.edu.tutor.solution.loading

sealed class LoadingStatus2 {
    abstract fun getStatusCode(): Int
}
