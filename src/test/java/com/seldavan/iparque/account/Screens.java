package com.seldavan.iparque.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.R;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Moving between the account screens as a user does: the screen an action opened, the drawer
 * opened from the toolbar's menu button, a drawer item chosen.
 */
final class Screens {

    private Screens() {
    }

    /** The screen that from opened last, created as the system would; fails if it is another. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper's clock on, for animations (the drawer's, the balance count). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the toolbar's menu button and lets the drawer slide open: the frames are drawn here, as
     * the drawer moves on each frame's draw and Robolectric draws none.
     */
    static void openDrawer(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            pass(16);
            root.draw(canvas);
        }
    }

    /** Chooses the drawer's item id. */
    static void chooseInDrawer(Activity activity, int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(id, 0);
    }

    /** The drawer's header. */
    static View drawerHeader(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getHeaderView(0);
    }
}
