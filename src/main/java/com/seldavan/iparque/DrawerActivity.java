/*
 * Base activity that runs the app's side navigation drawer and its header. onPostCreate finds the
 * drawer and navigation views, then fills the header with the driver's balance, driver name and
 * entity name. It also sends each menu selection to the activity for that item. While the activity
 * is resumed, it listens for entity, driver and wallet changes. A local "bg-balance-update"
 * broadcast refreshes the balance from the server, but only while the drawer is open. Subclasses
 * name the menu item they stand for through getSelfNavigationDrawerItem, and their layout must
 * hold drawer_layout and navigation_view by the time onPostCreate runs.
 */
package com.seldavan.iparque;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.CurrencyTextView;
import com.seldavan.iparque.helpers.DependenciesHelper;
import com.seldavan.iparque.models.CurrencyAmount;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.TransactionsManager;
import com.seldavan.iparque.models.Wallet;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.google.android.material.navigation.NavigationView;

/**
 * Activity with the main menu drawer handler of all app. components
 */
public abstract class DrawerActivity extends ToolbarActivity
    implements Wallet.OnWalletChangeListener,
        BaseApplication.OnEntityChangeListener,
        DrawerLayout.DrawerListener,
        BaseApplication.OnDriverChangeListener {
  /**
   * Log tag, used by park().
   */
  private static final String TAG = "DrawerActivity";
  /**
   * Sentinel from getSelfNavigationDrawerItem for an activity that matches no menu item; in that
   * case setupNavigationDrawer checks no item.
   */
  protected static final int NAVIGATION_DRAWER_ITEM_INVALID = -1;
  /**
   * Drawer item constants are the menu resource IDs, so goToNavigationDrawerItem can switch
   * directly on the ID that the selection listener passes in.
   */
  protected static final int NAVIGATION_DRAWER_ITEM_PARKINGS = R.id.parkings;
  protected static final int NAVIGATION_DRAWER_ITEM_PAYMENTS = R.id.payments;
  protected static final int NAVIGATION_DRAWER_ITEM_IDENTIFIER = R.id.identifier;
  protected static final int NAVIGATION_DRAWER_ITEM_MERCHANTS = R.id.merchants;
  protected static final int NAVIGATION_DRAWER_ITEM_VEHICLES = R.id.vehicles;
  protected static final int NAVIGATION_DRAWER_ITEM_PARK = R.id.park;
  protected static final int NAVIGATION_DRAWER_ITEM_NOTICES = R.id.notices;
  protected static final int NAVIGATION_DRAWER_ITEM_ENTITIES = R.id.entities;
  protected static final int NAVIGATION_DRAWER_ITEM_SETTINGS = R.id.settings;
  protected static final int NAVIGATION_DRAWER_ITEM_LOGOUT = R.id.logout;
  /**
   * Length of the balance count animation in milliseconds.
   */
  private static final long ANIMATION_DURATION = 1000;
  /**
   * Static, so all instances share it; it is reassigned in onPostCreate and set as the flags of
   * every navigation intent.
   */
  private static int mActivityClearTop;
  private DrawerLayout mDrawerLayout;
  private NavigationView mNavigationView;
  private CurrencyTextView mCurrentBalanceTextView;
  private TextView mDriverNameTextView;
  private TextView mEntityNameTextView;
  private ActionBar mActionBar;
  private BaseApplication mApplication;
  private Driver mDriver;
  /**
   * Checked by openNavigationDrawer and changed by setDrawerEnabled.
   */
  private boolean mDrawerEnabled = true;
  /**
   * Last balance passed to setCurrentBalance and the start value of the next animation; it starts
   * at 0, so the first display counts up from zero.
   */
  private long mCurrentBalance;
  /**
   * Any "bg-balance-update" local broadcast lands here; onBackgroundBalanceUpdate then fetches a
   * balance only if the drawer is open.
   */
  protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onBackgroundBalanceUpdate();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The same application-context manager is used in onDestroy to unregister; without that it
    // keeps a reference to this receiver and activity.
    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,new IntentFilter("bg-balance-update"));
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Views are looked up here rather than in onCreate because onPostCreate runs after the
    // subclass's onCreate has set its content view.
    mApplication = BaseApplication.getInstance();
    mDriver = mApplication.getDriver();
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
    mActionBar = getSupportActionBar();
    // CLEAR_TOP with NEW_TASK: if an instance of the target activity already exists in the task,
    // the activities above it are cleared.
    mActivityClearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
    // Needs mNavigationView, so it must come after the findViewById calls above.
    setupStatusBarHeight();
    setupNavigationDrawer();
    if (mNavigationView != null) {
      // get views from header
      View headerView = mNavigationView.getHeaderView(0);
      // Header index 0 is the first header view; tapping it opens the driver details screen.
      headerView.setOnClickListener(new OnHeaderViewClickHandler());
      mCurrentBalanceTextView =
          (CurrencyTextView) headerView.findViewById(R.id.driver_current_balance);
      mDriverNameTextView = (TextView) headerView.findViewById(R.id.tv_driver_name);
      mEntityNameTextView = (TextView) headerView.findViewById(R.id.tv_current_entity_name);
      // set the current balance
      if (mCurrentBalanceTextView != null && mDriver != null && mDriver.getWallet() != null) {
        setCurrentBalance(mDriver.getWallet().getBalance());
      }
      // set the driver name
      if (mDriverNameTextView != null && mDriver != null) {
        mDriverNameTextView.setText(mDriver.getName());
      }
      if (mDrawerLayout != null) {
        // Makes this activity receive drawer events; onDrawerOpened refreshes the balance on each
        // open.
        mDrawerLayout.setDrawerListener(this);
      }
      if (mEntityNameTextView != null) {
        // Shows the application's current entity name and registers this activity for entity
        // changes.
        listenCurrentEntity();
      }
      // Merchants visibility comes from an application flag; the limited-access branch below can
      // hide it again.
      mNavigationView.getMenu().findItem(R.id.merchants).setVisible(BaseApplication.getInstance()
          .showMerchantMenuOption());

      if(BaseApplication.getInstance().hasAccountWithLimitedAccess()){
        // Hides park, parkings, payments, merchants, entities, vehicles and notices; identifier,
        // settings and logout stay visible.
        toggleContractLimitedAccessOptions(false);
      }
    }
    // Puts the drawer icon on the toolbar in place of any other navigation icon.
    setNavigationIconState(ToolbarActivity.NavigationState.MENU);
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration in onCreate.
    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
    super.onDestroy();
  }

  /**
   * Pad the navigation view below the status bar on Lollipop and higher
   */
  private void setupStatusBarHeight() {
    // Padding is added only on API 21 and up, and only when the platform reports a status bar
    // height above 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int statusBarHeight = getStatusBarHeight();
      if (mNavigationView != null && statusBarHeight > 0) {
        mNavigationView.setPadding(0, statusBarHeight, 0, 0);
        mNavigationView.invalidate();
      }
    }
  }

  @Override
  public boolean setNavigationIconState(NavigationState state) {
    // Only MENU is handled here and returns true; other states, or a missing toolbar, fall through
    // to ToolbarActivity.
    if (mActionBarToolbar != null) {
      switch (state) {
        case MENU:
          mActionBarToolbar.setNavigationIcon(R.drawable.ic_drawer);
          // Tapping the icon goes through openNavigationDrawer, so pending transactions are
          // processed first.
          mActionBarToolbar.setNavigationOnClickListener(view -> openNavigationDrawer());
          return true;
      }
    }
    return super.setNavigationIconState(state);
  }

  /**
   * Open, close or navigate to item selected
   */
  private void setupNavigationDrawer() {
    // if there is not navigation drawer
    if (mDrawerLayout == null) {
      // Without a drawer layout, no selection listener is set, so menu taps do nothing.
      return;
    }
    // Set self drawer item checked
    int navigationItem = getSelfNavigationDrawerItem();
    // Highlights the subclass's own item so it shows as current.
    if (navigationItem != NAVIGATION_DRAWER_ITEM_INVALID) {
      mNavigationView.getMenu().findItem(navigationItem).setChecked(true);
    }
    // set navigation listener
    mNavigationView.setNavigationItemSelectedListener(item -> {
      onNavigationDrawerItemSelected(item.getItemId());
      // Returning true displays the tapped item as selected.
      return true;
    });
  }

  /**
   * Listen current entity, driver and wallet changes
   */
  @Override protected void onResume() {
    super.onResume();
    // Attached here and detached in onPause, so callbacks arrive only while the activity is in the
    // foreground.
    if (mApplication != null) {
      mApplication.attachEntityChangeListener(this);
      mApplication.attachDriverChangeListener(this);
    }
    if (mDriver != null) {
      if (mDriver.getWallet() != null) {
        // The wallet reports balance changes to onWalletBalanceChange and state changes to
        // onWalletStateChange.
        mDriver.getWallet().attach(this);
      }
    }
  }

  /**
   * Stop listening the current entity, driver and wallet changes
   */
  @Override protected void onPause() {
    super.onPause();
    if (mApplication != null) {
      mApplication.detachEntityChangeListener(this);
      mApplication.detachDriverChangeListener(this);
    }
    if (mDriver != null) {
      if (mDriver.getWallet() != null) {
        mDriver.getWallet().detach(this);
      }
    }
  }

  /**
   * If the balance has been a change, set the new balance
   */
  @Override public void onWalletBalanceChange(long newBalance) {
    // Animates from the last shown balance to the new one.
    setCurrentBalance(newBalance);
  }

  private void listenCurrentEntity() {
    BaseApplication app = BaseApplication.getInstance();
    app.attachEntityChangeListener(this);
    if (mEntityNameTextView != null) {
      mEntityNameTextView.setText(app.getEntityName());
    }
  }

  @Override public void onEntityChange(DriverEntity newEntity) {
    if (mEntityNameTextView != null) {
      // newEntity is dereferenced without a check, so callers must pass a non-null entity.
      mEntityNameTextView.setText(newEntity.getName());
    }
  }

  @Override
  public void onDriverChange(Driver newDriver) {
    // Only the name is refreshed; mDriver still holds the driver read in onPostCreate, so the
    // wallet listener stays on that driver's wallet.
    mDriverNameTextView.setText(newDriver.getName());
  }

  /**
   * Wallet state change listener
   *
   * @param state State of wallet
   */
  @Override
  public void onWalletStateChange(int state) {
    // States other than these two leave the current text color as it is.
    switch (state) {
      case Wallet.STATE_NO_BALANCE:
        mCurrentBalanceTextView.setTextColor(ContextCompat.getColor(this, R.color.red));
        break;
      case Wallet.STATE_BALANCED:
        mCurrentBalanceTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        break;
    }
  }

  /**
   * Drawer listeners
   */
  @Override public void onDrawerStateChanged(int newState) {
    // nothing to do
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    // show zero while the balance is negative
    if (mDriver.getWallet().getBalance() < 0) {
      mCurrentBalanceTextView.setText(0.0);
    }
  }

  @Override public void onDrawerOpened(View drawerView) {
    // Each open fetches a fresh balance from the server for the current entity.
    updateBalance();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    // nothing to do
  }

  /**
   * Update balance
   */
  public void updateBalance() {
    if (mDriver != null) {
      // Requests the balance for the application's current entity id; the result updates both the
      // header and the stored wallet balance.
      mDriver.loadEntityBalance(mApplication.getEntityId())
          .subscribe(new BaseApiObserver<DriverBalanceResponse>(this) {
            @Override public void onNext(DriverBalanceResponse response) {
              // The response balance is turned into a CurrencyAmount; the header gets its long
              // form, while the wallet gets the raw amount.
              CurrencyAmount amount = ACOAdapterFactory.newInstance(CurrencyAmount.class, response
                  .getBalance());
              setCurrentBalance(CurrencyAmount.toLong(amount.getAmount()));
              if (mDriver.getWallet() != null) {
                mDriver.getWallet().setBalance(amount.getAmount());
              }
            }
          });
    }
  }

  protected boolean isNavigationDrawerOpen() {
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
  }

  /**
   * An Android-style back button functionality. When the menu drawer is opened, simply close it.
   * Once it is closed, make sure to call super.onBackPressed(). If inheriting activity has custom
   * back functionality, handling of it should happen before super.onBackPressed().
   */
  @Override
  public void onBackPressed() {
    // Back first closes an open drawer; only a second press reaches the superclass.
    if (isNavigationDrawerOpen()) {
      closeNavigationDrawer();
    } else {
      super.onBackPressed();
    }
  }

  protected void openNavigationDrawer() {
    // Pending transactions are processed on every open request, even when the drawer is disabled
    // or absent.
    TransactionsManager.Companion.getInstance().processPendingTransactions();
    if (mDrawerLayout != null && mDrawerEnabled) {
      mDrawerLayout.openDrawer(GravityCompat.START);
    }
  }

  protected void closeNavigationDrawer() {
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    }
  }

  /**
   * Navigate to the selected drawer item.
   */
  private void goToNavigationDrawerItem(int item) {
    switch (item) {
      case NAVIGATION_DRAWER_ITEM_PARKINGS:
        parkings();
        break;
      case NAVIGATION_DRAWER_ITEM_PAYMENTS:
        payments();
        break;
      case NAVIGATION_DRAWER_ITEM_IDENTIFIER:
        identifier();
        break;
      case NAVIGATION_DRAWER_ITEM_MERCHANTS:
        merchants();
        break;
      case NAVIGATION_DRAWER_ITEM_VEHICLES:
        vehicles();
        break;
      case NAVIGATION_DRAWER_ITEM_PARK:
        park();
        break;
      case NAVIGATION_DRAWER_ITEM_NOTICES:
        notices();
        break;
      case NAVIGATION_DRAWER_ITEM_ENTITIES:
        entities();
        break;
      case NAVIGATION_DRAWER_ITEM_SETTINGS:
        settings();
        break;
      case NAVIGATION_DRAWER_ITEM_LOGOUT:
        logout();
        break;
    }
  }

  private void onNavigationDrawerItemSelected(int item) {
    // If the item is the current one
    if (item == getSelfNavigationDrawerItem()) {
      closeNavigationDrawer();
    } else {
      // go to selected menu item and close the drawer
      goToNavigationDrawerItem(item);
      // Most targets also finish this activity; park() does not, so the drawer still has to be
      // closed here.
      closeNavigationDrawer();
    }
  }

  /**
   * Enable or disable drawer
   *
   * @param drawerEnabled State
   */
  public void setDrawerEnabled(boolean drawerEnabled) {
    // Dereferences mDrawerLayout and mActionBar, so call it only after onPostCreate in a layout
    // that has a drawer.
    mDrawerEnabled = drawerEnabled;
    if (mDrawerEnabled) {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      mActionBar.setHomeButtonEnabled(true); // Enable the button
      mActionBar.setDisplayShowHomeEnabled(true);
      mActionBar.setDisplayHomeAsUpEnabled(true);

      mActionBar.setDisplayUseLogoEnabled(false);
    } else {
      // LOCKED_CLOSED closes the drawer and blocks swipe-open; openNavigationDrawer also refuses
      // through mDrawerEnabled.
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      mActionBar.setHomeButtonEnabled(false);
      mActionBar.setDisplayShowHomeEnabled(false);
      mActionBar.setDisplayHomeAsUpEnabled(false);

      mActionBar.setDisplayUseLogoEnabled(false);
    }
  }

  /**
   * @return The navigation drawer item this activity represents. It will be checked as current item
   * and won't start new activity when being selected. Parkings, payments, identifier, etc. <br/>
   * Return {@link #NAVIGATION_DRAWER_ITEM_INVALID} if a drawer item isn't of the activity context.
   */
  protected int getSelfNavigationDrawerItem() {
    // By default nothing is checked, and every item selection navigates.
    return NAVIGATION_DRAWER_ITEM_INVALID;
  }

  //region Navigation methods section
  private void entities() {
    Intent intent = new Intent(this, EntitiesActivity.class);
    // After starting the target, finish() removes this activity, so back does not return to it.
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void merchants() {
    Intent intent = new Intent(this, VoucherTypesActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void identifier() {
    Intent intent = new Intent(this, DriverQrCodeActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void vehicles() {
    Intent intent = new Intent(this, VehiclesActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void park() {
    // Parking needs Google Play services; without them a toast is shown and no activity starts.
    if(!DependenciesHelper.isGoogleApiAvailable(this)) {
      Log.i(TAG, "Google Play Services aren't available");
      Toast.makeText(this, R.string.common_google_play_services_enable_text, Toast.LENGTH_LONG).show();
      return;
    }
    Log.i(TAG, "Create new parking");
    Intent intent = new Intent(this, PreStartParkingActivity.class);
    intent.setFlags(mActivityClearTop);
    // No finish() here, so this activity stays below the parking flow.
    startActivity(intent);
  }

  private void payments() {
    Intent intent = new Intent(this, PaymentsActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void parkings() {
    Intent intent = new Intent(this, ParkingsActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void notices() {
    Intent intent = new Intent(this, NoticesActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void settings() {
    Intent intent = new Intent(this, SettingsActivity.class);
    intent.setFlags(mActivityClearTop);
    startActivity(intent);
    finish();
  }

  private void logout() {
    // The logout event is logged before the application logs out.
    mApplication.analytics().logEvent(AnalyticsEvents.LOGOUT, null);
    BaseApplication.getInstance().logout(this);
  }

  /**
   * Show the current balance in view, animated from the previous balance to the new one
   *
   * @param newBalance Current Driver balance
   */
  private void setCurrentBalance(long newBalance) {

    if (mCurrentBalanceTextView != null) {
      // Both ends are cast to int, so balances outside int range wrap. Example: from 0 to 1250,
      // the text shows decelerating values over 1000 ms and ends at 1250.
      ValueAnimator balanceAnimator = ValueAnimator.ofInt((int) mCurrentBalance, (int) newBalance);
      balanceAnimator.addUpdateListener(animation -> {
        int animatedBalance = (Integer) animation.getAnimatedValue();
        // The animated Integer is widened back to long for CurrencyTextView's setText.
        mCurrentBalanceTextView.setText((long) animatedBalance);
      });
      balanceAnimator.setDuration(ANIMATION_DURATION);
      balanceAnimator.setInterpolator(new DecelerateInterpolator());
      balanceAnimator.start();
    }
    // Stored at once, not when the animation ends, so the next call animates from this target even
    // if the current animation is still running.
    mCurrentBalance = newBalance;
  }

  protected int getStatusBarHeight() {
    int result = 0;
    // Looks up the platform's status bar dimension by name; if the resource is missing, the result
    // stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  public void toggleDrawer() {
    if (isNavigationDrawerOpen()) {
      closeNavigationDrawer();
    } else {
      openNavigationDrawer();
    }
  }

  public void toggleContractLimitedAccessOptions(boolean show){
    // Each findItem result is dereferenced, so the menu must contain all seven IDs.
    mNavigationView.getMenu().findItem(R.id.park).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.parkings).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.payments).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.merchants).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.entities).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.vehicles).setVisible(show);
    mNavigationView.getMenu().findItem(R.id.notices).setVisible(show);
  }
  //endregion

  /**
   * OnClick handler to navigate to the {@link DriverDetailsActivity} with all driver data when
   * click in the header view.
   */
  private class OnHeaderViewClickHandler implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent settingsIntent = new Intent(DrawerActivity.this, DriverDetailsActivity.class);
      // Shares the navigation flags but does not finish, so back returns here.
      settingsIntent.setFlags(mActivityClearTop);
      startActivity(settingsIntent);
    }
  }

  public void onBackgroundBalanceUpdate() {
    // A closed drawer gets a fresh balance anyway on its next open through onDrawerOpened.
    if (isNavigationDrawerOpen()) {
      updateBalance();
    }
  }
}
