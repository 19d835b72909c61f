package com.seldavan.iparque.fragments;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.components.BusProvider;

/**
 * Base for the app's fragments. Like BaseActivity, it keeps the Otto bus subscription only while
 * resumed, so a fragment's @Subscribe handlers hear the events its loads post.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

        // Register this fragment within the Bus
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop listening to bus events
        BusProvider.getInstance().unregister(this);
    }
}
