/*
 * Starts a fragment transaction whose four custom animations match a swipe direction.
 * setCustomAnimations takes enter, exit, popEnter and popExit, so each case gives the forward pair
 * and then the back-stack pair, which mirrors it. With SWIPE_UP, for example, the new fragment
 * enters from the bottom, and on pop the returning one enters from the top. The caller still adds
 * or replaces fragments and commits.
 */
package com.seldavan.iparque.factories;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.FragmentTransactionAnimation;
import com.seldavan.iparque.R;

/**
 * Begins fragment transactions animated as one of the {@link FragmentTransactionAnimation} types;
 * going back plays the opposite animation.
 */
public class FragmentTransactionFactory {

    /**
     * The transaction is returned uncommitted. An unknown animation type gives no animation.
     */
    public static FragmentTransaction createTransaction(FragmentActivity activity, int animation) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // The animation is a plain int compared with FragmentTransactionAnimation's constants,
        // which must be compile-time constants for the case labels.
        switch (animation) {
            case FragmentTransactionAnimation.SWIPE_UP:
                transaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top,
                        R.anim.enter_from_top, R.anim.exit_to_bottom);
                break;
            case FragmentTransactionAnimation.SWIPE_DOWN:
                transaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_bottom,
                        R.anim.enter_from_bottom, R.anim.exit_to_top);
                break;
            case FragmentTransactionAnimation.SWIPE_RIGHT:
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_left);
                break;
            case FragmentTransactionAnimation.SWIPE_LEFT:
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            // Any other value leaves the transaction with no custom animations.
            default:
                break;
        }

        return transaction;
    }
}
