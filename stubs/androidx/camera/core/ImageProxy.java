// Stand-in for CameraX (androidx.camera:camera-core 1.0.x, not served by any registry): only the
// members zxing-lite 2.1.1 calls. See androidx.camera.lifecycle.ProcessCameraProvider for the camera.
package androidx.camera.core;

import java.nio.ByteBuffer;

/** One camera frame. */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    /** An android.graphics.ImageFormat value. */
    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
