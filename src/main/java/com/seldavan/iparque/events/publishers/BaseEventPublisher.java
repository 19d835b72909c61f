/*
 * Shared base for the publishers: each instance registers itself on the Otto bus when constructed,
 * and static postEvent broadcasts events on that same bus. Helpers format Joda dates for queries,
 * join string lists, and turn one-based page numbers into skip offsets.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.components.BusProvider;
import com.seldavan.iparque.events.BaseEvent;
import com.seldavan.iparque.helpers.DateFormatter;

import java.util.List;

import org.joda.time.DateTime;

public class BaseEventPublisher {

    public BaseEventPublisher() {
        BusProvider.getInstance().register(this);
    }

    protected static void postEvent(BaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    protected String date(DateTime date) {
        return DateFormatter.printQueryDate(date);
    }

    protected String onlyDate(DateTime date) {
        return DateFormatter.printOnlyQueryDate(date);
    }

    protected String toString(List<String> array) {
        return toString(array, ",");
    }

    /**
     * Each non-null item is followed by the separator, so ["a", null, "b"] gives "a,b,"; a null or
     * empty list gives an empty string.
     */
    protected String toString(List<String> array, String separator) {
        String res = "";
        if (array != null && !array.isEmpty()) {
            for (String item : array) {
                if (item != null) {
                    res += item + separator;
                }
            }
        }
        return res;
    }

    protected int skip(int page) {
        return skip(page, 25);
    }

    protected int skip(int page, int limit) {
        // Pages count from one: page 1 gives 0, page 3 with limit 25 gives 50, and page 0 gives
        // minus the limit.
        return (page * limit) - limit;
    }
}
