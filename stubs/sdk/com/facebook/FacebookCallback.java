// Stand-in for the Facebook login SDK (sign-in is not rebuilt): the callback of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
