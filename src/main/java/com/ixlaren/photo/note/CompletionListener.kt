/*
 * Callback with a single signal that some operation has finished.
 */
package com.ixlaren.photo.note

interface CompletionListener {

    fun onCompleted()
}
