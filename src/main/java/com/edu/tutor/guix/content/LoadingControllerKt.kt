/*
 * Public entry point that builds the handler-based controller with an optional log tag.
 */
package com.edu.tutor.guix.content

fun create(tag: String? = null): LoadingController {
    return LoadingControllerImpl(tag)
}
