// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
