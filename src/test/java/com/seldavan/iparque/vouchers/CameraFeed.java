package com.seldavan.iparque.vouchers;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's back camera (a Robolectric shadow of android.hardware.Camera): it
 * looks at one picture and, when its preview starts, hands the preview callback one NV21 frame of
 * it, centred on a white ground at the preview size. Surface is the window's part: a SurfaceView's
 * surface is created when the view is attached, as a device does.
 */
@Implements(Camera.class)
public class CameraFeed extends ShadowCamera {
    private static Bitmap sPicture;

    /** Puts a back camera on the device, looking at picture. */
    public static void lookAt(Bitmap picture) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        sPicture = picture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (sPicture != null)
            invokePreviewCallback(frame(getParameters().getPreviewSize()));
    }

    private static byte[] frame(Camera.Size size) {
        int width = size.width;
        int height = size.height;
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int colour = sPicture.getPixel(x * sPicture.getWidth() / side, y * sPicture.getHeight() / side);
                int luma = (299 * ((colour >> 16) & 0xff) + 587 * ((colour >> 8) & 0xff) + 114 * (colour & 0xff)) / 1000;
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }

    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}
