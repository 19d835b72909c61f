package com.seldavan.iparque.components.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives the device camera (android.hardware.Camera): shows its preview on a surface and hands
 * the preview frames (NV21) to a detector, one at a time; frames that arrive while the detector
 * is busy are dropped.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    private final Context mContext;
    private final Detector<?> mDetector;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;

    private final Object mCameraLock = new Object();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private int mFrameRotation;
    private final ExecutorService mProcessor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean mProcessing = new AtomicBoolean(false);

    private CameraSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface. Does nothing when already
     * started.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (mCameraLock) {
            if (mCamera != null)
                return this;

            int cameraId = getCameraId();
            if (cameraId == -1)
                throw new IOException("No camera faces the requested side.");

            Camera camera = Camera.open(cameraId);
            if (camera == null)
                throw new IOException("The camera could not be opened.");

            try {
            Camera.Parameters parameters = camera.getParameters();
            mPreviewSize = closestPreviewSize(parameters);
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            int[] fpsRange = closestFpsRange(parameters);
            if (fpsRange != null)
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            if (mFocusMode != null && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(mFocusMode))
                parameters.setFocusMode(mFocusMode);
            if (mFlashMode != null && parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(mFlashMode))
                parameters.setFlashMode(mFlashMode);
            camera.setParameters(parameters);
            setRotation(camera, cameraId);

            camera.setPreviewCallback((data, c) -> process(data));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            } catch (IOException | RuntimeException e) {
                camera.release();
                throw e;
            }
            mCamera = camera;
            return this;
        }
    }

    /**
     * Stops the preview and frees the camera; start can open it again.
     */
    public void stop() {
        synchronized (mCameraLock) {
            if (mCamera == null)
                return;

            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                Log.e(TAG, "Failed to clear the camera preview: " + e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Stops the camera and frees the detector; the source can't be started again.
     */
    public void release() {
        stop();
        mProcessor.shutdown();
        mDetector.release();
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (mCameraLock) {
            if (mCamera != null)
                mCamera.autoFocus(callback);
        }
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    private void process(byte[] data) {
        if (data == null || !mProcessing.compareAndSet(false, true))
            return;

        Camera.Size size = mPreviewSize;
        int rotation = mFrameRotation;
        mProcessor.execute(() -> {
            try {
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                        .setRotation(rotation)
                        .build();
                mDetector.receiveFrame(frame);
            } catch (Throwable t) {
                Log.e(TAG, "The detector failed on a frame.", t);
            } finally {
                mProcessing.set(false);
            }
        });
    }

    private int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing)
                return i;
        }
        return -1;
    }

    private Camera.Size closestPreviewSize(Camera.Parameters parameters) {
        Camera.Size best = parameters.getPreviewSize();
        if (parameters.getSupportedPreviewSizes() == null)
            return best;

        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int diff = Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(Camera.Parameters parameters) {
        if (parameters.getSupportedPreviewFpsRange() == null)
            return null;

        // Ranges are in frames per second times 1000.
        int requested = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            int diff = Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(requested - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Turns the preview upright for the screen's rotation and notes the frames' rotation for the
     * detector.
     */
    private void setRotation(Camera camera, int cameraId) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int angle;
        int displayAngle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360; // the front camera's preview is mirrored
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }

        // Frame.ROTATION_0 to ROTATION_270 are 0 to 3.
        mFrameRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
    }

    public static class Builder {
        private final CameraSource mCameraSource;

        public Builder(Context context, Detector<?> detector) {
            mCameraSource = new CameraSource(context, detector);
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        /**
         * The supported preview size closest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            if (width > 0 && height > 0) {
                mCameraSource.mRequestedPreviewWidth = width;
                mCameraSource.mRequestedPreviewHeight = height;
            }
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        /**
         * A Camera.Parameters focus mode, used when the camera supports it; null keeps its own.
         */
        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        /**
         * A Camera.Parameters flash mode, used when the camera supports it; null keeps its own.
         */
        public Builder setFlashMode(String mode) {
            mCameraSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }
}
