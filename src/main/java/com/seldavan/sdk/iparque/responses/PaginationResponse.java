package com.seldavan.sdk.iparque.responses;

import java.util.List;

/**
 * One page of a list. Its JSON (the envelope's data) is
 * <pre>
 * {"items": [...], "pageIndex": 1, "complete": true, "upToDate": false}
 * </pre>
 * items: the page's items; pageIndex: the page number, from 1 (skip / limit + 1); complete: true
 * when no page follows this one; upToDate: true when a list asked for with a cacheDate has not
 * changed since that date (the items may then be left out).
 */
public class PaginationResponse<T> {

    private List<T> items;
    private int pageIndex;
    private boolean complete;
    private boolean upToDate;

    public List<T> getItems() {
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isUpToDate() {
        return upToDate;
    }
}
