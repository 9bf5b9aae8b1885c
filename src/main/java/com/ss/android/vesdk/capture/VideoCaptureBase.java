/*
 * Base capture shared by subclasses through frameQueue and the started flag. start4 gives the
 * first queued sink a new SurfaceTexture, sizes its buffer from size, and wraps it in a Surface.
 * Each available frame is then forwarded to that sink's listener with the width, the height and
 * the texture timestamp.
 */
package com.ss.android.vesdk.capture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ss.android.ttvecamera.TECameraFrame;
import com.ss.android.vesdk.FrameQueue;
import com.ss.android.vesdk.VELogger;
import com.ss.android.vesdk.frame.FrameSink;

public abstract class VideoCaptureBase {

    protected final FrameQueue<FrameSink> frameQueue = new FrameQueue<>();

    protected CaptureSize size;
    protected Surface surface;

    /**
     * Volatile so a change made on one thread is seen by frame threads in subclasses.
     */
    protected volatile boolean started = false;

    /**
     * Starts delivering frames to the first queued frame sink.
     *
     * @return int 0-success, -1-haven't sink frames, -2-already started
     */
    public int start4() {
        if (started) return -2;
        if (frameQueue.isEmpty()) return -1;

        FrameSink sink = frameQueue.getFrames().get(0);
        if (sink != null) {
            final SurfaceTexture texture = new SurfaceTexture(false);
            // The listener receives the texture before its size is set, and size must be assigned
            // before start4 or this step fails.
            sink.listener.setPreviewTexture(texture);

            texture.setDefaultBufferSize(size.width, size.height);
            surface = new Surface(texture);
            texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    VELogger.d("TEVideoCaptureBase", "onFrameAvailable");

                    FrameSink.FrameListener l = sink.listener;
                    if (l != null) {
                        TECameraFrame frame = new TECameraFrame(size.width, size.height, surfaceTexture.getTimestamp());
                        l.onFrame(frame);
                    }
                }
            });
        }

        // Set even when the first sink is null, so a second call returns -2.
        started = true;
        return 0;
    }
}
