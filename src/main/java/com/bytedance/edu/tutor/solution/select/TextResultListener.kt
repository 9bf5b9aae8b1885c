/*
 * Callback interface that delivers a single text string through onResult.
 */
package com.bytedance.edu.tutor.solution.select

interface TextResultListener {
    fun onResult(text: String)
}
