// Stand-in for Facebook's sign-in (the served facebook-login needs Facebook's servers): how a
// sign-in ends.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
