/*
 * Stand-in for CameraX, which no registry here serves: a plain replacement for the camera device,
 * with only the members the app calls. ProcessCameraProvider feeds the analyzer frames made from
 * the image file that the JVM property "torverex.camera.image" names; with no file there is no
 * camera and binding fails.
 */
package androidx.camera.core;

/** Which camera to open; the stand-in has one, so the selector only names it. */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
