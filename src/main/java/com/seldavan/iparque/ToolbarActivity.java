package com.seldavan.iparque;

import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.components.TitleCenteredToolbar;

/**
 * Base for screens whose layout holds a toolbar (R.id.toolbar_actionbar): it becomes the support
 * action bar, its navigation icon follows a NavigationState and the status bar takes the screen's
 * main colour.
 */
public abstract class ToolbarActivity extends BaseActivity {

    public enum NavigationState {
        MENU,
        BACK_BUTTON
    }

    protected TitleCenteredToolbar mActionBarToolbar;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getActionBarToolbar();
        updateStatusBarColor();
    }

    /**
     * Looked up on first use, after setContentView, so a layout without a toolbar gives null.
     */
    public TitleCenteredToolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(R.id.toolbar_actionbar);

            if (mActionBarToolbar != null)
                setSupportActionBar(mActionBarToolbar);
        }

        return mActionBarToolbar;
    }

    /**
     * Returns whether the state was applied; false without a toolbar or for a state this screen
     * can't show (MENU needs the drawer).
     */
    public boolean setNavigationIconState(NavigationState state) {
        if (getActionBarToolbar() == null)
            return false;

        switch (state) {
            case BACK_BUTTON:
                mActionBarToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                mActionBarToolbar.setNavigationOnClickListener(view -> onBackPressed());
                return true;
            default:
                return false;
        }
    }

    protected int getMainColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    protected void updateStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getMainColor());
    }
}
