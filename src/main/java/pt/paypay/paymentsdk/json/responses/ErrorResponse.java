/*
 * Gson model of an error reply: a message, a code and an optional list of per-item error codes,
 * with toString flattening all three into one log-friendly line.
 */
package pt.paypay.paymentsdk.json.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorResponse {
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("errors")
    @Expose
    private List<ErrorCodeResponse> errors;

    public String getMessage() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<ErrorCodeResponse> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        // For example, msg "Denied", code "401" and errors with codes "A" and "B" give
        // "Denied(401) | Errors: [A, B]". With no errors the brackets stay empty, and a null msg
        // or code prints as "null".
        String errorMsg = "| Errors: [";
        if (hasErrors()) {
            boolean first = true;
            for (ErrorCodeResponse error : errors) {
                errorMsg += (first) ? error.getCode() : ", " + error.getCode();
                first = false;
            }
        }
        errorMsg += "]";
        return msg + "(" + code + ") " + errorMsg;
    }

    public boolean hasErrors() {
        return getErrors() != null && !getErrors().isEmpty();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrors(List<ErrorCodeResponse> errors) {
        this.errors = errors;
    }
}
