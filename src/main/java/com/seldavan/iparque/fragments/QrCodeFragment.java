/*
 * Displays the current driver's QR code at full screen brightness. onCreate captures the driver
 * and the window's current brightness. onCreateView sizes the image view to three quarters of the
 * shorter screen side and raises brightness to the maximum. onStart launches a background task
 * that renders the code bitmap at that size, and onDestroy restores the brightness captured in
 * onCreate. The task reads mViewSize and mDriver, so it depends on onCreate and onCreateView
 * having run first.
 */
package com.seldavan.iparque.fragments;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.helpers.QrCodeGenerator;
import com.seldavan.iparque.models.Driver;
import com.google.zxing.WriterException;

/**
 * Shows the current driver's personal QR code.
 */
public class QrCodeFragment extends Fragment {

    public final String TAG = "QrCodeFragment";

    private ImageView mQrCodeImageView;
    private TextView mNameTextView;
    private TextView mLoadingTextView;
    private Driver mDriver;
    private float mInitialScreenBrightness;
    private Point mViewSize;

    public QrCodeFragment() {
        // Required empty public constructor
    }

    public static QrCodeFragment newInstance() {
        return new QrCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDriver = BaseApplication.getInstance().getDriver();
        // Captured before onCreateView sets brightness to 1, so onDestroy can restore the value
        // the window had when the fragment was created.
        mInitialScreenBrightness = getActivity().getWindow().getAttributes().screenBrightness;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setScreenBrightness(mInitialScreenBrightness);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        mViewSize = calculateQrCodeViewSize();
        mQrCodeImageView = view.findViewById(R.id.iv_qr_code);
        mNameTextView = view.findViewById(R.id.tv_driver_name);
        mLoadingTextView = view.findViewById(R.id.tv_loading);

        mQrCodeImageView.setMinimumWidth(mViewSize.x);
        mQrCodeImageView.setMaxWidth(mViewSize.x);
        mQrCodeImageView.setMinimumHeight(mViewSize.y);
        mQrCodeImageView.setMaxHeight(mViewSize.y);

        mNameTextView.setText(BaseApplication.getInstance().getDriver().getName());
        // 1f is the maximum window brightness. It overrides the system setting for this window
        // until onDestroy puts back the saved value.
        setScreenBrightness(1f);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new task runs each time the fragment starts, so returning to the fragment regenerates
        // the bitmap.
        new QrCodeCreationTask().execute(mDriver.getUid());
    }

    /**
     * Only this activity's window attributes change. The new value takes effect once setAttributes
     * is called with the modified params.
     */
    protected void setScreenBrightness(float brightness) {
        Window mywindow = getActivity().getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.screenBrightness = brightness;
        mywindow.setAttributes(lp);
    }

    private Point calculateQrCodeViewSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The shorter screen side is scaled by 0.75, and the compound assignment truncates the
        // result to an int. A 1080x1920 display gives 810, and a 1081-wide side also gives 810
        // (810.75 truncated). Width and height come out equal, so the view is square.
        int minSide = size.x < size.y ? size.x : size.y;
        minSide *= 0.75;

        Point qrCodeViewSize = new Point(minSide, minSide);

        Log.d(TAG, "qrCodeViewSize = " + qrCodeViewSize.x + "x" + qrCodeViewSize.y);
        return qrCodeViewSize;
    }

    class QrCodeCreationTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                return getQrCode();
            } catch (WriterException e) {
                // Cancelling makes the framework call onCancelled instead of onPostExecute. The
                // error toast is shown, and the image and loading label are left as they were.
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled(Bitmap result) {
            Log.w(TAG, "WriterException on Qr Code generation");
            Toast.makeText(getContext(), getString(R.string.error_showing_qrcode), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Bitmap qrCode) {
            // This runs on the UI thread, so the image and the loading label can be updated
            // directly.
            mQrCodeImageView.setImageBitmap(qrCode);
            mLoadingTextView.setVisibility(View.GONE);
        }

        private Bitmap getQrCode() throws WriterException {
            QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
            qrCodeGenerator.setWidth(mViewSize.x);
            qrCodeGenerator.setHeight(mViewSize.y);

            return qrCodeGenerator.generateBitmap(mDriver.getUid());
        }
    }
}
