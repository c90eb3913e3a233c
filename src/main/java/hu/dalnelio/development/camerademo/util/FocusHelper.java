/*
 * Turns a tap on the camera preview into a single focus area for the legacy Camera API and starts
 * autofocus on it. The tap position is mapped from view pixels into the camera's -1000..1000
 * space. A square is placed around that point and pushed back inside the range; its side is a
 * tenth of the preview's shorter side in pixels, used directly as camera units. The area is then
 * set on the camera parameters before autoFocus runs.
 */
package hu.dalnelio.development.camerademo.util;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FocusHelper
{
    private static Rect computeFocusRect(MotionEvent event, FrameLayout surfaceLayout)
    {
        int FOCUS_AREA_SIZE = Math.min(surfaceLayout.getWidth(), surfaceLayout.getHeight()) / 10;

        float x = event.getX();
        float y = event.getY();

        // Example: a tap at x=270 in a 1080-wide layout gives 270/1080*2000-1000 = -500.
        float nx = x / surfaceLayout.getWidth() * 2000 - 1000;
        float ny = y / surfaceLayout.getHeight() * 2000 - 1000;

        int left = clampFocusCoord(Float.valueOf(nx).intValue(), FOCUS_AREA_SIZE);
        int top = clampFocusCoord(Float.valueOf(ny).intValue(), FOCUS_AREA_SIZE);

        int right = left + FOCUS_AREA_SIZE;
        int bottom = top + FOCUS_AREA_SIZE;

        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns the left or top edge of the square centred on coord, moved back inside the range
     * near the borders. With size 108 (border 54), coord 980 gives 980+54 > 1000, so the result is
     * 1000-108 = 892. Coord -500 gives -554.
     */
    private static int clampFocusCoord(int coord, int FOCUS_AREA_SIZE)
    {
        final int abs = Math.abs(coord);
        final int border = FOCUS_AREA_SIZE / 2;
        if (abs + border > 1000)
        {
            if (coord > 0)
            {
                return 1000 - FOCUS_AREA_SIZE;
            }
            else
            {
                return border - 1000;
            }
        }

        return coord - border;
    }

    public static void focusAt(Camera camera, MotionEvent event, FrameLayout surfaceLayout, final FocusCallback callback)
    {
        if (camera != null)
        {
            Camera.Parameters parameters = CameraUtils.getParameters(camera);
            if (parameters != null)
            {
                Rect focusRect = computeFocusRect(event, surfaceLayout);

                List<Camera.Area> focusList = new ArrayList<Camera.Area>();
                // Weight 800 lies inside the API's 1..1000 weight range; as the only area, its
                // weight has no relative effect.
                Camera.Area focusArea = new Camera.Area(focusRect, 800);
                focusList.add(focusArea);

                // A RuntimeException from setParameters or autoFocus is printed and swallowed, so
                // a failed focus request never reaches the caller.
                try
                {
                    parameters.setFocusAreas(focusList);
                    camera.setParameters(parameters);
                    // The outcome is only written to the log; the callback parameter is not called
                    // anywhere here.
                    camera.autoFocus(new Camera.AutoFocusCallback()
                    {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera)
                        {
                            Log.d("CAMERA***", "auto focus " + success);
                        }
                    });
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface FocusCallback
    {
    }
}
