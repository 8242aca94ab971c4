/* Part of the CameraX stand-in (see CameraSelector): the preview takes a surface and shows nothing. */
package androidx.camera.core;

public final class Preview extends UseCase {
    /** Where preview frames would be drawn. */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
