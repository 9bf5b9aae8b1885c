/*
 * Produces empty, timestamp-only frames at a fixed rate on its own handler thread and hands them
 * to every listener in the frame queue. start4 creates the thread on first use, sets started and
 * posts emitFrame, which reposts itself while started stays true. Timestamps come from
 * System.nanoTime, except at a configured rate of exactly 200, where each step is scaled by speed
 * and clamped.
 */
package com.ss.android.vesdk.capture;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import com.ss.android.ttvecamera.TECameraFrame;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.vesdk.FrameQueue;
import com.ss.android.vesdk.VECameraSettings;
import com.ss.android.vesdk.VELogger;
import com.ss.android.vesdk.VESize;
import com.ss.android.vesdk.camera.CameraCapture;
import com.ss.android.vesdk.frame.FrameSink;

/**
 * 定帧率定时生产帧, 主要用于 AIEffect 录制
 */
public class CameraMockCapture extends VideoCaptureBase implements CameraCapture {

    // originial size
    private VESize previewSize = new VESize(1280, 720);
    private VECameraSettings settings;

    // ae effect frame rate
    private int fps = 30;
    /**
     * The fps bounds and speed are read only in the 200 fps branch of emitFrame.
     */
    private int maxFps = 8;
    private int minFps = 30;
    private float speed = 1.0f;

    /**
     * Zero means no frame has been emitted yet, so the first frame takes the clock time.
     */
    private long lastPts = 0;
    private long lastTime = 0;

    private HandlerThread handlerThread;
    private Handler handler;

    private void emitFrame() {
        int defaultFps;
        float speed;
        int maxFps, minFps;
        // Copies the settings under the lock so one frame uses a consistent set of values.
        synchronized (this) {
            defaultFps = fps;
            speed = this.speed;
            maxFps = this.maxFps;
            minFps = this.minFps;
        }
        // Posting before the work keeps the period near 1000/fps ms, using integer division, so 30
        // fps gives a 33 ms delay.
        if (started) handler.postDelayed(() -> emitFrame(), 1000 / defaultFps);

        long now = System.nanoTime();
        long pts = lastPts;
        // below 200 fps frames use the clock; at exactly 200 the step is scaled by speed and clamped
        if (lastTime != 0 && defaultFps >= 200) {
            if (defaultFps == 200) {
                // With minFps 30 and maxFps 8 the step lies between about 33.3 ms and 125 ms, so
                // speed 1.0 and a 50 ms gap add 50 ms.
                pts += Math.min(Math.max((long) (speed * (now - lastTime)), (long) (1.0 / minFps * nanosPerSecond)), (long) (1.0 / maxFps * nanosPerSecond));
            }
        } else {
            pts = now;
        }
        VELogger.d("VEMockFixedFrameCapture", "AIEffect: pts: " + (pts / 1000000));

        for (int i = 0; i < frameQueue.getFrames().size(); i++) {
            FrameSink.FrameListener l = frameQueue.getFrames().get(i).listener;
            if (l != null) {
                // Each listener gets its own zero-size frame marked as having no content.
                TECameraFrame frame = new TECameraFrame(0, 0, pts);
                frame.hasContent = false;
                l.onFrame(frame);
            }
        }

        // Kept so the next call can measure the elapsed time.
        lastPts = pts;
        lastTime = now;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
    }

    @Override
    public void setParameter(Object o, int i) {

    }

    @Override
    public int start4() {
        if (started) return -2;

        VELogger.i("VEMockFixedFrameCapture", "AIEffect: start mock capture, fps: " + fps);

        // The thread is created once and reused by later starts.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("VEMockFixedFrameCapture");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        started = true;
        handler.post(() -> emitFrame());

        return 0;
    }

    @Override
    public int startWithFrames(FrameQueue<FrameSink> frameQueue) {
        // Replaces any earlier sinks. An empty queue is still started, and its frames reach no
        // listener.
        this.frameQueue.clear();
        for (int i = 0; i < frameQueue.getFrames().size(); i++) {
            this.frameQueue.add(frameQueue.getFrames().get(i));
        }
        return start4();
    }

    @Override
    public boolean isZoomSupported() {
        return false;
    }

    @Override
    public TECameraSettings getCameraSettings() {
        return null;
    }

    @Override
    public VESize getPreviewSize() {
        return previewSize;
    }

    @Override
    public VECameraSettings getSettings() {
        return settings;
    }

    /**
     * Converts the fps bounds into nanoseconds for the clamp.
     */
    final long nanosPerSecond = 1000000000;
}
