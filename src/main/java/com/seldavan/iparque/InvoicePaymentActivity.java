/*
 * Shows one completed payment in an InvoicePaymentFragment, chosen by the payment id in the
 * intent, and wires the fragment's main action through a MainActionController. When the fragment
 * asks for the invoice, its URL is handed to the system in an ACTION_VIEW intent.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.seldavan.iparque.fragments.InvoicePaymentFragment;

/**
 * A completed payment of the payment history ("paymentId" extra) and, once issued, its invoice,
 * which the main action opens.
 */
public class InvoicePaymentActivity extends PaymentDetailsActivity implements InvoicePaymentFragment.InvoicePaymentFragmentListener {

    public final static String EXTRA_PAYMENT_ID = "paymentId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.invoice);

        // A missing extra reads as payment id 0, which is passed to the fragment unchanged.
        InvoicePaymentFragment fragment = InvoicePaymentFragment.newInstance(getIntent().getIntExtra(EXTRA_PAYMENT_ID, 0));
        // The controller is given to the fragment before the transaction is committed.
        fragment.setMainActionController(new MainActionController());
        getFragmentTransaction(fragment).commit();
    }

    @Override
    protected int defaultIconRes() {
        return R.drawable.ic_circle_balance;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the superclass's post-create setup, so the toolbar ends with a back arrow
        // that calls onBackPressed.
        setNavigationIconState(NavigationState.BACK_BUTTON);
    }

    @Override
    public void onInvoiceDownloadRequest(Uri invoiceUrl) {
        // The URL goes to whichever app handles viewing it, for example a browser for a web link.
        startActivity(new Intent(Intent.ACTION_VIEW, invoiceUrl));
    }
}
