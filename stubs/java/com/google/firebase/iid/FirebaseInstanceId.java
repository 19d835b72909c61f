// Stand-in for firebase-iid's FirebaseInstanceId, whose ids and tokens come from Google Play
// services, which can't be had here. It takes the served class's place in the build (the class
// that javac writes over the AAR's) and makes the instance id and its push token here, kept for
// the process until deleteInstanceId.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private String mId;
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /** The token, made with a new instance id where none is. */
    public synchronized String getToken() {
        if (mToken == null) {
            mId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            mToken = mId + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        return mToken;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        final String id = mId;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** Drops the id and its token; the next call makes new ones. */
    public synchronized void deleteInstanceId() throws IOException {
        mId = null;
        mToken = null;
    }
}
