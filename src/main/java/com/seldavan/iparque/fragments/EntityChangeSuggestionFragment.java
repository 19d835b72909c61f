/*
 * Shows the driver's current entity beside a suggested one, each with its logo, name, balance and
 * distance, and lets the driver confirm the switch. newInstance stores both entities and the four
 * figures in static fields. onCreateView reads those fields to fill the two cards, so newInstance
 * must run before the view is built, and every instance shows the values from the latest call.
 * Confirming fetches the suggested entity's full details. If the entity carries contracts, a
 * contracts dialog must be accepted first; either way, the fetched DriverEntity ends up in the
 * confirmation listener.
 */
package com.seldavan.iparque.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.dialogs.EntityContractsDialogFragment;
import com.seldavan.iparque.models.DriverEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.DecimalFormat;

public class EntityChangeSuggestionFragment
        extends Fragment
        implements EntityContractsDialogFragment.OnContractsAcceptedListener{

    // Static
    private static Entity mCurrent,
            mSuggested;
    private static double mCurrentBalanceValue,
            mSuggestedBalanceValue,
            mCurrentDistanceValue,
            mSuggestedDistanceValue;
    private static final String TAG = EntityChangeSuggestionFragment.class.getSimpleName();

    // Attributes
    private OnEntityChangeConfirmationListener mListener;
    /**
     * Suggested entity as returned by the server in updateDefaultEntity; it is kept so
     * onAllContractAccepted can hand the same object to the listener once the dialog is done.
     */
    private DriverEntity newEntity;

    public EntityChangeSuggestionFragment() {
        // Required empty public constructor
    }

    /**
     * Writes the arguments into the static fields instead of an arguments Bundle; the returned
     * fragment itself holds none of them.
     */
    public static EntityChangeSuggestionFragment newInstance(
            Entity current, Entity suggested,
            double currentBalance, double suggestedBalance,
            double currentDistance, double suggestedDistance) {
        EntityChangeSuggestionFragment fragment = new EntityChangeSuggestionFragment();

        // Update static attributes
        mCurrent = current;
        mSuggested = suggested;
        mSuggestedBalanceValue = suggestedBalance;
        mCurrentBalanceValue = currentBalance;
        mSuggestedDistanceValue = suggestedDistance;
        mCurrentDistanceValue = currentDistance;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_entity_change_suggestion, container, false);

        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        llRoot.setBackground(new PatternBackground(llRoot));

        // Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Navigation Icon and its listener
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Both the navigation arrow and the cancel button hand off to the activity's back
        // handling; the null check covers a click that arrives after the fragment has been
        // detached.
        toolbar.setNavigationOnClickListener(view1 -> {

            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }

        });

        // Confirm and cancel buttons
        ((Button) view.findViewById(R.id.btn_confirm)).setOnClickListener(view1 -> updateDefaultEntity());

        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(view1 -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });

        // Current Entity Card
        ImageView current_icon = (ImageView) view.findViewById(R.id.iv_current_icon);
        TextView current_name = (TextView) view.findViewById(R.id.tv_current_name);
        TextView current_balance = (TextView) view.findViewById(R.id.tv_current_balance_value);
        TextView current_distance = (TextView) view.findViewById(R.id.tv_current_distance_label);

        // Glide shows the placeholder until the logo loads, then cross-fades to it; mCurrent must
        // already have been set by newInstance.
        Glide.with(getContext())
                .load(mCurrent.getLogo())
                .fitCenter()
                .placeholder(R.drawable.entity_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(current_icon);
        current_name.setText(mCurrent.getName());
        // Balance and distance go through the formatters below, so a balance of 12.5 shows as
        // 12.50€ and a distance of 3.46 as 3.5 km.
        current_balance.setText(euroFormat(mCurrentBalanceValue));
        current_distance.setText(distanceFormat(mCurrentDistanceValue));

        // Suggested Entity Card
        ImageView suggested_icon = (ImageView) view.findViewById(R.id.iv_suggested_icon);
        TextView suggested_name = (TextView) view.findViewById(R.id.tv_suggested_name);
        TextView suggested_balance = (TextView) view.findViewById(R.id.tv_suggested_balance_value);
        TextView suggested_distance = (TextView) view.findViewById(R.id.tv_suggested_distance_label);

        Glide.with(getContext())
                .load(mSuggested.getLogo())
                .fitCenter()
                .placeholder(R.drawable.entity_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(suggested_icon);
        suggested_name.setText(mSuggested.getName());
        suggested_balance.setText(euroFormat(mSuggestedBalanceValue));
        suggested_distance.setText(distanceFormat(mSuggestedDistanceValue));



        return view;
    }

    /**
     * Fetches the suggested entity by id using the app's auth token. The result is only acted on
     * while a listener is set; otherwise it is dropped silently. A non-empty contract list routes
     * through the dialog, while a null or empty list confirms at once.
     */
    private void updateDefaultEntity() {
        EntityDataSource.loadEntity(BaseApplication.getInstance().getAuthToken(),
                    mSuggested.getId()).subscribe(new BaseApiObserver<DriverEntity>(getContext()) {
                @Override
                public void onNext(DriverEntity driverEntity) {
                    if (mListener == null)
                        return;
                    newEntity = driverEntity;

                    if (newEntity.getContracts() != null && newEntity.getContracts().size() > 0)
                        showAcceptContractsPopUp();
                    else
                        mListener.onEntityChangeConfirmation(newEntity);
                }
            });
    }

    /**
     * Passes this fragment as the acceptance callback and shows the dialog on the child fragment
     * manager, which ties the dialog to this fragment's lifecycle.
     */
    private void showAcceptContractsPopUp() {
        EntityContractsDialogFragment.createInstance(newEntity.getContracts(), newEntity.getId(), this)
                    .show(getChildFragmentManager(), TAG);

    }

    /*
    * euroFormat
    * Formats a double value to a specific pattern, and replaces the comma (,) with a
    * period (.) to ensure no format errors.
    * */
    private String euroFormat(double value) {
        // The pattern has no grouping, so the only comma a locale can produce is the decimal
        // separator. Replacing it makes 7.5 print as 7.50€ in every locale instead of 7,50€.
        return new DecimalFormat("###0.00\u20ac").format(value).replace(",", ".");
    }

    /*
    * distanceFormat
    * Formats a double value to a specific pattern, and replaces the comma (,) with a
    * period (.) to ensure no format errors.
    * */
    private String distanceFormat(double value) {
        // Shows at most one decimal and drops it when it is zero: 3.46 gives 3.5 km and 2.0 gives
        // 2 km. As in euroFormat, a comma decimal separator becomes a period.
        return new DecimalFormat("#####.# km").format(value).replace(",", ".");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context becomes the listener only if it implements the interface; otherwise any
        // listener given through the setter is kept.
        if (context instanceof OnEntityChangeConfirmationListener) {
            mListener = (OnEntityChangeConfirmationListener) context;
        }
    }

    /**
     * Lets an owner other than the activity receive the confirmation. onAttach replaces this
     * listener if the host activity also implements the interface, and onDetach clears it.
     */
    public void setOnEntityChangeConfirmationListener(OnEntityChangeConfirmationListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Called by the contracts dialog once every contract is accepted; it forwards the entity
     * fetched in updateDefaultEntity and relies on a listener still being set.
     */
    @Override
    public void onAllContractAccepted() {
        mListener.onEntityChangeConfirmation(newEntity);
    }

    /**
     * Receives the suggested entity, with its full details, after the driver confirms and accepts
     * any contracts.
     */
    public interface OnEntityChangeConfirmationListener {
        void onEntityChangeConfirmation(DriverEntity entity);
    }
}
