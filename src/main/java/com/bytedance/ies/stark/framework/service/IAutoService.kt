/*
 * Contract for services found through ServiceLoader: a start hook and an optional registration
 * name.
 */
package com.bytedance.ies.stark.framework.service

interface IAutoService {
    fun start()

    fun getName(): String?
}
