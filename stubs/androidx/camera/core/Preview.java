// Stand-in for the CameraX camera library (androidx.camera.core): the preview use case, streaming into a surface provider while bound.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (provider != null && boundCamera != null) provider.onSurfaceRequested(new SurfaceRequest(true));
    }

    void onBound(Camera camera) {
        boundCamera = camera;
        if (surfaceProvider != null) surfaceProvider.onSurfaceRequested(new SurfaceRequest(camera != null));
    }

    /**
     * Unlike CameraX, setTargetResolution ignores its size in this stub.
     */
    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
