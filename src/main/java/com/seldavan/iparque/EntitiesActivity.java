/*
 * Hosts EntitiesFragment, which lists entities for the stored driver, under a patterned app bar
 * with a transparent toolbar. After creation the drawer is disabled when no default entity is
 * stored or when the caller passed DISABLE_DRAWER, so the user must pick an entity before
 * navigating elsewhere. Permission results are forwarded to the fragment, and back toggles the
 * drawer instead of leaving.
 */
package com.seldavan.iparque;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.TitleCenteredToolbar;
import com.seldavan.iparque.fragments.EntitiesFragment;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Actividad para mostrar el listado de entidades.
 *
 * @see EntitiesFragment
 */
public class EntitiesActivity extends DrawerActivity {

    private static final String TAG = "EntitiesActivity";

    /**
     * Intent extra key; when true the drawer is disabled even if a default entity exists.
     */
    public static final String DISABLE_DRAWER = "disableDrawer";
    /**
     * FragmentManager de la actividad.
     */
    private FragmentManager mFragmentManager;
    /**
     * Instancia global con acceso desde cualquier parte de la aplicación.
     */
    BaseApplication mApp;
    /**
     * Fragment que muestra el listado de entidades.
     */
    EntitiesFragment mEntitiesFragment;
    /**
     * Toolbar de la actividad.
     */
    private TitleCenteredToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entities);
        mApp = BaseApplication.getInstance();

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.setBackground(new PatternBackground(appBarLayout));

        mToolbar = getActionBarToolbar();
        // The toolbar lookup may return null, so its background is only changed when present.
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
        }

        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the FragmentManager restores the fragment itself, and adding it again
            // would stack a duplicate. mEntitiesFragment is then taken from the restored fragment.
            if (savedInstanceState != null) {
                mFragmentManager = getSupportFragmentManager();
                mEntitiesFragment = (EntitiesFragment) mFragmentManager.findFragmentById(R.id.fragment_container);
                return;
            }

            // A new fragment is created only on first launch, given the driver currently stored in
            // the application.
            mEntitiesFragment = EntitiesFragment.newInstance(mApp.getDriver());
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, mEntitiesFragment)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        boolean disableDrawer = getIntent().getBooleanExtra(DISABLE_DRAWER, false);

        // The drawer is disabled when either condition holds; with a default entity and no extra
        // it stays enabled.
        if (!hasDefaultEntitySelected() || disableDrawer) {
            setDrawerEnabled(false);
        }
    }

    /**
     * @return Valor que indica si hay una entidad por defecto seleccionada.
     */
    private boolean hasDefaultEntitySelected() {
        // Only ids above zero count as a selected entity, so zero or a negative id means none.
        return mApp.getEntityId() > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mEntitiesFragment != null) {
            // The result is passed on explicitly so the fragment receives it as well.
            mEntitiesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it opens or closes the drawer.
        if (isNavigationDrawerOpen()) {
            closeNavigationDrawer();
        } else {
            openNavigationDrawer();
        }
    }

    @Override
    protected int getMainColor() {
        // Colour reported to the base activity for this screen.
        return ContextCompat.getColor(this, R.color.blue_violet);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Marks the entities entry as this screen in the navigation drawer.
        return R.id.entities;
    }
}
