/*
 * Stateless display helpers: two act on an Activity's window and the rest read the Context's
 * DisplayMetrics, so they can be called in any order. The window helpers only add flags, and
 * nothing here clears them again.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Static helpers for window flags, dp conversion and screen size in pixels.
 */
public class DisplayUtils
{
    public static void keepScreenOn(Activity activity)
    {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the status and navigation bars. Sticky immersive mode lets a swipe show them briefly.
     */
    public static void hideSystemUi(Activity activity)
    {
        // Both the window flag and the decor view flags are set. The LAYOUT_ flags let content lay
        // out behind the bars, so it doesn't shift when a swipe brings them back.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Rounded to the nearest pixel, e.g. 90dp at density 3 gives 270.
     */
    public static int dpToPx(Context context, int dp)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context)
    {
        // Pixels, not dp, taken from the same metrics dpToPx uses.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
