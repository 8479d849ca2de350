// Stand-in for CameraX (androidx.camera 1.0.x, not served by any registry): only the members
// zxing-lite 2.1.1 calls.
//
// The camera: it takes no pictures. When the JVM system property "laidian.scanImage" names an
// image file, binding an ImageAnalysis hands that still image to its analyzer as one frame (the
// luminance plane of a YUV_420_888 image), so a scan runs from it. The file is read with
// javax.imageio: this stand-in runs on the JVM host (Robolectric).
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Looper;
import android.util.Log;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Hands out one shared provider whose future is already resolved, and ignores the lifecycle owner
 * and camera selector, so a binding follows no lifecycle and opens no lens, unlike CameraX. An
 * ImageAnalysis gets at most one frame, delivered during bindToLifecycle on the caller's thread
 * and read from the file named by the scan-image property, whereas CameraX streams frames to the
 * analyzer.
 */
public final class ProcessCameraProvider {
    private static final String TAG = "CameraStandIn";
    private static final String SCAN_IMAGE_PROPERTY = "laidian.scanImage";
    private static final float MAX_ZOOM_RATIO = 4f;

    private static ProcessCameraProvider sInstance;

    private final List<UseCase> mBound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessCameraProvider();
        }
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(sInstance);
        return future;
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        mBound.addAll(Arrays.asList(useCases));
        String path = System.getProperty(SCAN_IMAGE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            for (UseCase useCase : useCases) {
                if (useCase instanceof ImageAnalysis) {
                    ImageProxy frame = readFrame(path);
                    if (frame != null) {
                        ((ImageAnalysis) useCase).onFrame(frame);
                    }
                }
            }
        }
        return new StillCamera();
    }

    /**
     * Only clears the list; unlike CameraX, there is no opened camera here to release.
     */
    public void unbindAll() {
        mBound.clear();
    }

    private static ImageProxy readFrame(String path) {
        BufferedImage image;
        try {
            image = ImageIO.read(new File(path));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            Log.w(TAG, "cannot read image " + path);
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                luminance[y * width + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
        return new LuminanceFrame(luminance, width, height);
    }

    /** A YUV_420_888 frame of which only the Y (luminance) plane is filled. */
    private static final class LuminanceFrame implements ImageProxy {
        private final byte[] mY;
        private final int mWidth;
        private final int mHeight;

        LuminanceFrame(byte[] y, int width, int height) {
            mY = y;
            mWidth = width;
            mHeight = height;
        }

        /**
         * Closing does nothing here, since the frame holds no camera buffer to give back.
         */
        @Override
        public void close() {
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        /**
         * Only one plane (Y) is returned, unlike a real YUV_420_888 image, which has three (Y, U
         * and V); code that reads any plane past the first fails.
         */
        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(mY);
                }
            }};
        }
    }

    /** A camera with no flash whose zoom ratio goes from 1 to MAX_ZOOM_RATIO. */
    private static final class StillCamera implements Camera, CameraControl, CameraInfo {
        private final MutableLiveData<Integer> mTorchState = new MutableLiveData<>(TorchState.OFF);
        private final MutableLiveData<ZoomState> mZoomState = new MutableLiveData<ZoomState>(new Zoom(1f));

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return mTorchState;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return mZoomState;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (!hasFlashUnit()) {
                return failed(new IllegalStateException("no flash unit"));
            }
            update(mTorchState, torch ? TorchState.ON : TorchState.OFF);
            return done();
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            if (linearZoom < 0f || linearZoom > 1f) {
                return failed(new IllegalArgumentException("linearZoom out of range: " + linearZoom));
            }
            return setZoomRatio(1f + linearZoom * (MAX_ZOOM_RATIO - 1f));
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            if (ratio < 1f || ratio > MAX_ZOOM_RATIO) {
                return failed(new IllegalArgumentException("zoom ratio out of range: " + ratio));
            }
            update(mZoomState, new Zoom(ratio));
            return done();
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            // A still picture is always in focus.
            return done();
        }

        private static <T> void update(MutableLiveData<T> data, T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.setValue(value);
            } else {
                data.postValue(value);
            }
        }

        private static ListenableFuture<Void> done() {
            ResolvableFuture<Void> future = ResolvableFuture.create();
            future.set(null);
            return future;
        }

        private static ListenableFuture<Void> failed(Throwable error) {
            ResolvableFuture<Void> future = ResolvableFuture.create();
            future.setException(error);
            return future;
        }
    }

    private static final class Zoom implements ZoomState {
        private final float mRatio;

        Zoom(float ratio) {
            mRatio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return mRatio;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM_RATIO;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getLinearZoom() {
            return (mRatio - 1f) / (MAX_ZOOM_RATIO - 1f);
        }
    }
}
