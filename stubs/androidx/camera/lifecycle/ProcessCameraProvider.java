/*
 * Part of the CameraX stand-in (see androidx.camera.core.CameraSelector). The "camera" is the image
 * file that the JVM property "torverex.camera.image" names: once bound, its luminance is handed to
 * the analyzer as a frame every 100 ms, until unbound or the analyzer's executor stops taking work.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Ignores the lifecycle owner and the camera selector: bindToLifecycle returns nothing, and its
 * feeder thread runs until unbindAll or a rejected delivery, whereas CameraX returns a Camera and
 * starts and stops the use cases with the owner's lifecycle; getInstance also builds a new
 * provider on every call instead of CameraX's single one per process.
 */
public final class ProcessCameraProvider {
    private volatile boolean bound;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    public void unbindAll() {
        bound = false;
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        String path = System.getProperty("torverex.camera.image");
        BufferedImage image;
        try {
            image = path == null ? null : ImageIO.read(new File(path));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) throw new IllegalStateException("nenhuma câmera disponível");
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                luminance[y * width + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
        bound = true;
        Thread feeder = new Thread(() -> {
            Frame last = null;
            while (bound) {
                if (last == null || last.closed) {
                    last = new Frame(luminance, width, height);
                    for (UseCase useCase : useCases) {
                        if (useCase instanceof ImageAnalysis && !((ImageAnalysis) useCase).deliver(last)) bound = false;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-stand-in");
        feeder.setDaemon(true);
        feeder.start();
    }

    private static final class Frame implements ImageProxy {
        private final PlaneProxy plane;
        private final int width;
        private final int height;
        volatile boolean closed;

        Frame(byte[] luminance, int width, int height) {
            ByteBuffer buffer = ByteBuffer.wrap(luminance.clone());
            this.plane = new PlaneProxy() {
                public ByteBuffer getBuffer() {
                    return buffer;
                }

                public int getRowStride() {
                    return width;
                }
            };
            this.width = width;
            this.height = height;
        }

        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{plane};
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void close() {
            closed = true;
        }
    }
}
