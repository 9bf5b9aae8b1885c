package com.renvenia.m.lib.camera.scanner

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.PointF

import com.SystemApiHooks

class TutorDocScannerEngine {
    companion object {
        // 处理的方法
        val TYPE_ONE = 1
        val TYPE_TWO = 2
        val TYPE_THREE = 3
        val TYPE_FOUR = 4
        val TYPE_FIVE = 5

        /**
         * A load failure is only printed, so the class still loads, but any external call made
         * later throws UnsatisfiedLinkError.
         */
        init {
            try {
                SystemApiHooks.loadLibrary("camera_scanner")
            } catch (e1: UnsatisfiedLinkError) {
                System.err.println("Native code library (tutor_scanner) failed to load.\n$e1")
            }
        }
    }


    /**
     * Volatile and every public method is synchronized; 0 means not initialized or already
     * released.
     */
    @Volatile
    private var nativeHandle: Long = 0
    private var lastInitTimeMs: Long = 0L // Variable to store the init time

    /**
     * Initialize a net with model file path from storage
     *
     * @param modelPath        model file path
     * @param numThreads       threads number
     * @param deviceType       device type
     * @param oclKernelPath    opencl kernels cache file path
     * @param logger           debug callback
     * @throws RuntimeException if net init failed
     */
    @Synchronized
    fun init(
        modelPath: String,
        numThreads: Int,
        deviceType: Int,
        oclKernelPath: String,
        logger: Logger?
    ) {
        val startTime = System.currentTimeMillis()
        // This local shadows the field, which is written only after the -1 check, so a failed init
        // never stores -1.
        val nativeHandle: Long = initByModelPath(
            modelPath, numThreads, deviceType, oclKernelPath, logger
        )

        // The native side reports failure as -1, while this class uses 0 for no handle.
        if (-1L == nativeHandle) {
            SystemApiHooks.logError("TutorDocScannerEngine", "Create Net Failed from Model Path")
            throw RuntimeException("Create Failed from Model Path")
        }

        val endTime = System.currentTimeMillis()
        // For example, a start of 1000 ms and an end of 1250 ms record 250 ms.
        val elapsedTime = endTime - startTime
        this.nativeHandle = nativeHandle
        this.lastInitTimeMs = elapsedTime
    }

    /**
     * Scans a document from a given Bitmap and returns the detected boundary points.
     *
     * @param image     The input Bitmap containing the document.
     * @return A ScanResult containing a list of PointF objects representing the corners of the document.
     *         Returns null if the scan fails or if the engine is not initialized.
     */
    @Synchronized
    fun scanDocument(
        image: Bitmap,
        refine: Boolean = false,
        intrinsics: CameraIntrinsics? = null
    ): ScanResult? {
        // Guards against passing a zero or released handle into native code.
        if (nativeHandle == 0L) {
            SystemApiHooks.logError(
                "TutorDocScannerEngine",
                "scanDocument called after release or on failed initialization."
            )
            return null
        }

        val result = nativeScanDocument(nativeHandle, image, refine, intrinsics)
        if (result == null) {
            SystemApiHooks.logError("TutorDocScannerEngine", "JNI call failed. $result")
        }
        return result
    }

    /**
     * Crops the document area from the input bitmap based on the given points.
     *
     * @param inputBitmap The original source Bitmap.
     * @param points The corner points of the document.
     * @return A CropResult with the cropped bitmap and its offset, or null if the engine is not initialized.
     */
    @Synchronized
    fun cropWithPoints(
        inputBitmap: Bitmap,
        points: List<PointF>
    ): CropResult? {
        // Unlike scanDocument, this returns null silently when the handle is 0.
        if (nativeHandle == 0L) return null
        return nativeCropWithPoints(nativeHandle, inputBitmap, points)
    }

    @Synchronized
    fun release() {
        // Zeroing after Release makes repeated release calls do nothing and makes later calls
        // return null.
        if (nativeHandle != 0L) {
            Release(nativeHandle)
            nativeHandle = 0
        }
    }

    protected external fun initByModelPath(
        modelPath: String,
        numThreads: Int,
        deviceType: Int,
        oclKernelPath: String,
        callback: Logger?
    ): Long

    protected external fun initByAssetManger(
        assetManager: AssetManager?,
        numThreads: Int,
        deviceType: Int,
        oclKernelPath: String,
        callback: Logger?
    ): Long

    protected external fun Release(nativeHandle: Long)

    private external fun nativeCalculateScore(
        intersections: List<PointF>,
        selectedIntersections: List<PointF>
    ): Double


    private external fun nativeScanDocument(
        handle: Long,
        image: Bitmap,
        refine: Boolean,
        intrinsics: CameraIntrinsics?
    ): ScanResult?

    private external fun nativeWarpAndEnhance(
        handle: Long,
        srcBitmap: Bitmap,
        points: List<PointF>
    ): Bitmap

    private external fun nativeCropWithPoints(
        handle: Long,
        inputBitmap: Bitmap,
        points: List<PointF>
    ): CropResult
}
