/*
 * Puts one AdView banner, centred, into a RelativeLayout container and starts loading an ad, or
 * hides the container. Both paths first remove AdView children, so the container holds at most one
 * banner from these calls and keeps its other children.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Static helpers that put a banner ad into a screen's banner container or take it out again.
 */
public class AdBannerHelper
{
    /**
     * Any banner already in the container is replaced, so calling this again does not stack ads.
     */
    public static void showBanner(Activity activity, RelativeLayout container, String adUnitId)
    {
        removeBanners(container);

        AdView adView = new AdView(activity);
        // A fixed-size banner; the wrap-content params below let the view take exactly that size.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(adView, layoutParams);
        // Undoes a GONE left by an earlier hideBanner.
        container.setVisibility(View.VISIBLE);

        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void hideBanner(RelativeLayout container)
    {
        container.setVisibility(View.GONE);
        removeBanners(container);
    }

    private static void removeBanners(RelativeLayout container)
    {
        // Backwards, so removing a child does not shift the ones still to be checked.
        for (int i = container.getChildCount() - 1; i >= 0; i--)
        {
            if (container.getChildAt(i) instanceof AdView)
            {
                container.removeViewAt(i);
            }
        }
    }
}
