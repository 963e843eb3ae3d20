// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
package com.facebook;

public abstract class AccessTokenTracker {
}
