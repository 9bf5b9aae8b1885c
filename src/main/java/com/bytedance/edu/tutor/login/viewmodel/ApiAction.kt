/*
 * Defines a one-method contract: implementers do their work in execute().
 */
package com.bytedance.edu.tutor.login.viewmodel

interface ApiAction {
    fun execute()
}
