// Stand-in for the CameraX camera library (androidx.camera.core): what the stand-in camera sees, the image file named by the system property standin.camera.scene.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CameraScene {
    public static final String PROPERTY = "standin.camera.scene";

    private CameraScene() {
    }

    /** The scene's encoded bytes, or null when no readable file is named. */
    public static byte[] bytes() {
        String path = System.getProperty(PROPERTY);
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The scene as one frame, or null when there is none. */
    public static Bitmap frame() {
        byte[] bytes = bytes();
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
