// Stand-in for the FirebaseInstanceIdService that firebase-iid dropped before any version that a
// registry serves: a plain service that calls onTokenRefresh, which a subclass overrides, each time
// it is started (the manifest's com.google.firebase.INSTANCE_ID_EVENT, sent when the token is new).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
