// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setLinearZoom(float linearZoom);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}
