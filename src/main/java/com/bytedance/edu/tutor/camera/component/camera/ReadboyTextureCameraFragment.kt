/*
 * Shows a live camera2 preview in a TextureView and takes single JPEG stills that are returned as
 * rotated Bitmaps. initCamera starts a background handler thread. startPreview then picks a back
 * camera with 4:3 preview and JPEG sizes and opens it. cameraStateCallback stores the device, and
 * createPreviewSession builds an ImageReader, a preview and a still request builder, and one
 * session that holds both surfaces. takePicture sends a still request, and the reader listener
 * decodes the JPEG and posts the Bitmap to the main thread. previewWanted and retryCount keep
 * startPreview retrying until the surface exists, and openPending lets closeCamera cancel an open
 * that is still running.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.ixlaren.photo.databinding.FragmentReadboyTextureCameraBinding
import com.ixlaren.photo.sensor.LightStatus
import device.DeviceConfig
import imaging.BitmapUtils
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.Log2
import monitor.CameraMonitor

/**
 * Camera callbacks run on backgroundHandler, while the layout and surface listeners run on the
 * view's thread; both sides read and write fields such as cameraDevice and previewWanted.
 */
class ReadboyTextureCameraFragment : BaseCameraFragment() {

    private var binding: FragmentReadboyTextureCameraBinding? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var captureRequestBuilder: CaptureRequest.Builder? = null
    private var imageReader: ImageReader? = null
    private var cameraId: String? = null
    /**
     * Both sizes start at 2048x1536 and are replaced by findCameraId with what the chosen camera
     * actually offers, before the buffer size is set or the reader is created.
     */
    private var previewSize = Size(2048, 1536)
    private var captureSize = Size(2048, 1536)
    /**
     * Sensor rotation in degrees; used both for the JPEG orientation in takePicture and for the
     * quarter-turn count in configureTransform.
     */
    private var sensorOrientation = 0
    /**
     * Set while a preview was asked for but the surface was not ready; the layout listener and
     * previewRetryRunnable only act while it is true.
     */
    private var previewWanted = false
    /**
     * Set just before openCamera and cleared by closeCamera, so a device that opens after a close
     * is shut at once in onOpened instead of being kept.
     */
    private var openPending = false
    /**
     * Counts delayed retries in previewRetryRunnable; it is reset whenever a fresh retry chain
     * starts.
     */
    private var retryCount = 0
    private var pictureOrientation = 0
    /**
     * Holds the caller's callback for one capture; the image listener takes it and clears it, so
     * each capture answers at most once.
     */
    private var pictureCallback: ((Bitmap?) -> Unit)? = null

    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return FragmentReadboyTextureCameraBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.textureView?.run {
            setSurfaceTextureListener(this@ReadboyTextureCameraFragment.surfaceTextureListener)
            // A layout pass can make the surface usable, so a pending preview restarts its retry
            // chain with a full budget; removeCallbacks first keeps at most one chain queued.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (previewWanted && cameraDevice == null) {
                    retryCount = 0
                    removeCallbacks(previewRetryRunnable)
                    post(previewRetryRunnable)
                }
            }
            // If the surface already exists, the listener set above will not get
            // onSurfaceTextureAvailable for it, so the call is made by hand.
            if (isAvailable) {
                surfaceTexture?.let {
                    this@ReadboyTextureCameraFragment.surfaceTextureListener.onSurfaceTextureAvailable(it, width, height)
                }
            }
        }
    }

    override fun onDestroyView() {
        binding?.textureView?.run {
            // The listener and queued retries are dropped before binding is cleared, so no
            // callback runs startPreview against a view that is gone.
            surfaceTextureListener = null
            removeCallbacks(previewRetryRunnable)
        }
        binding = null
        super.onDestroyView()
    }

    override fun initCamera(successCallback: () -> Unit) {
        startBackgroundThread()
        // Publishing Closed here lets onSurfaceTextureAvailable start the preview on its own once
        // the surface appears. successCallback is called synchronously, after the thread is
        // running.
        cameraStatePublisher.publish(CameraState.Closed)
        successCallback()
    }

    @SuppressLint("MissingPermission")
    override fun startPreview() {
        val textureView = binding?.textureView
        if (textureView == null || !textureView.isAvailable) {
            // The surface is not ready yet; retry once the view has been laid out.
            previewWanted = true
            retryCount = 0
            textureView?.removeCallbacks(previewRetryRunnable)
            textureView?.post(previewRetryRunnable)
            return
        }
        val surfaceTexture = textureView.surfaceTexture
        // A non-null cameraDevice means a camera is already open, so a second call does not open
        // another one.
        if (surfaceTexture == null || cameraDevice != null) {
            return
        }

        val manager = ContextCompat.getSystemService(requireContext(), CameraManager::class.java)
        if (manager == null) {
            onCameraError()
            return
        }

        val id = findCameraId(manager)
        if (id == null) {
            Log2.e("ReadboyTextureCamera", "chooseBookCamera failed")
            onCameraError()
            return
        }

        cameraId = id
        // The open is now being issued, so pending retries stop; previewWanted is cleared so the
        // layout listener no longer reschedules.
        previewWanted = false
        retryCount = 0
        textureView.removeCallbacks(previewRetryRunnable)
        // The buffer size must be set before the session is built from this texture;
        // createPreviewSession sets it again for the same reason.
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height)
        configureTransform(textureView.width, textureView.height)
        openPending = true
        // The result arrives on backgroundHandler through cameraStateCallback; the session is not
        // created until onOpened.
        manager.openCamera(id, cameraStateCallback, backgroundHandler)
    }

    override fun closeCamera() {
        // Clearing openPending makes an open still in flight close itself in onOpened.
        previewWanted = false
        openPending = false
        retryCount = 0
        binding?.textureView?.removeCallbacks(previewRetryRunnable)
        CameraMonitor.onCameraClose(false)
        // The session is closed before the device and the reader last; pictureCallback is dropped,
        // so a capture in flight delivers nothing.
        captureSession?.close()
        captureSession = null
        previewRequestBuilder = null
        captureRequestBuilder = null
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null
        pictureCallback = null
        cameraStatePublisher.publish(CameraState.Closed)
    }

    override fun releaseCamera() {
        closeCamera()
        // closeCamera runs while backgroundHandler is still set. Afterwards the thread quits and
        // both fields are nulled, so a later initCamera builds a fresh thread.
        stopBackgroundThread()
        cameraStatePublisher.publish(CameraState.Released)
    }

    override fun focusAt(
        x: Float,
        y: Float,
        showFocusAnimator: Boolean,
        onFocusResult: (Int, Int, String) -> Unit
    ) {
        // No focus request is sent, because both request builders use continuous-picture
        // autofocus. The call only records the time and reports (0, 0, "") at once.
        if (showFocusAnimator) {
            setLastFocusTime(SystemClock.elapsedRealtime())
        }
        onFocusResult(0, 0, "")
    }

    override suspend fun onRotationChanged(rotation: Int) {}

    override fun takePicture(rotation: Int, onPictureTake: (Bitmap?) -> Unit) {
        val session = captureSession
        val builder = captureRequestBuilder
        // Without a configured session and still builder there is nothing to capture with, so the
        // caller gets null straight away.
        if (session == null || builder == null) {
            onPictureTake.invoke(null)
            return
        }
        pictureCallback = onPictureTake
        // Device rotation relative to the sensor, shifted by half a turn for this hardware.
        pictureOrientation = (rotation - sensorOrientation + 360 + 180) % 360
        builder.set(CaptureRequest.JPEG_ORIENTATION, pictureOrientation)
        session.capture(
            builder.build(),
            object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult,
                ) {
                    // Resubmits the preview repeating request once the still request has
                    // completed.
                    updatePreview()
                }
            },
            backgroundHandler,
        )
    }

    override fun getPreviewBitmap(): Bitmap? = null

    override fun setZoom(value: Float): Boolean = false

    /**
     * Polls every 50 ms until the surface exists and has a non-zero size. After 40 retries, about
     * two seconds, it stops until a layout change or a new startPreview call restarts it.
     */
    private val previewRetryRunnable = object : Runnable {
        override fun run() {
            val textureView = binding?.textureView ?: return
            // It stops if the preview is no longer wanted or a camera is already open, for example
            // after closeCamera or a successful start.
            if (!previewWanted || cameraDevice != null) return
            if (textureView.isAvailable && textureView.surfaceTexture != null &&
                textureView.width > 0 && textureView.height > 0
            ) {
                startPreview()
                return
            }
            if (retryCount < 40) {
                retryCount += 1
                textureView.postDelayed(this, 50L)
            }
        }
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
            // The preview starts on surface arrival if one was asked for, or if the published
            // state is Closed, as set by initCamera, closeCamera and the camera callbacks.
            if (previewWanted || cameraStatePublisher.state().value == CameraState.Closed) {
                startPreview()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    private val cameraStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            // closeCamera ran while the open was pending, so this device is closed rather than
            // stored.
            if (!openPending) {
                camera.close()
                return
            }
            openPending = false
            cameraDevice = camera
            createPreviewSession()
        }

        // The session and reader are released before the device, and Closed is published so a new
        // surface can restart the preview through the surface listener.
        override fun onDisconnected(camera: CameraDevice) {
            captureSession?.close()
            captureSession = null
            imageReader?.close()
            imageReader = null
            camera.close()
            cameraDevice = null
            cameraStatePublisher.publish(CameraState.Closed)
        }

        override fun onError(camera: CameraDevice, error: Int) {
            Log2.e("ReadboyTextureCamera", "camera open error=$error")
            captureSession?.close()
            captureSession = null
            imageReader?.close()
            imageReader = null
            camera.close()
            cameraDevice = null
            cameraStatePublisher.publish(CameraState.Closed)
            // Unlike onDisconnected, an error is also reported through onCameraError.
            onCameraError()
        }
    }

    private var flashAvailable = false
    private val lightStatus = MutableStateFlow<LightStatus?>(null)

    override fun lightStatusFlow(): StateFlow<LightStatus?> = lightStatus

    private var flashEnabled = false
    override fun isFlashOn(): Boolean = flashEnabled

    override fun setFlashOn(enabled: Boolean) {
        // Nothing changes unless findCameraId found a flash on the chosen camera.
        if (!flashAvailable) return
        flashEnabled = enabled
        // Torch mode only takes effect when AE mode is ON or OFF, so turning it on switches AE
        // from auto-flash to ON; turning it off restores auto-flash with the flash off.
        previewRequestBuilder?.set(
            CaptureRequest.CONTROL_AE_MODE,
            if (enabled) CaptureRequest.CONTROL_AE_MODE_ON else CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
        )
        previewRequestBuilder?.set(
            CaptureRequest.FLASH_MODE,
            if (enabled) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
        )
        // Only the preview builder is changed, so the repeating request must be resubmitted for
        // the torch to react.
        updatePreview()
    }

    fun createPreviewSession() {
        val textureView = binding?.textureView ?: return
        val surfaceTexture = textureView.surfaceTexture ?: return
        val device = cameraDevice ?: return

        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height)
        val previewSurface = Surface(surfaceTexture)
        // One JPEG buffer is enough because each capture's image is read and closed at once in
        // onImageAvailableListener.
        val reader = ImageReader.newInstance(
            captureSize.width,
            captureSize.height,
            ImageFormat.JPEG,
            1,
        ).apply {
            setOnImageAvailableListener(onImageAvailableListener, backgroundHandler)
        }
        imageReader = reader
        val captureSurface = reader.surface

        // Only the preview surface is a target of the repeating request; the reader surface is
        // filled only by the still request in takePicture.
        previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            addTarget(previewSurface)
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        }
        captureRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
            addTarget(captureSurface)
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
        }

        // Both surfaces must be declared here, because a session can only send requests to the
        // outputs it was created with.
        device.createCaptureSession(
            listOf(previewSurface, captureSurface),
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    captureSession = session
                    updatePreview()
                    // Flash availability is published only once the session is configured, so
                    // setFlashOn has a builder and session to act on.
                    cameraFeaturePublisher.publishFlashAvailable(flashAvailable)
                    cameraStatePublisher.publish(CameraState.Previewing)
                    CameraMonitor.onPreviewReady(false)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    Log2.e("ReadboyTextureCamera", "createCaptureSession failed")
                    cameraStatePublisher.publish(CameraState.Closed)
                    onCameraError()
                }
            },
            backgroundHandler,
        )
    }

    fun updatePreview() {
        // It does nothing until both the preview builder and the session exist; it is called again
        // after each capture and flash change.
        val request = previewRequestBuilder?.build() ?: return
        captureSession?.setRepeatingRequest(request, null, backgroundHandler)
    }

    private val onImageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        val image = reader.acquireLatestImage() ?: return@OnImageAvailableListener
        val bytes = image.planes.takeIf { it.isNotEmpty() }?.let { planes ->
            val buffer = planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
        image.close()

        val callback = pictureCallback
        // The callback is taken and cleared before decoding, so a second image without a new
        // takePicture finds null.
        pictureCallback = null
        val bitmap = decodeBitmap(bytes)
        // Decoding happens on the background thread; only the callback is posted to the view's
        // thread.
        binding?.root?.post {
            callback?.invoke(bitmap)
        }
        updatePreview()
    }

    private fun decodeBitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        val raw = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        // Reading EXIF from the same bytes; any failure counts as no rotation.
        // ORIENTATION_ROTATE_90 maps to 90 degrees, which is then passed to BitmapUtils.rotate.
        val orientation = runCatching {
            when (ExifInterface(bytes.inputStream()).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }.getOrDefault(0)
        var normalized = raw
        if (orientation != 0) {
            // If rotate returns null the unrotated bitmap is kept rather than failing the capture.
            BitmapUtils.rotate(raw, orientation.toFloat())?.let { normalized = it }
        }
        val ctx = context ?: return raw
        // On devices for which DeviceConfig.needsCaptureRotation returns true, the result is
        // passed to BitmapUtils.rotate again with 270 degrees after the EXIF step.
        if (DeviceConfig.needsCaptureRotation(ctx)) {
            BitmapUtils.rotate(normalized, 270f)?.let { normalized = it }
        }
        return normalized
    }

    /**
     * Tries camera "0" first, then the remaining ids, and picks the first back camera
     * that offers suitable 4:3 preview and JPEG sizes.
     */
    private fun findCameraId(manager: CameraManager): String? {
        // The linked set puts "0" first and drops it when it appears again in cameraIdList. An id
        // that throws is caught by runCatching and skipped.
        for (id in linkedSetOf("0").apply { addAll(manager.cameraIdList) }) {
            val picked = runCatching {
                val characteristics = manager.getCameraCharacteristics(id)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                val map = if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                } else {
                    null
                }
                val display = map?.getOutputSizes(SurfaceTexture::class.java)?.let { chooseDisplaySize(it) }
                val capture = if (map != null && display != null) {
                    chooseCaptureSize(map.getOutputSizes(ImageFormat.JPEG))
                } else {
                    null
                }
                if (map == null || display == null || capture == null) {
                    return@runCatching null
                }
                // The shared fields are written only for the camera that is returned, so a
                // rejected id leaves earlier values untouched.
                previewSize = display
                captureSize = capture
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                id
            }.getOrNull()
            if (picked != null) {
                return picked
            }
        }
        return null
    }

    private fun chooseDisplaySize(sizes: Array<Size>?): Size? {
        // An exact 2048x1536 size wins. Otherwise a size within 2560x1920 passes if height*2048
        // and width*1536 differ by under 100. For example, 1440x1080 gives 2211840 on both sides
        // and passes.
        val exact = sizes?.firstOrNull { it.width == 2048 && it.height == 1536 }
        if (exact != null) return exact
        val similar = sizes.orEmpty().filter { size ->
            size.width <= 2560 &&
                size.height <= 1920 &&
                abs(size.height * 2048 - size.width * 1536) < 100f
        }
        // Sizes whose width is a multiple of 64 and whose ratio is under 1.5 are preferred.
        // Example: 1440x1080 fails 1440 % 64 = 32, so 1920x1440 is taken if listed; otherwise the
        // first 4:3 size is the fallback.
        return similar.firstOrNull { it.width % 64 == 0 && it.width.toFloat() / it.height < 1.5f }
            ?: similar.firstOrNull()
    }

    private fun chooseCaptureSize(sizes: Array<Size>?): Size? {
        val exact = sizes?.firstOrNull { it.width == 2048 && it.height == 1536 }
        if (exact != null) return exact
        // Same 4:3 test as chooseDisplaySize with no multiple-of-64 preference. Returns null when
        // no size fits, and findCameraId then rejects the camera.
        return sizes.orEmpty().firstOrNull { size ->
            size.width <= 2560 &&
                size.height <= 1920 &&
                abs(size.height * 2048 - size.width * 1536) < 100f &&
                size.width.toFloat() / size.height < 1.5f
        }
    }

    fun configureTransform(viewWidth: Int, viewHeight: Int) {
        if (viewWidth <= 0 || viewHeight <= 0) return
        val textureView = binding?.textureView ?: return
        val matrix = Matrix()
        val displayRotation = activity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        val displayTurns = when (displayRotation) {
            Surface.ROTATION_90 -> 1
            Surface.ROTATION_180 -> 2
            Surface.ROTATION_270 -> 3
            else -> 0
        }
        val sensorTurns = when (sensorOrientation) {
            90 -> 1
            180 -> 2
            270 -> 3
            else -> 0
        }
        // Quarter turns between sensor and display; each case maps the view corners accordingly.
        val turns = (sensorTurns - displayTurns + 6) % 4
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()
        if (turns == 3) {
            matrix.reset()
        } else {
            val src = floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h)
            val dst = when (turns) {
                // With turns 1 the top-left corner goes to the top right and the top-right corner
                // to the bottom right, a clockwise quarter turn stretched to the view's bounds.
                // Turns 2 is the counter-clockwise quarter turn, and the else case, turns 0, is a
                // half turn.
                1 -> floatArrayOf(w, 0f, w, h, 0f, 0f, 0f, h)
                2 -> floatArrayOf(0f, h, 0f, 0f, w, h, w, 0f)
                else -> floatArrayOf(w, h, 0f, h, w, 0f, 0f, 0f)
            }
            matrix.setPolyToPoly(src, 0, dst, 0, 4)
        }
        textureView.setTransform(matrix)
    }

    private fun startBackgroundThread() {
        // Calling initCamera again while the thread is alive keeps the existing thread and
        // handler.
        if (backgroundThread?.isAlive == true) return
        backgroundThread = HandlerThread("ReadboyTextureCamera").also {
            it.start()
            backgroundHandler = Handler(it.looper)
        }
    }

    private fun stopBackgroundThread() {
        // quitSafely lets messages that are already due finish before the looper stops.
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
    }

    companion object {
    }
}
