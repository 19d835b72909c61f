package com.seldavan.iparque;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.seldavan.iparque.components.BusProvider;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.NetworkHelper;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for all screens. It redirects to login when a token is required, keeps the Otto bus
 * subscription only while resumed, and sets the transition animations. It also dispatches
 * back-press listeners and refreshes the NTP-based time.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    private Bus mBus;
    private List<OnBackButtonPressedListener> mBackButtonListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if it's necessary to have an authentication token and there is no token, the user is asked to do the login
        if(requiresAuthentication() && BaseApplication.getInstance().getAuthToken() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // If LoginActivity is already in the task, the activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Start new activity without an animation.
     *
     * @param intent The description of the activity to start.
     */
    @Override
    public void startActivity(Intent intent) {
        // Passing 0 for both animations means no transition. Subclasses' plain startActivity calls
        // also pass through here.
        overridePendingTransition(0, 0);
        super.startActivity(intent);
    }

    /**
     * Start an activity for a result, animated from the bottom.
     *
     * @param intent The description of the activity to start.
     * @param requestCode If &gt;= 0, this code will be returned in onActivityResult() when the activity exits.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Start a child activity.
     *
     * @param intent The description of the activity to start.
     */
    public void startChildActivity(Intent intent) {
        // This calls super directly, so it uses the slide animation instead of the no-animation
        // override above.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        super.startActivity(intent);
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The time refresh is attempted after every creation. It returns early when offline or
        // when the time is already cached.
        updateCurrentTimeIfNotUpdated();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register this activity within the Bus
        getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop listening to bus events
        getBus().unregister(this);
    }

    /**
     * Post an event to the Bus.
     * @param object The object to post.
     */
    protected void postEvent(Object object) {
        getBus().post(object);
    }

    private Bus getBus() {

        if (mBus == null)
            mBus = BusProvider.getInstance();

        return mBus;
    }

    public void attachBackButtonListener(OnBackButtonPressedListener listener) {
        mBackButtonListeners.add(listener);
    }

    public void detachBackButtonListener(OnBackButtonPressedListener listener) {
        // Listeners must not attach or detach from inside the callback. The list is iterated
        // directly, which would throw a ConcurrentModificationException.
        mBackButtonListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {

        // Listeners run in the order they were attached, before the default back handling.
        notifyBackButtonPressed();

        super.onBackPressed();
    }

    private void notifyBackButtonPressed() {

        if (mBackButtonListeners != null && !mBackButtonListeners.isEmpty()) {

            for (OnBackButtonPressedListener listener : mBackButtonListeners) {

                if (listener != null)
                    listener.onActivityBackButtonPressed();
            }
        }
    }

    /**
     * Update current date-time used by the application since the device time can be fake or changed.
     * @return Return if the time was updated successfully or not
     */
    protected Boolean updateCurrentTimeIfNotUpdated() {

        // get the current time from a NTP server to use in the app
        if (!NetworkHelper.isConnected(this))
            return false;

        // Once the time has been updated, later calls only return true and make no network
        // request.
        if (TrustTimeProvider.getInstance().isUpdated()) {
            Log.d(TAG, "Cached current time from NTP server.");

            return true;
        }

        Log.d(TAG, "Trying to get time from a NTP server.");

        return TrustTimeProvider.getInstance().updateGlobalCurrentTime();
    }

    private void showTimeUpdateError() {
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);

        builder.setTitle(R.string.current_time)
                .setMessage(R.string.an_error_occur_getting_current_time)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(this, ParkingsActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
        })
                .show();
    }

    /**
     * Interface definition for a callback to be invoked when the back button is pressed.
     */
    public interface OnBackButtonPressedListener {
        /**
         * Called when the activity has detected the user's press of the back key.
         */
        void onActivityBackButtonPressed();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();

        if (view == null) {
            view = new View(this);
        }

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Override this method to return true when the activity requires an authentication token.
     * @return boolean (true for request an authentication token)
     */
    protected boolean requiresAuthentication() {
        // Return true to require a token. Without one, the user is sent to LoginActivity.
        return false;
    }
}
