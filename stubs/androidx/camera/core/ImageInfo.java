// Stand-in for the CameraX camera library (androidx.camera.core): the rotation a captured frame must be turned by.
package androidx.camera.core;

public interface ImageInfo {

    int getRotationDegrees();
}
