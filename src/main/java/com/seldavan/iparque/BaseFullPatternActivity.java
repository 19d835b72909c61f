/*
 * Lays out drawer screens whose whole wrapper is covered by a full pattern background with a
 * transparent toolbar. Content goes into a single container, either as views through setContent or
 * as fragments through getFragmentTransaction, and both replace what was there before.
 */
package com.seldavan.iparque;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.seldavan.iparque.factories.PatternBackgroundFactory;

/*
    Class to be extended for all the views that use full pattern background as its background
 */
public
class BaseFullPatternActivity extends DrawerActivity
{
    private ConstraintLayout mWrapper;
    private FrameLayout mContentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_base_full_pattern);

        mWrapper = findViewById (R.id.cl_wrapper);
        mContentContainer = findViewById (R.id.content_container);

        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        // The pattern is set on the wrapper, not the toolbar, so it shows behind the transparent
        // toolbar as well as the content.
        mWrapper.setBackground (PatternBackgroundFactory.get (this));
    }

    public
    void setContent (View view)
    {
        // Clears the container first so that each call leaves exactly one child view.
        mContentContainer.removeAllViews ();
        mContentContainer.addView (view);
    }

    public
    void setContent (int resId)
    {
        mContentContainer.removeAllViews ();
        mContentContainer.addView (getLayoutInflater ().inflate (resId, null));
    }

    public
    void clearContent ()
    {
        mContentContainer.removeAllViews ();
    }

    protected
    FragmentTransaction getFragmentTransaction (Fragment fragment)
    {
        // The default transition matches BaseCollapsibleActivity. The transaction is returned
        // uncommitted, so the caller must commit it.
        return getFragmentTransaction (fragment, FragmentTransactionAnimation.SWIPE_LEFT);
    }

    /**
     * The transition value is passed through to FragmentTransactionFactory, and the replace only
     * affects content_container.
     */
    protected
    FragmentTransaction getFragmentTransaction (Fragment fragment, int transition)
    {
        FragmentTransaction transaction =  FragmentTransactionFactory.createTransaction (this, transition);

        transaction.replace (R.id.content_container, fragment);

        return transaction;
    }
}
