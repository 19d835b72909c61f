package com.seldavan.iparque;

import android.os.Bundle;

/**
 * Shown when a request fails for lack of a network: retry goes back to the screen that made it,
 * close leaves the app.
 */
public class NoNetworkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_network);

        findViewById(R.id.bt_retry).setOnClickListener(view -> finish());
        findViewById(R.id.bt_close).setOnClickListener(view -> finishAffinity());
    }
}
