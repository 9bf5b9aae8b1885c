/*
 * Supplies document-scan thresholds for the three angles and the corner delta from a local
 * SharedPreferences file. A missing key falls back to 25 for each angle and 20 for the corner
 * delta. Each getter reads its key only on first access and stores the value in a nullable cache
 * field. Later calls return the cached value, so changes written to the preferences afterwards are
 * not picked up.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

/**
 * 文档扫描阈值，从本地 SP 读取后缓存在内存中；SP key 缺省时返回默认值。
 */
object ScanThresholds {

    private const val PREF_NAME = "tutor_doc_scanner_sp_local"
    private const val KEY_PITCH = "pitch_threshold"
    private const val KEY_YAW = "yaw_threshold"
    private const val KEY_ROLL = "roll_threshold"
    private const val KEY_CORNER_HIDING_DELTA = "corner_hiding_delta"

    private const val DEFAULT_ANGLE = 25.0f
    private const val DEFAULT_CORNER_HIDING_DELTA = 20.0f

    var refreshIntervalMs: Long = 60_000
        private set

    /**
     * The file is opened on the first threshold read, so the application context must be available
     * by then.
     */
    private val prefs: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(AppContext.getApplication(), PREF_NAME, false)
    }

    /**
     * Null means the key has not been read yet; nothing in this object clears a value once it is
     * set.
     */
    private var cachedPitch: Float? = null
    private var cachedYaw: Float? = null
    private var cachedRoll: Float? = null
    private var cachedCornerDelta: Float? = null

    val pitchThreshold: Float
        get() = cachedPitch ?: prefs.getFloat(KEY_PITCH, DEFAULT_ANGLE).also { cachedPitch = it }

    val yawThreshold: Float
        get() = cachedYaw ?: prefs.getFloat(KEY_YAW, DEFAULT_ANGLE).also { cachedYaw = it }

    val rollThreshold: Float
        get() = cachedRoll ?: prefs.getFloat(KEY_ROLL, DEFAULT_ANGLE).also { cachedRoll = it }

    val cornerHidingDelta: Float
        get() = cachedCornerDelta ?: prefs.getFloat(KEY_CORNER_HIDING_DELTA, DEFAULT_CORNER_HIDING_DELTA).also { cachedCornerDelta = it }
}
