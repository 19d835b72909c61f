// Stand-in for Facebook's sign-in (the served facebook-core needs Facebook's servers): the host
// activity hands its results here, and each goes to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    class Registry implements CallbackManager {
        private final Map<Integer, Callback> mCallbacks = new HashMap<>();

        public void registerCallback(int requestCode, Callback callback) {
            mCallbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = mCallbacks.get(requestCode);
            return callback != null && callback.onActivityResult(resultCode, data);
        }
    }
}
