// Stand-in for the CameraX camera library (androidx.camera.core): a bound preview asking its surface to show the camera's stream, or to stop.
package androidx.camera.core;

public final class SurfaceRequest {
    private final boolean streaming;

    SurfaceRequest(boolean streaming) {
        this.streaming = streaming;
    }

    /** True while the camera streams into the surface, false once the preview is unbound. */
    public boolean isStreaming() {
        return streaming;
    }
}
