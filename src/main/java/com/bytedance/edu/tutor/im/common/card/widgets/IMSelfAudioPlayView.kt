/*
 * Shows a voice message's play button whose icon follows a PlayStatus: a static icon when idle, a
 * Lottie animation while loading and a spinning icon while playing. The status changes in three
 * ways: taps on the icon, which also notify audioController; VoiceCallback events from the player;
 * and the view being attached to or detached from the window. setStatus is the only place that
 * stores the status and updates the views, which are found once and then cached.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog

class IMSelfAudioPlayView : RelativeLayout, VoiceCallback {
    /**
     * Set only by loadStatus and startStatus; onAttachedToWindow uses it to look up the state the
     * player holds.
     */
    private var uuid = ""
    private val tag = "IMSelfAudioPlayView"

    @JvmField
    var status = PlayStatus.INIT
    @JvmField
    var audioController: LifecycleCallback? = null

    /**
     * One full turn every 400 ms around the icon's center, repeating until INIT or LOADING clears
     * the icon's animation.
     */
    val rotate: RotateAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 400
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        fillAfter = true
    }

    /**
     * Statuses other than INIT, LOADING and PLAYING are stored but leave the views unchanged.
     */
    fun setStatus(status: PlayStatus) {
        this.status = status
        when (status) {
            PlayStatus.INIT -> {
                findViewCached<TutorLottieAnimationView>(R.id.view_voice_play_lottie)?.cancelAnimation()
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.clearAnimation()
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.setImageResource(R.drawable.im_play_icon)
            }
            PlayStatus.LOADING -> {
                findViewCached<TutorLottieAnimationView>(R.id.view_voice_play_lottie)?.playAnimation()
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.clearAnimation()
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.setImageResource(R.drawable.im_anim_waiting)
            }
            PlayStatus.PLAYING -> {
                findViewCached<TutorLottieAnimationView>(R.id.view_voice_play_lottie)?.cancelAnimation()
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.setImageResource(R.drawable.im_anim_loading)
                findViewCached<ImageView>(R.id.im_play_satus_iv)?.animation = rotate
                rotate.start()
            }
            else -> {
            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // On reattach the view takes the state the player still keeps for the last uuid, so a
        // message that is still playing keeps spinning.
        val cache = IMVoicePlayUtils.getAliveKit(uuid)
        if (cache != null) {
            setStatus(cache.status)
        } else {
            setStatus(PlayStatus.INIT)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A detached view always falls back to idle; the real state is read again on the next
        // attach.
        setStatus(PlayStatus.INIT)
    }

    override fun loadStatus(uuid: String) {
        this.uuid = uuid
        setStatus(PlayStatus.LOADING)
    }

    override fun startStatus(uuid: String) {
        this.uuid = uuid
        setStatus(PlayStatus.PLAYING)
    }

    override fun finishPlayStatus(path: String, uuid: String) {
        setStatus(PlayStatus.INIT)
    }

    override fun pause(uuid: String) {
    }

    override fun resume(uuid: String) {
    }

    override fun stopStatus(path: String, uuid: String) {
        setStatus(PlayStatus.INIT)
    }

    override fun playBroken(uuid: String) {

    }

    override fun err(
        errString: String?,
        errCode: Int?,
        uuid: String,
        path: String
    ) {
        // An error reported while already idle is dropped, with no log and no toast.
        if (PlayStatus.INIT == status) {
            return
        }
        ALog.i("${tag}ERR", errString)
        ToastManager.show("语音播放失败")
        setStatus(PlayStatus.INIT)
    }

    // region viewBinding
    private val viewCache = mutableMapOf<Int, View>()

    // Views that cannot be found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewCached(resId: Int): T? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        // The cast is unchecked, so a type argument that doesn't match the layout only fails where
        // the caller uses the view.
        return view as T?
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * This two-argument form is the one layout inflation calls when the view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Runs after the property initializers above it, so viewCache and status already exist when
     * the layout is inflated and searched here.
     */
    init {
        inflate(getContext(), R.layout.view_im_play_audio, this)
        // The !! requires the inflated layout to contain im_play_satus_iv; taps while LOADING do
        // nothing.
        setClickListener(findViewCached<ImageView>(R.id.im_play_satus_iv)!!) {
            when (status) {
                PlayStatus.INIT -> {
                    audioController?.onShow()
                    setStatus(PlayStatus.LOADING)
                }
                PlayStatus.PLAYING -> {
                    audioController?.onHide()
                    setStatus(PlayStatus.INIT)
                }
                else -> {
                }
            }
        }

        setStatus(PlayStatus.INIT)
    }
    // endregion
}
