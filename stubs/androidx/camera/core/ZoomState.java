// Stand-in for the CameraX camera library (androidx.camera.core): the zoom ratio of a camera and its range.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();
}
