// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

/** A point of the preview, as fractions (0..1) of its width and height. */
public class MeteringPoint {
    private final float mX;
    private final float mY;

    public MeteringPoint(float x, float y) {
        mX = x;
        mY = y;
    }
}
