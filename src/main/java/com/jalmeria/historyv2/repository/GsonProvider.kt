/*
 * Supplies a new Gson with default settings on each call.
 */
package com.jalmeria.historyv2.repository

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
