/*
 * Gson-mapped message holding an action name, an optional error and a payment method, plus the
 * token field inherited from PaymentToken. eventCall dispatches it to a listener's
 * onActionRequest.
 */
package pt.paypay.paymentsdk.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.json.responses.ErrorResponse;

/**
 * ActionRequest: Object used to execute a given action from the web view. Holds the action name
 * and the token.
 */
public class ActionRequest extends PaymentToken {

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("error")
    private ErrorResponse error;

    @Expose
    @SerializedName("paymentMethod")
    private PaymentMethod paymentMethod;

    public ActionRequest() {

    }

    /**
     * token is a field declared in PaymentToken and is set directly here; error and paymentMethod
     * stay null.
     */
    public ActionRequest(String action, String token) {
        this.action = action;
        this.token = token;
    }

    public ErrorResponse getError() {
        return error;
    }

    public void setError(ErrorResponse error) {
        this.error = error;
    }

    @Override
    public void eventCall(PaymentEventListener eventManager){
        eventManager.onActionRequest(this);
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        Gson serializer=new Gson();
        return serializer.toJson(this);
    }
}
