// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Hands each camera frame to the analyzer, on the analyzer's executor. */
public final class ImageAnalysis extends UseCase {
    private final int mBackpressureStrategy;
    private final int mTargetAspectRatio;
    private final Size mTargetResolution;
    private Executor mExecutor;
    private Analyzer mAnalyzer;

    ImageAnalysis(Builder builder) {
        mBackpressureStrategy = builder.mBackpressureStrategy;
        mTargetAspectRatio = builder.mTargetAspectRatio;
        mTargetResolution = builder.mTargetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        mExecutor = executor;
        mAnalyzer = analyzer;
    }

    /** Called by the camera with a new frame; the analyzer (or this, if none) closes it. */
    public void onFrame(final ImageProxy frame) {
        final Analyzer analyzer = mAnalyzer;
        if (analyzer == null || mExecutor == null) {
            frame.close();
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                analyzer.analyze(frame);
            }
        });
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private int mBackpressureStrategy;
        private int mTargetAspectRatio = AspectRatio.RATIO_4_3;
        private Size mTargetResolution;

        public Builder setBackpressureStrategy(int strategy) {
            mBackpressureStrategy = strategy;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            mTargetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            mTargetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
