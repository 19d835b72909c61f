/*
 * Logs in, opens the identifier screen from the drawer and waits for its loading text to go. It
 * then reads the bitmap from the image view and decodes it with ZXing's QR reader, comparing the
 * text with the expected uid. Last, it checks that the menu's personal-info item opens
 * DriverDetailsActivity.
 */
package com.seldavan.iparque.account;

import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.account.Screens.chooseInDrawer;
import static com.seldavan.iparque.account.Screens.next;
import static com.seldavan.iparque.account.Screens.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seldavan.iparque.DriverDetailsActivity;
import com.seldavan.iparque.DriverQrCodeActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The driver's identifier, from the drawer: a QR code of the driver's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverQrCodeActivityTest {

    @Test
    public void theIdentifierShowsTheDriversUidAsAQrCode() throws Exception {
        ApiServer.shared().reset();
        logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        openDrawer(parkings);
        chooseInDrawer(parkings, R.id.identifier);
        DriverQrCodeActivity identifier = next(parkings, DriverQrCodeActivity.class);
        // The code image is set when loading ends, which hides the loading text.
        waitFor(() -> identifier.findViewById(R.id.tv_loading).getVisibility() == View.GONE);

        assertEquals("Ana Silva", ((TextView) identifier.findViewById(R.id.tv_driver_name)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) identifier.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride of the width, which is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // decode throws if it finds no QR code, which also fails the test.
        assertEquals("5b0f6c1e-3d2a-4e8b-9c71-2f4a6d8e0b13", new QRCodeReader().decode(image).getText());

        shadowOf(identifier).clickMenuItem(R.id.action_personal_info);
        // next asserts the class of the screen that was opened, so this line is the check.
        next(identifier, DriverDetailsActivity.class);
    }
}
