/*
 * Checks whether Google Play services is usable. When the problem is one the user can resolve, it
 * shows an update dialog whose Update button opens the services' store page. The static check
 * works from any activity; the instance check uses the stored activity and also tells an optional
 * listener which button was pressed. Both checks mark a shared static flag when the dialog is
 * shown, and both return false for any result other than success.
 */
package com.seldavan.iparque.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.seldavan.iparque.R;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class DependenciesHelper {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE_NAME = "com.google.android.gms";
    /**
     * Static, so it is shared by every instance and by the static check; either check sets it when
     * the dialog is shown, and nothing in this class clears it.
     */
    private static boolean mGoogleApiPrompted;

    private Activity mActivity;

    public interface OnDialogActionsListener {
        void onUpdate();
        void onCancel();
    }

    private OnDialogActionsListener mListener;

    public DependenciesHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnDialogActionsListener(OnDialogActionsListener listener)  {
        mListener = listener;
    }

    public static boolean isGoogleApiAvailable(final Activity activity) {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int resultCode = instance.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Errors that cannot be resolved return false without a dialog.
            if (instance.isUserResolvableError(resultCode)) {
                new BaseAlertDialog.Builder(activity)
                        .setTitle(R.string.update_google_api)
                        .setMessage(R.string.update_google_api_message)
                        .setPositiveButton("Update", (dialog, which) -> launchPlayStore(activity, GOOGLE_PLAY_SERVICES_PACKAGE_NAME))
                        .setNegativeButton("Cancel", null)
                        .show();

                mGoogleApiPrompted = true;
            }

            return false;
        }

        return true;
    }

    public boolean isGoogleApiAvailable() {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int resultCode = instance.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (instance.isUserResolvableError(resultCode)) {
                new BaseAlertDialog.Builder(mActivity)
                        .setTitle(R.string.update_google_api)
                        .setMessage(R.string.update_google_api_message)
                        .setPositiveButton("Update", (dialog, which) -> {
                            launchPlayStore(mActivity, GOOGLE_PLAY_SERVICES_PACKAGE_NAME);

                            // The listener is optional; without one, Update only opens the store
                            // and Cancel only closes the dialog.
                            if (mListener != null) {
                                mListener.onUpdate();
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {
                            if (mListener != null) {
                                mListener.onCancel();
                            }
                        })
                        .show();

                mGoogleApiPrompted = true;
            }

            return false;
        }

        return true;
    }

    public static boolean hasBeenPrompted() {
        return mGoogleApiPrompted;
    }

    public void launchPlayStore(String packageName) {
        launchPlayStore(mActivity, packageName);
    }

    public static void launchPlayStore(Activity activity, String packageName) {
        try {
            // The market URI opens the store app; when no app handles it, the same page is opened
            // as a web URL instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
