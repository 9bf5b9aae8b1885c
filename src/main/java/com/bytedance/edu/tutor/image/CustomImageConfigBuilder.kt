/*
 * Builds a CustomImageConfig through chained setters that each store one option and return the
 * same builder. build() then copies the stored values into a new config. useViewSize,
 * keepOriginalUrl and requestOption are never passed, so built configs always carry their
 * data-class defaults.
 */
package com.bytedance.edu.tutor.image

import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.facebook.imagepipeline.common.ResizeOptions

class CustomImageConfigBuilder {

  companion object Factory {
    /**
     * Yields the same values as build() on a fresh builder, because both rely on identical
     * defaults, including adaptive = true.
     */
    fun create(): CustomImageConfig {
      return CustomImageConfig()
    }
  }

  /**
   * preloaded, sceneTag and the four target sizes have no setters, so build() always
   * passes their defaults.
   */
  private var preloaded: Boolean = false
  private var listener: LoadCallback? = null
  private var onlyWebp: Boolean = false
  /**
   * Starts true to match the config's own default, so leaving it unset changes nothing.
   */
  private var adaptive: Boolean = true
  private var sceneTag: String = ""
  private var sourceTargetWidth: Int = 0
  private var sourceTargetHeight: Int = 0
  private var viewTargetWidth: Int = 0
  private var viewTargetHeight: Int = 0
  private var resizeOptions: ResizeOptions? = null
  private var animationPlayCount: Int = 0

  fun setListener(listener: LoadCallback?): CustomImageConfigBuilder {
    this.listener = listener
    return this
  }

  fun onlyWebp(onlyWebp: Boolean): CustomImageConfigBuilder {
    this.onlyWebp = onlyWebp
    return this
  }

  fun setAdaptive(adaptive: Boolean): CustomImageConfigBuilder {
    this.adaptive = adaptive
    return this
  }

  fun setResizeOptions(resizeOptions: ResizeOptions?): CustomImageConfigBuilder {
    this.resizeOptions = resizeOptions
    return this
  }

  fun setAnimationPlayCount(animationPlayCount: Int): CustomImageConfigBuilder {
    this.animationPlayCount = animationPlayCount
    return this
  }

  /**
   * Each call creates a new config from the current fields. Later setter calls therefore never
   * alter configs that were already built.
   */
  fun build(): CustomImageConfig {
    return CustomImageConfig(
      preloaded = preloaded,
      listener = listener,
      onlyWebp = onlyWebp,
      adaptive = adaptive,
      sceneTag = sceneTag,
      sourceTargetWidth = sourceTargetWidth,
      sourceTargetHeight = sourceTargetHeight,
      viewTargetWidth = viewTargetWidth,
      viewTargetHeight = viewTargetHeight,
      resizeOptions = resizeOptions,
      animationPlayCount = animationPlayCount
    )
  }
}
