/*
 * Runs the screen of a real-time call: it reads the call's ids from the fragment arguments, builds
 * one FlowCallController that both view models share, and starts the call once the view model has
 * submitted the call action. State, mute and subtitle events come back through flows collected in
 * lifecycleScope and are turned into view states and tracking events. Buttons, the notification
 * and the back key all drive the same controller and end in finishCall. Two runnables on the main
 * Handler show the duration reminder and hide the first-call tip, and onDestroyView cancels them
 * and releases the controller after a delay.
 */
package com.bytedance.edu.tutor.im.business.call

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.common.utility.clipboard.ClipboardHelper
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.call.FlowCallController
import com.bytedance.edu.tutor.call.params.RealtimeArgumentData
import com.bytedance.edu.tutor.call.params.RealtimeRuntimeData
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.business.call.actionbar.CallActionBar
import com.bytedance.edu.tutor.im.business.call.actionbar.CallActionBarListView
import com.bytedance.edu.tutor.im.business.call.actionbar.CallActionBarTracker
import com.bytedance.edu.tutor.im.business.call.notification.ForegroundNotifier
import com.bytedance.edu.tutor.im.business.call.notification.RTCServiceManager
import com.bytedance.edu.tutor.im.business.call.b.CallTipsPrefs
import com.bytedance.edu.tutor.im.business.call.subtitle.RealtimeCallSubtitleLayout
import com.bytedance.edu.tutor.im.business.call.subtitle.RealtimeCallSubtitleViewModel
import com.bytedance.edu.tutor.im.business.call.tracking.CallTracker
import com.bytedance.edu.tutor.im.business.call.view.CallAvatarView
import com.bytedance.edu.tutor.im.business.call.view.CallRemindView
import com.bytedance.edu.tutor.im.business.call.view.CallStateView
import com.bytedance.edu.tutor.im.business.call.viewModel.CallViewModel
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.CallConfigUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager
import com.facebook.drawee.view.SimpleDraweeView
import com.valreria.audio.call.SceneModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements CallBackPressHandler so that the back key never closes the call screen directly: it
 * is routed to the double-press check in handleBackPress.
 */
class CallFragment : BaseFragment(), CallBackPressHandler {
  /**
   * Time at which the controller was started, set in the submitCallAction callback; loading_time
   * and the voice_call_connect durations are measured from it.
   */
  var connectStartMs: Long = 0L
  
  /**
   * Time of the most recent MESSAGE_SEND event, used to time how long the bot takes to send its
   * first chunk; 0 means no message has been sent yet.
   */
  var thinkStartMs: Long = 0L
  
  /**
   * Becomes true in onCallConnected and is never reset here; the subtitle buttons and the action
   * bar ignore clicks until it is set.
   */
  var isConnected: Boolean = false
  
  companion object {
    private const val TAG = "CallFragment"
    
    private const val TRACK_PARAM_MESSAGE_ID = "message_id"
    
    private const val TRACK_PARAM_CALL_ID = "real_time_call_id"
    
    private const val TRACK_PARAM_ROBOT_ID = "robot_id"
    
    private const val TRACK_PARAM_PAGE_NAME = "page_name"
    
    private const val TRACK_PARAM_ITEM_TYPE = "item_type"
  }
  
  /**
   * Set when an action bar item is clicked; for the next 800 ms, updateCallState skips the
   * CONNECTING and LISTENING view updates for states 1 and 2.
   */
  var lastActionMs: Long = 0L
  
  /**
   * Tracks whether the fragment is between onPause and onResume, so that RemindRunnable can defer
   * the reminder instead of showing it in the background.
   */
  var isPaused: Boolean = false
  
  /**
   * Set by RemindRunnable when the reminder fires while the fragment is paused; onResume shows the
   * tip and clears the flag.
   */
  var pendingRemind: Boolean = false
  
  /**
   * Wall-clock start of the connected call; 0 means the call has not connected yet, which makes
   * getCallDuration return -1 and lets onCallConnected report loading only once.
   */
  private var callStartMs: Long = 0L
  
  /**
   * Time of the last back press that showed the confirmation toast.
   */
  private var lastBackPressMs: Long = 0L
  
  
  /**
   * Posts the reminder, the tip hiding and the delayed controller release onto the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  
  /**
   * The runnables hold the fragment only through this weak reference, so a pending post does not
   * keep a finished fragment alive; if it has been collected, they return without doing anything.
   */
  private val selfRef: WeakReference<CallFragment> = WeakReference(this)
  
  private var messageId: String = ""
  
  private var conversationId: String = ""
  
  private var botId: String = ""
  
  var callId: String = ""
  
  private var previousPage: String = ""
  
  /**
   * The chain is lazy: the first access to callController builds callInfo from callParams, which
   * reads the fragment arguments, so none of these may be touched before the arguments are set.
   */
  val callParams by lazy { RealtimeArgumentData.create(arguments) }
  
  val callInfo by lazy { RealtimeRuntimeData.create(callParams) }
  
  val callController by lazy { FlowCallController(lifecycleScope, callInfo) }
  
  /**
   * The factory ignores modelClass and always builds a CallViewModel around the shared controller;
   * this only holds because the delegate asks for that one type.
   */
  val callViewModel: CallViewModel by viewModels {
    object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CallViewModel(callController) as T
      }
    }
  }
  
  /**
   * Built around the same controller instance as callViewModel, so subtitles and call state follow
   * one session.
   */
  val subtitleViewModel: RealtimeCallSubtitleViewModel by viewModels {
    object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RealtimeCallSubtitleViewModel(callController) as T
      }
    }
  }
  
  private val hideTipRunnable = HideTipRunnable(selfRef)
  
  private val remindRunnable = RemindRunnable(selfRef)
  
  override fun onCreate(paramBundle: Bundle?) {
    super.onCreate(paramBundle)
    Logger2.debug(TAG, "[onCreate] this=$this")
    observeNotificationAction()
    this.messageId = arguments?.getString("message_id") ?: ""
    this.conversationId = arguments?.getString("conversation_id") ?: ""
    this.botId = arguments?.getString("bot_id") ?: ""
    this.previousPage = arguments?.getString("previous_page") ?: ""
    // The call id comes from callInfo rather than the arguments, which is the first access to the
    // lazy chain and creates the runtime data.
    this.callId = callInfo.localCallId
  }
  
  // Actions sent from the call notification: 1 = mute, 2 = unmute, 3 = hang up.
  private fun observeNotificationAction() {
    // Collected in lifecycleScope, so the notification actions stop reaching this fragment once
    // its lifecycle ends. The hang-up branch is the only path that passes true to finishCall, so
    // only it reports the hang_up event with the duration.
    RTCServiceManager.callStatus.onEach { action ->
      when (action) {
        1 -> {
          Logger2.debug(TAG, "observeNotificationAction MUTE")
          callController.mute()
          callViewModel.updateMuteState(14)
          reportCallEvent("mute")
        }
        2 -> {
          Logger2.debug(TAG, "observeNotificationAction UN_MUTE")
          callController.unMute()
          callViewModel.updateMuteState(15)
          reportCallEvent("close_mute")
        }
        3 -> {
          Logger2.debug(TAG, "observeNotificationAction HANG_UP")
          callController.stop()
          callController.release()
          finishCall(true)
        }
      }
    }.launchIn(lifecycleScope)
  }
  
  /**
   * Submits the call action with false, then returns the call duration and id to the activity and
   * closes it. The submit runs before the activity check, so it is sent even if the fragment is
   * already detached.
   */
  fun finishCall(paramBoolean: Boolean = false) {
    callViewModel.submitCallAction(this.callId, this.conversationId.toLongOrNull(), false)
    val fragmentActivity = activity ?: return
    // The duration is -1 when the call never connected, and that value is what goes into both the
    // result extra and the hang_up event.
    val l = getCallDuration()
    // The result is set only while the fragment is resumed, so a call finished from the
    // notification while the screen is in the background closes without a result intent. -1 is
    // Activity.RESULT_OK.
    if (isResumed) {
      val intent = Intent()
      intent.putExtra("key_call_notification_result_call_duration", l)
      intent.putExtra("key_call_notification_result_call_id", this.callId)
      fragmentActivity.setResult(-1, intent)
    }
    if (paramBoolean)
      reportCallEvent("hang_up", l)
    fragmentActivity.finish()
  }
  
  /**
   * Elapsed time since the call connected. For example, callStartMs = 1,000 and now = 61,000 gives
   * 60,000 ms; before connection it gives -1.
   */
  fun getCallDuration(): Long {
    val l: Long
    if (this.callStartMs > 0L) {
      l = System.currentTimeMillis() - this.callStartMs
    } else {
      l = -1L
    }
    Logger2.debug(TAG, "[getCallDuration] duration=$l")
    return l
  }
  
  /**
   * Tags events as clicks from the background call window on the call page; the optional duration
   * is passed only for hang-up.
   */
  private fun reportCallEvent(paramString: String, paramLong: Long? = null) {
    CallTracker.reportButtonClick("real_time_call_page", this.botId, this.messageId, this.callId, "dynamic_island", "background_oncall_window", paramString, paramLong)
  }
  
  /**
   * Needs two presses within 3 s. For example, a press at t = 10,000 with lastBackPressMs = 0
   * shows the toast and stores 10,000; a second press at 12,000 is 2,000 ms later and finishes the
   * call, while a press at 14,000 would show the toast again. It always returns true, so the back
   * press is always consumed.
   */
  override fun handleBackPress(): Boolean {
    if (System.currentTimeMillis() - this.lastBackPressMs > 3000L) {
      ToastManager.show("再点一次结束通话")
      this.lastBackPressMs = System.currentTimeMillis()
    } else {
      finishCall()
    }
    return true
  }
  
  override fun initViews() {
    Logger2.debug(TAG, "[initView] callController=$callController this=$this")
    (findCachedViewById(2131428943) as ImageButton?)?.setClickListener {
      // The branch is chosen from the controller's mute flag before toggling it, and the
      // notification is updated afterwards with the new flag so that both stay in step.
      if (callController.isMuted) {
        callController.unMute()
        callViewModel.updateMuteState(15)
        val jSONObject = buildTrackParams()
        jSONObject.put("button_type", "close_mute")
        TutorEventTracker.trackEvent("click_button", jSONObject)
      } else {
        callController.mute()
        callViewModel.updateMuteState(14)
        val jSONObject = buildTrackParams()
        jSONObject.put("button_type", "mute")
        TutorEventTracker.trackEvent("click_button", jSONObject)
      }
      RTCServiceManager.updateNotification(ForegroundNotifier.NotificationData(callController.isMuted))
    }
    (findCachedViewById(R.id.as0) as ImageButton?)?.setClickListener {
      // The controller is stopped and released before finishCall. The duration is tracked here, so
      // finishCall is called without true and does not report hang_up again.
      callController.stop()
      callController.release()
      val jSONObject = buildTrackParams()
      jSONObject.put("button_type", "hang_up")
      jSONObject.put("real_time_call_duration", getCallDuration())
      TutorEventTracker.trackEvent("click_button", jSONObject)
      finishCall()
    }
    (findCachedViewById(R.id.jx) as CallStateView?)?.setInterruptListener {
      callController.interrupt()
      val jSONObject = buildTrackParams()
      jSONObject.put("button_type", "wait")
      TutorEventTracker.trackEvent("click_button", jSONObject)
    }
    (findCachedViewById(R.id.jx) as CallStateView?)?.setReConnectListener {
      callController.retry()
    }
    (findCachedViewById(R.id.aum) as TutorButton?)?.setClickListener {
      // Until the call connects, the subtitle toggle does nothing. The visibility of the subtitle
      // container decides whether it is hidden or shown.
      if (!this.isConnected)
        return@setClickListener
      val frameLayout = findCachedViewById(R.id.aun) as FrameLayout?
      if (frameLayout != null && frameLayout.visibility == View.VISIBLE) {
        hideSubtitle()
      } else {
        showSubtitle()
      }
    }
    (findCachedViewById(R.id.aqe) as ImageView?)?.setClickListener {
      // This view only closes subtitles; it never opens them.
      if (!this.isConnected)
        return@setClickListener
      val frameLayout = findCachedViewById(R.id.aun) as FrameLayout?
      if (frameLayout != null && frameLayout.visibility == View.VISIBLE)
        hideSubtitle()
    }
    // Both subtitle control and action bar start dimmed at 0.4 alpha, and onCallConnected raises
    // them to 1.0. The reminder timer starts as soon as the views are set up, not when the call
    // connects.
    initActionBar()
    scheduleRemind()
    (findCachedViewById(R.id.aum) as TutorButton?)?.alpha = 0.4F
    (findCachedViewById(R.id.a7) as CallActionBarListView?)?.alpha = 0.4F
  }
  
  private fun initActionBar() {
    // Each list emitted by actionBarItems replaces the items and binds the click callback and
    // tracker again. The collector is launched before getActionBarData requests the data.
    lifecycleScope.launch {
      callViewModel.actionBarItems.collect { list ->
        val callActionBarListView = findCachedViewById(R.id.a7) as CallActionBarListView?
        if (callActionBarListView != null) {
          callActionBarListView.setItems(list)
          callActionBarListView.setClickCallback { actionBar ->
            if (!isConnected)
              return@setClickCallback
            // Clicks before connection are dropped. Otherwise the subtitle view model schedules a
            // reset, and the item's action is sent to the controller as a SceneModel with a 3,000
            // ms listenWaitingTime.
            subtitleViewModel.scheduleReset()
            callController.notifyEvent(SceneModel(actionBar.action, listenWaitingTime = 3000), false, 2)
          }
          callActionBarListView.setActionBarTracker(object : CallActionBarTracker {
            override fun trackClick(actionBar: CallActionBar, position: Int) {
              // Stamping the click time here is what starts the 800 ms window in updateCallState,
              // during which CONNECTING and LISTENING view updates are skipped.
              lastActionMs = System.currentTimeMillis()
              val jSONObject = buildTrackParams()
              jSONObject.put("button_type", "actionbar")
              jSONObject.put("scene_mode", actionBar.action)
              jSONObject.put("scene_topic_text", actionBar.txt)
              jSONObject.put("scene_topic_rank", position)
              TutorEventTracker.trackEvent("click_button", jSONObject)
            }
            
            override fun trackExposure(actionBar: CallActionBar, position: Int) {
              val jSONObject = buildTrackParams()
              jSONObject.put(TRACK_PARAM_ITEM_TYPE, "actionbar")
              jSONObject.put("scene_mode", actionBar.action)
              jSONObject.put("scene_topic_text", actionBar.txt)
              jSONObject.put("scene_topic_rank", position)
              TutorEventTracker.trackEvent("item_show", jSONObject)
            }
          })
        }
      }
    }
    callViewModel.getActionBarData()
  }
  
  fun showSubtitle() {
    (findCachedViewById(R.id.aun) as FrameLayout?)?.show()
    // The subtitle layout is initialised with the view model on every show and fades in over 250
    // ms. The avatar and two of its child views are hidden while subtitles are shown, and
    // hideSubtitle restores all three.
    val realtimeCallSubtitleLayout = findCachedViewById(R.id.auo) as RealtimeCallSubtitleLayout?
    if (realtimeCallSubtitleLayout != null) {
      realtimeCallSubtitleLayout.initialize(subtitleViewModel)
      val objectAnimator = ObjectAnimator.ofFloat(realtimeCallSubtitleLayout, "alpha", 0.0F, 1.0F)
      objectAnimator.duration = 250L
      objectAnimator.start()
      realtimeCallSubtitleLayout.setVisible(true)
    }
    (findCachedViewById(R.id.aum) as TutorButton?)?.setTextColor(-1)
    (findCachedViewById(R.id.aqe) as ImageView?)?.show()
    (findCachedViewById(R.id.js) as CallAvatarView?)?.hide()
    val callAvatarView1 = findCachedViewById(R.id.js) as CallAvatarView?
    if (callAvatarView1 != null) {
      (callAvatarView1.getChildView(R.id.jq) as SimpleDraweeView?)?.hide()
    }
    val callAvatarView2 = findCachedViewById(R.id.js) as CallAvatarView?
    if (callAvatarView2 != null) {
      (callAvatarView2.getChildView(R.id.e0) as FrameLayout?)?.hide()
    }
    val jSONObject = buildTrackParams()
    jSONObject.put("button_type", "subtitle_on")
    TutorEventTracker.trackEvent("click_button", jSONObject)
  }
  
  /**
   * Mirrors showSubtitle: it calls onGone on the subtitle layout and dims the toggle's text to a
   * partly transparent white instead of the solid white (-1) used when subtitles are shown.
   */
  fun hideSubtitle() {
    (findCachedViewById(R.id.aun) as FrameLayout?)?.hide()
    (findCachedViewById(R.id.auo) as RealtimeCallSubtitleLayout?)?.onGone()
    (findCachedViewById(R.id.aum) as TutorButton?)?.setTextColor(Color.parseColor("#B3FFFFFF"))
    (findCachedViewById(R.id.aqe) as ImageView?)?.hide()
    (findCachedViewById(R.id.js) as CallAvatarView?)?.show()
    val callAvatarView1 = findCachedViewById(R.id.js) as CallAvatarView?
    if (callAvatarView1 != null) {
      (callAvatarView1.getChildView(R.id.jq) as SimpleDraweeView?)?.show()
    }
    val callAvatarView2 = findCachedViewById(R.id.js) as CallAvatarView?
    if (callAvatarView2 != null) {
      (callAvatarView2.getChildView(R.id.e0) as FrameLayout?)?.show()
    }
    val jSONObject = buildTrackParams()
    jSONObject.put("button_type", "subtitle_off")
    TutorEventTracker.trackEvent("click_button", jSONObject)
  }
  
  override fun onPageCreated(paramBundle: Bundle?) {
    // The controller is started only from the callback of submitCallAction, so connectStartMs and
    // loading time count from that point and not from page creation.
    callViewModel.submitCallAction(this.callId, this.conversationId.toLongOrNull(), true) { _ ->
      connectStartMs = System.currentTimeMillis()
      callController.start()
    }
    // Listener registration follows the submit call, which only schedules the start; the
    // controller starts later from the callback.
    callViewModel.registerListener()
    subtitleViewModel.register()
  }
  
  override fun initData() {
    // Every call state emitted goes through updateCallState, which also applies the mute overlay.
    lifecycleScope.launch {
      callViewModel.callState.collect { state ->
        updateCallState(state)
      }
    }
    // Mute states: 14 = muted, 15 = unmuted.
    lifecycleScope.launch {
      // Reads the current call state on each mute change. When muting, MUTED is shown unless the
      // state is 1 or 6. When unmuting, the current state is rendered again through
      // updateCallState, which removes the MUTED view state.
      callViewModel.muteState.collect { state ->
        val lastState = callViewModel.getCallState()
        Logger2.debug(TAG, "[muteFlow] state=$state lastState=$lastState")
        if (state == 14) {
          (findCachedViewById(2131428943) as ImageButton?)?.setImageResource(2131231478)
          if (lastState != 6 && lastState != 1) {
            (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.MUTED)
          }
        } else if (state == 15) {
          (findCachedViewById(2131428943) as ImageButton?)?.setImageResource(2131231479)
          if (lastState != 6 && lastState != 1) {
            updateCallState(lastState)
          }
        }
      }
    }
    // The session debug info is only shown in debuggable or local builds.
    if (getService(AppInfoService::class)?.isApkDebuggable() == true || getService(AppInfoService::class)?.isLocal() == true) {
      (findCachedViewById(R.id.ao4) as TextView?)?.show()
      // Each connection state rewrites the debug label and binds its click listener again, so a
      // tap copies the text shown at that moment to the clipboard.
      lifecycleScope.launch {
        callViewModel.connectionState.collect { state ->
          val str = "$state \n ${state.connectedInfo?.toString()}"
          (findCachedViewById(R.id.ao4) as TextView?)?.text = str
          (findCachedViewById(R.id.ao4) as TextView?)?.setClickListener {
            ClipboardHelper.copyText(activity, "", str)
            ToastManager.show("已复制")
          }
        }
      }
    } else {
      (findCachedViewById(R.id.ao4) as TextView?)?.hide()
    }
    // One JSON object is shared by every mod event, so item_type and local_time_ms are overwritten
    // on each event and the page name and call id stay in all of them.
    val jSONObject = JSONObject()
    jSONObject.put(TRACK_PARAM_PAGE_NAME, getPageName())
    jSONObject.put(TRACK_PARAM_CALL_ID, this.callId)
    lifecycleScope.launch {
      subtitleViewModel.modEvents.collect { event ->
        Logger2.debug(TAG, "[modEventFlow] event=$event")
        when (event) {
          RealtimeCallSubtitleViewModel.ModEvent.MESSAGE_BEGIN -> {
            jSONObject.put(TRACK_PARAM_ITEM_TYPE, "user_message")
            jSONObject.put("local_time_ms", System.currentTimeMillis())
            TutorEventTracker.trackEvent("message_begin", jSONObject)
          }
          RealtimeCallSubtitleViewModel.ModEvent.MESSAGE_SEND -> {
            jSONObject.put(TRACK_PARAM_ITEM_TYPE, "user_message")
            jSONObject.put("local_time_ms", System.currentTimeMillis())
            TutorEventTracker.trackEvent("message_send", jSONObject)
            // Thinking time starts when a message is sent. For example, a send at 5,000 followed
            // by the first bot chunk at 6,200 reports a duration of 1,200 ms. The event sent here
            // carries only the call id.
            thinkStartMs = System.currentTimeMillis()
            val thinkParams = JSONObject()
            thinkParams.put("callID", callId)
            TutorEventTracker.trackEvent("voice_call_think", thinkParams)
          }
          RealtimeCallSubtitleViewModel.ModEvent.BOT_FIRST_CHUNK -> {
            jSONObject.put(TRACK_PARAM_ITEM_TYPE, "robot_message")
            jSONObject.put("local_time_ms", System.currentTimeMillis())
            TutorEventTracker.trackEvent("bot_first_chunk", jSONObject)
            // No think duration is reported if no message has been sent yet. thinkStartMs is not
            // cleared afterwards, so a later first chunk is timed from the latest send.
            if (thinkStartMs > 0L) {
              val thinkParams = JSONObject()
              thinkParams.put("callID", callId)
              thinkParams.put("failed", 0)
              thinkParams.put("duration", System.currentTimeMillis() - thinkStartMs)
              TutorEventTracker.trackEvent("voice_call_think", thinkParams)
            }
          }
          RealtimeCallSubtitleViewModel.ModEvent.BOT_FINISH -> {
            jSONObject.put(TRACK_PARAM_ITEM_TYPE, "robot_message")
            jSONObject.put("local_time_ms", System.currentTimeMillis())
            TutorEventTracker.trackEvent("bot_finish", jSONObject)
          }
          else -> {}
        }
      }
    }
  }
  
  /**
   * Called on every state 2. The callStartMs guard makes the loading_time and successful
   * voice_call_connect events fire only on the first connection, while the alpha restore and the
   * tip check run each time.
   */
  private fun onCallConnected() {
    this.isConnected = true
    var jSONObject: JSONObject
    if (this.callStartMs == 0L) {
      this.callStartMs = System.currentTimeMillis()
      jSONObject = buildTrackParams()
      jSONObject.put("loading_time", System.currentTimeMillis() - this.connectStartMs)
      TutorEventTracker.trackEvent("loading_time", jSONObject)
      jSONObject = JSONObject()
      jSONObject.put("callID", this.callId)
      jSONObject.put("failed", 0)
      jSONObject.put("duration", System.currentTimeMillis() - this.connectStartMs)
      TutorEventTracker.trackEvent("voice_call_connect", jSONObject)
    }
    (findCachedViewById(R.id.aum) as TutorButton?)?.alpha = 1.0F
    (findCachedViewById(R.id.a7) as CallActionBarListView?)?.alpha = 1.0F
    // The tip is skipped once the prefs report it as shown. Otherwise it fades in over 200 ms, is
    // hidden by HideTipRunnable after 5,000 ms, and is then marked as shown.
    if (CallTipsPrefs.isCallTipsShown())
      return
    (findCachedViewById(R.id.jy) as TextView?)?.show()
    val textView = findCachedViewById(R.id.jy) as TextView?
    if (textView != null) {
      val alphaAnimation = AlphaAnimation(0.0F, 1.0F)
      alphaAnimation.duration = 200L
      textView.startAnimation(alphaAnimation)
    }
    this.mainHandler.postDelayed(this.hideTipRunnable, 5000L)
    CallTipsPrefs.markCallTipsShown()
  }
  
  /**
   * Maps call state codes to the state view and the avatar. State 2 also marks the call as
   * connected, and state 6 shows the network error and reports a failed voice_call_connect with
   * the elapsed time since connectStartMs.
   */
  fun updateCallState(paramInt: Int) {
    when (paramInt) {
      1 -> {
        // For states 1 and 2, the view update is skipped within 800 ms of an action bar click. For
        // example, a click at 10,000 and state 2 at 10,500 leaves the views as they are, but
        // onCallConnected still runs.
        if (System.currentTimeMillis() - this.lastActionMs > 800L) {
          (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.CONNECTING)
          (findCachedViewById(R.id.js) as CallAvatarView?)?.setState(CallAvatarView.State.IDLE)
        }
      }
      2 -> {
        if (System.currentTimeMillis() - this.lastActionMs > 800L) {
          (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.LISTENING)
          (findCachedViewById(R.id.js) as CallAvatarView?)?.setState(CallAvatarView.State.IDLE)
        }
        onCallConnected()
      }
      3 -> {
        (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.LISTENING)
        (findCachedViewById(R.id.js) as CallAvatarView?)?.setState(CallAvatarView.State.IDLE)
      }
      4 -> {
        (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.INTERRUPTIBLE)
        (findCachedViewById(R.id.js) as CallAvatarView?)?.setState(CallAvatarView.State.THINKING)
      }
      5 -> {
        (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.INTERRUPTIBLE)
        (findCachedViewById(R.id.js) as CallAvatarView?)?.setState(CallAvatarView.State.SPEAKING)
      }
      6 -> {
        (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.NETWORK_ERROR)
        val jSONObject = JSONObject()
        jSONObject.put("callID", this.callId)
        jSONObject.put("failed", 1)
        jSONObject.put("errNumber", paramInt)
        jSONObject.put("errMsg", "NETWORK_ERROR")
        jSONObject.put("duration", System.currentTimeMillis() - this.connectStartMs)
        TutorEventTracker.trackEvent("voice_call_connect", jSONObject)
      }
      else -> {}
    }
    // While muted, every state except 1 and 6 ends with the MUTED view state, overriding whatever
    // the branch above set.
    if (callViewModel.isMuted && paramInt != 1 && paramInt != 6) {
      (findCachedViewById(R.id.jx) as CallStateView?)?.setState(CallStateView.State.MUTED)
    }
  }
  
  private fun scheduleRemind() {
    // The config value is treated as minutes. For example, 30 becomes 30 × 60 × 1,000 = 1,800,000
    // ms. Dismissing the reminder brings the action bar back from the 0.2 alpha set by
    // showDurationTip to 1.0.
    val remindMinutes = CallConfigUtils.getCallRemindTime()
    this.mainHandler.postDelayed(this.remindRunnable, (remindMinutes * 60 * 1000L).toLong())
    (findCachedViewById(R.id.jv) as CallRemindView?)?.setDismissCallback {
      (findCachedViewById(R.id.a7) as CallActionBarListView?)?.alpha = 1.0F
    }
  }
  
  /**
   * Dims the action bar while the reminder animates in and tracks the tip as shown.
   */
  fun showDurationTip() {
    (findCachedViewById(R.id.a7) as CallActionBarListView?)?.alpha = 0.2F
    (findCachedViewById(R.id.jv) as CallRemindView?)?.startEnterAnimation()
    val jSONObject = buildTrackParams()
    jSONObject.put(TRACK_PARAM_ITEM_TYPE, "duration_tip")
    TutorEventTracker.trackEvent("item_show", jSONObject)
  }
  
  override fun onPause() {
    super.onPause()
    this.isPaused = true
    Logger2.debug(TAG, "[onPause]")
  }
  
  override fun onResume() {
    super.onResume()
    this.isPaused = false
    // A reminder that fired while the fragment was paused is shown here, once, and the flag is
    // cleared.
    if (this.pendingRemind) {
      showDurationTip()
      this.pendingRemind = false
    }
    Logger2.debug(TAG, "[onResume] this=$this")
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
    Logger2.debug(TAG, "[onDestroyView] callController=$callController this=$this")
    // All pending posts are cleared first. The delayed release must be posted after
    // removeCallbacksAndMessages(null), or it would be removed too. Its errors, like those from
    // destroying the subtitle view model, are logged and not rethrown.
    this.mainHandler.removeCallbacks(this.remindRunnable)
    this.mainHandler.removeCallbacks(this.hideTipRunnable)
    this.mainHandler.removeCallbacksAndMessages(null)
    this.mainHandler.postDelayed({
      try {
        callController.stop()
        callController.release()
      } catch (exception: Exception) {
        Logger2.error(TAG, "[onDestroyView] release callController error: " + exception.message)
      }
    }, 800L)
    try {
      subtitleViewModel.destroy()
    } catch (exception: Exception) {
      Logger2.error(TAG, "[onDestroyView] destroy subtitleViewModel error: " + exception.message)
    }
    // The view cache is cleared so that a recreated view never returns views from the destroyed
    // one.
    clearFindViewByIdCache()
  }
  
  override fun getLayoutId(): Int {
    return 2131624027
  }
  
  override fun getPageName(): String {
    return "real_time_call_page"
  }
  
  override fun getEnterFrom(): String {
    return this.previousPage
  }
  
  /**
   * Builds the common tracking fields that each click and show event adds to; a fresh object is
   * returned on every call.
   */
  fun buildTrackParams(): JSONObject {
    val jSONObject = JSONObject()
    jSONObject.put(TRACK_PARAM_PAGE_NAME, getPageName())
    jSONObject.put(TRACK_PARAM_ROBOT_ID, this.botId)
    jSONObject.put(TRACK_PARAM_MESSAGE_ID, this.messageId)
    jSONObject.put(TRACK_PARAM_CALL_ID, this.callId)
    return jSONObject
  }
  
  /**
   * Looks up a view by id on first use and keeps it in viewCache. If the fragment has no view or
   * the id is not found, it returns null and does not cache the miss.
   */
  fun findCachedViewById(id: Int): View? {
    val cache = this.viewCache
    var view = cache[id]
    if (view == null) {
      view = getView()?.findViewById<View>(id) ?: return null
      cache[id] = view
    }
    return view
  }
  
  fun clearFindViewByIdCache() {
    this.viewCache.clear()
  }
  
  /**
   * Runs once the reminder delay has passed. If the fragment is gone it does nothing; if the
   * fragment is paused it only sets pendingRemind, so the tip is shown by onResume.
   */
  private class RemindRunnable(private val fragmentRef: WeakReference<CallFragment>) : Runnable {
    override fun run() {
      val callFragment = this.fragmentRef.get() ?: return
      Logger2.debug(TAG, "[remindRunnable] isPaused=" + callFragment.isPaused)
      if (callFragment.isPaused) {
        callFragment.pendingRemind = true
        return
      }
      callFragment.showDurationTip()
    }
  }
  
  /**
   * The tip is made invisible (so it keeps its layout space) and then fades out over 200 ms.
   */
  private class HideTipRunnable(private val fragmentRef: WeakReference<CallFragment>) : Runnable {
    override fun run() {
      val callFragment = this.fragmentRef.get() ?: return
      (callFragment.findCachedViewById(R.id.jy) as TextView?)?.makeInvisible()
      val textView = callFragment.findCachedViewById(R.id.jy) as TextView?
      if (textView != null) {
        val alphaAnimation = AlphaAnimation(1.0F, 0.0F)
        alphaAnimation.duration = 200L
        textView.startAnimation(alphaAnimation)
      }
    }
  }
}
