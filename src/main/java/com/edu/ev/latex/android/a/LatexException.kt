/*
 * Module-internal Exception subclass that carries no message, cause or extra fields.
 */
package com.edu.ev.latex.android.a

internal class LatexException : Exception() {

}
