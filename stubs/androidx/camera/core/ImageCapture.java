// Stand-in for the CameraX camera library (androidx.camera.core): the still capture use case; a shot is the scene file as one JPEG-or-PNG plane.
package androidx.camera.core;

import android.util.Size;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_OFF = 2;

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    ImageCapture() {
    }

    /**
     * Unlike CameraX, which delivers a JPEG with the sensor's rotation, this stub passes the scene
     * file's bytes unchanged, PNG too, always with rotation 0.
     */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        byte[] bytes = boundCamera == null ? null : CameraScene.bytes();
        if (bytes == null) {
            executor.execute(() -> callback.onError(new ImageCaptureException(boundCamera == null ? "not bound" : "no scene")));
            return;
        }
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length, size);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        ImageProxy shot = new ImageProxy() {
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[] { () -> buffer }; }
            @Override public ImageInfo getImageInfo() { return () -> 0; }
            @Override public int getWidth() { return size.outWidth; }
            @Override public int getHeight() { return size.outHeight; }
            @Override public void close() { }
        };
        executor.execute(() -> callback.onCaptureSuccess(shot));
    }

    /**
     * These builder setters ignore their arguments here.
     */
    public static final class Builder {
        public Builder setFlashMode(int mode) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setCaptureMode(int mode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
