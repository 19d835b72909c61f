/*
 * Gives drawer screens a collapsible app bar with a patterned background, an animated icon holder,
 * a swappable content area and a loading overlay, all wired up in onCreate. Subclasses fill the
 * content area either with views through setContent or with fragments through
 * getFragmentTransaction, both targeting the same content container. Navigation icon changes made
 * before onPostCreate are recorded and applied again once onPostCreate runs. Colors come from
 * overridable hooks that onCreate reads once.
 */
package com.seldavan.iparque;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class BaseCollapsibleActivity extends DrawerActivity {

    /**
     * Picks the in and out animations setIcon uses; each SWIPE value names the direction the icons
     * travel.
     */
    public enum IconAnimation {
        NONE,
        SWIPE_UP,
        SWIPE_DOWN,
        SWIPE_LEFT,
        SWIPE_RIGHT
    }

    private static final String TAG = "BaseCollapsibleActivity";

    private ConstraintLayout mWrapper;
    private AppBarLayout mAppBarLayout;
    private ImageSwitcher mIconSwitcher;
    private FrameLayout mContentContainer;
    private FrameLayout mContentWrapper;
    private ConstraintLayout mLoadingOverlay;

    /**
     * Loaded once in onCreate and reused by every setIcon call, so setIcon must not run before
     * onCreate.
     */
    private Animation mEnterFromTop;
    private Animation mEnterFromBottom;
    private Animation mEnterFromRight;
    private Animation mEnterFromLeft;
    private Animation mExitToTop;
    private Animation mExitToBottom;
    private Animation mExitToRight;
    private Animation mExitToLeft;

    // navigation icon changes requested before onPostCreate are applied again in onPostCreate
    private Boolean             mActivityJustCreated;
    private NavigationState     mDelayedNavigationState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that navigation state changes made during the parent's
        // onCreate are also caught and kept for onPostCreate.
        mActivityJustCreated = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_collapsible);

        mWrapper = findViewById (R.id.cl_wrapper);
        mAppBarLayout = findViewById (R.id.app_bar_layout);
        mIconSwitcher = findViewById (R.id.is_icon_holder);
        mContentContainer = findViewById (R.id.content_container);
        mContentWrapper = findViewById (R.id.content_wrapper);
        mLoadingOverlay = findViewById (R.id.cl_loading_overlay);

        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        // getMainColor, getScrimColor and getContentBackgroundColor are read here during onCreate,
        // so an override must not depend on subclass fields set after super.onCreate returns.
        mAppBarLayout.setBackgroundColor(getMainColor());
        CollapsingToolbarLayout collapsingToolbarLayout = mAppBarLayout.findViewById (R.id.collapsing_toolbar);

        collapsingToolbarLayout.setContentScrimColor (getScrimColor ());
        mAppBarLayout.setBackground (new PatternBackground (mAppBarLayout));
        mContentWrapper.setBackgroundColor (getContentBackgroundColor());

        // The factory is needed before setImageResource can be called; the switcher uses it to
        // create the ImageViews it alternates between.
        mIconSwitcher.setFactory (() ->
        {
            ImageView imageView = new ImageView(BaseCollapsibleActivity.this);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            return imageView;
        });

        mEnterFromTop = AnimationUtils.loadAnimation (this, R.anim.enter_from_top);
        mEnterFromBottom = AnimationUtils.loadAnimation (this, R.anim.enter_from_bottom);
        mEnterFromRight = AnimationUtils.loadAnimation (this, R.anim.enter_from_right);
        mEnterFromLeft = AnimationUtils.loadAnimation (this, R.anim.enter_from_left);
        mExitToTop = AnimationUtils.loadAnimation (this, R.anim.exit_to_top);
        mExitToBottom = AnimationUtils.loadAnimation (this, R.anim.exit_to_bottom);
        mExitToRight = AnimationUtils.loadAnimation (this, R.anim.exit_to_right);
        mExitToLeft = AnimationUtils.loadAnimation (this, R.anim.exit_to_left);
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState)
    {
        // The flag is copied and cleared before super.onPostCreate, so calls made from the
        // parent's onPostCreate go straight through without being recorded again.
        boolean activityJustCreated = mActivityJustCreated;

        mActivityJustCreated = false;

        super.onPostCreate (savedInstanceState);

        // Only the last state set before onPostCreate is applied again, since each early call
        // overwrites mDelayedNavigationState.
        if (activityJustCreated &&  mDelayedNavigationState != null)
        {
            Log.d (TAG, "Applying delayed navigation change: " + mDelayedNavigationState);
            setNavigationIconState (mDelayedNavigationState);
            mDelayedNavigationState = null;
        }
    }

    @Override
    public
    boolean setNavigationIconState (NavigationState state)
    {
        // The state is still passed to the parent right away; the recorded copy is applied a
        // second time in onPostCreate.
        if (mActivityJustCreated)
        {
            Log.d (TAG, "setNavigationIconState called before onPostCreate. Creating delayed navigation change for: " + state);
            mDelayedNavigationState = state;
        }

        return super.setNavigationIconState (state);
    }

    protected FragmentTransaction getFragmentTransaction (Fragment fragment)
    {
        // The default transition matches BaseFullPatternActivity.
        return getFragmentTransaction (fragment, FragmentTransactionAnimation.SWIPE_LEFT);
    }

    /**
     * Replaces whatever occupies content_container and returns the transaction uncommitted, so the
     * caller must commit it.
     */
    protected FragmentTransaction getFragmentTransaction (Fragment fragment, int transition)
    {
        FragmentTransaction transaction =  FragmentTransactionFactory.createTransaction(this, transition);

        transaction.replace (R.id.content_container, fragment);

        return transaction;
    }

    public
    void expandAppBar (boolean animate) {
        mAppBarLayout.setExpanded (true, animate);
    }

    public
    void collapseAppBar (boolean animate) {
        mAppBarLayout.setExpanded (false, animate);
    }

    /**
     * Overload that changes the app bar state without animating it.
     */
    public
    void expandAppBar () {
        expandAppBar(false);
    }

    public
    void collapseAppBar () {
        collapseAppBar(false);
    }

    public
    void setIcon (int iconResId) {
        setIcon(iconResId, IconAnimation.NONE);
    }

    public
    void setIcon (int iconResId, IconAnimation animation) {
        // For example, SWIPE_UP brings the new icon in from the bottom while the old one leaves
        // through the top; NONE clears both animations, so the icon changes immediately.
        switch (animation) {
            case SWIPE_UP:
                mIconSwitcher.setInAnimation(mEnterFromBottom);
                mIconSwitcher.setOutAnimation(mExitToTop);
                break;
            case SWIPE_DOWN:
                mIconSwitcher.setInAnimation(mEnterFromTop);
                mIconSwitcher.setOutAnimation(mExitToBottom);
                break;
            case SWIPE_LEFT:
                mIconSwitcher.setInAnimation(mEnterFromRight);
                mIconSwitcher.setOutAnimation(mExitToLeft);
                break;
            case SWIPE_RIGHT:
                mIconSwitcher.setInAnimation(mEnterFromLeft);
                mIconSwitcher.setOutAnimation(mExitToRight);
                break;
            default:
                mIconSwitcher.setInAnimation(null);
                mIconSwitcher.setOutAnimation(null);
                break;
        }

        mIconSwitcher.setImageResource(iconResId);
    }

    /**
     * Removes all views from the shared content container first, which also removes views that
     * fragments placed there through getFragmentTransaction.
     */
    public
    void setContent (View view) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(view);
    }

    public
    void setContent (int resId) {
        mContentContainer.removeAllViews();
        mContentContainer.addView (getLayoutInflater().inflate(resId, null));
    }

    public
    void clearContent () {
        mContentContainer.removeAllViews();
    }

    /**
     * Hook for subclasses; by default the collapsed scrim matches the app bar color.
     */
    protected int getScrimColor()
    {
        return getMainColor();
    }

    public
    FrameLayout getContentContainer ()
    {
        return mContentContainer;
    }

    protected
    void setLoading (boolean loading) {
        // GONE rather than INVISIBLE, so a hidden overlay takes up no layout space.
        mLoadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public
    ConstraintLayout getWrapperView (){
        return mWrapper;
    }

    protected
    int getContentBackgroundColor () {
        return Color.WHITE;
    }

}
