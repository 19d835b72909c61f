/*
 * Writes byte data into the public Downloads folder behind the runtime write-storage permission,
 * and announces saved files through DownloadManager. Saving without the permission only starts a
 * permission request and returns null. The activity must then pass the request result to
 * userHasGrantedNeededPermission. On refusal, that method shows an explanation dialog that asks
 * again, or a toast when the system will not ask again.
 */
package com.seldavan.iparque.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.seldavan.iparque.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {
    private static final String TAG = "File Manager";
    /**
     * Request code sent with the permission request and matched when the result comes back, so
     * both sides rely on this value.
     */
    private static final int RC_EXTERNAL_STORAGE_PERMISSION = 3;

    private Activity mActivity;

    public FileManager(Activity activity) {
        mActivity = activity;
    }

    public File saveFileOnDownloadsFolder(String name, byte[] data) {
        // Null here means the permission was just requested; the caller saves again after a
        // granted result.
        if (!hasWritePermission()) {
            requestPermission();

            return null;
        }

        File baseFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            File myFile = new File(baseFolder, name);
            // createNewFile returns false for a name that already exists, and the stream below
            // then truncates and overwrites that file.
            myFile.createNewFile();

            // try-with-resources closes the stream even if the write fails; any I/O error is
            // printed and null is returned.
            try (FileOutputStream fOut = new FileOutputStream(myFile)) {
                fOut.write(data);
                fOut.flush();
            }

            return myFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean hasWritePermission() {
        return ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermanentWritePermissionRefusal() {
        // This is also true before the permission was ever requested, since the system offers no
        // rationale then.
        return !hasWritePermission() && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void createFileDownloadNotification(File file, String title, String description, String mime) {
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            // Registers the finished file so it shows in the system downloads list, marked
            // scannable by the media scanner and with a notification.
            dm.addCompletedDownload(title, description, true, mime, file.getAbsolutePath(), file.length(), true);
        }
    }

    public void requestPermission() {
        // Does nothing if the permission is already granted.
        if (!hasWritePermission()) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_EXTERNAL_STORAGE_PERMISSION);
        }
    }

    private void presentExplanationDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.storage_permission)
                .setMessage(R.string.storage_permission_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    requestPermission();
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    public void presentMissingPermissionToast() {
        Toast.makeText(mActivity, R.string.storage_permission_refused_permanently_message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Call this from the activity's permission result callback; it returns true only for this
     * request code with a granted first result.
     */
    public boolean userHasGrantedNeededPermission(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = false;

        switch (requestCode) {
            case RC_EXTERNAL_STORAGE_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Write external storage granted");

                    permissionGranted = true;
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d(TAG, "Write external storage permission refused, presenting explanation");

                    presentExplanationDialog();
                }
                else {
                    Log.d(TAG, "Write external storage permission refused, never ask again selected");

                    presentMissingPermissionToast();
                }

                break;
            default: Log.d(TAG, "Got unexpected permission result: " + requestCode);
        }

        return permissionGranted;
    }
}
