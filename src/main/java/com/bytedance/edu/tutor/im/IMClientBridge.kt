/*
 * Connects the app's account, token, settings and network layers to an IM client by implementing
 * that client's callback interfaces as a process-wide singleton. Account login, logout and uid
 * changes, plus token updates, all lead to connectIM. connectIM stores the uid and token that c()
 * and d() hand back, then calls f.a().c(). Outbound traffic takes two routes: socket payloads are
 * wrapped as WsChannelMsg on channel IM_CHANNEL_ID, and HTTP requests go through Retrofit with one
 * retry. The a() and b() callbacks keep loggedIn and a conflated channel in step, and
 * monitorIMLoginState exposes that channel as a flow.
 */
package com.bytedance.edu.tutor.im

import android.util.Log
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.common.wschannel.g
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SessionListener
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.frontier.IMTokenManager
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.AppPerformanceSettings
import com.bytedance.edu.tutor.settings.TutorIMSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.x
import com.bytedance.im.core.client.e
import com.bytedance.im.core.internal.queue.a.a_2
import com.bytedance.im.core.internal.queue.a.b_2
import com.bytedance.im.core.internal.queue.a.c_2
import com.bytedance.im.core.internal.utils.s
import com.bytedance.im.core.internal.utils.z
import com.bytedance.im.core.proto.MessageBody
import com.bytedance.ttnet.utils.RetrofitUtils
import com.ss.android.agilelogger.ALog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart

class IMClientBridge private constructor() : com.bytedance.im.core.client.a_2(), e {

  private val accountService: AccountService? by lazy { com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class) }

  private val appPerformanceSettings: AppPerformanceSettings by lazy { com.bytedance.news.common.settings.f.a(AppPerformanceSettings::class.java) }
  /**
   * Written only by the a() and b() callbacks; monitorIMLoginState emits it first, so a new
   * collector gets the current state before any change.
   */
  @Volatile
  var loggedIn: Boolean = false
  /**
   * Empty until connectIM succeeds; d() returns it as is.
   */
  @Volatile
  private var token: String = ""
  /**
   * Stays 0 until connectIM runs with a positive uid; the logout and uid-update callbacks compare
   * the account uid against it to detect a switch to another user.
   */
  @Volatile
  var currentUid: Long = 0

  /**
   * Conflated, so only the newest login state is kept and trySend never has to wait for a slow
   * collector.
   */
  private val loginStateChannel = Channel<Boolean>(Channel.CONFLATED)

  private val frontierHelper: NetworkDetector by lazy { NetworkDetector }

  init {
    val account = com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
    if (account == null) {
      ALog.e("IMClientBridge", "account is null")
    }
    // Registers this object with the client before the account listener is attached.
    com.bytedance.im.core.client.f.a().a(this as e)
    if (account != null) {
      account.registerLoginStateCallback(object : SessionListener {
        override fun onLogin() {
          IMTokenManager.refreshToken()
          if (com.bytedance.im.core.client.f.a().d_3) {
            com.bytedance.im.core.client.f.a().d()
          }
          ALog.i(TAG, "login callback " + Log.getStackTraceString(Throwable()))
          connectIM()
        }

        // The uid is read again after the reset, so a logout that already holds a different
        // positive uid is handled as a login for that user.
        override fun onLogout(reason: String?) {
          IMTokenManager.clearAndRequestToken(true)
          com.bytedance.im.core.client.f.a().d()
          com.bytedance.im.search.c_2.b.c()
          ALog.i(TAG, "logout callback " + reason + " " + Log.getStackTraceString(Throwable()))
          val uid = account.getUid()
          if (uid > 0L && uid != currentUid) {
            onLogin()
          }
        }

        override fun onUidUpdate() {
          val uid = account.getUid()
          ALog.i(TAG, "uid update callback " + Log.getStackTraceString(Throwable()))
          if (uid > 0L && uid != currentUid) {
            onLogin()
          }
        }

        override fun onLoginResult(success: Boolean) {
        }

        override fun onLoginCancel() {
        }
      })
    }
    // Each new token from IMTokenManager is passed straight to connectIM, so it is used without a
    // second getToken() lookup.
    IMTokenManager.addTokenListener { connectIM(it) }
    s.e_3 = object : x {
      // Falls back to true when the settings data is null, so ignored edits are cached by default.
      private val enableIgnoreMsgRepair: Boolean =
          com.bytedance.news.common.settings.f.a(TutorIMSettings::class.java).settingsData?.enableIgnoreMsgRepair ?: true

      override fun a(msgId: Long, conversationId: String?, body: MessageBody?) {
        if (enableIgnoreMsgRepair) {
          ALog.i(TAG, "onEditIgnore $msgId")
          InvalidMessageCache.cacheFailedMessage(msgId, conversationId, body)
        } else {
          ALog.i(TAG, "onEditIgnore ignore $msgId")
        }
      }
    }
  }

  companion object {
    @JvmField
    var instanceRef: AtomicReference<IMClientBridge>? = null

    private val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
    val TAG = IMClientBridge::class.java.simpleName
    private val DATE_FORMAT =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val IM_CHANNEL_ID = 2

    /**
     * Synchronized, so concurrent first calls create one instance. instanceRef is a public field,
     * so if it is set to null, the next call builds a fresh bridge.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(): IMClientBridge {
      var inst = instanceRef?.get()
      if (inst == null) {
        inst = IMClientBridge()
        instanceRef = AtomicReference(inst)
      }

      return inst
    }

    // Tries the request twice: waits briefly after the first failure, reports a network error after the second.
    private fun sendRequestWithRetry(
        request: b_2, client: IMClientBridge,
        callback: a_2
    ) {
      // The loop runs at most twice. A thrown exception on the first pass sleeps 500 ms and tries
      // again; a second exception reports -1000 and the loop ends with retryCount at 2. A
      // non-success response is reported once and breaks out of the loop without a retry.
      var retryCount = 0
      while (retryCount < 2) {
        val body = com.bytedance.retrofit2.mime.f(request.c, request.d)
        // Passed to q.a, which fills it, and then sent as the request parameters.
        val parameters = LinkedHashMap<String, String>()
        // If no URL pair can be built, a network error is reported through the callback.
        val urlPair = com.bytedance.frameworks.baselib.network.http.util.q.a(request.a, parameters)
            ?: run {
              notifyNetworkError(callback)
              return
            }
        val imHttpService =
            RetrofitUtils.a(urlPair.first, ImHttpApi::class.java)
        var headers: MutableList<com.bytedance.retrofit2.client.b_2> =
            ArrayList()
        val projectService =
            com.bytedance.news.common.service.manager.a.a_2.a(SpProjectService::class)
        val envId = projectService?.getTestNetEnvHeader() ?: ""
        val isPPE = projectService?.isPPE() ?: false
        val isBOE = projectService?.isBoe() ?: false
        // The BOE and PPE checks are independent, so both header pairs are added when both flags
        // are true.
        if (isBOE) {
          headers.add(com.bytedance.retrofit2.client.b_2("x-use-boe", "1"))
          headers.add(com.bytedance.retrofit2.client.b_2("X-Tt-Env", envId))
        }
        if (isPPE) {
          headers.add(com.bytedance.retrofit2.client.b_2("x-use-ppe", "1"))
          headers.add(com.bytedance.retrofit2.client.b_2("X-Tt-Env", envId))
        }
        try {
          val c2 = imHttpService.postBody(urlPair.second, body, headers, parameters).execute()
          val response = c2.a
          if (response.a()) {
            val result = client.convertResponse(response)
            callback.a(result, "", "", response.b)
          } else {
            callback.a(
                RuntimeException("网络错误"),
                "",
                "",
                response.b
            )
          }
          break
        } catch (e: java.lang.Exception) {
          e.printStackTrace()
          if (retryCount == 0) {
            Thread.sleep(500)
          } else {
            notifyNetworkError(callback)
          }
        }
        retryCount++
      }
    }

    /**
     * Gives every transport failure the same code, -1000, and runs the callback inside z.a rather
     * than directly.
     */
    private fun notifyNetworkError(callback: a_2) {
      z.a {
        callback.a(
            RuntimeException("网络错误"),
            "",
            "",
            -1000
        )
      }
    }

  }

  override fun a() {
    TAG.takeIf { it.isNotEmpty() }?.let { Logger2.info(it, "IM login …") }
    loggedIn = true
    loginStateChannel.trySend(true)
  }

  override fun b() {
    TAG.takeIf { it.isNotEmpty() }?.let { Logger2.info(it, "IM logout …") }
    loggedIn = false
    loginStateChannel.trySend(false)
  }

  /**
   * Example: acToken is null and IMTokenManager.getToken() returns "". takeIf turns that into
   * null, so the method returns and currentUid and token keep their old values. It also does
   * nothing when the account service is missing or the uid is 0.
   */
  fun connectIM(acToken: String? = null) {
    accountService?.getUid()?.takeIf { it > 0 }?.apply {
      val tk = (acToken ?: IMTokenManager.getToken())?.takeIf { it.isNotEmpty() } ?: return
      if (com.bytedance.im.core.client.f.a().d_3) com.bytedance.im.core.client.f.a().d()
      // Both fields are set before f.a().c() runs, so any later read of c() or d() sees the new
      // uid and token.
      currentUid = this
      token = tk

      com.bytedance.im.core.client.f.a().c()
      com.bytedance.im.search.c_2.b.b()
    }
  }

  override fun c(): Long {
    return currentUid
  }

  override fun d(): String {
    ALog.i(TAG, "getToken isEmpty=${token.isEmpty()}")
    return token
  }

  override fun e(): String? {
    return appInfoService?.getDeviceId()
  }

  override fun f(): Boolean {
    return true
  }

  override fun g(): Boolean {
    val wsChannel =
        com.bytedance.news.common.service.manager.a.a_2.a(IWSChannelManager::class)
            ?.getChannel(IM_CHANNEL_ID)
    return wsChannel?.c() ?: false
  }

  /**
   * The Jato config picks the check: with networkOpt true it uses NetworkDetector, otherwise
   * NetworkUtils.c with the app context.
   */
  override fun h(): Boolean {
    val config = appPerformanceSettings.getJatoConfig()
    return if (config?.networkOpt == true) {
      frontierHelper.isAvailable()
    } else {
      return NetworkUtils.c(AppContext.getContext())
    }
  }

  override fun j(): String {
    return ""
  }

  override fun a(cmd: Int, seqId: Long, encodeType: String, payload: ByteArray) {
    val projectService =
      com.bytedance.news.common.service.manager.a.a_2.a(SpProjectService::class)
    val envId = projectService?.getTestNetEnvHeader() ?: ""
    val isPPE = projectService?.isPPE() ?: false
    val isBOE = projectService?.isBoe() ?: false

    // The same fixed channel number as IM_CHANNEL_ID is used here. The cmd and seq_id headers
    // carry the numbers, so they travel with the payload.
    val builder = WsChannelMsg.a_2.a(2).a(0L).b(2).c(1)
      .a(payload).a(encodeType).b(encodeType).b(seqId)
      .a("cmd", cmd.toString()).a("seq_id", seqId.toString())
    if (isBOE) {
      builder.a("x-use-boe", "1")
        .a("X-Tt-Env", envId)
    }
    if (isPPE) {
      builder.a("x-use-ppe", "1")
        .a("X-Tt-Env", envId)
    }
    val msg = builder.a()

    val wsChannel =
        com.bytedance.news.common.service.manager.a.a_2.a(IWSChannelManager::class)
            ?.getChannel(IM_CHANNEL_ID)
    // Sending is skipped when the channel manager or channel is missing. The send result is only
    // logged and never reaches the caller.
    wsChannel?.a(msg, object : g {
      override fun onSendResult(p0: WsChannelMsg?, p1: Boolean) {
        if (!p1) {
          ALog.e(TAG, "send msg failed, " + p0?.e)
        } else {
          ALog.i(TAG, "send msg success, " + p0?.e)
        }
      }
    })
  }

  /**
   * Parses the aid string from the app info service, and returns 0 when that service or the aid is
   * null; k() repeats the same logic.
   */
  override fun i(): Int {
    return appInfoService?.getAid()?.let {
      Integer.parseInt(
          it
      )
    } ?: 0
  }

  override fun k(): Int {
    return appInfoService?.getAid()?.let {
      Integer.parseInt(
          it
      )
    } ?: 0
  }

  override fun a(p0: Int, p1: Int) {
    var result = ""
    // Values of p1 other than 0 to 3 leave result empty, so the log reads "Init IM ".
    when (p1) {
      0 -> {
        result = "start"
      }
      1 -> {
        result = "error"
      }
      2, 3 -> {
        result = "already inited"
      }
    }
    ALog.i(TAG, "Init IM $result")
  }

  override fun b(p0: Int, p1: Int) {
  }

  override fun a(
    code: Int, start: Long, end: Long
  ) {
    ALog.i(
        TAG,
        "onIMInitPageResult:($code) " + "from ${DATE_FORMAT.format(start)} to ${DATE_FORMAT.format(end)}"
    )
  }

  override fun c(status: Int, result: Int) {
    // A result of 0 marks the start of the pull; any other value is logged as its end, together
    // with that result.
    if (result == 0) {
      ALog.i(TAG, "Start global pull inbox $status")
    } else {
      ALog.i(TAG, "End global pull inbox $status, result $result")
    }
  }

  /**
   * Refreshes the token whatever the code, and the new token reaches connectIM through the
   * listener added in init.
   */
  override fun a(code: Int) {
    IMTokenManager.refreshToken()
  }

  override fun a(request: b_2, callback: a_2) {
    // The retry loop, including its 500 ms sleep and the blocking execute(), runs inside the c_2.a
    // block rather than in this method.
    com.bytedance.common.utility.b.c_2.a {
      sendRequestWithRetry(
          request, this, callback
      )
    }
  }

  private fun convertResponse(response: com.bytedance.retrofit2.client.Response): c_2 {
    try {
      // Only a body of type mime.f has its d copied into the result. Any other body, or an
      // exception while reading, falls back to a result with just b and c.
      if (response.e is com.bytedance.retrofit2.mime.f) {
        return (response.e as com.bytedance.retrofit2.mime.f).let {
          c_2.a_2()
              .a(response.b)
              .a(response.c)
              .a(it.d).a
        }
      }
    } catch (e: Exception) {
    }
    return c_2.a_2().a(response.b).a(response.c).a
  }

  override fun a(conversation: Conversation): Boolean {
    // A conversation passes only when it is not waiting for info, not dissolved, and has core
    // info.
    return if (conversation.isWaitingInfo || conversation.isDissolved || conversation.getCoreInfo() == null) {
      false
    } else {
      true
    }
  }

  fun monitorIMLoginState(): Flow<Boolean> {
    // consumeAsFlow consumes the channel, so the returned flow can be collected only once.
    return loginStateChannel.consumeAsFlow().onStart {
      emit(loggedIn)
    }
  }

  override fun a(msg: List<ImMessage>) {
  }
}
