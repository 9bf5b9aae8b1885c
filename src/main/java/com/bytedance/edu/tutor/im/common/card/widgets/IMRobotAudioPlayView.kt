/*
 * A small voice-playback button that switches between a static icon and a looping Lottie animation
 * according to a PlayStatus. A tap moves INIT to LOADING, or PLAYING back to INIT, and notifies
 * the LifecycleCallback. The player reports later states through the VoiceCallback overrides, and
 * the ones that do anything pass them to updateStatus. bind sets the uid, tag, log tag and
 * starting status. Attaching to a window resyncs with the player that IMVoicePlayUtils keeps for
 * that uid, and detaching resets to INIT. Child views are looked up once and kept in viewCache.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders.createGroup
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.message.ai_tutor_im.message.kotlin.TransferType

class IMRobotAudioPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), VoiceCallback {
  private var uid: String = ""
  /**
   * Maps a view id to the child found for it. A null lookup result is not stored, so a missing
   * view is searched for again on every call.
   */
  private val viewCache: MutableMap<Int, View?> = mutableMapOf()

  /**
   * Starts with only the hash code; bind later appends the uid to it.
   */
  var logTag: String = "SpeechKit_IMRView${hashCode()}"
      private set

  var listener: LifecycleCallback? = null

  /**
   * The state this view last displayed. Both the click handler and the early return in
   * updateStatus read it.
   */
  private var status: PlayStatus = PlayStatus.INIT

  /**
   * Turns a full circle around the view's centre every 400 ms, repeats forever and keeps its end
   * state. It is only handed out by getRotate and is never started here.
   */
  private val rotateAnimation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
          0.5.toFloat(), Animation.RELATIVE_TO_SELF, 0.5.toFloat()
  ).apply {
    duration = 400
    interpolator = LinearInterpolator()
    repeatCount = Animation.INFINITE
    fillAfter = true
  }
  private var transferType: TransferType = TransferType.NonStreaming

  init {
    inflate(context, R.layout.im_small_voice_layout, this)
    // Only INIT and PLAYING react to a tap; taps during LOADING are ignored. From INIT the loading
    // animation appears at once, before any player callback arrives, and onShow runs after that
    // change.
    setClickListener {
      when (status) {
        PlayStatus.INIT -> {
          updateStatus(PlayStatus.LOADING, showAnim = true)
          listener?.onShow()
        }
        PlayStatus.PLAYING -> {
          updateStatus(PlayStatus.INIT, showAnim = true)
          listener?.onHide()
        }
        else -> Unit
      }
    }
    // status already starts as INIT, so this call logs and returns at the guard, leaving the
    // layout's initial visibility in place.
    updateStatus(PlayStatus.INIT, showAnim = false)
  }

  override fun loadStatus(uuid: String) {
    updateStatus(PlayStatus.LOADING, showAnim = true)
  }

  override fun startStatus(uuid: String) {
    updateStatus(PlayStatus.PLAYING, showAnim = false)
  }

  /**
   * pause, resume and playBroken leave the display unchanged.
   */
  override fun pause(uuid: String) {
  }

  override fun resume(uuid: String) {
  }

  override fun playBroken(uuid: String) {
  }

  override fun finishPlayStatus(path: String, uuid: String) {
    updateStatus(PlayStatus.INIT, showAnim = true)
  }

  override fun stopStatus(path: String, uuid: String) {
    updateStatus(PlayStatus.INIT, showAnim = true)
  }

  /**
   * Shows a toast, logs the message and resets to INIT without a fade, because showAnim defaults
   * to false.
   */
  override fun err(message: String?, code: Int?, uuid: String, path: String) {
    ToastManager.show("语音播放失败")
    ALog.i("${logTag}ERR", message)
    updateStatus(PlayStatus.INIT)
  }

  fun updateStatus(newStatus: PlayStatus, showAnim: Boolean = false) {
    ALog.i(logTag, "newStatus=$newStatus+ lastatus= $status, enableAnim $showAnim curAnimName: ${findCachedView<TutorLottieAnimationView>(R.id.voice_animation)?.animationName}")
    // Only a repeated INIT is skipped. A repeated LOADING or PLAYING cancels and restarts its
    // Lottie animation.
    if (status == newStatus && newStatus == PlayStatus.INIT) {
      ALog.i(logTag, "curStatus == status == INIT, return")
      // 可能出现在初始化或者调用bind()方法的时候会调用
      return
    }
    status = newStatus
    when (status) {
      PlayStatus.INIT -> {
        findCachedView<TutorLottieAnimationView>(R.id.voice_animation)?.let { lottieView ->
          lottieView.cancelAnimation()
          // The icon appears only after the animation view has finished hiding: in the animator's
          // onEnd when animated, or immediately otherwise.
          lottieView.goneWithAnim(showAnim) {
            findCachedView<ImageView>(R.id.iconView)?.also { imageView ->
              imageView.visibleWithAnim(showAnim)
            }
          }
        }
      }
      PlayStatus.LOADING -> {
        findCachedView<TutorLottieAnimationView>(R.id.voice_animation)?.let { lottieView ->
          lottieView.cancelAnimation()
          lottieView.visibleWithAnim(showAnim)
          lottieView.setAnimation("im_audio_btn_loading.json")
          // The loading animation loops only frames 1 to 118.
          lottieView.setMinAndMaxFrame(1, 118)
          lottieView.repeatCount = LottieDrawable.INFINITE
          lottieView.playAnimation()
        }
        findCachedView<ImageView>(R.id.iconView)?.also { imageView ->
          imageView.goneWithAnim(showAnim)
        }
      }
      PlayStatus.PLAYING -> {
        findCachedView<TutorLottieAnimationView>(R.id.voice_animation)?.let { lottieView ->
          lottieView.cancelAnimation()
          lottieView.visibleWithAnim(showAnim)
          lottieView.setAnimation("im_audio_btn_playing.json")
          lottieView.repeatCount = LottieDrawable.INFINITE
          lottieView.playAnimation()
        }
        findCachedView<ImageView>(R.id.iconView)?.also { imageView ->
          imageView.goneWithAnim(showAnim)
        }
      }
      else -> Unit
    }
  }

  /**
   * Fades alpha from 1 to 0 and scales from 1 to 0.5 together over 116 ms, then hides the view and
   * runs onFinished. Without animation, alpha and scale are first reset to 1, so a later show
   * starts at full size.
   */
  private fun View.goneWithAnim(enableAnim: Boolean, onFinished: (() -> Unit)? = null) {
    ALog.i(logTag, "goneWithAnim $enableAnim ${onFinished == null}")
    if (enableAnim) {
      createGroup {
        val alphaAnim = addValueAnimation {
          setValues(1f, 0f)
          duration = 116L
          interpolator = DecelerateInterpolator(1.5f)
          onUpdate {
            alpha = it as Float
          }
        }
        val scaleAnim = addValueAnimation {
          setValues(1f, 0.5f)
          duration = 116L
          interpolator = DecelerateInterpolator(1.5f)
          onUpdate {
            scaleX = it as Float
            scaleY = it
          }
        }
        playWith(alphaAnim, scaleAnim)
        onEnd = {
          ALog.i(logTag, "goneWithAnim on end")
          hide(this@goneWithAnim)
          onFinished?.invoke()
        }
      }.start()
      ALog.i(logTag, "goneWithAnim start")
    } else {
      alpha = 1f
      scaleX = 1f
      scaleY = 1f
      hide(this)
      onFinished?.invoke()
      ALog.i(logTag, "gone start")
    }
  }

  /**
   * Makes the view visible first, then fades alpha from 0 to 1 and scales from 0.5 to 1 over 200
   * ms. show is called again when the group starts.
   */
  private fun View.visibleWithAnim(enableAnim: Boolean) {
    ALog.i(logTag, "visibleWithAnim $enableAnim ")
    show(this)
    if (enableAnim) {
      createGroup {
        val alphaAnim = addValueAnimation {
          setValues(0f, 1f)
          duration = 200L
          interpolator = DecelerateInterpolator(1.5f)
          onUpdate {
            alpha = it as Float
          }
        }
        val scaleAnim = addValueAnimation {
          setValues(0.5f, 1f)
          duration = 200L
          interpolator = DecelerateInterpolator(1.5f)
          onUpdate {
            scaleX = it as Float
            scaleY = it
          }
        }
        playWith(alphaAnim, scaleAnim)
        onStart = {
          ALog.i(logTag, "visibleWithAnim on start ")
          show(this@visibleWithAnim)
        }
      }.start()
      ALog.i(logTag, "visibleWithAnim start ")
    } else {
      alpha = 1f
      scaleX = 1f
      scaleY = 1f
      show(this)
      ALog.i(logTag, "visible start ")
    }
  }


  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // 同步该 uid 对应播放器的状态，没有则重置为 INIT
    IMVoicePlayUtils.getAliveKit(uid)?.let {
      updateStatus(it.status, showAnim = false)
    } ?: updateStatus(PlayStatus.INIT, showAnim = false)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The reset is not animated. If the view is already INIT, the guard makes this only a log.
    updateStatus(PlayStatus.INIT, showAnim = false)
  }

  override fun setTag(tag: Any?) {
    super.setTag(tag)
  }

  /**
   * Returns the same RotateAnimation instance on every call.
   */
  fun getRotate() = rotateAnimation

  fun bind(uid: String, status: PlayStatus?, transferType: TransferType, lifecycleCallback: LifecycleCallback?) {
    this.uid = uid
    // For example, uid "a1" gives the tag "a1VoiceCallback".
    tag = uid + VoiceCallback::class.simpleName
    this.logTag = "SpeechKit_IMRView${hashCode()}_$uid"
    ALog.i(logTag, "${tag}_transfertype=$transferType")
    this.listener = lifecycleCallback
    this.transferType = transferType
    val bindStatus = status ?: PlayStatus.INIT
    // status is assigned before updateStatus runs. Binding INIT therefore hits the early return
    // and leaves the views as they were, while LOADING or PLAYING rebuild the animation.
    this.status = bindStatus
    updateStatus(bindStatus)
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : View?> findCachedView(id: Int): T? {
    viewCache[id]?.let { return it as T }

    return findViewById<T>(id).also { view ->
      view?.let { viewCache[id] = it }
    }
  }
}
