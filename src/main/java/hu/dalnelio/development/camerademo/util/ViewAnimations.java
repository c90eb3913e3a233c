/*
 * Short view animations, each started on the view's own ViewPropertyAnimator with one shared
 * duration. The two fades cancel whatever that animator is running before they start, so the last
 * fade called decides whether the view ends visible or GONE.
 */
package hu.dalnelio.development.camerademo.util;

import android.view.View;

/**
 * Static helpers for short fade and slide animations run through ViewPropertyAnimator.
 */
public class ViewAnimations
{
    /**
     * Used by all four helpers, in milliseconds.
     */
    private static final long DURATION_MS = 300;

    /**
     * Makes the view visible and fades it to full opacity from its current alpha.
     */
    public static void fadeIn(View view)
    {
        // Cancelling first drops a pending fadeOut end action, so it can't hide the view again.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION_MS);
    }

    /**
     * Fades the view to transparent, then sets it GONE. A later fadeIn cancels the GONE.
     */
    public static void fadeOut(final View view)
    {
        // Stops a running fadeIn, so the fade out starts from the current alpha.
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void animateTranslationX(View view, float translationX)
    {
        // Unlike the fades, nothing is cancelled first.
        view.animate().translationX(translationX).setDuration(DURATION_MS);
    }

    public static void animateTranslationY(View view, float translationY)
    {
        view.animate().translationY(translationY).setDuration(DURATION_MS);
    }
}
