/*
 * Defines an exception type that carries no message or cause of its own.
 */
package com.edu.ev.latex.android.exception

class ImageDownLoadFailedException : Exception() {

}
