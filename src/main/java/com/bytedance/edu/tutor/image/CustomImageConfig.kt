/*
 * Holds the immutable image-loading options. Every field has a default, so CustomImageConfig() is
 * a complete config and copy() can change single options.
 */
package com.bytedance.edu.tutor.image

import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest

/**
 * The default FULL_FETCH request level lets the pipeline fetch over the network when the caches
 * miss.
 */
data class CustomImageConfig constructor(
  val preloaded: Boolean = false,
  val listener: LoadCallback? = null,
  val adaptive: Boolean = true,
  val onlyWebp: Boolean = false,
  val sceneTag: String = "",
  val sourceTargetWidth: Int = 0,
  val sourceTargetHeight: Int = 0,
  val viewTargetWidth: Int = 0,
  val viewTargetHeight: Int = 0,
  val resizeOptions: ResizeOptions? = null,
  val animationPlayCount: Int = 0,
  val useViewSize: Boolean = false,
  val keepOriginalUrl: Boolean = false,
  val requestOption: ImageRequest.RequestLevel = ImageRequest.RequestLevel.FULL_FETCH
)
