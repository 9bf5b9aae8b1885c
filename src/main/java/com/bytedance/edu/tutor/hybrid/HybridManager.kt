/*
 * Hands out HybridHost instances from HybridPopupStore, either standalone or one kept for each
 * Activity.
 */
package com.bytedance.edu.tutor.hybrid

import android.app.Activity

fun createRouter(): HybridHost = HybridPopupStore()

val Activity.router: HybridHost
    get() = HybridPopupStore.getOrCreate(this)

fun Activity.getRouterOrNull(): HybridHost? = HybridPopupStore.getExisting(this)
