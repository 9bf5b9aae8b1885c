/*
 * Contract for code that acts on a loaded URI with an optional pending Bundle.
 */
package com.bytedance.edu.tutor.hybrid.scene

import android.net.Uri
import android.os.Bundle

interface UriHandler {
  fun handle(url: Uri, pendingBundle: Bundle?)
}
