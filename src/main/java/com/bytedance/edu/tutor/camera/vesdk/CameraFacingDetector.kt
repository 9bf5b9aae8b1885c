/*
 * Reports the number of cameras and whether a rear camera exists, using either Camera2's
 * CameraManager or the legacy Camera API. Both detectors fill the same two cached fields, so
 * whichever runs first answers later calls too. detect returns the cached pair if one exists;
 * otherwise it tries Camera2 only when asked, then falls back to the legacy API, turning
 * exceptions into null. hasFrontCameraDetected runs one detection, picking the API from settings,
 * only while the front flag is still unknown.
 */
package com.bytedance.edu.tutor.camera.vesdk

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.tools.AppContext

/**
 * Detects if camera hardware supports rear camera
 */
public object CameraFacingDetector {

    /**
     * Null means no detection has finished yet; each detector sets it together with cachedResult.
     */
    private var hasFrontCamera: Boolean? = null

    /**
     * Set by every successful detection; once it is set, detect never queries the hardware again.
     */
    @Volatile private var cachedResult: Pair<Int, Boolean>? = null

    /** Detect which camera is supported. Pair.first is the camera count; Pair.second is whether a rear camera is detected */
    public fun detect(useCamera2: Boolean): Pair<Int, Boolean>? {
        // If Camera2 is skipped, throws or returns null, the legacy API is tried; a legacy
        // exception makes the whole result null.
        return cachedResult
            ?: (if (useCamera2) runCatching { detectWithCamera2() }.getOrNull() else null)
            ?: runCatching { detectWithLegacyApi() }.getOrNull()
    }

    /** Whether front camera hardware is detected */
    public fun hasFrontCameraDetected(): Boolean {
        if (hasFrontCamera == null) {
            if (CameraSettingsHelper.instance.isVeUseCamera2()) {
                detectWithCamera2()
            } else {
                detectWithLegacyApi()
            }
        }
        // Stays false when no detection produced an answer, e.g. Camera2 returned early because it
        // had no CameraManager.
        return hasFrontCamera ?: false
    }

    private fun detectWithLegacyApi(): Pair<Int, Boolean>? {
        val cameraCount = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()

        var hasRear = false
        var hasFront = false

        // A device with one back and one front camera yields Pair(2, true) and sets hasFront to
        // true.
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasRear = true
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFront = true
            }
        }

        hasFrontCamera = hasFront
        return Pair(cameraCount, hasRear).also {
            cachedResult = it
        }
    }

    private fun detectWithCamera2(): Pair<Int, Boolean>? {
        // Returning null here leaves both caches untouched, so detect falls through to the legacy
        // API.
        val cameraManager =
            AppContext.application.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                ?: return null

        val cameras = cameraManager.cameraIdList

        var hasRear = false
        var hasFront = false

        for (cameraId in cameras) {
            val characteristics = cameraManager.getCameraCharacteristics(cameraId)
            if (CameraCharacteristics.LENS_FACING_BACK ==
                characteristics.get(CameraCharacteristics.LENS_FACING)
            ) {
                hasRear = true
            }
            if (CameraCharacteristics.LENS_FACING_FRONT ==
                characteristics.get(CameraCharacteristics.LENS_FACING)
            ) {
                hasFront = true
            }
        }

        hasFrontCamera = hasFront
        // The count is every listed camera id, including ids whose facing is neither front nor
        // back.
        return Pair(cameras.size, hasRear).also {
            cachedResult = it
        }
    }
}
