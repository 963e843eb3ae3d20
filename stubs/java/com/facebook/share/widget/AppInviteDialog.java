// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
// No one can sign in here, so every invite ends as cancelled.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public static final class Result {
    }
}
