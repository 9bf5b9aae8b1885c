// Stand-in for the CameraX camera library (androidx.camera.core): a failed still capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message) {
        super(message);
    }
}
