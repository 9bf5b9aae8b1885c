/*
 * Passes text through the registered app context provider's transformText. The input is returned
 * unchanged, as a String, when it is null or empty or when no provider is registered.
 */
@file:JvmName("TextUtils2")

package com.valreria.audio.helper

import com.valreria.audio.audiov3.AudioRegistry

/**
 * normalizeStart sets the first flag and normalizeEnd sets the second. Null input stays null.
 */
fun normalizeStart(src: CharSequence?): String?{
    val provider = AudioRegistry.appContextProvider
    return if (src.isNullOrEmpty() || (provider == null)) {
        src?.toString()
    } else {
        provider!!.transformText(src, true, false)
    }
}

fun normalizeEnd(src: CharSequence?): String?{
    val provider = AudioRegistry.appContextProvider
    return if (src.isNullOrEmpty() || (provider == null)) {
        src?.toString()
    } else {
        provider!!.transformText(src, false, true)
    }
}
