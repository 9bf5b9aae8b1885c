/*
 * UxVibrator turns an integer haptic type, or a builder configured in a lambda, into one
 * vibration, using the platform API that the SDK level allows. The vibrate entry points find
 * hardware, through a VibratorManager on API 31+ or a Vibrator below that, then configure a fresh
 * VibrationBuilder and call dispatch. dispatch checks the haptic-feedback setting, maps type to a
 * VibrateAttrs, and passes it to one backend. The backends form a chain: LegacyVibrator, then
 * EffectVibrator, which adds createEffect, then ManagerVibrator, which reuses createEffect.
 */
package com.edu.tutor.guix.os

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.CombinedVibration
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

object UxVibrator {
    class VibrationBuilder(context: Context) {
        private val resolver: ContentResolver = context.contentResolver

        /**
         * The default -1 goes to the else branch of buildAttrs. With zero duration and no
         * waveform, both apply helpers return null, so nothing vibrates.
         */
        var type: Int = -1

        private var duration = 0L
        private var amplitude = 0
        private var timings: LongArray? = null
        private var amplitudes: IntArray? = null
        /**
         * A repeat of -1 tells the Android waveform APIs to play once, with no loop.
         */
        private var repeat: Int = -1

        internal fun dispatch(
            vibrator: Vibrator?,
            manager: VibratorManager?,
        ) {
            // On API 33+ this check always passes, because isHapticEnabled does not read the
            // setting there.
            if (!isHapticEnabled) return
            val sdkInt = Build.VERSION.SDK_INT
            val impl = when {
                // S is API 31, the same threshold vibrate uses, so this branch receives the
                // non-null manager and the O branch receives the vibrator.
                sdkInt >= Build.VERSION_CODES.S -> ManagerVibrator(manager)
                sdkInt >= Build.VERSION_CODES.O -> EffectVibrator(vibrator)
                else -> LegacyVibrator(vibrator)
            }
            val attrs = buildAttrs()
            impl.vibrate(attrs)
        }

        // Known types map to presets; any other value uses the custom duration/waveform.
        @Suppress("ComplexMethod")
        private fun buildAttrs() = when (type) {
            0 -> VibrateAttrs(VibrationType.ImpactSlight)

            1 -> VibrateAttrs(VibrationType.ImpactMedium)

            2 -> VibrateAttrs(VibrationType.ImpactHeavy)

            // Types 0 and 3 produce the same ImpactSlight attrs, and 16 and 18 both produce
            // NotificationShort.
            3 -> VibrateAttrs(VibrationType.ImpactSlight)

            16, 18 -> VibrateAttrs(VibrationType.NotificationShort)

            17 -> VibrateAttrs(VibrationType.NotificationAccent)

            else -> {
                // A Waveform is built only when both timings and amplitudes are non-null.
                // Otherwise waveform is null and only the scalar duration and amplitude can apply.
                VibrateAttrs(VibrationType.Custom, duration, amplitude, timings?.let { ts ->
                    amplitudes?.let { vs ->
                        VibrateAttrs.Waveform(ts, vs, repeat)
                    }
                })
            }
        }

        /**
         * Below API 33, the two-argument Settings.System.getInt throws SettingNotFoundException if
         * the key is absent. Only a stored value of exactly 1 counts as enabled.
         */
        private val isHapticEnabled: Boolean
            get() = if (Build.VERSION.SDK_INT >= 33) true
            else Settings.System.getInt(
                resolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED
            ) == 1
    }

    /**
     * This overload sets only type, so every other builder field keeps its default.
     */
    internal fun vibrate(context: Context, type: Int) = vibrate(context) {
        this.type = type
    }

    internal fun vibrate(context: Context, supplier: VibrationBuilder.() -> Unit) {
        // The supplier runs on the builder before dispatch. Without a vibrator, the call returns
        // silently and the builder is never created.
        if (Build.VERSION.SDK_INT >= 31) {
            val manager = getVibratorManager(context) ?: return
            VibrationBuilder(context).apply(supplier).dispatch(null, manager)
        } else {
            val vibrator = getVibrator(context) ?: return
            VibrationBuilder(context).apply(supplier).dispatch(vibrator, null)
        }
    }

    /**
     * takeIf turns a device without vibrator hardware into null, so vibrate can return early.
     */
    private fun getVibrator(context: Context) =
        ContextCompat.getSystemService(context, Vibrator::class.java)?.takeIf {
            it.hasVibrator()
        }

    @RequiresApi(31)
    private fun getVibratorManager(context: Context) =
        ContextCompat.getSystemService(context, VibratorManager::class.java)?.takeIf {
            // Only the manager's default vibrator is checked for hardware.
            it.defaultVibrator.hasVibrator()
        }

    internal enum class VibrationType {
        Custom,
        ImpactSlight,
        ImpactMedium,
        ImpactHeavy,
        NotificationShort,
        NotificationAccent
    }

    @Suppress("ArrayInDataClass")
    internal data class VibrateAttrs(
        val token: VibrationType,
        val milliseconds: Long = 0L,
        private val amplitude: Int = 0,
        val waveform: Waveform? = null,
    ) {
        internal data class Waveform(
            val timings: LongArray,
            val amplitudes: IntArray,
            val repeat: Int,
        )

        /**
         * A non-positive amplitude becomes -1, which is VibrationEffect.DEFAULT_AMPLITUDE. For
         * example, 0 becomes -1 and 180 stays 180.
         */
        fun getAmplitude(): Int = amplitude.takeIf { it > 0 } ?: -1

        /**
         * A null result means the duration was 0 or negative and the action never ran, which lets
         * callers chain a fallback.
         */
        fun <T> applyScalar(action: (milliseconds: Long, amplitude: Int) -> T): T? =
            milliseconds.takeIf { it > 0 }?.run {
                action(milliseconds, getAmplitude())
            }

        fun <T> applyWaveform(action: (timings: LongArray, amplitudes: IntArray, repeat: Int) -> T?): T? {
            val waveform = waveform ?: return null
            // A waveform whose timings are all zero or empty is treated as absent.
            if (waveform.timings.any { it > 0 }) {
                // Amplitudes are fitted to the length of timings, and missing entries become 0.
                // For example, timings [10,20,30] with amplitudes [255] give [255,0,0].
                val amps = IntArray(waveform.timings.size) { i -> waveform.amplitudes.getOrNull(i) ?: 0 }
                return action(waveform.timings, amps, waveform.repeat)
            }
            return null
        }
    }

    private open class LegacyVibrator(protected val vibrator: Vibrator?) {
        @Suppress("MagicNumber", "DEPRECATION")
        open fun vibrate(attrs: VibrateAttrs) {
            when (attrs.token) {
                VibrationType.ImpactSlight,
                VibrationType.ImpactMedium,
                VibrationType.ImpactHeavy,
                -> vibrator?.vibrate(12L)

                VibrationType.NotificationShort,
                -> vibrator?.vibrate(longArrayOf(12L, 100L, 12L), -1)

                VibrationType.NotificationAccent,
                -> vibrator?.vibrate(longArrayOf(12L, 100L, 12L, 100L, 12L), -1)

                VibrationType.Custom -> {
                    // The waveform is tried first, and the scalar path runs only when
                    // applyWaveform returns null.
                    val result = attrs.applyWaveform { timings, _, repeat ->
                        vibrator?.vibrate(timings, repeat)
                    }
                    if (result == null) attrs.applyScalar { milliseconds, _ ->
                        vibrator?.vibrate(milliseconds)
                    }
                }
            }
        }
    }

    @RequiresApi(26)
    private open class EffectVibrator(vibrator: Vibrator?) : LegacyVibrator(vibrator) {
        @Suppress("MagicNumber")
        override fun vibrate(attrs: VibrateAttrs) {
            // A null vibrator makes this a no-op, and so does a null effect, such as an empty
            // Custom.
            vibrator?.let { stub ->
                createEffect(attrs)?.let { effect -> stub.vibrate(effect) }
            }
        }

        protected fun createEffect(attrs: VibrateAttrs): VibrationEffect? = when (attrs.token) {
            // Q is API 29, where the predefined effects exist. Below it, slight and medium both
            // fall back to a 12 ms one-shot at amplitude 100.
            VibrationType.ImpactSlight -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
            } else {
                VibrationEffect.createOneShot(12L, 100)
            }

            VibrationType.ImpactMedium -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
            } else {
                VibrationEffect.createOneShot(12L, 100)
            }

            VibrationType.ImpactHeavy -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
            } else {
                VibrationEffect.createOneShot(12L, 200)
            }

            // The zero amplitude in the middle segment makes a 100 ms gap between two 12 ms pulses
            // of strength 100 and 150.
            VibrationType.NotificationShort -> VibrationEffect.createWaveform(
                longArrayOf(12L, 100L, 12L),
                intArrayOf(100, 0, 150),
                -1,
            )

            VibrationType.NotificationAccent -> VibrationEffect.createWaveform(
                longArrayOf(12L, 100L, 12L, 100L, 12L),
                intArrayOf(200, 0, 150, 0, 100),
                -1,
            )

            VibrationType.Custom -> {
                // The elvis operator falls back to a one-shot when there is no usable waveform. If
                // both helpers return null, no effect is created.
                attrs.applyWaveform { timings, amplitudes, repeat ->
                    VibrationEffect.createWaveform(timings, amplitudes, repeat)
                } ?: attrs.applyScalar { milliseconds, amplitude ->
                    VibrationEffect.createOneShot(milliseconds, amplitude)
                }
            }
        }
    }

    @RequiresApi(31)
    private class ManagerVibrator(val manager: VibratorManager?) : EffectVibrator(null) {
        override fun vibrate(attrs: VibrateAttrs) {
            val effect = createEffect(attrs)
            if (effect != null) {
                // createParallel plays the single effect on every vibrator the manager controls.
                manager?.vibrate(CombinedVibration.createParallel(effect), getAttributes(attrs))
            }
        }

        @Suppress("MagicNumber")
        private fun getAttributes(attrs: VibrateAttrs): VibrationAttributes = when (attrs.token) {
            VibrationType.ImpactSlight,
            VibrationType.ImpactMedium,
            VibrationType.ImpactHeavy,
            VibrationType.Custom,
            -> if (Build.VERSION.SDK_INT >= 33) {
                // createForUsage is available from API 33. On 31 and 32, the Builder below
                // produces the same usage.
                VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH)
            } else {
                VibrationAttributes.Builder()
                    .setUsage(VibrationAttributes.USAGE_TOUCH)
                    .build()
            }

            VibrationType.NotificationShort,
            VibrationType.NotificationAccent,
            -> if (Build.VERSION.SDK_INT >= 33) {
                VibrationAttributes.createForUsage(VibrationAttributes.USAGE_NOTIFICATION)
            } else {
                VibrationAttributes.Builder()
                    .setUsage(VibrationAttributes.USAGE_NOTIFICATION)
                    .build()
            }
        }
    }
}
