/*
 * Shows a tap-to-play audio control that swaps between a Lottie animation and a static icon to
 * reflect voice playback. It implements VoiceCallback, so playback events, user clicks, bind and
 * window attach and detach all funnel into setStatus. setStatus writes the shared status field and
 * moves the two views. In INIT the icon is visible and the Lottie view is hidden. In LOADING and
 * PLAYING the Lottie view loops and the icon is hidden. Clicks move between these states and
 * report the change through the LifecycleCallback handed to bind.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieDrawable
import com.brisabex.hippo.R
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

/**
 * The view both receives playback callbacks and drives its own click handling, so status may
 * change from either source.
 */
class IMRobotToolTipAudioPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr), VoiceCallback{

    /**
     * Maps a view id to the view already found for it. Only non-null lookups are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Rebuilt in bind to append the uid, so log lines can be told apart per message.
     */
    private var logTag = "SpeechKit_IMRView${hashCode()}"

    /**
     * Stays empty until bind runs, and onAttachedToWindow looks up playback state by this value.
     */
    private var uid: String = ""
    /**
     * The click handler branches on this field, and setStatus is the only place that writes it
     * after init.
     */
    private var status: PlayStatus = PlayStatus.INIT
    private var callback: LifecycleCallback? = null

    override fun loadStatus(uuid: String) {
        setStatus(PlayStatus.LOADING, true)
    }

    override fun startStatus(uuid: String) {
        setStatus(PlayStatus.PLAYING, false)
    }

    override fun pause(uuid: String) {
    }

    override fun resume(uuid: String) {
    }

    override fun playBroken(uuid: String) {
    }

    override fun finishPlayStatus(path: String, uuid: String) {
        setStatus(PlayStatus.INIT, true)
    }

    override fun stopStatus(path: String, uuid: String) {
        setStatus(PlayStatus.INIT, true)
    }


    /**
     * Drops back to INIT without animation, so the icon reappears at once alongside the toast.
     */
    override fun err(errTips: String?, errCode: Int?, uuid: String, path: String) {
        ToastManager.show("语音播放失败")
        ALog.i(logTag + "ERR", errTips)
        setStatus(PlayStatus.INIT, false)
    }


    /**
     * The layout must be inflated before the first setStatus, since setStatus finds both child
     * views by id.
     */
    init {
        inflate(context, R.layout.tool_tip_im_robot_msg_audio_play_view, this)
        setClickListener {
            // From INIT a click shows loading and calls onShow. From PLAYING it returns to INIT
            // and calls onHide.
            when(status){
                PlayStatus.INIT -> {
                    setStatus(PlayStatus.LOADING, true)
                    callback?.onShow()
                }
                // Clicks during loading are ignored, and onReset is not called for them.
                PlayStatus.LOADING -> return@setClickListener
                PlayStatus.PLAYING -> {
                    setStatus(PlayStatus.INIT, true)
                    callback?.onHide()
                }
                else -> {

                }
            }
            // Runs after every branch except LOADING, including statuses that match no case.
            callback?.onReset()
        }
        // Starts in the idle look without animation, before any bind.
        setStatus(PlayStatus.INIT, false)
    }

    /**
     * 搜索已缓存的view
     */
    private fun findCachedView(viewId: Int): View? {
        // On a miss the view is looked up with findViewById and cached only if found, so a missing
        // id is searched again on every call.
        val cache = viewCache
        // 先从缓存里找
        var view = cache[viewId]
        if (view != null) {
            return view
        } else {
            // 缓存没有，只能再次findViewById
            view = findViewById(viewId)
            if (view != null) {
                // 找到了，加入缓存
                cache.put(viewId, view)
                return view
            }
            return null
        }
    }

    fun setStatus(newStatus: PlayStatus, animate: Boolean){
        ALog.i(logTag, "newStatus=$newStatus+ lastatus= $status")
        // Stored before the views change, so a click landing during an animation already sees the
        // new status.
        status = newStatus
        when(newStatus){
            // With animate true, the Lottie view fades 1 to 0 and shrinks to half size over 116
            // ms, then hides. The icon waits 116 ms, then fades and grows back in over 200 ms, so
            // the swap ends about 316 ms after the call.
            PlayStatus.INIT -> {
                (findCachedView(R.id.speech_card_im_tool_tip_large_lottie_view) as TutorLottieAnimationView?)?.let {
                    it.cancelAnimation()
                    animateShow(it, animate)
                }
                (findCachedView(R.id.speech_card_im_tool_tip_large_loading_icon) as ImageView?)?.let {
                    animateHide(it, animate)
                }
            }
            PlayStatus.PLAYING -> {
                (findCachedView(R.id.speech_card_im_tool_tip_large_lottie_view) as TutorLottieAnimationView?)?.let {
                    animateHide(it, animate)
                    // Loops until the INIT branch cancels it. LOADING below does exactly the same.
                    it.repeatCount = LottieDrawable.INFINITE
                    it.playAnimation()
                }
                (findCachedView(R.id.speech_card_im_tool_tip_large_loading_icon) as ImageView?)?.let {
                    animateShow(it, animate)
                }
            }
            PlayStatus.LOADING -> {
                (findCachedView(R.id.speech_card_im_tool_tip_large_lottie_view) as TutorLottieAnimationView?)?.let {
                    animateHide(it, animate)
                    it.repeatCount = LottieDrawable.INFINITE
                    it.playAnimation()
                }
                (findCachedView(R.id.speech_card_im_tool_tip_large_loading_icon) as ImageView?)?.let {
                    animateShow(it, animate)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Despite its name, this fades the view out and ends with it hidden, in both the animated and
     * direct paths.
     */
    private fun animateShow(view: View, animate: Boolean){
        if (animate){
            AnimatorSetBuilders.createGroup {
                playWith(
                    this.addValueAnimation {
                        setFloatValues(1f, 0f)
                        duration = 116
                        interpolator = DecelerateInterpolator(1.5f)
                        onUpdate { view.setAlpha(it as Float) }
                    },
                    this.addValueAnimation {
                        setFloatValues(1f, 0.5f)
                        duration = 116
                        interpolator = DecelerateInterpolator(1.5f)
                        onUpdate { view.setScaleX(it as Float);view.setScaleY(it) }
                    }
                )
                onEnd = {
                    view.hide()
                }
            }.start()
        }else{
            // Restores alpha and scale to 1 before hiding, so the view is not left faded or shrunk
            // from an earlier animation.
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.hide()
        }
    }

    private fun showWithAnim(view: View){
        AnimatorSetBuilders.createGroup {
            playWith(
                this.addValueAnimation {
                    setFloatValues(0f, 1f)
                    duration = 200
                    interpolator = DecelerateInterpolator(1.5f)
                    onUpdate { view.setAlpha(it as Float) }
                },
                this.addValueAnimation {
                    setFloatValues(0.5f, 1f)
                    duration = 200
                    interpolator = DecelerateInterpolator(1.5f)
                    onUpdate { view.setScaleX(it as Float);view.setScaleY(it) }
                }
            )
            onStart = {
                view.show()
            }
        }.start()
    }

    /**
     * Despite its name, this makes the view visible. The 116 ms delay matches the fade-out in
     * animateShow, so the outgoing view clears first.
     */
    private fun animateHide(view: View, animate: Boolean){
        if (animate) {
            view.postDelayed({
                showWithAnim(view)
            }, 116)
        }else{
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.show()
        }
    }

    /**
     * Sets the status without animation so a reused view jumps straight to the given state. A null
     * playStatus means INIT.
     */
    fun bind(uid: String, playStatus: PlayStatus?, callback: LifecycleCallback?) {
        this.uid = uid
        // The tag is the uid followed by the simple name of VoiceCallback.
        tag = uid + VoiceCallback::class.simpleName
        logTag = "SpeechKit_IMRView${hashCode()}_$uid"
        ALog.i(logTag, tag.toString())
        status = playStatus ?: PlayStatus.INIT
        this.callback = callback
        setStatus(status, false)
    }

    override fun onAttachedToWindow(){
        super.onAttachedToWindow()
        // When a player still exists for this uid, its status wins over whatever bind set.
        // Otherwise the view shows idle.
        val aliveKit = IMVoicePlayUtils.getAliveKit(uid)
        if (aliveKit != null) {
            setStatus(aliveKit.status, false)
        }else{
            setStatus(PlayStatus.INIT, false)
        }
    }

    override fun onDetachedFromWindow(){
        super.onDetachedFromWindow()
        // Each detach resets the view to idle, so the next attach must read the live state again.
        setStatus(PlayStatus.INIT, false)
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
    }

}
