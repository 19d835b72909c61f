/*
 * Dialog body that shows a contract web page. The caller sets the URL, and loading starts only
 * once the view is attached to a window. While a page loads, a progress bar replaces the scroll
 * view holding the WebView, and the two swap back when it finishes. Links tapped inside the page
 * are handed to the system through an ACTION_VIEW intent instead of loading in the WebView.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.seldavan.iparque.R;

public class DialogContractView extends LinearLayout {

    private static final String TAG = "DialogContract";

    private final WebView mContractWebView;
    private final ScrollView mContractScrollView;
    private final ProgressBar mProgressBar;

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached.
     */
    private String mContractUrl;

    public DialogContractView(Context context) {
        this(context, null);
    }

    public DialogContractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_contract, this, true);
        LinearLayout layout = (LinearLayout) this.getChildAt(0);

        this.mContractWebView = (WebView) layout.findViewById(R.id.wv_contract);
        this.mContractScrollView = (ScrollView) layout.findViewById(R.id.sv_contract);
        this.mProgressBar = (ProgressBar) layout.findViewById(R.id.pb_webview);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // We cannot load the Web Page until the actual View is attached to window (and then show the dialog).
        this.setUpWebView(this.mContractWebView);
    }

    /**
     * A null or empty URL only logs an error, so nothing loads and the progress bar keeps whatever
     * visibility the layout gave it.
     */
    public void setUpWebView(WebView webView) {
        if (this.mContractUrl != null && !this.mContractUrl.isEmpty()) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    DialogContractView.this.showProgressBar();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    DialogContractView.this.showWebView();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Context context = view.getContext();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    return true; // Override normal loading.
                }
            });
            Log.d(TAG, "Opening contract on " + this.mContractUrl);
            webView.loadUrl(this.mContractUrl);
        } else {
            Log.e(TAG, "setUpWebView: Url is empty");
        }
    }

    public void setContractUrl(String url) {
        this.mContractUrl = url;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view occupying its layout space.
     */
    private void showWebView() {
        this.mProgressBar.setVisibility(INVISIBLE);
        this.mContractScrollView.setVisibility(VISIBLE);
    }

    private void showProgressBar() {
        this.mProgressBar.setVisibility(VISIBLE);
        this.mContractScrollView.setVisibility(INVISIBLE);
    }
}
