// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

/** Turns a point in view pixels into a MeteringPoint relative to the view's size. */
public class MeteringPointFactory {
    private final float mWidth;
    private final float mHeight;

    public MeteringPointFactory(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(mWidth > 0 ? x / mWidth : 0f, mHeight > 0 ? y / mHeight : 0f);
    }
}
