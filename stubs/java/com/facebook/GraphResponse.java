// Stand-in for Facebook's sign-in (the served facebook-core needs Facebook's servers): a Graph
// answer as JSON text, or null with the error.
package com.facebook;

public class GraphResponse {
    private final String mRawResponse;
    private final FacebookException mError;

    GraphResponse(String rawResponse, FacebookException error) {
        mRawResponse = rawResponse;
        mError = error;
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public FacebookException getError() {
        return mError;
    }
}
