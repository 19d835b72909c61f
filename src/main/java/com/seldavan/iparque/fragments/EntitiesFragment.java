/*
 * Lists the driver's entities from a DriverEntityLoader as an Rx stream and, once the user picks
 * one, stores it as the default entity, then opens ParkingsActivity. Entities carrying contracts
 * first go through a dialog, and onAllContractAccepted resumes with the remembered entity.
 * Distances to each entity are computed only once the entity fetch has completed and a location
 * has arrived, whichever of the two comes last. onStop cancels a running load and onStart starts
 * it again, while the swipe refresh spinner both shows progress and blocks item clicks.
 */
package com.seldavan.iparque.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.EntityRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.ObservableRecyclerViewAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;
import com.seldavan.iparque.components.map.LocationServiceManager;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.dialogs.EntityContractsDialogFragment;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.DriverEntityLoader;
import com.seldavan.iparque.models.MapExploration;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.UnableSyncDriverExternalApplicationException;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import rx.Observer;
import rx.Subscription;

public class EntitiesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Observer<DriverEntity>, ObservableRecyclerViewAdapter.OnItemClickListener, LocationServiceManager.LocationServiceManagerListener, EntityContractsDialogFragment.OnContractsAcceptedListener {

    private static final String TAG = "EntitiesFragment";

    /**
     * Static, so a loader passed to newInstance is shared by every instance until replaced;
     * onViewCreated falls back to the application's driver when it is null.
     */
    private static DriverEntityLoader mLoader;

    private RecyclerView mRecyclerView;
    private BaseSwipeRefreshLayout mSwipeRefresh;
    private EntityRVAdapter mAdapter;

    private Subscription mSubscription;

    private LinearLayoutManager mLayoutManager;
    private LocationServiceManager mLocationServiceManager;

    private boolean mCompletedEntitiesFetch;
    private boolean mHasLocation;
    private boolean mStopped;
    /**
     * True when onStop cut a still-running entity load short, so onStart knows to reload.
     */
    private boolean mLoadInterrupted;

    private DriverEntity entity;

    public static EntitiesFragment newInstance(DriverEntityLoader loader) {
        mLoader = loader;
        return new EntitiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entities_list,
                container, false);
        mRecyclerView = view.findViewById(R.id.entities_list);
        mSwipeRefresh = view.findViewById(R.id.btn_swipe_refresh);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());

        mSwipeRefresh.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(view.getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EntityRVAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLoader == null) {
            mLoader = BaseApplication.getInstance().getDriver();
        }

        // The first load begins here, not in onStart; onStart returns early until an onStop has
        // happened.
        mSubscription = mLoader.loadEntities().subscribe(this);
        mSwipeRefresh.setRefreshing(true);
        mSwipeRefresh.setOnRefreshListener(this);
        
        if (getActivity() != null) {
            mLocationServiceManager = new LocationServiceManager(getActivity());
            mLocationServiceManager.setListener(this);
            mLocationServiceManager.handledPermissionCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mLocationServiceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            onRefresh();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mStopped) return;
        mStopped = false;
        // A load cut short by onStop is started again; otherwise only the location is requested.
        if (mLoadInterrupted) {
            mLoadInterrupted = false;
            onRefresh();
        } else {
            mLocationServiceManager.requestLocationUpdate();
        }
    }

    @Override
    public void onStop() {
        if (mSubscription != null) {
            // Recorded before unsubscribing, because unsubscribe marks the subscription as
            // unsubscribed either way.
            mLoadInterrupted = !mSubscription.isUnsubscribed();
            mSubscription.unsubscribe();
        }
        mStopped = true;
        mLocationServiceManager.disableLocationProviders();
        super.onStop();
    }

    @Override
    public void onAdapterItemClick(int position) {
        // Clicks are ignored while a load or a default-entity request is in progress.
        if (mSwipeRefresh.isRefreshing()) return;

        // Kept in a field so onAllContractAccepted can finish the choice after the dialog.
        entity = mAdapter.getItem(position);

        if (entity.getContracts() != null && !entity.getContracts().isEmpty()){
            showAcceptContractsPopUp(entity);
        }else {
            setEntity(entity);
        }
    }

    private void setEntity(DriverEntity entity) {
        mSwipeRefresh.setRefreshing(true);
        BaseApplication.getInstance().setDefaultEntity(entity)
                .subscribe(new BaseApiObserver<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean defined) {
                        mSwipeRefresh.setRefreshing(false);
                        Log.d(TAG, "Default entity defined to " + entity.toString());
                        // Success replaces the whole activity with ParkingsActivity.
                        startActivity(new Intent(getActivity(), ParkingsActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                        super.onError(e);
                        try {
                            // The catch blocks below show that throwApiExceptions can throw these
                            // exceptions. The sync failure gets a message naming the entity, and
                            // any other ApiException gets a generic error.
                            throwApiExceptions(e);
                        } catch (UnableSyncDriverExternalApplicationException uesdeae) {
                            new BaseAlertDialog.Builder(getActivity())
                                    .setTitle(R.string.ups)
                                    .setMessage(String.format(getActivity().getString(R.string.synchronization_error_with_external_enforcement_system), entity.getName()))
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        } catch (ApiException ae) {
                            new BaseAlertDialog.Builder(getActivity())
                                    .setTitle(R.string.ups)
                                    .setMessage(getActivity().getString(R.string.an_error_occur))
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    }
                });
    }

    private void showAcceptContractsPopUp(DriverEntity entity) {
        // This fragment is passed as the OnContractsAcceptedListener, so acceptance comes back
        // through onAllContractAccepted.
        EntityContractsDialogFragment.createInstance(entity.getContracts(),entity.getId(),this)
                .show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onNext(DriverEntity entity) {
        // Each entity is shown as soon as it arrives, before the stream completes.
        mAdapter.add(entity);
        // One city request per entity. These subscriptions are not kept in mSubscription, so
        // onStop and onRefresh do not cancel them; their results are only logged here.
        mLoader.loadAllEntityCities(entity.getId()).subscribe(new Observer<List<MapExploration>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "Entity cities load completed successfully.");
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "Error loading entity cities.");
            }

            @Override
            public void onNext(List<MapExploration> mapEmpty) {
                Log.d(TAG, "Loaded " + mapEmpty.size() + " cities for " + entity.getName() + "'s entity.");
            }
        });
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(true);
        // Cancels any load still running before the list is cleared, so old entities cannot be
        // added to the new list.
        if (mSubscription != null) mSubscription.unsubscribe();
        mAdapter.clear();
        mSubscription = mLoader.loadEntities().subscribe(this);
        mLocationServiceManager.requestLocationUpdate();
    }

    @Override
    public void onCompleted() {
        // Together with mHasLocation, this decides which callback computes distances: the one that
        // arrives second.
        mCompletedEntitiesFetch = true;
        if (mHasLocation) {
            mAdapter.calculateDistances(mLocationServiceManager.getCurrentLocation());
        }
        mSwipeRefresh.setRefreshing(false);

    }

    @Override
    public void onError(Throwable e) {
        // Log rejects a null message, which exceptions without one would pass
        Log.e(TAG, String.valueOf(e.getMessage()));
        e.printStackTrace();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLocationUpdate(Location location) {
        Log.d(TAG, "onLocationUpdate: " + location);
        mHasLocation = true;
        if (mAdapter!=null && mCompletedEntitiesFetch) {
            // Reads the manager's current location rather than the location argument.
            mAdapter.calculateDistances(mLocationServiceManager.getCurrentLocation());
        }
    }

    @Override
    public void onLocationDisabled() {
        Log.d(TAG, "onLocationDisabled");
        // Passes null to the adapter when location is turned off.
        mAdapter.calculateDistances(null);
    }

    @Override
    public void onLocationEnabled() {
        Log.d(TAG, "onLocationEnabled");
        mLocationServiceManager.requestLocationUpdate();
    }

    @Override
    public void onAllContractAccepted() {
        // Uses the entity stored by onAdapterItemClick before the dialog opened.
        setEntity(entity);
    }
}
