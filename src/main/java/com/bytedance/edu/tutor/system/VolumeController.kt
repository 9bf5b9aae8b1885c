/*
 * Reads, sets and watches the music stream volume as a 0..1 fraction of its maximum. The first
 * addListener registers one shared broadcast receiver, and removeListener unregisters it once the
 * last listener is gone; the registered flag keeps these calls from repeating. The receiver turns
 * each music volume broadcast into old and new fractions and passes them through defaultListener
 * to every listener. getVolume and setVolume call AudioManager directly and bypass the listeners.
 */
package com.bytedance.edu.tutor.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.SystemApiHooks.registerReceiver2 as registerBroadcastReceiver
import com.ss.android.agilelogger.ALog
import com.SystemApiHooks.unregisterReceiver as unregisterBroadcastReceiver

object VolumeController {

    private val listeners = arrayListOf<(Float, Float) -> Unit>()

    private object VolumeNotifier {

        fun notifyListeners(oldVolume: Float, newVolume: Float) {
            ALog.d("VolumeUtils", "oldVolume: $oldVolume, newVolume: $newVolume")
            listeners.forEach { it.invoke(oldVolume, newVolume) }
        }
    }

    private class VolumeReceiver(private val onChange: (Float, Float) -> Unit) :
        BroadcastReceiver() {

        private constructor() : this(NoOpVolumeListener::onVolumeChanged)

        private object NoOpVolumeListener {

            fun onVolumeChanged(ov: Float, nv: Float) {
                LogUtils.noOp()
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            MethodCollector.i(2573)
            // A broadcast without a stream type extra counts as music. Example: with a maximum of
            // 15, a change from 5 to 6 reports 0.33 and 0.40.
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION" &&
                intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC) == AudioManager.STREAM_MUSIC
            ) {
                val volume =
                    intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0).toFloat()
                val oldVolume =
                    intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0).toFloat()
                val maxVolume =
                    (ActivityUtils.getContext()
                        .getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )?.toFloat() ?: 0f
                onChange(oldVolume / maxVolume, volume / maxVolume)
            }
            MethodCollector.o(2573)
        }
    }

    /**
     * lazy delays reading defaultListener, which is declared below, until first use. Keeping one
     * instance means unregister gets the same receiver that was registered.
     */
    private val receiver: VolumeReceiver by lazy {
        VolumeReceiver(defaultListener)
    }

    private val defaultListener = VolumeNotifier::notifyListeners

    private var registered = false

    fun addListener(listener: (Float, Float) -> Unit) {
        if (!registered) {
            registerBroadcastReceiver(
                    ActivityUtils.getContext(),
                    receiver,
                    IntentFilter("android.media.VOLUME_CHANGED_ACTION")
            )
            registered = true
        }
        listeners.add(listener)
    }

    /**
     * Removal uses equality, so the caller must pass the same function instance it gave to
     * addListener; a new lambda with the same body is not found.
     */
    fun removeListener(listener: (Float, Float) -> Unit) {
        listeners.remove(listener)
        if (listeners.isEmpty() && registered) {
            unregisterBroadcastReceiver(ActivityUtils.getContext(), receiver)
            registered = false
        }
    }

    /**
     * Returns 0 when there is no AudioManager, the maximum is not positive, or reading the volume
     * throws. Example: 7 of 15 gives about 0.47.
     */
    fun getVolume(): Float {
        val audioManager =
            AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return 0f
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        if (maxVolume <= 0) return 0f
        var volume = 0
        try {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }catch (_: java.lang.Exception){}

        return volume * 1f / maxVolume
    }

    fun setVolume(volume: Float) {
        val audioManager =
            AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return
        val flag = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The value is clamped to 0..1, then scaled and truncated to a step: 0.5 with a maximum of
        // 15 gives 7.5, which is set as 7. The flag asks the system to play no sound or vibration
        // for the change.
        val volumeFinal = volume.coerceAtMost(1f).coerceAtLeast(0f)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (volumeFinal * maxVolume).toInt(), flag)
    }
}
