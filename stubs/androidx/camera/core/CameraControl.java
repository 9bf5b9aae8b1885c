// Stand-in for the CameraX camera library (androidx.camera.core): the torch, focus and zoom controls of an opened camera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action);

    ListenableFuture<Void> setZoomRatio(float ratio);
}
