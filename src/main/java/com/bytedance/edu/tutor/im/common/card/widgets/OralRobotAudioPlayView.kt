/*
 * Shows a play button for a voice message, switching between a static voice icon (INIT) and a
 * looping Lottie animation (LOADING and PLAYING). As a VoiceCallback, it receives load, start,
 * finish, stop and error events from the player and routes each through updateStatus, the one
 * method that stores playStatus and swaps the two child views. bindPlayer is called when the view
 * is bound and sets the uuid, tag, listener and starting status. onAttachedToWindow later re-reads
 * the live status for that uuid from IMVoicePlayUtils, and detaching resets the view to INIT.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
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

class OralRobotAudioPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), VoiceCallback {

    /**
     * Turns once around the view's centre every 400 ms and repeats forever, but nothing in this
     * class starts it.
     */
    val rotate = RotateAnimation(
        0f,
        360f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 400
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        fillAfter = true
    }

    /**
     * Stays empty until bindPlayer runs, and onAttachedToWindow passes whatever value it holds to
     * IMVoicePlayUtils.getAliveKit.
     */
    private var uuid: String = ""

    var playControlListener: LifecycleCallback? = null
    var playStatus = PlayStatus.INIT
    private var transferType = TransferType.NonStreaming
    private var lottieConfig = "im_audio_btn_loading.json"
    /**
     * hashCode keeps log lines from different instances apart; bindPlayer later appends the uid.
     */
    var logTag: String = "SpeechKit_IMRView${hashCode()}"

    init {
        // Inflating with this view as the root attaches the layout's children directly, so every
        // findViewById below searches them.
        inflate(context,R.layout.layout_im_oral_robot_audio_play_view, this)

        // Each click calls onReset first. From INIT the view switches to LOADING straight away,
        // without waiting for a player callback, and calls onShow. From PLAYING it returns to INIT
        // and calls onHide. A click during LOADING only triggers onReset.
        setClickListener(findViewById<FrameLayout>(R.id.im_oral_evaluation_play_btn)) {
            playControlListener?.onReset()

            when (playStatus) {
                PlayStatus.INIT -> {
                    updateStatus(PlayStatus.LOADING, false)
                    playControlListener?.onShow()
                }
                PlayStatus.PLAYING -> {
                    updateStatus(PlayStatus.INIT, false)
                    playControlListener?.onHide()
                }
                else -> {}
            }
        }
        // playStatus already starts at INIT, so this call hits the early-return guard and leaves
        // the children as the layout defines them.
        updateStatus(PlayStatus.INIT, false)
    }

    /**
     * The player callbacks ignore the uuid argument and never compare it with the bound uuid.
     */
    override fun loadStatus(uuid: String) {
        updateStatus(PlayStatus.LOADING, false)
    }

    override fun startStatus(uuid: String) {
        updateStatus(PlayStatus.PLAYING, false)
    }

    /**
     * pause, resume and playBroken leave the displayed state unchanged.
     */
    override fun pause(uuid: String) {
    }

    override fun resume(uuid: String) {
    }

    override fun playBroken(uuid: String) {
    }

    override fun finishPlayStatus(path: String, uuid: String) {
        updateStatus(PlayStatus.INIT, false)
    }

    override fun stopStatus(path: String, uuid: String) {
        updateStatus(PlayStatus.INIT, false)
    }

    /**
     * Shows a toast, logs the message, then returns the button to its idle icon.
     */
    override fun err(errMsg: String?, code: Int?, uuid: String, path: String) {
        ToastManager.show("语音播放失败")
        ALog.i("${logTag}ERR", errMsg)
        updateStatus(PlayStatus.INIT, false)
    }

    fun setPlayImageBg(resId: Int) {
        findViewById<ImageView>(R.id.im_oral_audio_iv_voice).setImageResource(resId)
    }

    /**
     * The new file only takes effect on the next switch to LOADING or PLAYING, because
     * setAnimation is called only inside updateStatus.
     */
    fun setPlayLottieConfig(jsonConfig: String) {
        lottieConfig = jsonConfig
    }

    /**
     * Only a repeated INIT is skipped. Calling with PLAYING while already PLAYING reloads the
     * Lottie file and restarts it from the beginning.
     */
    fun updateStatus(newStatus: PlayStatus, enableAnim: Boolean = false) {
        ALog.i(
            logTag,
            "newStatus=$newStatus+ lastatus= $playStatus, enableAnim $enableAnim curAnimName: ${
                findViewById<TutorLottieAnimationView>(R.id.im_oral_audio_tlv_loading)?.animationName
            }"
        )
        if (playStatus == newStatus && playStatus == PlayStatus.INIT) {
            ALog.i(logTag, "curStatus == status == INIT, return")
            return
        }
        this.playStatus = newStatus
        when (newStatus) {
            PlayStatus.INIT -> {
                // The icon is shown inside the hide callback, so with animation it appears only
                // after the Lottie view has faded out.
                findViewById<TutorLottieAnimationView>(R.id.im_oral_audio_tlv_loading)?.let {
                    it.cancelAnimation()
                    hideWithAnim(it, enableAnim) {
                        findViewById<ImageView>(R.id.im_oral_audio_iv_voice)
                            ?.let {
                                showWithAnim(it, enableAnim)
                            }
                    }
                }
            }
            PlayStatus.LOADING -> {
                findViewById<TutorLottieAnimationView>(R.id.im_oral_audio_tlv_loading)?.let {
                    // The images folder is set before setAnimation so the file's image assets load
                    // from "images".
                    it.imageAssetsFolder = "images"
                    it.cancelAnimation()
                    showWithAnim(it, enableAnim)
                    it.setAnimation(lottieConfig)
                    // LOADING loops frames 1 to 118, while the PLAYING branch below sets no frame
                    // range.
                    it.setMinAndMaxFrame(1,118)
                    it.repeatCount = LottieDrawable.INFINITE
                    it.playAnimation()
                }
                findViewById<ImageView>(R.id.im_oral_audio_iv_voice)?.let {
                    hideWithAnim(it, enableAnim)
                }
            }
            PlayStatus.PLAYING -> {
                findViewById<TutorLottieAnimationView>(R.id.im_oral_audio_tlv_loading)?.let {
                    it.imageAssetsFolder = "images"
                    it.cancelAnimation()
                    showWithAnim(it, enableAnim)
                    it.setAnimation(lottieConfig)
                    it.repeatCount = LottieDrawable.INFINITE
                    it.playAnimation()
                }
                findViewById<ImageView>(R.id.im_oral_audio_iv_voice)?.let {
                    hideWithAnim(it, enableAnim)
                }
            }
            else -> {}
        }
    }

    /**
     * With animation, alpha goes from 1 to 0 and scale from 1 to 0.5 over 116 ms, then the view is
     * hidden and onEnd runs. Without animation, onEnd runs at once, before this method returns.
     */
    private fun hideWithAnim(view: View, anim: Boolean, onEnd: (() -> Unit)? = null) {
        ALog.i(logTag, "goneWithAnim $anim ${onEnd == null}")
        if (anim) {
            AnimatorSetBuilders.createGroup {
                playWith(
                    addValueAnimation {
                        setFloatValues(*floatArrayOf(1f, 0f))
                        duration = 116
                        interpolator = DecelerateInterpolator(1.5f)
                        setUpdateListener {
                            view.alpha = it as Float
                        }
                    },
                    addValueAnimation {
                        setFloatValues(*floatArrayOf(1f, 0.5f))
                        duration = 116
                        interpolator = DecelerateInterpolator(1.5f)
                        setUpdateListener {
                            view.scaleY = it as Float
                            view.scaleX = it
                        }
                    }
                )
                this.onEnd = {
                    ALog.i(logTag, "goneWithAnim on end")
                    view.hide()
                    onEnd?.invoke()
                }
            }.start()
            ALog.i(logTag, "goneWithAnim start")
        } else {
            // Alpha and scale are reset to 1 before hiding, so a later show without animation does
            // not appear faded or shrunk from an interrupted animation.
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.hide()
            onEnd?.invoke()
            ALog.i(logTag, "gone start")
        }
    }


    /**
     * With animation, alpha rises from 0 to 1 and scale from 0.5 to 1 over 200 ms, almost twice as
     * long as the hide.
     */
    fun showWithAnim(view: View, anim: Boolean) {
        ALog.i(logTag, "visibleWithAnim $anim ")
        view.show()
        if (anim) {
            AnimatorSetBuilders.createGroup {
                playWith(
                    addValueAnimation {
                        setFloatValues(*floatArrayOf(0f, 1f))
                        duration = 200
                        interpolator = DecelerateInterpolator(1.5f)
                        setUpdateListener {
                            view.alpha = it as Float
                        }
                    },
                    addValueAnimation {
                        setFloatValues(*floatArrayOf(0.5f, 1f))
                        duration = 200
                        interpolator = DecelerateInterpolator(1.5f)
                        setUpdateListener {
                            view.scaleY = it as Float
                            view.scaleX = it
                        }
                    }
                )
                // show is called again when the animator starts, so the view is visible even if
                // something hid it between the call and the first frame.
                onStart = {
                    ALog.i(logTag, "visibleWithAnim on start ")
                    view.show()
                }
            }.start()
            ALog.i(logTag, "visibleWithAnim start ")
        } else {
            // The non-animated path sets full alpha and scale directly, undoing any leftover
            // values from hideWithAnim.
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.show()
            ALog.i(logTag, "visible start ")
        }

    }

    /**
     * A null curPlayStatus is treated as INIT.
     */
    fun bindPlayer(
        uid: String,
        curPlayStatus: PlayStatus?,
        transferType: TransferType,
        playControlListener: LifecycleCallback?
    ) {
        this.uuid = uid
        // For uid "abc" the tag becomes "abcVoiceCallback".
        this.tag = "$uid${VoiceCallback::class.simpleName}"
        logTag = "SpeechKit_IMRView${hashCode()}_$uid"
        this.playControlListener = playControlListener
        this.transferType = transferType
        ALog.i(logTag, tag.toString() + "_transfertype=$transferType")

        // The status is stored before updating, so an INIT status returns early without touching the views
        val status = curPlayStatus ?: PlayStatus.INIT
        playStatus = status
        updateStatus(status)
    }

    /**
     * When the view is re-attached, for example while scrolling a list, the player's status for
     * the bound uuid wins over whatever the view showed before. With no live player, the view
     * falls back to INIT.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val aliveKit = IMVoicePlayUtils.getAliveKit(uuid)
        if (aliveKit != null) {
            updateStatus(aliveKit.status, false)
        } else
            updateStatus(PlayStatus.INIT, false)
    }

    /**
     * Detaching only resets the view to INIT, stopping its Lottie animation, and does not stop or
     * notify the player.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateStatus(PlayStatus.INIT, false)
    }

    /**
     * Only delegates to the superclass, so bindPlayer's tag is stored unchanged.
     */
    override fun setTag(tag: Any?) {
        super.setTag(tag)
    }


}
