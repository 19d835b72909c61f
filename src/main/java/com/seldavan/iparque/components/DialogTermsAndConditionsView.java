/*
 * Dialog body that shows terms and conditions in a WebView with an acceptance checkbox. The URL
 * set by the caller is loaded only once the view is attached to a window, and a progress bar
 * replaces the scroll view until the page finishes. Ticking or unticking the checkbox reports the
 * new state to the registered listener, if there is one. Unlike the contract dialog, links are not
 * intercepted, so they load inside the same WebView.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.seldavan.iparque.R;

public class DialogTermsAndConditionsView extends LinearLayout {

    private static final String TAG = "DialogTermsAndCond";

    private final WebView mTermsConditionsWebView;
    private final ScrollView mTermsScrollView;
    private final ProgressBar mProgressBar;
    /**
     * Read only when the view is attached, so it must be set before the dialog is shown.
     */
    private String mTermsConditionsUrl;
    /**
     * May stay null, in which case checkbox changes are ignored.
     */
    private OnAcceptTermsAndConditionsListener mListener;

    public DialogTermsAndConditionsView(Context context) {
        this(context, null);
    }

    public DialogTermsAndConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_terms_and_conditions, this, true);
        LinearLayout layout = (LinearLayout) this.getChildAt(0);

        this.mTermsConditionsWebView = (WebView) layout.findViewById(R.id.wv_terms_and_conditions);
        this.mTermsScrollView = (ScrollView) layout.findViewById(R.id.sv_terms_and_conditions);
        CheckBox acceptTermsAndConditionsCheckBox = (CheckBox) layout.findViewById(R.id.cb_accept_conditions);
        // The handler is attached once here and reads the listener field each time, so the
        // callback can be replaced later through setOnAcceptListener.
        acceptTermsAndConditionsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeHandler());
        this.mProgressBar = (ProgressBar) layout.findViewById(R.id.pb_webview);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // We cannot load the Web Page until the actual View is attached to window (and then show the dialog).
        this.setUpWebView(this.mTermsConditionsWebView);
    }

    public void setOnAcceptListener(OnAcceptTermsAndConditionsListener listener) {
        this.mListener = listener;
    }

    /**
     * With a null or empty URL it only logs an error and loads nothing. Each onPageStarted shows
     * the progress bar, including for links followed inside the page, and onPageFinished swaps
     * back to the content.
     */
    public void setUpWebView(WebView webView) {
        if (this.mTermsConditionsUrl != null && !this.mTermsConditionsUrl.isEmpty()) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    DialogTermsAndConditionsView.this.showProgressBar();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    DialogTermsAndConditionsView.this.showWebView();
                }
            });
            Log.d(TAG, "Opening terms and conditions on " + this.mTermsConditionsUrl);
            webView.loadUrl(this.mTermsConditionsUrl);
        } else {
            Log.e(TAG, "setUpWebView: Url is empty");
        }
    }

    public void setTermsConditionsUrl(String url) {
        this.mTermsConditionsUrl = url;
    }

    private void showWebView() {
        // INVISIBLE rather than GONE keeps the hidden view occupying its layout space.
        this.mProgressBar.setVisibility(INVISIBLE);
        this.mTermsScrollView.setVisibility(VISIBLE);
    }

    private void showProgressBar() {
        this.mProgressBar.setVisibility(VISIBLE);
        this.mTermsScrollView.setVisibility(INVISIBLE);
    }

    private class OnCheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (DialogTermsAndConditionsView.this.mListener != null) {
                // Fires on every change, so unticking reports false and lets the caller withdraw
                // acceptance again.
                DialogTermsAndConditionsView.this.mListener.onAcceptTermsAndConditions(checked);
            }
        }
    }

    public interface OnAcceptTermsAndConditionsListener {
        void onAcceptTermsAndConditions(boolean accepted);
    }

}
