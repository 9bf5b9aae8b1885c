// Stand-in for the CameraX camera library (androidx.camera.core): an opened camera, its facts and its controls.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
