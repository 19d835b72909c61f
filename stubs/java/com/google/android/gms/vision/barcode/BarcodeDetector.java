// Stand-in for play-services-vision's BarcodeDetector, whose decoder is a module that Google Play
// services downloads and which can't be had here. It takes the served class's place in the build
// (the class that javac writes over the AAR's) and hands the decoding of a frame's luminance to
// zxing. It reads QR codes only, the one format the app asks for.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

public final class BarcodeDetector extends Detector<Barcode> {
    private final int mFormats;
    private final QRCodeReader mReader = new QRCodeReader();

    private BarcodeDetector(int formats) {
        mFormats = formats;
    }

    /** The QR code the frame shows, keyed by its text's hash; none when there is none. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        if (mFormats != Barcode.ALL_FORMATS && (mFormats & Barcode.QR_CODE) == 0)
            return barcodes;

        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        buffer.rewind();
        byte[] luminance = new byte[width * height];
        buffer.get(luminance);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.valueFormat = Barcode.TEXT;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            barcode.rawBytes = result.getRawBytes();
            ResultPoint[] points = result.getResultPoints();
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            barcodes.append(result.getText().hashCode(), barcode);
        } catch (ReaderException e) {
            // No QR code in this frame.
        } finally {
            mReader.reset();
        }
        return barcodes;
    }

    @Override
    public boolean isOperational() {
        return true;
    }

    public static class Builder {
        private int mFormats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            mFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(mFormats);
        }
    }
}
