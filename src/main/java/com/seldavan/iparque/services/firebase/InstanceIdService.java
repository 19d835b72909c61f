/*
 * Called by Firebase when the instance ID token changes: logs the new token and asks the
 * application to register its Firebase token again.
 */
package com.seldavan.iparque.services.firebase;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "InstanceIdService";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Firebase Token Refreshed: " + token);

        BaseApplication.getInstance().registerFirebaseToken();
    }

}
