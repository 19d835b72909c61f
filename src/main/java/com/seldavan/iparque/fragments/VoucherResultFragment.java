/*
 * Shows the outcome of assigning a voucher as one of three screens: success, a warning for a
 * vehicle with an infraction, or an error. newInstance packs the voucher name and two flags into
 * the arguments bundle, onCreate reads them back, and onCreateView picks the screen from the
 * flags. The result is reported through the host activity's OnResultShownListener when the user
 * taps the view. On the success screen it is also reported when a three-second countdown ends.
 * onDestroy cancels that countdown.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.VoucherModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VoucherResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VoucherResultFragment extends Fragment
{
    /**
     * This is the success countdown length in milliseconds. It is also the progress bar maximum,
     * so progress maps one to one onto the remaining milliseconds.
     */
    private static final int DELAY = 3000;
    /**
     * Interval in milliseconds between countdown ticks, which gives about 300 bar updates over the
     * 3000 ms delay.
     */
    private static final int TIMER_TICK_DELAY = 10;
    /**
     * Bundle keys; newInstance and onCreate must use the same key for each value.
     */
    private static final String ARG_VOUCHER_NAME = "voucher_name";
    private static final String ARG_SUCCESS = "success";
    private static final String ARG_INFRACTION = "infraction";
    /**
     * Each instance holds its own values, read back from its arguments in onCreate.
     */
    private CharSequence mVoucherName;
    private boolean mSuccess;
    private boolean mInfraction;
    private OnResultShownListener mListener;
    private CountDownTimer mTimer;

    public VoucherResultFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment ( success ).
     *
     * @return A new instance of fragment VoucherResultFragment.
     */
    public static VoucherResultFragment newInstance(VoucherModel voucher,
                                                    boolean success)
    {
        // Infraction defaults to false, so this shows the success screen when success is true and
        // the error screen otherwise.
        return newInstance(voucher, success, false);
    }

    public static VoucherResultFragment newInstance(VoucherModel voucher,
                                                    boolean success,
                                                    boolean infraction)
    {
        VoucherResultFragment fragment = new VoucherResultFragment();

        Bundle args = new Bundle();
        // Only the voucher's name is kept; putting it in the arguments lets it survive the
        // framework recreating the fragment.
        args.putCharSequence(ARG_VOUCHER_NAME, voucher.getName());
        args.putBoolean(ARG_SUCCESS, success);
        args.putBoolean(ARG_INFRACTION, infraction);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults, a null name and both flags false,
        // which selects the error screen.
        if (args != null)
        {
            mVoucherName = args.getCharSequence(ARG_VOUCHER_NAME);
            mSuccess = args.getBoolean(ARG_SUCCESS);
            mInfraction = args.getBoolean(ARG_INFRACTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.voucher_assign_response,
                container, false);

        View voucherView;
        // Flag mapping: success without infraction gives the success screen, success with
        // infraction gives the warning, and no success gives the error whatever the infraction
        // flag.
        if (mSuccess && !mInfraction)
        {
            voucherView = applySuccess(view);
        }
        else if (mSuccess)
        {
            voucherView = applyWarning(view);
        }
        else
        {
            voucherView = applyError(view);
        }

        // On every screen, tapping the result reports it as shown at once; mListener was set in
        // onAttach.
        voucherView.setOnClickListener(v -> mListener.onResultShown());

        ProgressBar timerProgressBar =
                (ProgressBar) voucherView.findViewById(R.id.pb_timer);
        // The bar starts full at 3000 of 3000, and only the success branch below makes it visible
        // and drains it.
        timerProgressBar.setMax(DELAY);
        timerProgressBar.setProgress(DELAY);

        if (mSuccess && !mInfraction)
        {
            timerProgressBar.setVisibility(View.VISIBLE);
            // The countdown runs from 3000 ms in 10 ms steps, and each tick sets the bar to the
            // remaining time; with 1500 ms left, for example, the bar is half full.
            mTimer = new CountDownTimer(DELAY, TIMER_TICK_DELAY)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    timerProgressBar.setProgress((int) millisUntilFinished);
                }

                @Override
                public void onFinish()
                {
                    // The last onTick need not land on zero, so the bar is emptied explicitly
                    // before the listener is told the result was shown.
                    timerProgressBar.setProgress(0);
                    mListener.onResultShown();
                }
            };

            mTimer.start();
        }

        return voucherView;
    }

    private View applySuccess(View voucherView)
    {
        int voucherSuccess;

        // Resources.getColor with a theme argument exists from API 23 (M), and older versions use
        // the one-argument form; applyError and applyWarning branch the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            voucherSuccess = getResources()
                    .getColor(R.color.voucher_success, null);
        }
        else
        {
            voucherSuccess = getResources()
                    .getColor(R.color.voucher_success);
        }

        ImageView voucherResultImage = (ImageView)
                voucherView.findViewById(R.id.iv_voucher_result);
        voucherResultImage.setImageResource(R.drawable.sucesso);

        TextView titleTextview = (TextView)
                voucherView.findViewById(R.id.tv_title);
        // The success and error screens use the voucher name as the title and tint both title and
        // description in the same status color.
        titleTextview.setText(mVoucherName);
        titleTextview.setTextColor(voucherSuccess);

        TextView descriptionTextview = (TextView)
                voucherView.findViewById(R.id.tv_description);
        descriptionTextview.setText(getString(R.string.voucher_result_success));
        descriptionTextview.setTextColor(voucherSuccess);

        return voucherView;
    }

    private View applyError(View voucherView)
    {
        int voucherError;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            voucherError = getResources()
                    .getColor(R.color.voucher_error, null);
        }
        else
        {
            voucherError = getResources()
                    .getColor(R.color.voucher_error);
        }

        ImageView voucherResultImage = (ImageView)
                voucherView.findViewById(R.id.iv_voucher_result);
        voucherResultImage.setImageResource(R.drawable.erro);

        TextView titleTextview = (TextView)
                voucherView.findViewById(R.id.tv_title);
        titleTextview.setText(mVoucherName);
        titleTextview.setTextColor(voucherError);

        TextView descriptionTextview = (TextView)
                voucherView.findViewById(R.id.tv_description);
        descriptionTextview.setText(getString(R.string.voucher_result_error));
        descriptionTextview.setTextColor(voucherError);

        return voucherView;
    }

    private View applyWarning(View voucherView)
    {
        int voucherWarning;
        int voucherDescriptionColor;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            voucherWarning = getResources()
                    .getColor(R.color.voucher_warning, null);

            voucherDescriptionColor = getResources()
                    .getColor(R.color.gray_dark, null);
        }
        else
        {
            voucherWarning = getResources()
                    .getColor(R.color.voucher_warning);

            voucherDescriptionColor = getResources()
                    .getColor(R.color.gray_dark);
        }

        ImageView voucherResultImage = (ImageView)
                voucherView.findViewById(R.id.iv_voucher_result);
        voucherResultImage.setImageResource(R.drawable.aviso);

        TextView titleTextview = (TextView)
                voucherView.findViewById(R.id.tv_title);
        // Unlike the other two screens, the warning uses fixed texts instead of the voucher name.
        // It also restyles the views: a 24 sp title, and an 18 sp bold gray description with
        // all-caps turned off.
        titleTextview.setText(R.string.vehicle_with_infraction);
        titleTextview.setTextColor(voucherWarning);
        titleTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        TextView descriptionTextview = (TextView)
                voucherView.findViewById(R.id.tv_description);
        descriptionTextview.setText(R.string.vehicle_infraction_justified);
        descriptionTextview.setTextColor(voucherDescriptionColor);
        descriptionTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        descriptionTextview.setTypeface(null, Typeface.BOLD);
        descriptionTextview.setAllCaps(false);

        return voucherView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnResultShownListener; otherwise attaching throws a
        // RuntimeException naming the context.
        if (context instanceof OnResultShownListener)
        {
            mListener = (OnResultShownListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnResultShownListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clears the activity reference once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onDestroy()
    {
        // mTimer exists only if the success screen was built. Cancelling it stops pending ticks
        // and the final onFinish callback once the fragment is destroyed.
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    public interface OnResultShownListener
    {
        /**
         * Called when the result screen should close, either after a tap or when the success
         * countdown finishes.
         */
        void onResultShown();
    }
}
