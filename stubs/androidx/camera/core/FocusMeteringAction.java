// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

/** A request to focus on a point. */
public final class FocusMeteringAction {
    private final MeteringPoint mPoint;

    FocusMeteringAction(MeteringPoint point) {
        mPoint = point;
    }

    public static final class Builder {
        private final MeteringPoint mPoint;

        public Builder(MeteringPoint point) {
            mPoint = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(mPoint);
        }
    }
}
