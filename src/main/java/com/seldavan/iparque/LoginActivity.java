package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. A driver who is logged in goes straight on, as a login is routed; anyone else
 * gets the login choices, after the intro on a first run.
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_INTRO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication application = BaseApplication.getInstance();

        if (application.getAuthToken() != null) {
            application.continueLogin(this);
            return;
        }

        setContentView(R.layout.activity_login);

        // Started once, not again when the screen is recreated under the intro.
        if (savedInstanceState == null && application.shouldShowIntro())
            startActivityForResult(new Intent(this, IParqueIntroActivity.class), REQUEST_INTRO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Done (or Skip) marks the intro as seen, so the next start skips it.
        if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK)
            BaseApplication.getInstance().introShown();
    }
}
