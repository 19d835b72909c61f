/*
 * Supplies the all-notices variant of BaseNoticeFragment: loadNotices fetches one page of every
 * notice for the application's entity, and getLayoutResource picks its layout.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.DriverDataSource;

public class AllNoticesFragment extends BaseNoticeFragment {

    public AllNoticesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static AllNoticesFragment newInstance() {
        return new AllNoticesFragment();
    }

    @Override
    protected void loadNotices(int page) {
        // The spinner is turned on first; the request carries the application's entity id and auth
        // token with the base page size, and its results go to a NoticeObserver.
        mSwipeRefresh.setRefreshing(true);

        int entityId = BaseApplication.getInstance().getEntityId();
        String authToken = BaseApplication.getInstance().getAuthToken();
        DriverDataSource.loadAllNotices(entityId, authToken, page, getPageSize())
                .subscribe(new NoticeObserver(getContext()));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_allnotice_list;
    }
}
