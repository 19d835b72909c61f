package com.seldavan.stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in API server as its route sees it: path parameters, query, JSON body,
 * and the lookups every area shares (the driver named by the auth token in the path, paging).
 */
public class Call {
    final ApiServer.Handler handler;
    private final Store mStore;
    private final Map<String, String> mParams;
    private final Map<String, String> mQuery;
    private final JsonObject mBody;

    Call(Store store, ApiServer.Handler handler, Map<String, String> params, Map<String, String> query, JsonObject body) {
        this.handler = handler;
        mStore = store;
        mParams = params;
        mQuery = query;
        mBody = body;
    }

    public String param(String name) {
        return mParams.get(name);
    }

    /** A numeric path parameter; one that is not a number names nothing (404). */
    public int intParam(String name) {
        try {
            return Integer.parseInt(mParams.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.noRoute(name + " " + mParams.get(name));
        }
    }

    public String query(String name) {
        return mQuery.get(name);
    }

    public int intQuery(String name, int otherwise) {
        String value = mQuery.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    public boolean flag(String name) {
        String value = mQuery.get(name);
        return "true".equals(value) || "1".equals(value);
    }

    public JsonObject body() {
        return mBody;
    }

    /** A string member of the body, or null. */
    public String string(String name) {
        JsonElement value = mBody.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public int integer(String name) {
        JsonElement value = mBody.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /**
     * A password member: the app sends passwords backslash-escaped (EscapedString), which this
     * undoes, so that \" arrives as ".
     */
    public String password(String name) {
        String value = string(name);
        if (value == null) return null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) c = value.charAt(++i);
            text.append(c);
        }
        return text.toString();
    }

    /** The driver whose auth token is the path parameter "a"; an unknown token is DriverNotFound (404). */
    public Driver driver() {
        return driver("a");
    }

    public Driver driver(String param) {
        Driver driver = mStore.driverByToken(mParams.get(param));
        if (driver == null) throw new ApiError(404, DriverNotFoundException.class);
        return driver;
    }

    /** The entity whose id is the path parameter "e"; an unknown one is 404. */
    public Store.Entity entity() {
        Store.Entity entity = mStore.entity(intParam("e"));
        if (entity == null) throw ApiError.noRoute("entity " + param("e"));
        return entity;
    }

    /**
     * The page of items that the query's limit and skip ask for (all of them when there is no
     * limit or noLimit is set), as PaginationResponse's JSON: items, pageIndex, complete, upToDate.
     */
    public <T> Page<T> page(List<T> items) {
        int skip = Math.max(0, intQuery("skip", 0));
        int limit = flag("noLimit") ? 0 : intQuery("limit", 0);
        int end = limit > 0 ? Math.min(items.size(), skip + limit) : items.size();
        Page<T> page = new Page<>();
        page.items = new ArrayList<>(items.subList(Math.min(skip, end), end));
        page.pageIndex = limit > 0 ? skip / limit + 1 : 1;
        page.complete = end >= items.size();
        return page;
    }

    /** PaginationResponse's JSON. */
    public static class Page<T> {
        List<T> items;
        int pageIndex;
        boolean complete;
        boolean upToDate;
    }

    /** SuccessResponse's and DeleteResponse's JSON. */
    public static Object success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }
}
