// Stand-in for the Facebook SDK (an ad and sign-in service, not rebuilt here): only the members the app calls.
// Shows nothing; loading does nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    // no ad, so it takes no room
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener adListener) {
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
