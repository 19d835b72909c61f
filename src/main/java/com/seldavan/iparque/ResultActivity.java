/*
 * Shows the outcome of a deep-linked action. onResume takes the URI's last path segment and builds
 * the matching ResultFragment; only the activation action has one. It sets the toolbar title and
 * action text from that fragment's resources, then asks the fragment to send its request with a
 * bundle holding the link's hash. The fragment reports back through the ResponseHandler methods.
 * Success either scales the loader away and swaps the fragment in, or just replaces the action
 * text. Errors turn the background red and show a message.
 */
package com.seldavan.iparque;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.TitleCenteredToolbar;
import com.seldavan.iparque.fragments.ActivationSuccessFragment;
import com.seldavan.iparque.fragments.ResultFragment;

public class ResultActivity extends ToolbarActivity implements ResultFragment.ResponseHandler {
    private static final String TAG = "ResultActivity";

    /**
     * Compared with the deep link's last path segment to choose the fragment.
     */
    private static final String ACTION_ACTIVATION = "ativacao";

    private ImageView mLogo;
    private ImageAnimator mLoadingAnimation;
    private LinearLayout mLoaderLayout;
    private TextView mActionTextView;
    private FrameLayout mFragmentContainer;
    private TitleCenteredToolbar mToolbar;
    private PatternBackground mPatternBackground;

    private ResultFragment mResultFragment;
    /**
     * Null until the first color animation frame. After that, getMainColor returns it, so each new
     * animation starts from the last color shown.
     */
    private Integer mCurrentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        mToolbar = getActionBarToolbar();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout container = findViewById(R.id.main_content);
        mPatternBackground = new PatternBackground(container);
        container.setBackground(mPatternBackground);

        mLogo = findViewById(R.id.iv_logo);
        mLoadingAnimation = new ImageAnimator(mLogo);

        mActionTextView = findViewById(R.id.tv_action);
        mLoaderLayout = findViewById(R.id.ll_loader);
        mFragmentContainer = findViewById(R.id.fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once a result fragment exists, later resumes leave the screen as it is.
        if (mResultFragment != null)
            return;

        // Loading starts on resume, before the deep link is checked.
        mLoadingAnimation.startLoading();

        Intent mIntent = getIntent();

        if (mIntent.getData() != null) {
            String type = mIntent.getData().getLastPathSegment();
            // The fragment stays null for any segment other than the activation action.
            mResultFragment = createSuccessFragment(type);

            if (mResultFragment != null) {
                String title = getResources().getString(mResultFragment.getTitleResourceId());
                mToolbar.setTitle(title);

                String action = getResources().getString(mResultFragment.getActionTextResourceId());
                mActionTextView.setText(action);

                Bundle data = createFragmentRequestBundle(type);

                // Set first: the fragment is not attached yet, so its request reports to (and
                // handles errors in) this activity.
                mResultFragment.setResponseHandler(this);

                // A false return means the request was not started, so the error state is shown at
                // once; no callback will follow.
                if (!mResultFragment.requestForResult(data)) {
                    mLoadingAnimation.error();
                    setRequestError(R.string.an_error_occur_try_later);
                }
            }
        }

        // Covers both an intent without URI data and an unrecognized path segment.
        if (mResultFragment == null) {
            mLoadingAnimation.error();
            setRequestError(R.string.an_error_occur_try_later);
        }
    }

    /**
     * Create the success fragment based on the received action parameter
     *
     * @param action action received through the deep link
     *
     * @return ResultFragment if created, otherwise is null
     */
    private ResultFragment createSuccessFragment(String action) {
        ResultFragment result = null;

        // Only the activation action has a fragment. Any other segment returns null, and onResume
        // then shows the error state.
        if (action == null)
            return null;

        // There is no default branch, so any unmatched String leaves result null.
        switch (action) {
            case ACTION_ACTIVATION:
                result = new ActivationSuccessFragment();
        }

        return result;
    }

    /**
     * Creates a bundle related with the action parameter
     *
     * @param action action received through the deep link
     *
     * @return Bundle containing the data which will be passed to the fragment
     */
    private Bundle createFragmentRequestBundle(String action) {
        // Called only after createSuccessFragment returned a fragment, so action is non-null here.
        // A switch on a null String would throw NullPointerException.
        Bundle bundle = new Bundle();

        switch (action) {
            case ACTION_ACTIVATION:
                Intent mIntent = getIntent();

                if (mIntent.getData() != null) {
                    // Passed as activationHash; the value is null if the link has no hash
                    // parameter.
                    bundle.putString("activationHash", mIntent.getData().getQueryParameter("hash"));
                }

                break;
        }

        return bundle;
    }

    private FragmentTransaction getFragmentTransaction() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These scale animations apply to the fragment replace done in onResponseSuccess.
        transaction.setCustomAnimations(R.anim.full_scale_in, R.anim.full_scale_out);

        return transaction;
    }

    @Override
    protected int getMainColor() {
        // Before any color animation runs, this falls back to the primary color.
        if (mCurrentColor != null)
            return mCurrentColor;

        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    @Override
    public void onResponseSuccess() {
        Log.d(TAG, "onResponseSuccess");

        mLoadingAnimation.stopLoading();
        // The loader scales to zero and fades out; the fragment replaces it only in
        // onAnimationEnd, once the loader is gone.
        mLoaderLayout.animate()
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        changeAndAnimateColor(R.color.green);
                        mFragmentContainer.setVisibility(View.VISIBLE);

                        getFragmentTransaction()
                                .replace(R.id.fragment_container, mResultFragment)
                                .commit();
                    }
                })
                .scaleX(0F)
                .scaleY(0F)
                .alpha(0F)
                .start();
    }

    @Override
    public void onResponseSuccess(int successMessageId) {
        Log.d(TAG, "onResponseSuccess");

        mLoadingAnimation.stopLoading();
        changeAndAnimateColor(R.color.green);

        mActionTextView.setText(successMessageId);
    }

    @Override
    public void onResponseError(int errorMessageId) {
        Log.d(TAG, "onResponseError");

        mLoadingAnimation.error();
        setRequestError(errorMessageId);
    }

    protected void changeAndAnimateColor(@ColorRes int toColorRes) {
        int toColor = ContextCompat.getColor(this, toColorRes);
        // The animation starts from the color currently shown. For example, an error during a
        // green transition animates to red from the intermediate color.
        int fromColor = getMainColor();

        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.addUpdateListener(animation -> {
            // Each frame stores the interpolated ARGB value, then repaints the pattern and status
            // bar with it.
            mCurrentColor = (Integer) animation.getAnimatedValue();

            mPatternBackground.setPatternBackgroundColor(mCurrentColor);
            updateStatusBarColor();
        });

        animator.start();
    }

    public void setRequestError(int errorMessageId) {
        // Every error path comes through here, so an error always animates to red and replaces the
        // action text.
        changeAndAnimateColor(R.color.red);
        mActionTextView.setText(errorMessageId);
    }
}
