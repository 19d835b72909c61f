// Stand-in for the FirebaseInstanceIdService that firebase-iid dropped before any version that a
// registry serves: a plain service whose onTokenRefresh a subclass overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
