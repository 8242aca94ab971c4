/* Part of the CameraX stand-in (see CameraSelector): what can be bound to the camera. */
package androidx.camera.core;

public abstract class UseCase {
}
