// Stand-in for the CameraX camera library (androidx.camera.core): binds use cases to the stand-in camera for the provider in androidx.camera.lifecycle.
package androidx.camera.core;

public final class UseCases {
    private UseCases() {
    }

    public static void bind(UseCase useCase, Camera camera) {
        if (useCase instanceof Preview) {
            ((Preview) useCase).onBound(camera);
        } else {
            useCase.boundCamera = camera;
        }
    }

    public static FocusMeteringResult focused() {
        return new FocusMeteringResult(true);
    }
}
