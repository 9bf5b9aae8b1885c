/*
 * Function object passed to lazy, so SpeechAlignmentParser builds one plain Gson on first use.
 */
package com.valreria.audio.helper

import com.google.gson.Gson

internal class GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return createGson()
    }
    fun createGson(): Gson {
        return Gson()
    }
    companion object {
        val instance = GsonProvider()
    }
}
