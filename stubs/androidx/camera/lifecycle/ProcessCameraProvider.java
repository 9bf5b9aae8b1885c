// Stand-in for the CameraX camera library (androidx.camera.lifecycle): the device's one back camera, bound to use cases; it sees the scene file (CameraScene).
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCases;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Ignores the context and completes at once, whereas CameraX completes the future only
        // after its setup has run.
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * The owner and the selector are ignored here: each call gives a new back camera whatever the
     * lifecycle state, whereas CameraX follows the owner's lifecycle and picks the camera by the
     * selector.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        BackCamera camera = new BackCamera();
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            UseCases.bind(useCase, camera);
            bound.add(useCase);
        }
        return camera;
    }

    public void unbindAll() {
        for (UseCase useCase : bound) UseCases.bind(useCase, null);
        bound.clear();
    }

    /** The back camera: a flash unit, zoom 1x to 4x, and focus that always settles. */
    static final class BackCamera implements Camera, CameraInfo, CameraControl {
        private final MutableLiveData<Integer> torch = new MutableLiveData<>(0);
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(zoomAt(1f));

        private static ZoomState zoomAt(float ratio) {
            return new ZoomState() {
                @Override public float getZoomRatio() { return ratio; }
                @Override public float getMinZoomRatio() { return 1f; }
                @Override public float getMaxZoomRatio() { return 4f; }
            };
        }

        @Override public CameraInfo getCameraInfo() { return this; }
        @Override public CameraControl getCameraControl() { return this; }
        @Override public boolean hasFlashUnit() { return true; }
        @Override public LiveData<ZoomState> getZoomState() { return zoom; }
        @Override public LiveData<Integer> getTorchState() { return torch; }

        @Override
        public ListenableFuture<Void> enableTorch(boolean on) {
            torch.postValue(on ? 1 : 0);
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFuture(UseCases.focused());
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            // Out-of-range ratios are clamped to 1–4 here, whereas CameraX fails the future
            // instead.
            zoom.postValue(zoomAt(Math.max(1f, Math.min(4f, ratio))));
            return Futures.immediateFuture(null);
        }
    }
}
