package com.seldavan.sdk.iparque.responses;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a batch response, holding its status code, headers and body.
 */
public class POSTBatchResponse {

    private int code;
    /**
     * Starts as an empty list, so getHeaders is non-null unless setHeaders is given null.
     */
    private List<BatchHeaders> headers = new ArrayList<>();
    private POSTBodyResponse body;

    /**
     * Information about response, with request's code
     *
     * @return
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Headers of response, put in the same object
     *
     * @return
     */
    public List<BatchHeaders> getHeaders() {
        return headers;
    }

    public void setHeaders(List<BatchHeaders> headers) {
        this.headers = headers;
    }

    /**
     * Body of a Batch response
     *
     * @return
     */
    public POSTBodyResponse getBody() {
        return body;
    }

    public void setBody(POSTBodyResponse body) {
        this.body = body;
    }
}
