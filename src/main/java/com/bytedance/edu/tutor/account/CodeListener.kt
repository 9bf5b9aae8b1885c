/*
 * Receives a single code string through onCode.
 */
package com.bytedance.edu.tutor.account

interface CodeListener {
    fun onCode(code: String)
}
