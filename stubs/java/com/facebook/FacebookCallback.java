// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
