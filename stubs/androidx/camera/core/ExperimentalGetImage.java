// Stand-in for the CameraX camera library (androidx.camera.core): marks code that reads the platform image under a frame.
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {
}
