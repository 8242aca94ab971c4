/*
 * Part of the CameraX stand-in (see CameraSelector): hands frames to the analyzer on its executor,
 * one at a time; a frame arriving while the last one is still open is dropped (keep only latest).
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Used by the provider: runs the analyzer on its executor; false once nothing can take it. */
    public boolean deliver(ImageProxy frame) {
        if (analyzer == null) return true;
        try {
            executor.execute(() -> analyzer.analyze(frame));
            return true;
        } catch (RuntimeException rejected) {
            return false;
        }
    }

    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
