// Stand-in for the CameraX camera library (androidx.camera.core): one captured frame, its planes and its rotation.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();

    /** The platform image under this frame; frames of the stand-in camera have none. */
    @ExperimentalGetImage
    default android.media.Image getImage() {
        return null;
    }

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
