/*
 * Helpers for hybrid containers: unwrapping a nested url parameter, reading intent query
 * parameters and casting view lookups.
 */
package com.edu.tutor.business.hybrid.container

import android.net.Uri
import android.view.View

/**
 * A missing or empty url returns this unchanged.
 */
fun Uri.unwrapUrlParam(): Uri =
        getQueryParameter("url").takeIf { it.isNullOrEmpty().not() }?.let(Uri::parse) ?: this

/**
 * 从 intent uri 中获取参数
 */
fun BaseHybridContainer.getIntentQueryParam(key: String): String? =
    activity.intent?.data?.getQueryParameter(key)

@Suppress("UNCHECKED_CAST")
fun <T: View?> BaseHybridContainer.findViewOf(id: Int): T? =
    activity.findViewById<View?>(id) as T?
