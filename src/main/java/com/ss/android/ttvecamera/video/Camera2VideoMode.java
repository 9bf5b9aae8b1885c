/*
 * Runs a Camera2 session for video recording or preview over the provider's surfaces, plus an
 * optional ImageReader, and takes still pictures while that session is live. takePicture picks a
 * path from flashStrategy and facing: it either captures at once, or it arms AF/AE triggers on the
 * shared captureRequestBuilder and waits. Repeating results pass through processCaptureState and
 * checkShotReady, which post codes to CaptureHandler; the handler then runs doCaptureOnReady or
 * captureStillPicture, resumes preview or reports errors. Reader images reach processImage on the
 * main thread, while zslMode 8 takes the frame from the preview provider through
 * handleCaptureResult and takeSingleStreamPicture.
 */
package com.ss.android.ttvecamera.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.ttvecamera.CameraContext;
import com.ss.android.ttvecamera.CameraEventLogger;
import com.ss.android.ttvecamera.CameraFrameInfo;
import com.ss.android.ttvecamera.CameraLog;
import com.ss.android.ttvecamera.ImageConverter;
import com.ss.android.ttvecamera.ImagePlanesWrapper;
import com.ss.android.ttvecamera.TECameraFrame;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.ttvecamera.TEFocusSettings;
import com.ss.android.ttvecamera.TEFrameSizei;
import com.ss.android.ttvecamera.controller.PreviewController;
import com.ss.android.ttvecamera.controller.ZslController;
import com.ss.android.ttvecamera.mode.BaseCameraMode;
import com.ss.android.ttvecamera.provider.SingleStreamProvider;
import com.ss.android.ttvecamera.provider.TECameraProviderManager;
import com.ss.android.vesdk.VEConfigCenter;
import com.ss.android.vesdk.VELogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Camera2VideoMode extends BaseCameraMode {

    /**
     * The ImageReader listener is registered on this main-looper handler, so processImage, and the
     * onPictureTaken call it makes for reader images, run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every takePicture and cleared in release; every result and error path checks it
     * for null before calling it.
     */
    public TECameraSettings.PictureCallback pictureCallback;
    /**
     * takePicture and release set this to null; when it is non-null, processImage also hands it an
     * NV21 copy of each reader image, or null if the conversion fails.
     */
    private TECameraSettings.RawFrameCallback rawFrameCallback;

    /**
     * Set by checkShotReady once a result for the request tagged CAPTURE_REQUEST_TAG_FOR_SHOT
     * arrives, and cleared when AF and AE are ready. Until then, results seen in WAIT_FOR_FOCUS
     * are ignored, so frames from before the trigger cannot start the shot.
     */
    private boolean shotPending = false;
    /**
     * Becomes true when a result in WAIT_FOR_PRECAPTURE echoes the AE precapture START trigger. It
     * is cleared when AE converges or reports flash required, so AE is only judged after the
     * device has seen the trigger.
     */
    private boolean aeTriggerActive = false;

    /**
     * Holds one of the three CAPTURE_STATE constants. focusAtPoint refuses to run unless it is
     * IDLE; captureStillPicture, doCaptureOnReady, handleCaptureError and release put it back to
     * IDLE.
     */
    private int captureState = 0;
    private static final int CAPTURE_STATE_IDLE = 0;
    private static final int CAPTURE_STATE_WAIT_FOR_PRECAPTURE = 1;
    private static final int CAPTURE_STATE_WAIT_FOR_FOCUS = 2;

    /**
     * Set on the single AF-trigger request so checkShotReady can recognise the first result that
     * belongs to the current shot.
     */
    private static final String CAPTURE_REQUEST_TAG_FOR_SHOT = "CAPTURE_REQUEST_TAG_FOR_SHOT";

    /**
     * Wait limits in milliseconds. The flash value is used when cameraLightOn is set, and the
     * single-stream fallback fires after half of it: 400 ms, or 800 ms with the light on.
     */
    private static final int CAPTURE_TIME_OUT = 800;
    private static final int CAPTURE_FLASH_TIME_OUT = 1600;

    /**
     * Delay in milliseconds before capturing under flash strategy 3 when the lens has no
     * autofocus, so the torch set just before has time to take effect in the preview.
     */
    private static final int CAPTURE_STATE_DELAY = 300;
    /**
     * Message codes handled by CaptureHandler. Note that CAPTURE_RETURN_RESULT_FOR_FOCUS carries
     * an Exception in msg.obj and is routed to handleCaptureError.
     */
    private static final int CAPTURE_SEND_FOR_PRECAPTURE = 1000;
    private static final int CAPTURE_SEND_FOR_FOCUS = 1001;
    private static final int CAPTURE_RETURN_RESULT_FOR_PRECAPTURE = 1002;
    private static final int CAPTURE_RETURN_RESULT_FOR_FOCUS = 1003;
    private static final int CAPTURE_RETURN_RESULT_FOR_FOCUS_CANCEL = 1004;
    private static final int CAPTURE_RETURN_RESULT_FOR_PRECAPTURE_CANCEL = 1005;
    private static final int CAPTURE_SEND_FOR_PRECAPTURE_TRIGGER = 1006;
    private static final int CAPTURE_SEND_FOR_FOCUS_TRIGGER = 1007;
    private static final int SINGLE_STREAM_CALLBACK_TIMEOUT = 1008;

    /**
     * Facing passed to the latest takePicture. processImage maps 1 to a rotation of 270 and any
     * other value to 90, and error callbacks report it.
     */
    private int facing;


    private static final String TAG = "TEVideo2Mode";
    /**
     * Recomputed in startPreview from the lens minimum focus distance; when false, flash
     * strategies skip AF triggers and strategy 3 falls back to a fixed delay.
     */
    public boolean autoFocusEnabled = false;
    /**
     * Time a triggered shot started, used only to measure and report how long the wait for AF/AE
     * took.
     */
    private long shotStartTime = 0;
    /**
     * Updated on each result while IDLE. Strategies 0 and 2 skip the trigger wait and capture
     * directly when this is true and the light is off.
     */
    private boolean afConverged = false;

    /**
     * Still-image reader. It is created by setupImageReader and never in zslMode 8, so a null
     * reader there is expected and not reported as an error.
     */
    protected ImageReader imageReader;
    public final CaptureHandler captureHandler;
    /**
     * Time of the last still request, logged by processImage as the capture-to-image latency.
     */
    private long lastCaptureTimeMs = 0;

    /**
     * Result of the last still capture or single-stream shot. The reader listener passes it to
     * processImage only for non-JPEG images and clears it after each image.
     */
    public TotalCaptureResult lastCaptureResult = null;
    /**
     * Non-zero means a single-stream shot is waiting for a usable preview result. takePicture sets
     * it and takeSingleStreamPicture clears it, so at most one shot is taken per request.
     */
    private volatile long singleStreamStartTime = 0L;
    /**
     * Read once from the config centre in the constructor. When set and the light is off, the
     * first result after takePicture is used without checking AF/AE state.
     */
    private volatile boolean quickResultEnabled = false;

    /**
     * Ring index into recentResults, kept in 0..4. Each repeating result advances it through 1, 2,
     * 3, 4, 0 and stores the result at the new slot. startPreview resets it to 0.
     */
    public int resultCounter = 0;
    /**
     * The last five repeating results, indexed by resultCounter. The single-stream timeout uses
     * the newest of them.
     */
    public final TotalCaptureResult[] recentResults = new TotalCaptureResult[5];

    /**
     * Last seen AF/AE mode and state, with -1 for a missing key. checkShotReady uses them to log
     * only when a value changes; processCaptureState also updates lastAeState.
     */
    private Integer lastAfMode = -1, lastAfState = -1, lastAeMode = -1, lastAeState = -1;

    /**
     * Runs on the looper of the handler given to the constructor. After the normal dispatch, it
     * maps each message code to a capture step, so posted steps run one at a time in the order
     * they were sent.
     */
    private class CaptureHandler extends Handler {
        public CaptureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            CameraLog.info(TAG, "dispatch msg = " + msg.what);

            switch (msg.what) {
                case SINGLE_STREAM_CALLBACK_TIMEOUT:
                    CameraLog.info(TAG, "Process shot single stream timeout.");

                    // resultCounter is always below 5, so this is the slot written last. A value
                    // of 0 means either that slot 0 was written last or that no result has arrived
                    // since startPreview; in the second case slot 0 may hold null.
                    int tempResultCount = resultCounter % 5;
                    if (tempResultCount <= 0) {
                        CameraLog.warn(TAG, "Maybe get wrong capture result.");
                        tempResultCount = 0;
                    }

                    // Timestamp 0 is passed because no result matched; the provider gets the
                    // newest stored result only for metadata.
                    takeSingleStreamPicture(0, recentResults[tempResultCount]);
                    break;
                case CAPTURE_SEND_FOR_PRECAPTURE:
                case CAPTURE_SEND_FOR_FOCUS:
                    // Both the delayed fallback and checkShotReady's ready signal end in the same
                    // still capture, which uses the configured stop-repeating choice.
                    doCaptureOnReady(cameraSettings.stopRepeatingWhenCapture);
                    break;
                case CAPTURE_RETURN_RESULT_FOR_PRECAPTURE:
                    // Posted after a still capture completes or fails, and after a single-stream
                    // result is chosen.
                    resumePreviewAfterCapture(autoFocusEnabled);
                    break;
                case CAPTURE_SEND_FOR_FOCUS_TRIGGER:
                case CAPTURE_SEND_FOR_PRECAPTURE_TRIGGER:
                   // Used by flash strategy 0: either the AE-ready signal from processCaptureState
                   // or its timeout fallback starts the still capture.
                   captureStillPicture();
                   break;
                case CAPTURE_RETURN_RESULT_FOR_FOCUS_CANCEL:
                    // processCaptureState has already set the AF trigger to CANCEL on the builder;
                    // reissuing the repeating request applies it to the preview stream.
                    setRepeating(captureRequestBuilder);
                    break;
                case CAPTURE_RETURN_RESULT_FOR_FOCUS:
                    // The payload is the Exception built by the sender, and -1000 is passed as the
                    // error code.
                    handleCaptureError((Exception)msg.obj, -1000);
                    break;
                case CAPTURE_RETURN_RESULT_FOR_PRECAPTURE_CANCEL:
                    // Sent straight after the capture trigger by processCaptureState. Messages run
                    // in order, so the still capture is issued before the precapture is cancelled.
                    cancelPrecaptureTrigger();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reads cameraSettings right after super, so the base constructor must already have set it.
     * The capture controller is chosen once here from useZslController.
     */
    public Camera2VideoMode(CameraContext cameraContext, Context context, CameraManager cameraManager, Handler handler) {
        super(cameraContext, context, handler);
        MethodCollector.i(23904);
        this.cameraManager = cameraManager;

        // A missing key counts as false, which keeps the full AF/AE readiness check in
        // handleCaptureResult.
        quickResultEnabled = VEConfigCenter.getInstance().getBoolean("veabtest_quick_result_for_single_stream_capture", false);

        if(cameraSettings.useZslController)
            captureController = new ZslController(this);
        else
            captureController = new PreviewController(this);
        // Shares the camera handler's looper, so capture steps run on that thread instead of the
        // binder or main thread.
        captureHandler = new CaptureHandler(handler.getLooper());
        MethodCollector.o(23904);
    }

    @Override
    public int startPreview() throws Exception {
        MethodCollector.i(23975);
        cameraLightOn = false;
        // The distance is in diopters and 0 means a fixed-focus lens. intValue truncates, so a
        // lens reporting 0.5 also ends up with autoFocusEnabled false.
        Float minFocusDistance = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        int lensInfoMinFocusDistance = minFocusDistance == null ? 0 : minFocusDistance.intValue();
        CameraLog.debug(TAG, "lensInfoMinFocusDistance = " + lensInfoMinFocusDistance);
        if (lensInfoMinFocusDistance != 0) {
            autoFocusEnabled = true;
        } else {
            autoFocusEnabled = false;
        }
        // Restarts the result ring for the new session. A single-stream timeout before the next
        // result will then read slot 0.
        resultCounter = 0;
        TECameraProviderManager providerManager = cameraInstance.getProviderManager();
        if (cameraDevice != null && providerManager != null) {
            // A non-zero code from the base preparation is returned unchanged. Each exit from this
            // method closes the 23975 trace pair first.
            int code = super.prepareStartPreview();
            if(code != 0) {
                MethodCollector.o(23975);
                return code;
            }
            // The reader is created lazily and only once; prepareOutputConfigurations may already
            // have made it, and its size is taken from pictureSize, which setupImageReader then
            // overwrites.
            if (imageReader == null && cameraSettings != null && cameraSettings.enableTakePicture4VideoMode) {
                setupImageReader(cameraSettings.pictureSize.width, cameraSettings.pictureSize.height);
            }

            // With deferred surfaces the builder made in prepareOutputConfigurations is kept;
            // otherwise a new one is built. The extra parameter chooses the preview template over
            // the record template.
            if (!cameraSettings.useDeferredSurface || captureRequestBuilder == null) {
                if(cameraSettings.extParameters.getBoolean("enablePreviewTemplate")) {
                    captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                } else {
                    captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                }
            }

            // the output surfaces depend on the provider type
            List<Surface> surfaces = new ArrayList<>();
            // Provider type 8 contributes every surface it owns, 16 a primary and a secondary
            // surface, 32 the surface for the current facing, and any other type a single surface.
            if (providerManager.getProvider().getType() == 8) {
                surfaces.addAll(Arrays.asList(providerManager.getSurfaces()));
            } else if(providerManager.getProvider().getType() == 16){
                surfaces.add(providerManager.getSurface());
                surfaces.add(providerManager.getProvider().getSecondarySurface());
            } else if(providerManager.getProvider().getType() == 32){
                surfaces.add(providerManager.getSurfaceForFacing(cameraSettings.facing));
            } else {
                surfaces.add(providerManager.getSurface());
            }

            // The provider's extra surface is used only when it exists, the settings do not ignore
            // it, and its operation is ADD_SURFACE.
            if (!cameraSettings.ignoreExtraSurface && providerManager.getProvider().getExtraSurface() != null) {
                if (providerManager.getProvider().getSurfaceOperation() == TECameraProviderManager.SURFACE_OPERATION.ADD_SURFACE) {
                    surfaces.add(providerManager.getProvider().getExtraSurface());
                }
            }
            boolean shouldLog = false;
            // Each provider surface becomes a target of the repeating request. An invalid surface
            // does not stop startup; it only causes the error log below.
            for (Surface s : surfaces) {
                CameraLog.info(TAG, "startPreview, add surface = " + s);
                captureRequestBuilder.addTarget(s);
                if (!s.isValid()) {
                    shouldLog = true;
                }
            }

            // Added after the target loop, so the reader is a session output but not a target of
            // the repeating request; only still requests add it as a target.
            if(imageReader != null)
                surfaces.add(imageReader.getSurface());
            // The stored range is divided by unitFactor. For example, 30000..30000 with a
            // unitFactor of 1000 becomes 30..30 before adjustFpsRange runs.
            Range<Integer> fpsRange = new Range<>(previewFpsRange.min / cameraSettings.fpsRange.unitFactor, previewFpsRange.max / cameraSettings.fpsRange.unitFactor);
            fpsRange = adjustFpsRange(fpsRange);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);

            if(shouldLog) {
                CameraLog.error(TAG, "start preview may be failed, surface invalid...");
            }
            // Reset before the session is created so the first callbacks of the new session see a
            // clean, idle shot state.
            previewStarted = false;
            afConverged = false;
            captureState = CAPTURE_STATE_IDLE;

            startPreviewTimestamp = System.currentTimeMillis();

            // With useIndependentSessionThread, session callbacks run on a separate thread instead
            // of the camera handler.
            final Handler cameraHandler = cameraSettings.useIndependentSessionThread ?
                    getSessionHandler() : this.cameraHandler;

            if(!cameraSettings.useDeferredSurface) {
                // The old session reference is dropped first so that the null check below reflects
                // only the new session.
                captureSession = null;
                createCaptureSession(surfaces, sessionStateCallback, cameraHandler);
            } else {
                // Configurations are filled by position: surface i goes into configuration i, and
                // configurations that already hold a surface, such as the reader's, are skipped.
                // The flag stops a second startPreview from adding the surfaces again until
                // prepareOutputConfigurations resets it.
                if(! outputConfigurations.isEmpty() && !deferredSurfacesAdded) {
                    for (int i = 0; i < surfaces.size() && i < outputConfigurations.size(); i++) {
                        if (outputConfigurations.get(i).getSurface() != null) {
                            continue;
                        }
                        outputConfigurations.get(i).addSurface(surfaces.get(i));
                        deferredSurfacesAdded = true;
                    }
                }
                // finalizeOutputConfigurations needs API 28 and an open session; after it, the
                // repeating request is updated to include the now-attached surfaces.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (captureSession != null) {
                        captureSession.finalizeOutputConfigurations(outputConfigurations);
                        outputConfigurationsFinalized = true;
                        CameraLog.debug(TAG, "finalizeOutputConfigurations in startPreview");
                        updatePreview();
                    }
                }
            }

            // Checked after both branches: a missing session is handed to handleSessionNotCreated,
            // but the method still returns 0.
            if(captureSession == null) {
                handleSessionNotCreated();
            }

        } else {
            CameraLog.debug(TAG, "CameraDevice or ProviderManager is null!");
            MethodCollector.o(23975);
            return -100;
        }
        MethodCollector.o(23975);
        return 0;
    }

    @Override
    public int stopPreview() {
        MethodCollector.i(23981);
        int result = super.stopPreview();
        MethodCollector.o(23981);
        return result;
    }

    @Override
    public int getFlashMode() {
        return cameraSettings.flashMode;
    }

    @Override
    public int stopCapture() {
        return super.stopCapture();
    }

    /**
     * When picture-taking in video mode is enabled, the mode is stored and the base class does the
     * work. Otherwise only mode 0 (torch off) and mode 2 (torch on) are accepted, applied by
     * reissuing the repeating request.
     */
    @Override
    public void switchFlashMode(int mode) {
        if (cameraSettings != null && cameraSettings.enableTakePicture4VideoMode) {
            cameraSettings.flashMode = mode;
            super.switchFlashMode(mode);
        } else {
            if (captureRequestBuilder == null) {
                CameraLog.error(TAG, "[VE_UI_TEST]Failed event: TOGGLE_TORCH. Code: -100. Reason: mCaptureRequestBuilder is null");
                CameraLog.error(TAG, "switchFlashMode: CaptureRequest.Builder is null");
                // Both the general error and the torch error are reported. The torch flag is 0
                // only for mode 0, so every other mode counts as turning the torch on.
                eventListener.onError(cameraSettings.cameraType, -100, "switchFlashMode:" + "CaptureRequest.Builder is null", cameraDevice);
                eventListener.onTorchError(cameraSettings.cameraType, -100, mode == 0 ? 0 : 1, "switchFlashMode:" + "CaptureRequest.Builder is null", cameraDevice);
                return;
            }

            switch (mode) {
                case 0:
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 2:
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    break;
                default:
                    CameraLog.error(TAG, "[VE_UI_TEST]Failed event: TOGGLE_TORCH. Code: -100. Reason: not support flash mode " + mode);
                    CameraLog.warn(TAG, "Video Mode not support this mode : " + mode);
                    // An unsupported mode reports -1 as the torch state and leaves
                    // cameraSettings.flashMode unchanged.
                    eventListener.onTorchError(cameraSettings.cameraType, -100, -1, "Video Mode not support this mode : " + mode, cameraDevice);
                    return;
            }
            // Stored before the repeating request is sent, so the setting keeps the new mode even
            // if the request then fails.
            cameraSettings.flashMode = mode;
            eventListener.onInfo(104, 0, "camera2 will change flash mode " + mode, null);
            CaptureOutcome op = setRepeating(captureRequestBuilder);
            // Events 104 and 105 bracket the change; 105 carries 0 on success or -418 on failure.
            eventListener.onInfo(105, op.success ? 0 : -418, "camera2 did change flash mode " + mode, null);
            if(!op.success) {
                String errmsg = "switch flash failed." + op.reason;
                CameraLog.error(TAG, "[VE_UI_TEST]Failed event: TOGGLE_TORCH. Code: -418. Reason: " + op.reason);
                eventListener.onInfo(-418, -418, errmsg, cameraDevice);
                eventListener.onTorchError(cameraSettings.cameraType, -418, mode == 0 ? 0 : 1, errmsg, cameraDevice);
            } else {
                eventListener.onTorchSuccess(cameraSettings.cameraType, 0, mode != 0 ? 1 : 0, "torch success", cameraDevice);
            }
        }
    }

    @Override
    public void takePictureWithCurrentFacing(int rotation, int facing, TECameraSettings.PictureCallback callback) {
        takePicture(callback, cameraSettings.facing);
    }

    @Override
    public void takePicture(TECameraSettings.PictureCallback callback, int cameraFacing) {
        // Without enableTakePicture4VideoMode the call returns without invoking any callback.
        if(cameraSettings == null || !cameraSettings.enableTakePicture4VideoMode) {
            CameraLog.warn(TAG, "takePicture not enable. Please enable by VECameraSetting.Builder.setEnableTakePicture4VideoMode");
            return;
        }
        CameraLog.info(TAG, "takePicture, cameraFacing = " + cameraFacing);
        super.takePicture(callback, cameraFacing);
        // Per-shot state is reset here; a shotPending left over from an earlier shot would
        // otherwise let stale results start this one.
        pictureCallback = callback;
        rawFrameCallback = null;
        facing = cameraFacing;
        shotPending = false;

        // In zslMode 8 this marks a single-stream shot as pending, so later preview results can
        // supply the picture.
        boolean takeBySingleStreamSuccess = tryEnableSingleStream();
        CameraLog.info(TAG, "takePicture...flash strategy: " + cameraSettings.flashStrategy
                + ", mCameraLightOn: " + cameraLightOn
                + ", takeBySingleStreamSuccess=" + takeBySingleStreamSuccess);

        long timeout = cameraLightOn ? CAPTURE_FLASH_TIME_OUT : CAPTURE_TIME_OUT;
        if(takeBySingleStreamSuccess)
            captureHandler.sendEmptyMessageDelayed(SINGLE_STREAM_CALLBACK_TIMEOUT, timeout / 2);
        // For facing 0 the flash-strategy branch runs whether or not single stream was enabled.
        // For any other facing, a direct capture happens only when single stream is off.
        if(cameraSettings.facing == 0) {

            CameraLog.info(TAG, "takePicture lightOn=" + cameraLightOn + ", autoFocus=" + autoFocusEnabled);
            // Strategy 3: with the light on, it forces the torch and either runs an AF trigger and
            // waits for checkShotReady, or, without AF, captures after CAPTURE_STATE_DELAY. With
            // the light off it captures at once.
            if(cameraSettings.flashStrategy == 3) {
                if(cameraLightOn) {
                    shotStartTime = System.currentTimeMillis();
                    captureState = CAPTURE_STATE_WAIT_FOR_FOCUS;
                    captureHandler.sendEmptyMessageDelayed(
                            CAPTURE_SEND_FOR_FOCUS, timeout);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_TORCH);

                    if (autoFocusEnabled) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_AUTO);
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CameraMetadata.CONTROL_AF_TRIGGER_START);
                        // The tag and START trigger go out once with submitCapture. They are then
                        // cleared and the triggers reset to IDLE before the repeating request is
                        // reissued, so the trigger is not repeated on every frame.
                        captureRequestBuilder.setTag(CAPTURE_REQUEST_TAG_FOR_SHOT);
                        submitCapture(captureRequestBuilder);

                        captureRequestBuilder.setTag(null);
                        captureRequestBuilder.set(CaptureRequest.
                                        CONTROL_AF_TRIGGER,
                                CameraMetadata.
                                        CONTROL_AF_TRIGGER_IDLE);
                        captureRequestBuilder.set(CaptureRequest.
                                        CONTROL_AE_PRECAPTURE_TRIGGER,
                                CaptureRequest.
                                        CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                        CaptureOutcome op = setRepeating(captureRequestBuilder);
                        // A failed repeating request is posted as an error instead of being
                        // reported on this thread.
                        if(!op.success)
                            captureHandler.sendMessage(captureHandler.obtainMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS, op.toException()));

                    } else {
                        // Without autofocus there is nothing to wait for, so the focus timeout is
                        // replaced by a capture CAPTURE_STATE_DELAY later.
                        captureHandler.removeMessages(CAPTURE_SEND_FOR_FOCUS);
                        captureHandler.sendEmptyMessageDelayed(
                                CAPTURE_SEND_FOR_PRECAPTURE, CAPTURE_STATE_DELAY);
                    }
                } else {
                    CameraLog.info(TAG, "doCaptureOnReady facing=" + cameraSettings.facing);
                    doCaptureOnReady(cameraSettings.stopRepeatingWhenCapture);
                }

            }
            else if (cameraSettings.flashStrategy == 2) {
                // Strategy 2 waits whenever the light is on or AF has not converged: it fires AE
                // precapture, plus an AF trigger if the lens can focus, and waits in
                // WAIT_FOR_FOCUS for checkShotReady or the timeout.
                if (cameraLightOn || !afConverged) {

                    shotStartTime = System.currentTimeMillis();
                    captureState = CAPTURE_STATE_WAIT_FOR_FOCUS;
                    captureHandler.sendEmptyMessageDelayed(
                            CAPTURE_SEND_FOR_FOCUS, timeout);

                    if (autoFocusEnabled) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CameraMetadata.CONTROL_AF_TRIGGER_START);
                    }

                    captureRequestBuilder.set(CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER_START);

                    captureRequestBuilder.setTag(CAPTURE_REQUEST_TAG_FOR_SHOT);
                    submitCapture(captureRequestBuilder);

                    captureRequestBuilder.setTag(null);
                    captureRequestBuilder.set(CaptureRequest.
                                    CONTROL_AF_TRIGGER,
                            CameraMetadata.
                                    CONTROL_AF_TRIGGER_IDLE);
                    captureRequestBuilder.set(CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

                    CaptureOutcome op = setRepeating(captureRequestBuilder);
                    if(!op.success)
                        captureHandler.sendMessage(captureHandler.obtainMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS, op.toException()));
                } else {
                    CameraLog.info(TAG, "af converge, do capture...");
                    doCaptureOnReady(cameraSettings.stopRepeatingWhenCapture);
                }
            }
            else if (cameraSettings.flashStrategy == 0) {
                // Strategy 0 waits in WAIT_FOR_PRECAPTURE. The fallback message
                // CAPTURE_SEND_FOR_FOCUS_TRIGGER goes to captureStillPicture instead of
                // doCaptureOnReady.
                if (cameraLightOn || !afConverged) {
                    shotStartTime = System.currentTimeMillis();
                    captureState = CAPTURE_STATE_WAIT_FOR_PRECAPTURE;
                    captureHandler.sendEmptyMessageDelayed(
                            CAPTURE_SEND_FOR_FOCUS_TRIGGER, timeout);

                    if (autoFocusEnabled) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CameraMetadata.CONTROL_AF_TRIGGER_START);
                    }

                    captureRequestBuilder.set(CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.
                                    CONTROL_AE_PRECAPTURE_TRIGGER_START);

                    // The START triggers are sent once with the repeating callback and are not
                    // reset here. They stay on the shared builder until captureStillPicture's
                    // completion callback or processCaptureState cancels them.
                    CaptureOutcome op = sendCaptureWithCallback(
                            captureRequestBuilder, repeatingCaptureCallback, cameraHandler);

                    if(!op.success)
                        captureHandler.sendMessage(captureHandler.obtainMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS, op.toException()));
                } else {
                    CameraLog.info(TAG, "af converge, do capture...");
                    captureStillPicture();
                }
            }
            else if (cameraSettings.flashStrategy == 1) {
                // Strategy 1 never waits: it forces the torch when the light is on and captures at
                // once. captureStillPicture then puts the state straight back to IDLE.
                captureState = CAPTURE_STATE_WAIT_FOR_PRECAPTURE;
                if(cameraLightOn) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_TORCH);
                }
                captureStillPicture();
            }
            else {
                captureState = CAPTURE_STATE_WAIT_FOR_PRECAPTURE;
                doCaptureOnReady(cameraSettings.stopRepeatingWhenCapture);
            }
        } else if(!takeBySingleStreamSuccess) {
            captureState = CAPTURE_STATE_WAIT_FOR_PRECAPTURE;
            doCaptureOnReady(cameraSettings.stopRepeatingWhenCapture);
        }
    }

    /**
     * Builds a still request that targets the image reader and, once it completes, cancels any
     * AF/AE trigger still set on the preview builder before restoring the repeating request.
     * Errors are reported unless zslMode is 8, where the picture comes from the preview stream
     * instead.
     */
    public void captureStillPicture() {
        lastCaptureTimeMs = System.currentTimeMillis();
        captureState = CAPTURE_STATE_IDLE;
        CaptureRequest.Builder builder = null;
        // With ZSL on API 26 and later, a still-capture template with CONTROL_ENABLE_ZSL is used;
        // on older versions the zero-shutter-lag template is used instead.
        if (cameraSettings.enableZsl) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE);
                if (builder != null) {
                    builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                }
                CameraLog.info(TAG, "captureStillPicture set camera2 capture request enable zsl to true.");
            } else {
                builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG);
                CameraLog.info(TAG, "captureStillPicture use TEMPLATE_ZERO_SHUTTER_LAG to create capture request.");
            }
        } else {
            builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE);
        }

        boolean usePreviewShot = isPreviewShotMode();
        if (builder == null) {
            if(!usePreviewShot) {
                handleCaptureError(new Exception("capture build is null"), -1001);
            }
            return;
        }
        ImageReader reader = imageReader;
        if (reader == null) {
            if(!usePreviewShot) {
                handleCaptureError(new Exception("image reader is null"), -1001);
            }
            return;
        }
        builder.addTarget(reader.getSurface());
        // Applied after the reader target is added.
        applyCaptureSettings(builder);

        CaptureOutcome op = submitStillCapture(builder, new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                // Strategies 0 and 1 leave START triggers on the shared builder, and this is where
                // they are turned off once the still has been captured.
                recordCaptureResult(result);
                if (captureRequestBuilder == null) {
                    return;
                }
                lastCaptureResult = result;
                Integer aeTriggerVal = captureRequestBuilder.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER);
                Integer afTriggerVal = captureRequestBuilder.get(CaptureRequest.CONTROL_AF_TRIGGER);
                if ((aeTriggerVal != null && aeTriggerVal == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
                        || (afTriggerVal != null && afTriggerVal == CaptureRequest.CONTROL_AF_TRIGGER_START)) {
                    CameraLog.info(TAG, "need cancel ae af trigger");
                    // The AE precapture CANCEL value exists only from API 23, so older devices
                    // cancel only the AF trigger.
                    if (Build.VERSION.SDK_INT >= 23) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
                    }

                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                            CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);

                    //需要先cancel完成
                    CaptureOutcome op = sendCaptureWithCallback(captureRequestBuilder, null, null);
                    // If the cancel request fails, the callback returns early and the repeating
                    // request is not reissued here.
                    if(!op.success) {
                        CameraLog.warn(TAG, "onCaptureSequenceCompleted: error = " + op.reason);
                        return;
                    }
                    // After CANCEL has been sent once, the triggers go back to IDLE so the
                    // repeating request does not keep cancelling on every frame.
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);

                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                            CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                }

                setRepeating(captureRequestBuilder);
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                CameraLog.error(TAG, "captureStillPicture, capture failed");
                // A failed capture turns off picture optimisation and ZSL for later shots; zslMode
                // 0 also means isPreviewShotMode returns false afterwards.
                cameraSettings.pictureOptimizeMode = 0;
                if (cameraSettings.zslMode > 0) {
                    CameraLog.error(TAG, "onCaptureFailed, disable camera2 zsl");
                }
                cameraSettings.zslMode = 0;
                // The error is posted before the resume message, so the handler reports the
                // failure first and then resumes preview.
                captureHandler.sendMessage(captureHandler.obtainMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS,
                        new Exception("Capture failed: " + failure.getReason())));
                captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_PRECAPTURE);
            }
        }, cameraHandler, false);
        if (!op.success) {
            handleCaptureError(op.toException(), -1001);
        }
    }

    /**
     * Same request setup as captureStillPicture, but with no trigger cleanup. On completion it
     * posts the resume message and keeps the result for the YUV path in processImage.
     * isStopRepeating is passed through to submitStillCapture.
     */
    public void doCaptureOnReady(boolean isStopRepeating) {
        lastCaptureTimeMs = System.currentTimeMillis();
        captureState = CAPTURE_STATE_IDLE;
        CaptureRequest.Builder builder;
        if (cameraSettings.enableZsl) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE);
                if (builder != null) {
                    builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
                }
                CameraLog.info(TAG, "doCaptureOnReady set camera2 capture request enable zsl to true.");
            } else {
                builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG);
                CameraLog.info(TAG, "doCaptureOnReady use TEMPLATE_ZERO_SHUTTER_LAG to create capture request.");
            }
        } else {
            builder = createCaptureRequestBuilder(CameraDevice.TEMPLATE_STILL_CAPTURE);
        }

        boolean usePreviewShot = isPreviewShotMode();
        if (builder == null) {
            if(!usePreviewShot) {
                handleCaptureError(new Exception("capture build is null"), -1001);
            }
            return;
        }
        ImageReader reader = imageReader;
        if (reader == null) {
            if(!usePreviewShot) {
                handleCaptureError(new Exception("image reader is null"), -1001);
            }
            return;
        }
        builder.addTarget(reader.getSurface());
        applyCaptureSettings(builder);

        CameraLog.info(TAG, "doCaptureOnReady capture, isStopRepeating=" + isStopRepeating);
        CaptureOutcome op = submitStillCapture(builder, new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // The shutter callback fires only when the enableShutterSound extra parameter is
                // set.
                if (cameraSettings.extParameters.getBoolean("enableShutterSound")) pictureCallback.onShutter();
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session,
                                           CaptureRequest request, TotalCaptureResult result) {
                CameraLog.info(TAG, "onCaptureCompleted, do capture done");
                captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_PRECAPTURE);
                // Stored for the reader listener, which passes it to processImage only for
                // non-JPEG images and then clears it.
                lastCaptureResult = result;
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session,
                                        CaptureRequest request, CaptureFailure failure) {
                CameraLog.error(TAG, "onCaptureCompleted, do capture failed");
                cameraSettings.pictureOptimizeMode = 0;
                if (cameraSettings.zslMode > 0) {
                    CameraLog.error(TAG, "onCaptureFailed, disable camera2 zsl");
                }
                cameraSettings.zslMode = 0;
                captureHandler.sendMessage(captureHandler.obtainMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS,
                        new Exception("Capture failed: " + failure.getReason())));
                captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_PRECAPTURE);
            }
        }, null, isStopRepeating);
        if (!op.success){
            handleCaptureError(op.toException(), -1001);
        }
    }

    /**
     * Maps the error through cameraInstance when it exists and reports it through both error
     * callbacks with the current facing. The state returns to IDLE even when no callback is set,
     * so focusAtPoint works again.
     */
    public void handleCaptureError(Exception e, int code) {
        if (pictureCallback != null) {
            if(cameraInstance != null)
                e = cameraInstance.convertException(e,code);
            pictureCallback.onPictureError(e);
            pictureCallback.onPictureErrorWithFacing(e, facing);
        }
        captureState = CAPTURE_STATE_IDLE;
        CameraLog.warn(TAG, "onCaptureFailed, err = " + e + ", errCode = " + code + ", facing = " + facing);
    }

    // zsl mode 8 takes the picture from the preview stream
    private boolean isPreviewShotMode() {
        return cameraSettings.zslMode == 8;
    }

    /**
     * Sets the start time that handleCaptureResult uses both as the pending flag and as the base
     * for its timeout.
     */
    private boolean tryEnableSingleStream() {
        boolean isEnableSingleStream = isPreviewShotMode();
        if(isEnableSingleStream) {
            singleStreamStartTime = System.currentTimeMillis();
        }
        return isEnableSingleStream;
    }

    @Override
    public int[] getImageReaderSize() {
        if(imageReader == null)
            return null;
        final int width = imageReader.getWidth();
        final int height = imageReader.getHeight();
        return width > 0 && height > 0 ? new int[] {width, height} : null;
    }

    @Override
    public int[] getPictureSize() {
        if (cameraSettings.usePictureSizeFromSettings) {
            int[] sizes = {cameraSettings.pictureSize.width, cameraSettings.pictureSize.height};

            TECameraProviderManager providerManager = cameraInstance.getProviderManager();
            if(isPreviewShotMode() && providerManager != null) {
                TEFrameSizei topViewSize = providerManager.getProvider().getFrameSize();
                sizes[0] = topViewSize.width;
                sizes[1] = topViewSize.height;
            }

            VELogger.info(TAG, "getPictureSize " + sizes[0] + "x" + sizes[1]);
            return sizes;
        } else {
            if (imageReader == null)
                return null;
            return new int[]{imageReader.getWidth(), imageReader.getHeight()};
        }
    }

    @Override
    public void prepareOutputConfigurations() throws Exception {
        if (Build.VERSION.SDK_INT >= 28) {
            if (cameraDevice != null) {
                outputConfigurations.clear();

                if(cameraSettings.outputMode == 0 && cameraSettings.cameraType == 2) {
                    // This preview configuration has no surface yet and sits at index 0, so
                    // startPreview's positional loop fills it with the first provider surface.
                    outputConfigurations.add(new OutputConfiguration(new Size(cameraSettings.previewSize.width, cameraSettings.previewSize.height), SurfaceTexture.class));

                    if (imageReader == null && cameraSettings != null && cameraSettings.enableTakePicture4VideoMode) {
                        setupImageReader(cameraSettings.pictureSize.width, cameraSettings.pictureSize.height);
                    }

                    if (imageReader != null) {
                        outputConfigurations.add(new OutputConfiguration(imageReader.getSurface()));
                    }

                    final Handler cameraHandler = cameraSettings.useIndependentSessionThread ?
                            getSessionHandler() : this.cameraHandler;

                    if(cameraDevice != null) {
                        // The builder is created only if missing, and startPreview keeps it in
                        // deferred mode. Both methods use the same template choice and fps range.
                        if(captureRequestBuilder == null) {
                            if(cameraSettings.extParameters.getBoolean("enablePreviewTemplate")) {
                                captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            } else {
                                captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                            }
                        }
                        Range<Integer> fpsRange = new Range<>(previewFpsRange.min / cameraSettings.fpsRange.unitFactor, previewFpsRange.max / cameraSettings.fpsRange.unitFactor);
                        fpsRange = adjustFpsRange(fpsRange);
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);

                        // A null surface list is passed because outputConfigurations already
                        // describe the outputs.
                        createCaptureSession(null, sessionStateCallback, cameraHandler);
                    }
                }
                // Reset even when the branch above did not run, so the next startPreview adds
                // surfaces and finalizes again.
                outputConfigurationsFinalized = false;
                deferredSurfacesAdded = false;
            }
        }
    }

    @Override
    public void release() {
        captureState = CAPTURE_STATE_IDLE;
        captureHandler.removeCallbacksAndMessages(null);
        shotStartTime = 0;
        lastCaptureResult = null;
        shotPending = false;
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        Arrays.fill(recentResults, null);
        pictureCallback = null;
        rawFrameCallback = null;
        super.release();
    }

    @Override
    protected int getSessionTemplate() {
        return CameraDevice.TEMPLATE_RECORD;
    }

    protected void setupImageReader(int width, int height) {
        // zslMode 8 takes pictures from the preview stream, so no reader is created and
        // imageReader stays null.
        if (cameraSettings.zslMode == 8) {
            CameraLog.warn(TAG, "Skip setupImageReader cause by use preview to shot");
            return;
        }

        int imageFormat = ImageFormat.JPEG;
        // YUV_420_888 is used only when cameraInstance allows it and the stream map reports JPEG
        // output support; otherwise the format stays JPEG.
        if(!(cameraInstance == null || !cameraInstance.canUseYuvPictureFormat())) {
            CameraLog.info(TAG, "Can use YUV_420_888 picture format.");
            if(streamConfigurationMap != null && streamConfigurationMap.isOutputSupportedFor(ImageFormat.JPEG)) {
                CameraLog.info(TAG, "Support & set YUV_420_888 picture format.");
                imageFormat = ImageFormat.YUV_420_888;
            }
        }

        TEFrameSizei bestSize = selectPictureSize(imageFormat, width, height, cameraSettings.maxPictureWidth);
        // With no usable size, no reader is made, and later still captures fail with "image reader
        // is null".
        if (bestSize == null) {
            CameraLog.error(TAG, "select picture size failed..." + "format: " + imageFormat);
            return;
        }

        cameraSettings.pictureSize = bestSize;

        // maxImages is 1, so an image must be closed before the next can be acquired; the listener
        // closes each one after processImage returns.
        imageReader = ImageReader.newInstance(bestSize.width, bestSize.height,
                imageFormat, 1);

        CameraLog.info(TAG, "image reader width: " + imageReader.getWidth()
                + ", height = " + imageReader.getHeight()
                + ", format: " + imageFormat
                + ", maxWidth: " + cameraSettings.maxPictureWidth);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // A null image is reported through handleCaptureError with code -1000.
                Image image = reader.acquireNextImage();
                if (image == null) {
                    handleCaptureError(new Exception("no image data"), -1000);
                    return;
                }

                // The image is closed right after this call, so a frame that wraps its planes can
                // only be used during onPictureTaken.
                processImage(image, image.getFormat() != ImageFormat.JPEG ? lastCaptureResult : null);
                lastCaptureResult = null;
                image.close();
            }
        }, mainHandler);
    }

    /**
     * Delivers one reader image to pictureCallback, as JPEG, as plane-backed YUV, or, when
     * conversion succeeds, as an NV21 copy, with a rotation of 270 for facing 1 and 90 otherwise.
     * A non-null rawFrameCallback also gets an NV21 copy.
     */
    public void processImage(Image image, TotalCaptureResult result) {
        int width = image.getWidth(),height = image.getHeight();
        int rotation = (facing == 1) ? 270 : 90;
        CameraLog.info(TAG, "on image available, consume: " + (System.currentTimeMillis() - lastCaptureTimeMs)
                + ", size: " + width + "x" + height + ", format: " + image.getFormat() + ", rotation: " + rotation);
        if (pictureCallback != null) {
            Image.Plane[] planes;
            try {
                // getPlanes can throw on a closed image; that case is reported with -1000 and
                // nothing is delivered.
                planes = image.getPlanes();
            } catch (RuntimeException e) {
                handleCaptureError(e, -1000);
                return;
            }

            TECameraFrame frame;
            frame = new TECameraFrame(new ImagePlanesWrapper(planes),
                    (image.getFormat() == ImageFormat.JPEG) ?
                            TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_JPEG :
                            TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_YUV420,
                    width, height, rotation, facing);

            TECameraFrame.FrameMetadata metadata = new TECameraFrame.FrameMetadata();
            // The sharpest-frame flag comes from the paired result, which is null for JPEG images.
            metadata.flag = isSharpestFrame(result) ? 1 : 0;
            frame.metadata = metadata;

            // Only YUV frames get a timestamp and capture result. NV21 needs width*height*3/2
            // bytes, for example 1920x1080 gives 3110400.
            if (image.getFormat() == ImageFormat.YUV_420_888) {
                metadata.timestamp = System.currentTimeMillis();
                metadata.captureResult = result;

                byte[] data = new byte[width * height * 3 / 2];
                if (ImageConverter.convertToNv21(image, data)) {
                    frame = new TECameraFrame(data, TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_NV21,
                            width, height, rotation, facing);
                    frame.metadata = metadata;
                } else {
                    // When conversion fails, the plane-backed YUV420 frame built above is still
                    // delivered, with the same metadata.
                    CameraLog.warn(TAG, "convert nv21 failed");
                }
            }
            pictureCallback.onPictureTaken(frame, cameraInstance);
        }

        if(rawFrameCallback != null){
            byte[] data = new byte[width * height * 3 / 2];
            if(ImageConverter.convertToNv21(image, data))
                rawFrameCallback.onRawFrame(width, height, rotation, data);
            else
                rawFrameCallback.onRawFrame(width, height, rotation, null);
        }
    }

    @Override
    public int focusAtPoint(TEFocusSettings info) {
        // Focus requests are refused with -108 while a shot is waiting, since they would change
        // the AF trigger the shot depends on.
        if (captureState != CAPTURE_STATE_IDLE) {
            CameraLog.error(TAG, "focus action discard, state = " + captureState);
            return -108;
        }

        // In preview-shot mode, results of the focus request also go to handleCaptureResult, so a
        // pending single-stream shot can complete from them.
        if (isPreviewShotMode()) {
            CameraLog.info(TAG, "Maybe get result from focus callback.");
            captureController.setFocusCaptureCallback(new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(
                        CameraCaptureSession session,
                        CaptureRequest request,
                        TotalCaptureResult result) {
                    handleCaptureResult(request, result);
                }
            });
        } else {
            captureController.setFocusCaptureCallback(null);
        }

        return super.focusAtPoint(info);
    }

    /**
     * Runs for each repeating result in this order: advance the trigger state machine, check the
     * shot wait when in WAIT_FOR_FOCUS, store the result in the ring, then try a pending
     * single-stream shot.
     */
    @Override
    protected boolean onRepeatingCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        processCaptureState(result);
        if(captureState == CAPTURE_STATE_WAIT_FOR_FOCUS) {
            checkShotReady(result);
        }

        resultCounter++;
        // Counting from 0, the counter goes 1, 2, 3, 4, then 5 becomes 0, so slots are written in
        // the order 1, 2, 3, 4, 0.
        if (resultCounter % 5 <= 0) resultCounter = 0;

        if (recentResults != null) {
            // While lastResultValid is still true, the result about to be overwritten is checked
            // first; once it turns false, it stays false here.
            if (lastResultValid && recentResults[resultCounter] != null) {
                lastResultValid = ImageConverter.isValidResult(recentResults[resultCounter]);
            }
            recentResults[resultCounter] = result;
        }

        handleCaptureResult(request, result);
        return false;
    }

    @Override
    protected boolean onRepeatingCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        // Partial results also drive the state machine, so an AE state that appears early can end
        // the wait sooner.
        processCaptureState(result);
        return super.onRepeatingCaptureProgressed(session, request, result);
    }

    /**
     * Only acts while a single-stream shot is pending. It decides whether this result is good
     * enough and, if so, cancels the timeout, posts the resume message and asks the provider for
     * the matching frame.
     */
    public void handleCaptureResult(CaptureRequest request,
                                    final TotalCaptureResult result) {
        if(singleStreamStartTime > 0) {
            boolean isReadyCapture = false;
            // Quick mode with the light off accepts the first result; with the light on, the full
            // check runs even in quick mode.
            if(quickResultEnabled && !cameraLightOn) {
                isReadyCapture = true;
            } else {
                // A missing AF or AE state becomes 0, which is an INACTIVE state, so such results
                // pass only by timeout.
                long timeout = cameraLightOn ? CAPTURE_FLASH_TIME_OUT : CAPTURE_TIME_OUT;
                Integer aeMode = request.get(CaptureRequest.CONTROL_AE_MODE);
                aeMode = aeMode != null ? aeMode : 0;
                Integer flashMode = request.get(CaptureRequest.FLASH_MODE);
                flashMode = flashMode != null ? flashMode : 0;
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                afState = afState != null ? afState : 0;
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                aeState = aeState != null ? aeState : 0;
                // For example, 500 ms after takePicture with the light off, AF PASSIVE_FOCUSED and
                // AE SEARCHING are not ready; by 801 ms the timeout makes the result ready. The
                // 400 ms fallback message usually runs before that and ends the wait.
                isReadyCapture = (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)
                        && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED;
                //闪光灯拍照时间超过指定时间
                boolean isTimeout = System.currentTimeMillis() - singleStreamStartTime > timeout;
                isReadyCapture = isReadyCapture || isTimeout;

                if(isReadyCapture) {
                    CameraLog.info(TAG, "Process result"
                            + " aeMode=" + aeMode
                            + ", flashMode=" + flashMode
                            + ", afState=" + afState
                            + ", aeState=" + aeState
                            + ", isTimeout=" + isTimeout);
                } else {
                    CameraLog.debug(TAG, "Skip result"
                            + " aeMode=" + aeMode
                            + ", flashMode=" + flashMode
                            + ", afState=" + afState
                            + ", aeState=" + aeState
                            + ", isTimeout=" + isTimeout);
                }
            }

            if(isReadyCapture) {
                if(captureHandler != null) {
                    captureHandler.removeMessages(SINGLE_STREAM_CALLBACK_TIMEOUT);
                    captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_PRECAPTURE);
                }
                lastCaptureResult = result;
                Long timestamp = 0L;
                // Quick mode with the light off passes timestamp 0; otherwise the sensor timestamp
                // is passed so the provider can pick the frame matching this result, or 0 if it is
                // missing.
                if(!quickResultEnabled || cameraLightOn) {
                    timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
                    timestamp = timestamp != null ? timestamp : 0L;
                }
                takeSingleStreamPicture(timestamp, result);
            }
        }
    }

    public void takeSingleStreamPicture(long matchedTimestamp, final TotalCaptureResult result) {
        // Cleared first so that later results and the timeout message cannot start a second shot.
        singleStreamStartTime = 0;
        SingleStreamProvider singleStreamProvider = null;
        TECameraProviderManager managerref = cameraInstance != null ? cameraInstance.getProviderManager() : null;
        if(managerref != null) {
            singleStreamProvider = managerref.getProvider();
        }
        final int sharpestFlag = isSharpestFrame(result) ? 1 : 0;
        recordCaptureResult(result);

        if(singleStreamProvider != null) {
            singleStreamProvider.capturePictureAt(matchedTimestamp, new TECameraSettings.PictureCallback() {
                @Override
                public void onPictureTaken(TECameraFrame frame, CameraFrameInfo info) {
                    // With stopRepeatingWhenCapture, preview repeating is resumed once the
                    // provider delivers the frame.
                    if(cameraSettings != null && cameraSettings.stopRepeatingWhenCapture) {
                        resumeRepeating();
                    }
                    if (pictureCallback != null) {
                        if(frame.metadata == null)
                            frame.metadata = new TECameraFrame.FrameMetadata();
                        // The flag was computed before the provider call from the chosen result;
                        // the timestamp is the delivery time.
                        frame.metadata.flag = sharpestFlag;
                        frame.metadata.timestamp = System.currentTimeMillis();
                        CameraLog.info(TAG, "takePicture...callback result " + frame.getSize().width + "x" + frame.getSize().height + ", rotation=" + frame.getRotation());
                        pictureCallback.onPictureTaken(frame, cameraInstance);
                    }
                }

                @Override
                public void onPictureError(Exception e) {
                    if (pictureCallback != null) {
                        // Provider errors go only to onPictureError, without convertException or
                        // the facing variant used by handleCaptureError.
                        pictureCallback.onPictureError(e);
                    }
                }
            });
            CameraLog.info(TAG, "takePicture...use single picture stream success");
        } else {
            CameraLog.info(TAG, "takePicture...use single picture stream fail");
            if (pictureCallback != null) {
                // With no provider, the shot fails with a NullPointerException that has an empty
                // message.
                pictureCallback.onPictureError(new NullPointerException(""));
            }
        }
    }

    /**
     * Used only in WAIT_FOR_FOCUS. It waits for the tagged trigger result, then for AF and AE to
     * settle, and then replaces the timeout fallback with an immediate capture message.
     */
    private void checkShotReady(CaptureResult result) {
        Integer mode = result.get(CaptureResult.CONTROL_AF_MODE);
        Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeMode = result.get(CaptureResult.CONTROL_AE_MODE);
        Integer aestate = result.get(CaptureResult.CONTROL_AE_STATE);

        // A missing value becomes -1 so the change check and the readiness tests below never see
        // null.
        mode = mode != null ? mode : -1;
        state = state != null ? state : -1;
        aeMode = aeMode != null ? aeMode : -1;
        aestate = aestate != null ? aestate : -1;
        if (!lastAfMode.equals(mode) ||
                !lastAfState.equals(state) ||
                !lastAeMode.equals(aeMode) ||
                !Objects.equals(lastAeState, aestate)) {
            String msg = "[afMode=" + mode + ", afState=" + state +
                    ",aeMode=" + aeMode +
                    ", aeState=" + aestate +
                    "]";
            CameraLog.debug(TAG, msg);
        }
        lastAfMode = mode;
        lastAfState = state;
        lastAeMode = aeMode;
        lastAeState = aestate;

        // The tag is present only on the result of the single trigger request sent by strategies 2
        // and 3, which is when waiting actually begins.
        if (CAPTURE_REQUEST_TAG_FOR_SHOT.equals(result.getRequest().getTag())) {
            shotPending = true;
            CameraLog.info(TAG, "is shot can do");
        }

        if(!shotPending) {
            CameraLog.debug(TAG, "discard previous callback");
            return;
        }

        // Locked-but-not-focused also counts as ready, so a failed focus does not hold the shot
        // until the timeout; -1 counts as ready for devices that report no AF state.
        boolean afReady = state == -1 ||
                state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ||
                state == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;

        // FLASH_REQUIRED counts as ready because AE has finished measuring.
        boolean aeReady = aestate == -1 ||
                aestate == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED ||
                aestate == CaptureResult.CONTROL_AE_STATE_CONVERGED;

        if (afReady && aeReady) {
            long consume = System.currentTimeMillis() - shotStartTime;
            // The ready signal replaces the timeout fallback, and clearing shotPending keeps later
            // results from sending a second capture before doCaptureOnReady sets the state to
            // IDLE.
            captureHandler.removeMessages(CAPTURE_SEND_FOR_FOCUS);
            captureHandler.sendEmptyMessage(CAPTURE_SEND_FOR_PRECAPTURE);
            shotPending = false;
            CameraLog.info(TAG, "send-capture-command consume = " + consume);
            CameraEventLogger.reportLong("te_record_send_capture_command_cost", consume);
        }
    }

    /**
     * While IDLE it tracks AF convergence and cancels a finished AF trigger. In
     * WAIT_FOR_PRECAPTURE it waits for the AE trigger to show up in a result and then for AE to
     * settle, and then posts the still capture.
     */
    private void processCaptureState(CaptureResult result) {
        switch (captureState) {
            case CAPTURE_STATE_IDLE:
                Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                state = state != null ? state : -1;
                // A missing AF state counts as converged; this value lets strategies 0 and 2 skip
                // their trigger wait.
                afConverged = (state == -1 ||
                        state == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED ||
                        state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
                CaptureRequest.Builder builder = captureRequestBuilder;
                if(builder == null)
                    break;
                Integer afTriggerVal = builder.get(CaptureRequest.CONTROL_AF_TRIGGER);
                if (afTriggerVal != null && afTriggerVal == CaptureRequest.CONTROL_AF_TRIGGER_START) {
                    // The trigger is cancelled once AF has locked, focused or not, or reports no
                    // state; the handler then reissues the repeating request so the cancel reaches
                    // the device.
                    boolean cancelAfTrigger = (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == state || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == state || -1 == state);
                    if (cancelAfTrigger) {
                        builder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                        if (captureHandler != null) {
                            captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_FOCUS_CANCEL);
                        }
                    }
                }
                break;
            case CAPTURE_STATE_WAIT_FOR_PRECAPTURE:
                Integer aeTriggerVal = result.get(CaptureResult.CONTROL_AE_PRECAPTURE_TRIGGER);
                Integer aeStateVal = result.get(CaptureResult.CONTROL_AE_STATE);
                // Results from before the trigger request are ignored, because AE is only judged
                // after a result echoes START.
                if (aeTriggerVal != null &&
                        aeTriggerVal == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START) {
                    aeTriggerActive = true;
                    CameraLog.info(TAG, "ae trigger start...");
                }

                boolean aeReady = true;
                if (aeTriggerActive) {
                    // For example: a result with trigger IDLE is not ready; one with START and AE
                    // PRECAPTURE arms the wait; the next with AE CONVERGED is ready. If AE is
                    // already converged in the START result, it is ready at once.
                    if (aeStateVal == null ||
                            aeStateVal == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                            aeStateVal == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        aeTriggerActive = false;
                        CameraLog.info(TAG, "ae converge, is shot can do");
                    } else {
                        aeReady = false;
                    }
                    if (!Objects.equals(lastAeState, aeStateVal)) {
                        CameraLog.info(TAG, "ae state:" + aeStateVal);
                    }
                    lastAeState = aeStateVal;
                } else {
                    aeReady = false;
                }

                if(aeReady) {
                    long consume = System.currentTimeMillis() - shotStartTime;
                    // Going to IDLE stops this branch from firing again on the next result before
                    // the posted capture has run.
                    captureState = CAPTURE_STATE_IDLE;
                    aeTriggerActive = false;
                    if (captureHandler != null) {
                        // The fallback timeout is cancelled, then the capture and the precapture
                        // cancel are posted in that order and run one after the other on the
                        // handler.
                        captureHandler.removeMessages(CAPTURE_SEND_FOR_FOCUS_TRIGGER);
                        captureHandler.sendEmptyMessage(CAPTURE_SEND_FOR_PRECAPTURE_TRIGGER);
                        captureHandler.sendEmptyMessage(CAPTURE_RETURN_RESULT_FOR_PRECAPTURE_CANCEL);
                    }
                    CameraLog.info(TAG, "send-capture-command consume = " + consume);
                }
                break;
        }
    }
}
