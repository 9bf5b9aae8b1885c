// Stand-in for the CameraX camera library (androidx.camera.core): a use case that a camera binds (preview, capture, analysis).
package androidx.camera.core;

public abstract class UseCase {
    /** The camera this use case is bound to, or null while unbound. */
    Camera boundCamera;
}
