/*
 * Renders text as a QR code bitmap with ZXing. Each instance holds the error correction level,
 * quiet-zone margin, requested size and two colors. The constructor sets these to defaults, and
 * setters can change them before generateBitmap is called; makeBitmap is a shortcut that uses only
 * the defaults.
 */
package com.seldavan.iparque.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeGenerator {
    /**
     * Level M is the default error correction; a higher level makes the code more robust at the
     * cost of capacity.
     */
    private final ErrorCorrectionLevel DEFAULT_CORRELATION_LEVEL = ErrorCorrectionLevel.M;
    /**
     * Quiet-zone width in QR modules, passed to the encoder as a hint.
     */
    private final int DEFAULT_MARGIN = 2;
    /**
     * Requested size in pixels; the encoder returns a larger matrix if the code needs more pixels
     * than this.
     */
    private final int DEFAULT_WIDTH = 450;
    private final int DEFAULT_HEIGHT = 450;
    private final int DEFAULT_PATTERN_COLOR = Color.BLACK;
    private final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;

    private ErrorCorrectionLevel errorCorrelationLevel;
    private int margin;
    private int width;
    private int height;
    private int patternColor;
    private int backgroundColor;

    public QrCodeGenerator() {
        errorCorrelationLevel = DEFAULT_CORRELATION_LEVEL;
        margin = DEFAULT_MARGIN;
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
        patternColor = DEFAULT_PATTERN_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;
    }

    public Bitmap generateBitmap(String text) throws WriterException {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrelationLevel);
        hints.put(EncodeHintType.MARGIN, margin);
        // encode throws WriterException when the text cannot be encoded, and this method passes it
        // on to the caller.
        BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        // These locals shadow the fields and take the matrix's real size, which can exceed the
        // requested one.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // RGB_565 has no alpha channel, so any transparency in the two colors is dropped.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // There is one setPixel call per pixel: the default 450 by 450 makes 202,500 calls.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, bitMatrix.get(x, y) ? patternColor : backgroundColor);
            }
        }

        return bmp;
    }

    public static Bitmap makeBitmap(String text) throws WriterException {
        return new QrCodeGenerator().generateBitmap(text);
    }

    public ErrorCorrectionLevel getErrorCorrelationLevel() {
        return errorCorrelationLevel;
    }

    public void setErrorCorrelationLevel(ErrorCorrectionLevel errorCorrelationLevel) {
        this.errorCorrelationLevel = errorCorrelationLevel;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPatternColor() {
        return patternColor;
    }

    public void setPatternColor(int patternColor) {
        this.patternColor = patternColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
