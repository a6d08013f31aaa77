// Stand-in for the Google Mobile Ads banner view (ad service, not served here): a plain view that
// can sit in layouts. There is no ad network here, so a load shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("AdView", "No ad network here: no ad loaded");
    }
}
