// Stand-in for the Google Mobile Ads class AdView, written for this project.
// It shows a plain placeholder bar with the word "Ad" and loads nothing from any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        setAdSize(AdSize.BANNER);
    }

    /** No ad is requested, so the unit id is not needed. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The bar takes the size's width (at most the parent's) and exactly its height. */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(adSize.getWidth() * density));
        setHeight(Math.round(adSize.getHeight() * density));
    }

    /** Nothing is requested: the placeholder is already showing. */
    public void loadAd(AdRequest adRequest) {
    }
}
