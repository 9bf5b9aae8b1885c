/*
 * Initializes the call SDK in order: first the shared dependencies, then the realtime audio kit.
 * It then launches a background cleanup of leftover pcm files in the app's external files
 * directory. The cleanup runs on the Default dispatcher, so initCallSdk can return before the
 * deletion finishes.
 */
package com.bytedance.edu.tutor.call

import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.call.deps.AudioCallInitImpl
import com.bytedance.edu.tutor.call.deps.DependProvider
import com.bytedance.edu.tutor.call.deps.RtcDependImpl
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.tools.AppContext
import com.valreria.audio.call.FlowAVKit
import com.valreria.im.FlowFacade
import com.valreria.im.depend.CommonParams
import com.valreria.im.depend.Dependencies
import com.valreria.im.depend.SdkComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object FlowCallSdkInitiator {
  /**
   * The SupervisorJob keeps a failure in one launched job from cancelling the scope.
   */
  private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  fun initCallSdk() {
    HippoCallLogger.instance.info("FlowCallSdkInitiator", "[initCallSdk]")
    // 通用依赖
    FlowFacade.init(object : Dependencies {
      override val requestPayload: CommonParams get() {
        return RtcDependImpl
      }

      override val flowDependencies: SdkComponents get() {
        return DependProvider
      }
    })
    // 实时通话相关的依赖
    FlowAVKit.initialize(
      AppContext.application(),
      AudioCallInitImpl(AppContext.application())
    )
    // 清理残留的 pcm 文件
    scope.safeLaunch {
      // getExternalFilesDir returns null when shared storage is unavailable, and in that case the
      // cleanup is skipped.
      AppContext.getContext().getExternalFilesDir(null)?.let { externalFilesDir ->
        val files = externalFilesDir.listFiles { _, name ->
          name.endsWith("_in.pcm") || name.endsWith("_out.pcm")
        } ?: return@let
        // Only names ending in the input or output suffix are deleted. For example, "x_in.pcm"
        // matches but "x.pcm" does not. A null listing, which happens on an I/O error, ends the
        // cleanup.
        for (fileToDelete in files) {
          HippoCallLogger.instance.info(
            "FlowCallSdkInitiator",
            "Deleting pcm file: ${fileToDelete.absolutePath}"
          )
          // A failed delete is only logged as a warning, and the loop moves on to the next file.
          if (!fileToDelete.delete()) {
            HippoCallLogger.instance.warning(
              "FlowCallSdkInitiator",
              "Failed to delete pcm file: ${fileToDelete.absolutePath}"
            )
          }
        }
      }
    }
  }
}
