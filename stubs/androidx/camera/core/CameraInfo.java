// Stand-in for the CameraX camera library (androidx.camera.core): what an opened camera has (flash unit, zoom range, torch state).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    boolean hasFlashUnit();

    LiveData<ZoomState> getZoomState();

    LiveData<Integer> getTorchState();
}
