/*
 * Abstract base for the payment screens. It sets a shared layout with a transparent toolbar, a
 * patterned app bar, an animated header icon, a single main action button and a fragment
 * container. Subclasses supply the starting icon through defaultIconRes. They swap content with
 * the getFragmentTransaction helpers, which they must commit themselves. They drive the button
 * through MainActionController. Back-stack changes are reported to onBackStackChanged, which does
 * nothing here so subclasses can override it.
 */
package com.seldavan.iparque;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.PatternBackground;
import com.google.android.material.appbar.AppBarLayout;

public abstract class PaymentDetailsActivity extends ToolbarActivity implements FragmentManager.OnBackStackChangedListener {

    protected ImageSwitcher mIconSwitcher;
    protected Toolbar mToolbar;
    protected FragmentManager mFragmentManager;

    protected BaseSwipeRefreshLayout mSwipeRefresh;

    protected Button mMainActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_methods);
        mToolbar = getActionBarToolbar();
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        AppBarLayout appBar = findViewById(R.id.payment_methods_app_bar_layout);
        appBar.setBackground(new PatternBackground(appBar));

        mSwipeRefresh = findViewById(R.id.srl_payment);

        mMainActionButton = findViewById(R.id.btn_main_action);

        // Registering here makes onBackStackChanged run on every push and pop of the back stack.
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        mIconSwitcher = findViewById(R.id.imgs_icon);
        // The factory must be set before setImageResource below, because the switcher builds its
        // two child ImageViews from it.
        initializeIconSwitcher();

        mIconSwitcher.setImageResource(defaultIconRes());

        // Pull-to-refresh starts off, and subclasses can turn it on through the protected field.
        mSwipeRefresh.setEnabled(false);
    }

    private void initializeIconSwitcher(){
        // Initialize icon ImageSwitcher
        mIconSwitcher.setFactory(() -> {
            ImageView imageView = new ImageView(PaymentDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return imageView;
        });
        mIconSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_right));
        mIconSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
    }

    /**
     * Returns an uncommitted transaction that replaces the contents of fragment_container. The
     * four animations cover enter and exit going forward, plus the reverse pair when the back
     * stack pops.
     */
    protected FragmentTransaction getFragmentTransaction(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        return fragmentTransaction
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.fragment_container, fragment);
    }

    /**
     * A null tag keeps the transaction off the back stack, so pressing Back will not undo the
     * swap.
     */
    protected FragmentTransaction getFragmentTransaction(Fragment fragment, String backStackTag){
        FragmentTransaction fragmentTransaction = getFragmentTransaction(fragment);
        if(backStackTag != null){
            fragmentTransaction.addToBackStack(backStackTag);
        }
        return fragmentTransaction;
    }

    @Override
    protected int getMainColor(){
        return ContextCompat.getColor(this, R.color.teal);
    }

    @Override
    public void onBackStackChanged() {
    }

    protected abstract int defaultIconRes();

    /**
     * Sends label, click listener and visibility changes to the shared mMainActionButton. As an
     * inner class it needs an enclosing activity instance, and its protected constructor limits
     * who can create one.
     */
    public class MainActionController {

        protected MainActionController(){
        }

        public void setLabel(@StringRes int resLabel) {
            mMainActionButton.setText(resLabel);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mMainActionButton.setOnClickListener(onClickListener);
        }

        /**
         * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
         */
        public void setVisibility(int visibility) {
            mMainActionButton.setVisibility(visibility);
        }
    }

}
