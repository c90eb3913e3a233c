/*
 * Sets one activity's window brightness by changing its layout attributes and passing them back to
 * setAttributes, which applies the change to the window.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessHelper
{
    public static void setScreenBrightness(Activity activity, float brightness)
    {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = brightness;

        window.setAttributes(layoutParams);
    }
}
