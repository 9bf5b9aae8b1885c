/*
 * Shows a back-camera preview inside this fragment and drives it through CameraX, exposing zoom,
 * tap-to-focus and preview snapshots to the host. initCamera builds the selector and the capture,
 * analysis and preview use cases, then fetches the camera provider asynchronously on the main
 * thread and invokes the caller's callback once it is stored. openCamera binds all three use cases
 * to the fragment lifecycle and caches the resulting CameraControl and CameraInfo, while
 * closeCamera unbinds them again. The order that works is view created, then initCamera, then
 * openCamera from its callback, since zoom and focus do nothing until a camera is bound.
 */
package com.ixlaren.photo.take

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.Observable
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bytedance.common.utility.reflect.Reflect
import com.ixlaren.photo.R
import com.ixlaren.photo.util.LifecycleDelayer
import com.ss.android.agilelogger.ALog
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.android.synthetic.main.em_camera_fragment_camera.*

import java.util.LinkedHashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min

internal class CameraFragment : Fragment() {
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector? = null

    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var preview: Preview? = null
    private var camera: Camera? = null

    private var cameraControl: CameraControl? = null
    private var cameraInfo: CameraInfo? = null
    /**
     * Lazy because requireContext only succeeds once the fragment is attached; the executor is
     * created on first access through mainExecutor.
     */
    private val mainExecutorLazy = lazy { ContextCompat.getMainExecutor(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.em_camera_fragment_camera, container, false)
    }

    fun getCameraControl(): CameraControl? {
        return cameraControl
    }

    fun getCameraInfo(): CameraInfo? {
        return cameraInfo
    }

    private val mainExecutor: Executor by mainExecutorLazy

    /**
     * A failure in any create step is logged and skips the steps after it, but the provider is
     * still requested. createPreview dereferences the view_finder view, so this must run after
     * onCreateView. The callback runs on the main thread once the provider is ready.
     */
    fun initCamera(callback: (() -> Unit)?) {
        try {
            createCameraSelector()
            createImageCapture()
            createImageAnalysis()
            createPreview()
        } catch (e: Exception) {
            ALog.e("initCamera", "initUseCases $e")
        }

        if (requireContext() != null && isAdded) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            cameraProviderFuture.addListener(
                { onCameraProviderReady(cameraProviderFuture, callback) },
                mainExecutor
            )
        }
    }

    /**
     * unbindAll first so the same use cases can be bound again without conflicting with an earlier
     * binding. If initCamera has not run, cameraSelector!! throws, the error is logged and camera
     * keeps its previous value.
     */
    fun openCamera() {
        try {
            cameraProvider?.unbindAll()
            camera = cameraProvider?.bindToLifecycle(
                this, cameraSelector!!, preview,
                imageCapture,
                imageAnalysis
            )

            LifecycleDelayer.runDelayed(this, 100, object : () -> Unit {
                override fun invoke() {
                    setFinderVisible(true)
                }
            })
        } catch (e: Exception) {
            ALog.e("openCamera", " $e")
        }
        // Read outside the try, so when no camera is bound these become null and setZoom and
        // startFocusAt turn into no-ops.
        cameraControl = camera?.cameraControl
        cameraInfo = camera?.cameraInfo
    }

    /**
     * Only unbinds and hides the finder; cameraControl and cameraInfo keep pointing at the last
     * bound camera.
     */
    fun closeCamera() {
        cameraProvider?.unbindAll()

        LifecycleDelayer.runDelayed(this, 200, object : () -> Unit {
            override fun invoke() {
                setFinderVisible(false)
            }
        })
    }

    private fun createCameraSelector() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
    }

    private fun createImageAnalysis() {
        // With keep-only-latest, frames arriving while the analyzer is busy replace each other, so
        // only the newest is delivered next.
        imageAnalysis = ImageAnalysis.Builder().setTargetResolution(Size(1920, 1080))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
    }

    private fun createImageCapture() {
        imageCapture = ImageCapture.Builder()
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .setTargetResolution(Size(1920, 1080))
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetRotation(Surface.ROTATION_90)
            .build()
    }

    private fun createPreview() {
        preview = Preview.Builder().build()
        preview?.setSurfaceProvider(view_finder!!.surfaceProvider)
    }

    /** Stores the ready camera provider, unbinds its use cases and runs the callback. */
    private fun onCameraProviderReady(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        callback: (() -> Unit)?
    ) {
        try {
            cameraProvider = cameraProviderFuture.get()

            // Leaves nothing bound, so the camera starts only when openCamera is called.
            cameraProvider?.unbindAll()
            callback?.invoke()
        } catch (e: ExecutionException) {
            ALog.e("initCamera", "ExecutionException:$e")
        } catch (e: InterruptedException) {
            ALog.e("initCamera", "InterruptedException:$e")
        } catch (e: Exception) {
            ALog.e("initCamera", "Exception: $e")
        }
    }

    private fun setFinderVisible(visible: Boolean) {
        val finder = view?.findViewById<PreviewView>(R.id.view_finder)
        finder?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setZoom(linearRatio: Float) {
        // Returns early when no camera has been bound or no zoom state has been published yet.
        val cameraState = cameraInfo?.zoomState?.value ?: return
        // The factor is relative to the current zoom; linearRatio 1.25 gives 1.5, so a current
        // ratio of 2.0 becomes 3.0, then the clamp limits it to the camera's range, for example
        // 2.5 if that is the maximum.
        var targetRatio = toZoomRatio(linearRatio) * cameraState.zoomRatio
        targetRatio = min(max(targetRatio, cameraState.minZoomRatio), cameraState.maxZoomRatio)
        cameraControl?.setZoomRatio(targetRatio)
    }

    /** Doubles the distance of the value from 1.0: values above 1 zoom in, values below 1 zoom out. */
    private fun toZoomRatio(linearRatio: Float): Float {
        if (linearRatio > 1.0f) {
            return (linearRatio - 1.0f) * 2 + 1.0f
        } else {
            // Below 0.5 this goes to zero or negative, for example 0.4 gives -0.2; setZoom then
            // clamps that up to the minimum zoom ratio.
            return 1.0f - (1.0f - linearRatio) * 2
        }
    }

    /**
     * Any reflection failure, such as a missing field, is logged and the remaining cleanup is
     * skipped, but super.onDestroyView is always reached.
     */
    override fun onDestroyView() {
        try {
            // Detach the PreviewView's stream state observer from the camera and drop its references
            val observer = Reflect.on(view?.findViewById<View>(R.id.view_finder))
                .field("mActiveStreamStateObserver", AtomicReference<Any>().javaClass).get<AtomicReference<Any?>>()
            Reflect.on(observer.get()).call("clear")
            for (cameraInternal in camera?.cameraInternals ?: LinkedHashSet()) {
                // The observer is taken from the same reference each time, so it is removed from
                // every camera internal before the reference is nulled.
                cameraInternal.cameraState.removeObserver(observer.get() as Observable.Observer<in CameraInternal.State?>)
            }
            observer.set(null)

            // Clear the transformation info listener of the current surface request
            val surfaceRequestField = Reflect.on(preview).field("mCurrentSurfaceRequest", SurfaceRequest::class.java)
            surfaceRequestField.get<SurfaceRequest>().clearTransformationInfoListener()
        } catch (e: Exception) {
            ALog.e("CameraFragment", "msg: ${e.message} trace:${e.stackTraceToString()}")
        }
        super.onDestroyView()
    }

    fun startFocusAt(x: Float, y: Float) {
        // The factory maps PreviewView coordinates to sensor coordinates, so x and y are expected
        // in the finder's own view space.
        val factory = view_finder.meteringPointFactory
        val point = factory.createPoint(x, y)
        val action = FocusMeteringAction.Builder(point).build()
        cameraControl?.startFocusAndMetering(action)
    }

    /** Returns the current preview frame as a Bitmap, or null if it cannot be read.
     */
    fun captureBitmap(): Bitmap? {
        var ret: Bitmap? = null
        try {
            // PreviewView returns null here when no preview frame is available, and any exception
            // is logged, so callers must handle a null result.
            ret = view_finder.bitmap
        } catch (e: java.lang.Exception) {
            ALog.e("cameraFragment", e.message)
        }
        return ret
    }

}
