/*
 * Recognition settings: output file path, and a scene that defaults to ChatScene.Unknown's page
 * name.
 */
package com.bytedance.edu.tutor.audio.misc

import com.bytedance.edu.tutor.chat.ChatScene

data class AudioAsrConfig(
  var filePath: String = "",
  var scene: String = ChatScene.Unknown.pageName,
)
