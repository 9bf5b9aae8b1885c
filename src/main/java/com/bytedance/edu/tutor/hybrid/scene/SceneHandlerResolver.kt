/*
 * Maps a scene name to a new UriHandler. An empty scene throws IllegalArgumentException, and an
 * unknown scene gives null.
 */
package com.bytedance.edu.tutor.hybrid.scene

object SceneHandlerResolver {

  fun resolveHandler(scene: String): UriHandler? {
    when(scene) {
      "" -> throw IllegalArgumentException("Invalid param: Empty")
      "wiki_details" -> return WikiDetailsHandler()
    }

    return null
  }
}
