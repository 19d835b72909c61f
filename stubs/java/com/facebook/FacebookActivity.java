// Stand-in for Facebook's sign-in screen (the served facebook-common needs Facebook's servers):
// signs in the one local user of GraphRequest's file at once and returns a new token and the
// user's id to the activity that LoginManager started it from.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            String userId = GraphRequest.readGraph().getAsJsonObject("/me").get("id").getAsString();
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
            result.putExtra(EXTRA_USER_ID, userId);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(EXTRA_ERROR, e.toString());
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
