// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    RECTANGLE_HEIGHT_250
}
