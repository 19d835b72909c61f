package com.seldavan.iparque;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.camera.CameraSource;
import com.seldavan.iparque.components.camera.CameraSourcePreview;
import com.seldavan.iparque.helpers.BarcodeTracker;
import com.seldavan.iparque.helpers.CustomBarcodeDetector;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

/**
 * Scans one barcode with the camera and returns it to the caller. The result is CANCELED unless a
 * barcode is read. On success the Barcode is stored in the result intent under BarcodeObject with
 * CommonStatusCodes.SUCCESS.
 */
public final class BarcodeCaptureActivity extends ToolbarActivity{
    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request code for the camera permission
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    public static final String BarcodeObject = "Barcode";

    /**
     * Each of these extras holds a string resource id. An absent extra or 0 means the title or
     * alert is not used.
     */
    public static final String PARAM_ALERT_MESSAGE = "alert-message";
    public static final String PARAM_TITLE_RESOURCE = "title";
    public static final String PARAM_ALERT_TITLE = "alert-title";
    private CameraSourcePreview mPreview;

    private boolean mAutoFocus;
    private boolean mUseFlash;
    /**
     * Set when the permission is granted, at creation or at runtime. Here the camera starts from
     * onWindowFocusChanged, not from onCreate.
     */
    private boolean mCanLoadCamera;
    /**
     * Makes sure only the first detected barcode produces a result. Later detections are ignored
     * until the activity finishes.
     */
    private boolean mHasResult;

    /**
     * A new detector is built each time createCameraSource runs.
     */
    CustomBarcodeDetector mBarcodeDetector;


    /**
     * Initializes the UI and checks the camera permission.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_barcode_capture);
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        ConstraintLayout background = findViewById(R.id.top_background);
        PatternBackground patternDrawable = new PatternBackground(background);
        background.setBackground(patternDrawable);

        mPreview = findViewById(R.id.preview);

        mPreview.setOnClickListener(view ->
        {
            // A tap on the preview triggers a one-off focus. The camera source is null before it
            // is created, or after starting it failed.
            if (mCameraSource != null) {
                mCameraSource.autoFocus(null);
            }
        });
        Intent intent = getIntent();

        if (intent != null) {
            int titleId = intent.getIntExtra(PARAM_TITLE_RESOURCE, 0);

            if (titleId != 0) {
                this.setTitle(titleId);
            }
        }

        // default camera settings
        mAutoFocus = true;
        mUseFlash = false;
        mCanLoadCamera = false;
        mHasResult = false;

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // The camera is not started here. Its requested preview size is read from the preview
        // view's width and height, which are 0 until the view has been laid out.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            mCanLoadCamera = true;
        } else {
            requestCameraPermission();
        }

        // This is the default result. Leaving by back, or after the permission is denied, reports
        // CANCELED. Only the tracker replaces it with SUCCESS.
        setResult(CommonStatusCodes.CANCELED);

        // This optional alert is shown over the scanner when a message resource id is passed.
        int messageId = getIntent().getIntExtra(PARAM_ALERT_MESSAGE, 0);

        if (messageId != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.ok, null);

            int alertTitle = getIntent().getIntExtra(PARAM_ALERT_TITLE, 0);

            if (alertTitle != 0) {
                builder.setTitle(alertTitle);
            }

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // The rationale is not due on a first request, so the system dialog is shown directly.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        // The same listener goes on the whole layout and on the snackbar action, so tapping either
        // one asks again.
        View.OnClickListener listener = view -> ActivityCompat.requestPermissions(thisActivity, permissions,
                RC_HANDLE_CAMERA_PERM);

        View topLayout = findViewById(R.id.topLayout);
        topLayout.setOnClickListener(listener);
        Snackbar.make(topLayout, R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }

    /**
     * Returns the current size of the preview view as a Point (x = width, y = height).
     */
    private Point getCameraPreviewSize() {
        Point previewSize = new Point();
        previewSize.set(mPreview.getWidth(), mPreview.getHeight());
        return previewSize;
    }

    private CameraSource mCameraSource;

    /**
     * Creates the barcode detector and the camera source that feeds it.
     *
     * @param autoFocus true to use auto focus, false otherwise.
     * @param useFlash  true to keep the flash on as a torch, false to
     *                  disable flash.
     */
    @SuppressLint("InlinedApi")
    private
    void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        mBarcodeDetector = new CustomBarcodeDetector(context);

        BarcodeTracker tracker = new BarcodeTracker() {
            @Override
            public void onBarcodeDetect(Barcode barcode)
            {
                // The detector can report several barcodes, or the same one repeatedly. The first
                // one wins and finishes the activity. Any later call returns here.
                if (mHasResult)
                    return;

                mHasResult = true;

                // vibrate
                Vibrator vibrator  = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator != null && vibrator.hasVibrator())
                    vibrator.vibrate(150); // 150ms.

                Intent data = new Intent();

                // The caller reads the Parcelable Barcode back under the BarcodeObject key.
                data.putExtra(BarcodeObject, barcode);
                setResult(CommonStatusCodes.SUCCESS, data);

                finish();
            }
        };

        mBarcodeDetector.setProcessor(
                new MultiProcessor.Builder <> (tracker).build()
        );

        if (!mBarcodeDetector.isOperational()) {
            // The detector's native dependencies are not available yet.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage and warn the user about it.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver only returns the current sticky low-storage
            // broadcast. A non-null result means storage is low right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        // The requested preview size uses the preview view's dimensions swapped.
        Point requestedPreviewSize = getCameraPreviewSize();

        Log.d(TAG, "Requested preview size = " + requestedPreviewSize);

        // For example, a 1080x1920 portrait preview view requests a 1920x1080 camera preview, at
        // 15 fps.
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), mBarcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(requestedPreviewSize.y, requestedPreviewSize.x)
                .setRequestedFps(15.0f);

        builder = builder.setFocusMode(
                autoFocus ? Camera.Parameters.FOCUS_MODE_AUTO : null);

        mCameraSource =  builder
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // This runs every time the window regains focus, so the detector and camera source are
        // rebuilt each time. By then the preview view has its size.
        if (mCanLoadCamera && hasFocus)
            initializeCamera();
    }

    /**
     * Initialize camera source and preview
     */
    private
    void initializeCamera()
    {
        createCameraSource(mAutoFocus, mUseFlash);
        startCameraSource();

        mPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The preview is only stopped here. It is released in onDestroy.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Callback for the result from requesting permissions.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults array means the request was interrupted, and it is treated like a
        // denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camera source
            mCanLoadCamera = true;

            initializeCamera();
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Without the permission the scanner cannot work. OK finishes the activity with the
        // default CANCELED result.
        DialogInterface.OnClickListener listener = (dialog, id) -> finish();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.app_name))
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts the camera source in the preview, if it exists.  If starting fails, the camera
     * source is released.
     */
    private void startCameraSource() throws SecurityException
    {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());

        // If Play Services is missing or outdated, an error dialog is shown. The camera start
        // below is still attempted.
        if (code != ConnectionResult.SUCCESS)
        {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);

            if (dlg != null) {
                dlg.show();
            }
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and set to null, so the tap-to-focus
                // handler skips it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
