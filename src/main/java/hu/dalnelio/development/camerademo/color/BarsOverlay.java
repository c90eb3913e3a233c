/*
 * Draws a colored frame of four gradient bars around the camera preview and tints the container's
 * parent with the same color while the frame is shown. The constructor sizes the bars from the
 * stored frame size and adds them to the parent layout off screen. It then applies the stored
 * color and shows or hides the bars according to the brightness setting. Later calls to show,
 * hide, setColor, updatePosition and relayout keep the bars, the visible flag and the parent
 * background in step.
 */
package hu.dalnelio.development.camerademo.color;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.DisplayUtils;

public class BarsOverlay {
    private View topBar, leftBar, rightBar, bottomBar;
    private boolean ready, visible;
    /**
     * These fields are static, so the screen size measured by one instance is shared by all, and
     * barSizeFor can run before the constructor measures it.
     */
    private static int screenHeight, screenWidth;
    private int color,
            barSize;
    private FrameLayout container;

    public BarsOverlay(Activity activity, RelativeLayout parentLayout, FrameLayout container) {
        this.container = container;
        barSize = barSizeFor(activity, CameraSettings.getInstance(activity).getFrameSize());
        screenWidth = DisplayUtils.getScreenWidth(activity);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        if (-1 == barSize) {
            // No value has been stored so far...
            barSize = screenWidth / 10;
            CameraSettings.getInstance(activity).setFrameSize(barSize);
        }

        // Each bar starts just outside its screen edge: the top bar at -barSize, the bottom bar at
        // screenHeight, the left bar at -barSize and the right bar at screenWidth. It stays off
        // screen until moved.
        topBar = new View(activity);
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, barSize));
        topBar.setX(0);
        topBar.setY(-barSize);
        parentLayout.addView(topBar);

        bottomBar = new View(activity);
        bottomBar.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, barSize));
        bottomBar.setX(0);
        bottomBar.setY(screenHeight);
        parentLayout.addView(bottomBar);

        leftBar = new View(activity);
        RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(
                barSize, screenHeight);
        leftBar.setLayoutParams(paramsLeft);
        leftBar.setX(-barSize);
        leftBar.setY(0);
        parentLayout.addView(leftBar);

        rightBar = new View(activity);
        RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(
                barSize, screenHeight);
        paramsRight.width = barSize;
        paramsLeft.height = screenHeight;
        rightBar.setLayoutParams(paramsRight);
        rightBar.setX(screenWidth);
        rightBar.setY(0);
        parentLayout.addView(rightBar);

        setColor(ColorScale.getInstance(activity).getColor(CameraSettings.getInstance(activity).getColor()));

        // ready is set only after all four bars exist, because show and hide touch every bar and
        // return early while it is false.
        ready = true;
        if (CameraSettings.getInstance(activity).isBrightness()) {
            show();
        }
        else {
            hide();
        }
    }

    /**
     * Turns the stored frame size setting into pixels from the screen width. A setting of 1, or
     * any unknown value, gives a tenth of the width, 2 gives a fifth and 3 a third; on a screen
     * 1080 pixels wide that is 108, 216 or 360.
     */
    private int barSizeFor(Activity activity, int frameSize) {
        if (0 == screenWidth) {
            screenWidth = DisplayUtils.getScreenWidth(activity);
        }
        switch (frameSize) {
            case 1:
                return screenWidth / 10;
            case 2:
                return screenWidth / 5;
            case 3:
                return screenWidth / 3;
            default:
                return screenWidth / 10;
        }
    }

    /**
     * Hiding also resets the container's parent background to black, replacing the frame color set
     * by show or setColor.
     */
    public void hide() {
        if (ready) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            leftBar.setVisibility(View.GONE);
            rightBar.setVisibility(View.GONE);
            ((ViewGroup) container.getParent()).setBackgroundColor(Color.BLACK);

            visible = false;
        }
    }

    /**
     * While visible, moves each bar onto the inner edge of the given element. For example, an
     * element at x 0 with width 1080 and bars of 108 puts the right bar at x 972. The bars keep
     * their full screen-wide or screen-high length.
     */
    public void updatePosition(FrameLayout element) {
        if (visible) {
            topBar.setY(element.getY());
            bottomBar.setY(element.getY() + element.getHeight() - barSize);
            leftBar.setX(element.getX());
            rightBar.setX(element.getX() + element.getWidth() - barSize);
        }
    }

    /**
     * Ignored while the frame is already visible, so repeated calls leave the views alone.
     */
    public void show() {
        if (ready && !visible) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            leftBar.setVisibility(View.VISIBLE);
            rightBar.setVisibility(View.VISIBLE);
            updatePosition(container);
            ((ViewGroup) container.getParent()).setBackgroundColor(color);

            visible = true;
        }
    }

    /**
     * Each bar fades from the color at its outer edge to transparent toward the middle. The parent
     * background follows the new color only while the frame is visible.
     */
    public void setColor(int color) {
        this.color = color;

        /**
         * "The integer array, colors, must contain 2 or more packed ARGB colors" -> add a tail color 0 (transparent)
         */
        topBar.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, 0}));
        bottomBar.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, 0}));
        leftBar.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, 0}));
        rightBar.setBackgroundDrawable(new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, new int[]{color, 0}));

        if (visible) {
            ((ViewGroup) container.getParent()).setBackgroundColor(color);
        }
    }

    /**
     * Recomputes barSize from the current setting and rebuilds the layout params. Visible bars are
     * pinned to the screen edges, for example the bottom bar at screenHeight - barSize, while
     * hidden bars are parked just outside the screen as in the constructor.
     */
    public void relayout(Activity activity) {
        barSize = barSizeFor(activity, CameraSettings.getInstance(activity).getFrameSize());
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(screenWidth, barSize);
        topBar.setLayoutParams(topBarParams);
        topBar.setX(0);
        topBar.setY(visible ? 0 : -barSize);

        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(screenWidth, barSize);
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setX(0);
        bottomBar.setY(visible ? screenHeight - barSize : screenHeight);

        RelativeLayout.LayoutParams leftBarParams = new RelativeLayout.LayoutParams(barSize, screenHeight);
        leftBar.setLayoutParams(leftBarParams);
        leftBar.setX(visible ? 0 : -barSize);
        leftBar.setY(0);

        RelativeLayout.LayoutParams rightBarParams = new RelativeLayout.LayoutParams(barSize, screenHeight);
        rightBar.setLayoutParams(rightBarParams);
        rightBar.setX(visible ? screenWidth - barSize : screenWidth);
        rightBar.setY(0);

    }

}
