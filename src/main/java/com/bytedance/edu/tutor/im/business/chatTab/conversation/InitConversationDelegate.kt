/*
 * Holds a conversation id, robot and init block until setup can run, then hands the id and robot
 * to the block once. doOnInitConversation calls the block at once when the owner is at least
 * CREATED. Otherwise it stores all three and clears them on destroy. initConversation replays the
 * stored pair through dispatchInit, which clears the id and robot after the call, so a second call
 * only warns.
 */
package com.bytedance.edu.tutor.im.business.chatTab.conversation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import hippo.api.turing.user_frame.kotlin.CyberRobot

internal class InitConversationDelegate(tag: String): ConversationInitializer {
  private val logTag = "$tag-delegate"
  /**
   * -1 means no pending id; dispatchInit treats any negative id as absent.
   */
  private var conversationId = -1L
  private var robot: CyberRobot? = null
  private var onInit: ((Long, CyberRobot?) -> Unit)? = null

  override fun LifecycleOwner.doOnInitConversation(
    id: Long,
    robot: CyberRobot?,
    onInit: (Long, CyberRobot?) -> Unit
  ) {
    val lifecycle = this.lifecycle
    // The direct path never stores onInit, so a later initConversation() finds id -1 and only
    // warns.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
      logTag.debugIfLocalOrDebug(ServiceManager2.getService(AppInfoService::class.java)) {
        "Created, run init directly: id=$id, robot=$robot"
      }
      dispatchInit(id, robot, onInit)
    } else {
      conversationId = id
      this@InitConversationDelegate.robot = robot
      this@InitConversationDelegate.onInit = onInit
      // The pending id, robot and block are all dropped on destroy, so a later
      // initConversation() only warns.
      doOnDestroy {
        this@InitConversationDelegate.onInit = null
        conversationId = -1
        this@InitConversationDelegate.robot = null
      }
    }
  }

  override fun initConversation() {
    logTag.debugIfLocalOrDebug(ServiceManager2.getService(AppInfoService::class.java)) {
      "Init conversation if needed: id=$conversationId, robot=$robot"
    }
    dispatchInit { id, robot ->
      val block = onInit ?: error("Must register init block with doOnInitConversation()")
      block(id, robot)
    }
  }

  /**
   * An explicit id or robot takes precedence over the stored one; with stored robot R,
   * dispatchInit(5, null, cb) calls cb(5, R).
   */
  private fun dispatchInit(id: Long? = null, robot: CyberRobot? = null, callback: (Long, CyberRobot?) -> Unit) {
    val initialId = id ?: conversationId
    if (initialId >= 0) {
      val initialRobot = robot ?: this.robot
      callback(initialId, initialRobot)
      conversationId = -1
      this.robot = null
    } else {
      Logger2.warn(logTag, "No data for init conversation")
    }
  }
}

// Logs only in debuggable or local builds; a missing service is reported.
private inline fun String.debugIfLocalOrDebug(service: IService?, message: () -> String) {
  if (service == null) {
    val error = "Fail to get service: " + AppInfoService::class.java.name
    Logger2.error("ServiceManagerWrapper", error)
    CrashReporter.report(error)
  }
  // The receiver string is the log tag; an empty tag suppresses output, and message() is evaluated
  // only when it logs.
  val appInfo = service as AppInfoService?
  if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal()) && isNotEmpty()) {
    Logger2.debug(this, message())
  }
}
