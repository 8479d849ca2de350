// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
