/*
 * Declares the log tag shared by AppWindows' log calls.
 */
package com.bytedance.ies.stark.framework

internal const val TAG = "AppWindows"
