/*
 * Vibrates the device through a Vibrator fetched on first use. On API 29 and later it plays a
 * predefined effect; on older versions it runs a fixed 100 ms vibration.
 */
package com.edu.tutor.guix.style

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.bytedance.edu.tutor.tools.AppContext

/**
 * description: 马达
 */
object VibratorHelper {
    val instance: VibratorHelper get() = this
    var vibrator: Vibrator? = null
        get() {
            // The lookup is repeated on each access while it yields null; once a Vibrator is
            // found, that instance is kept.
            if (field == null) {
                val context = AppContext.getApplication()
                field = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
            return field
        }
        private set

    /**
     * 通用振动接口，根据系统版本选择最适合的振动方式
     * @param effectId 使用VibrationEffect的预定义效果ID，仅在Android 10+有效
     */
    fun vibrate(effectId: Int = 0) {
        if (Build.VERSION.SDK_INT >= 29) {
            vibrator?.vibrate(VibrationEffect.createPredefined(effectId))
        } else {
            vibrator?.vibrate(100)
        }
    }

    /**
     * 默认振动
     */
    fun vibrateDefault() {
        vibrate()
    }
}
