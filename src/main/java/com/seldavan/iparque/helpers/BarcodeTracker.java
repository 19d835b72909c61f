/*
 * Reports each newly tracked barcode through the abstract onBarcodeDetect hook; as its own
 * MultiProcessor factory it returns this one tracker for every barcode, so all detections reach
 * the same subclass.
 */
package com.seldavan.iparque.helpers;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public abstract class BarcodeTracker extends Tracker<Barcode> implements MultiProcessor.Factory<Barcode>  {
    @Override
    public void onNewItem(int id, Barcode barcode) {
        onBarcodeDetect(barcode);
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return this;
    }

    public abstract  void onBarcodeDetect(Barcode barcode);
}
