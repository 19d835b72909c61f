/*
 * Lists the driver's notices that can still be paid and adds a pay-all button to the list
 * machinery inherited from BaseNoticeFragment. loadNotices fetches one page through
 * DriverDataSource, using the application's entity id and auth token. The observer shows the
 * button when that page holds notices, and hides it when the page is empty or the load fails.
 * Pressing the button calls the listener's onPayAllRequest, if a listener is set.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Notice;

public class PayableNoticeFragment extends BaseNoticeFragment {

    private AppCompatButton mPayAllButton;

    public PayableNoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PayableNoticeFragment newInstance() {
        return new PayableNoticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base class can return no view. Returning early here avoids looking up the button on
        // a null view.
        if (view == null) {
            return null;
        }
        mPayAllButton = view.findViewById(R.id.btn_pay_all);

        mPayAllButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPayAllRequest();
            }
        });

        return view;
    }

    @Override
    protected void loadNotices(int page) {
        // The spinner is turned on before the request is made; no callback in this file turns it
        // off.
        mSwipeRefresh.setRefreshing(true);
        BaseApplication app = BaseApplication.getInstance();
        DriverDataSource.loadPayableNotices(app.getEntityId(),
                                            app.getAuthToken(),
                                            page,
                                            getPageSize())
                .subscribe(new NoticeObserver(getContext()) {
                    @Override
                    public void onNext(InfiniteList<Notice> objects) {
                        // The base observer handles the page first. The button's visibility then
                        // depends only on this page: for example, a later page that comes back
                        // empty hides the button, even if earlier pages had notices.
                        super.onNext(objects);
                        if (!objects.isEmpty()) {
                            // Show the pay all button
                            mPayAllButton.setVisibility(View.VISIBLE);
                        } else {
                            // Hide the pay all button
                            mPayAllButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mPayAllButton.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_payablenotice_list;
    }
}
