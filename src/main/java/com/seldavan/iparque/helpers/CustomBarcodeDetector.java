/*
 * Wraps a Play services barcode detector built for QR codes only, and forwards detection,
 * readiness checks and release to it, so it can be used wherever a barcode Detector is expected.
 */
package com.seldavan.iparque.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class CustomBarcodeDetector extends Detector<Barcode> {
    private static String TAG = "CustomBarcodeDetector";
    private BarcodeDetector mDelegate;

    public interface DebugImageListener {
        void onDebugImageUpdate(Bitmap image);
    }

    private DebugImageListener mListener;

    public CustomBarcodeDetector(Context context) {
        // Only QR_CODE is enabled, so other barcode types in a frame never appear in detect
        // results.
        mDelegate = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();
    }

    public void setDebugImageListener(DebugImageListener listener) {
        mListener = listener;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        // Results are keyed by barcode id, exactly as the delegate returns them.
        return mDelegate.detect(frame);
    }

    @Override
    public boolean isOperational() {
        return mDelegate.isOperational();
    }

    @Override
    public void release() {
        mDelegate.release();
    }

}
