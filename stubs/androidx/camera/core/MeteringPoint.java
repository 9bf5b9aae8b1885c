// Stand-in for the CameraX camera library (androidx.camera.core): a point of the preview to focus and meter on.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
