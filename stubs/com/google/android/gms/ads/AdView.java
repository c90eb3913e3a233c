// Stand-in for the Google Mobile Ads class AdView, written for this project.
// It shows a plain placeholder bar with the word "Ad" and loads nothing from any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        setAdSize(AdSize.BANNER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The bar takes the size's width (at most the parent's) and exactly its height. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(adSize.getWidth() * density));
        setHeight(Math.round(adSize.getHeight() * density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Nothing is requested: the placeholder is already showing. */
    public void loadAd(AdRequest adRequest) {
    }
}
