/*
 * Shows the sign-up confirmation screen on a patterned background and forwards back-button taps to
 * a listener set by the host. The listener is cleared on every pause, so the host must set it
 * again before each resume for taps to reach it.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.PatternBackground;

public class SignUpSuccessFragment extends BaseFragment {
    private OnBackButtonPressedListener mListener;
    private Button mBackButton;

    public SignUpSuccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sign_up_success, container, false);
        mBackButton = (Button) v.findViewById(R.id.btn_back_button);

        LinearLayout container_ = (LinearLayout ) v.findViewById(R.id.main_content);
        // The pattern drawable is built from the container it will paint.
        container_.setBackground(new PatternBackground(container_));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lambda reads mListener at tap time, so a tap while the listener is null does
        // nothing.
        mBackButton.setOnClickListener(view -> {
            if (null != mListener) {
                mListener.onBackButtonPressed(view);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, taps are ignored until setBackButtonListener is called again.
        mListener = null;
    }

    public OnBackButtonPressedListener getBackButtonListener() {
        return mListener;
    }

    public void setBackButtonListener(OnBackButtonPressedListener backButtonListener) {
        mListener = backButtonListener;
    }

    public interface OnBackButtonPressedListener {
        void onBackButtonPressed(View view);
    }
}
