/*
 * Opens a new input stream on demand, or null when none is available.
 */
package com.oplus.gallery.container.source

import java.io.InputStream

interface StreamSource {

    fun openStream(): InputStream?
}
