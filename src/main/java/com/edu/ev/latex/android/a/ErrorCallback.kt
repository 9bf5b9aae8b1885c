/*
 * Callback that hands an implementer the Throwable from a failed operation.
 */
package com.edu.ev.latex.android.a

interface ErrorCallback {

    fun onError(e: Throwable)

}
