/*
 * Single-method interface, so a lambda can implement it, e.g. HybridKeyProvider { "key" }.
 */
package com.edu.tutor.middleware.hybrid.provider

fun interface HybridKeyProvider {
    fun getKey(): String
}
