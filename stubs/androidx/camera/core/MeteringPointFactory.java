// Stand-in for the CameraX camera library (androidx.camera.core): makes metering points from view coordinates.
package androidx.camera.core;

public class MeteringPointFactory {
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x, y);
    }
}
