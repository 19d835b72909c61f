/*
 * Error form of a data response: a message, a code and a list of ApiError details, mapped by Gson
 * from msg, code and errors. Its setters return this, so an error can be built in one chain and
 * passed on as an ErrorDataResponse.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponseError implements ErrorDataResponse {

    @SerializedName("msg")
    String msg;
    @SerializedName("code")
    String code;
    @SerializedName("errors")
    List<ApiError> errors;


    @Override
    public String getMsg() {
        return msg;
    }

    public DataResponseError setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String getCode() {
        return code;
    }

    public DataResponseError setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public List<ApiError> getErrors() {
        return errors;
    }

    /**
     * Stores the list reference as given, so later changes to that list show through getErrors.
     */
    public DataResponseError setErrors(List<ApiError> errors) {
        this.errors = errors;
        return this;
    }
}
