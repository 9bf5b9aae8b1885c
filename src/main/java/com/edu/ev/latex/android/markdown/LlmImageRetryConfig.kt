/*
 * Callback contract: a retry check plus start, failure and success hooks.
 */
package com.edu.ev.latex.android.markdown

interface LlmImageRetryConfig {
    fun onRetryStart()
    fun onRetryFailed()
    fun shouldRetry(): Boolean
    fun onRetrySuccess()
}
