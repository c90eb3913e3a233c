/*
 * Wraps the old Camera API so failures are logged and become null, false or no change instead of
 * exceptions. openCamera picks a camera by facing, and applySettings loads that facing's stored
 * values from CameraSettings and applies each through its own set...Safely method. Every setter
 * goes through changeSafely, which reads fresh parameters, applies one change and writes them
 * back, so a rejected value does not block the others. The query methods share getParameters and
 * treat a failure as absent, and releaseCamera unhooks the preview before stopping and releasing.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.hardware.Camera;

import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import java.util.List;

/**
 * Static helpers to open, configure and release cameras of the old android.hardware.Camera API.
 */
public class CameraUtils
{
    /**
     * One parameter edit as a lambda, so changeSafely can give every setter the same read, apply,
     * write and catch.
     */
    private interface ParameterChange
    {
        void apply(Camera.Parameters parameters);
    }

    /**
     * Opens the first camera facing the requested way. Returns null when there is none or it
     * can't be opened.
     */
    public static Camera openCamera(Activity activity, boolean front)
    {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();

        // Ids run from 0 to the count minus one, and the first id with the wanted facing is the
        // one used.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++)
        {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing)
            {
                try
                {
                    // Camera.open throws RuntimeException when the camera is in use or access is
                    // refused.
                    return Camera.open(id);
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                    // Another camera with the same facing is not tried.
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Either argument may be null. The preview is unhooked from its holder first, so surface
     * callbacks never reach the released camera.
     */
    public static void releaseCamera(Camera camera, MainActivity.CameraPreview preview)
    {
        if (preview != null)
        {
            preview.getHolder().removeCallback(preview);
        }

        if (camera != null)
        {
            try
            {
                camera.stopPreview();
                camera.release();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets portrait orientation, then every value stored in CameraSettings for this camera. Values
     * never stored (null, -1 fps, -999 exposure) are skipped.
     */
    public static void applySettings(Activity activity, Camera camera, boolean front)
    {
        // Turns only the preview on screen, not the saved pictures, and is the same 90 for every
        // camera.
        camera.setDisplayOrientation(90);

        CameraSettings settings = CameraSettings.getInstance(activity);

        // Each value comes from the front or the back set, so the two cameras keep separate
        // settings.
        String sceneMode = front ? settings.getFrontCameraSceneMode() : settings.getBackCameraSceneMode();
        String flashMode = front ? settings.getFrontCameraFlash() : settings.getBackCameraFlash();
        String colorEffect = front ? settings.getFrontCameraColorEffect() : settings.getBackCameraColorEffect();
        String antibanding = front ? settings.getFrontCameraAntibanding() : settings.getBackCameraAntibanding();
        String focusMode = front ? settings.getFrontCameraFocusMode() : settings.getBackCameraFocusMode();
        String whiteBalance = front ? settings.getFrontCameraWhiteBalance() : settings.getBackCameraWhiteBalance();
        Camera.Size pictureSize = front ? settings.getFrontCameraPictureSize() : settings.getBackCameraPictureSize();
        Camera.Size previewSize = front ? settings.getFrontCameraPreviewSize() : settings.getBackCameraPreviewSize();
        int fpsMin = front ? settings.getFrontCameraPreviewFpsMin() : settings.getBackCameraPreviewFpsMin();
        int fpsMax = front ? settings.getFrontCameraPreviewFpsMax() : settings.getBackCameraPreviewFpsMax();
        int exposure = front ? settings.getFrontCameraExposure() : settings.getBackCameraExposure();

        // Scene mode goes first, because the camera may change flash, focus and white balance to
        // suit it. The stored values for those are applied after it and win.
        if (sceneMode != null)
        {
            setSceneModeSafely(camera, sceneMode);
        }
        if (flashMode != null)
        {
            setFlashModeSafely(camera, flashMode);
        }
        if (colorEffect != null)
        {
            setColorEffectSafely(camera, colorEffect);
        }
        if (antibanding != null)
        {
            setAntibandingSafely(camera, antibanding);
        }
        if (focusMode != null)
        {
            setFocusModeSafely(camera, focusMode);
        }
        if (pictureSize != null)
        {
            // Each value is written by its own setParameters call, so a size the camera rejects
            // leaves the values applied before it in place.
            setPictureSizeSafely(camera, pictureSize);
        }
        if (previewSize != null)
        {
            setPreviewSizeSafely(camera, previewSize);
        }
        // The settings menu always stores both bounds together.
        if (fpsMin != -1 && fpsMax != -1)
        {
            // For example stored 15000 and 30000 become the range {15000, 30000}, shown as 15-30
            // fps.
            setPreviewFpsRangeSafely(camera, new int[]{fpsMin, fpsMax});
        }
        // 0 is a real exposure step, so a value never stored needs its own marker.
        if (exposure != -999)
        {
            setExposureCompensationSafely(camera, exposure);
        }
        if (whiteBalance != null)
        {
            setWhiteBalanceSafely(camera, whiteBalance);
        }
    }

    /**
     * Returns null for a null camera or when the camera can't report its parameters.
     */
    public static Camera.Parameters getParameters(Camera camera)
    {
        if (camera == null)
        {
            return null;
        }

        try
        {
            // Throws RuntimeException, for example once the camera is released.
            return camera.getParameters();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static Camera.Size getPreviewSize(Camera camera)
    {
        Camera.Parameters parameters = getParameters(camera);
        return parameters != null ? parameters.getPreviewSize() : null;
    }

    public static boolean hasFaceDetection(Camera camera)
    {
        Camera.Parameters parameters = getParameters(camera);
        // A maximum of 0 means the camera can't detect faces.
        return parameters != null && parameters.getMaxNumDetectedFaces() > 0;
    }

    public static boolean isAutoFocus(Camera camera)
    {
        Camera.Parameters parameters = getParameters(camera);
        // Only FOCUS_MODE_AUTO counts; continuous and fixed modes give false.
        return parameters != null && Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode());
    }

    /**
     * Returns the size with the largest area, or null for an empty list.
     */
    public static Camera.Size findLargestSize(List<Camera.Size> sizes)
    {
        Camera.Size largest = null;

        for (Camera.Size size : sizes)
        {
            // Strict > keeps the first of equal areas: with 1920x1080 listed before 1080x1920,
            // 1920x1080 is returned.
            if (largest == null || size.width * size.height > largest.width * largest.height)
            {
                largest = size;
            }
        }

        return largest;
    }

    /**
     * For example "1920x1080", or "" for null.
     */
    public static String formatSize(Camera.Size size)
    {
        return size != null ? size.width + "x" + size.height : "";
    }

    /**
     * The camera gives fps times 1000: {15000, 30000} gives "15-30 fps", {7500, 30000} "7.5-30 fps".
     */
    public static String formatFpsRange(int[] range)
    {
        // Only the first two entries of range are read, so it must hold at least two.
        return formatFps(range[0]) + "-" + formatFps(range[1]) + " fps";
    }

    private static String formatFps(int scaledFps)
    {
        // 7500 % 1000 is 500, so 7500 / 1000f gives "7.5"; 30000 divides evenly and gives "30"
        // with no decimal point.
        return scaledFps % 1000 == 0 ? String.valueOf(scaledFps / 1000) : String.valueOf(scaledFps / 1000f);
    }

    public static void setExposureCompensationSafely(Camera camera, final int value)
    {
        // A value outside the camera's compensation range is rejected when the parameters are set
        // and only logged.
        changeSafely(camera, parameters -> parameters.setExposureCompensation(value));
    }

    public static void setPreviewSizeSafely(Camera camera, final Camera.Size size)
    {
        // A size outside the camera's supported list makes setParameters throw, which changeSafely
        // catches.
        changeSafely(camera, parameters -> parameters.setPreviewSize(size.width, size.height));
    }

    public static void setPictureSizeSafely(Camera camera, final Camera.Size size)
    {
        changeSafely(camera, parameters -> parameters.setPictureSize(size.width, size.height));
    }

    /**
     * range holds the minimum and then the maximum, both times 1000.
     */
    public static void setPreviewFpsRangeSafely(Camera camera, final int[] range)
    {
        changeSafely(camera, parameters -> parameters.setPreviewFpsRange(range[0], range[1]));
    }

    public static void setFlashModeSafely(Camera camera, final String value)
    {
        changeSafely(camera, parameters -> parameters.setFlashMode(value));
    }

    public static void setColorEffectSafely(Camera camera, final String value)
    {
        changeSafely(camera, parameters -> parameters.setColorEffect(value));
    }

    public static void setSceneModeSafely(Camera camera, final String value)
    {
        changeSafely(camera, parameters -> parameters.setSceneMode(value));
    }

    public static void setAntibandingSafely(Camera camera, final String value)
    {
        changeSafely(camera, parameters -> parameters.setAntibanding(value));
    }

    public static void setFocusModeSafely(Camera camera, final String value)
    {
        // A mode the camera does not support is rejected by setParameters and only logged.
        changeSafely(camera, parameters -> parameters.setFocusMode(value));
    }

    public static void setWhiteBalanceSafely(Camera camera, final String value)
    {
        changeSafely(camera, parameters -> parameters.setWhiteBalance(value));
    }

    /**
     * Reads the parameters, applies one change and pushes them back. Does nothing when the
     * parameters can't be read; a rejected value is only logged.
     */
    private static void changeSafely(Camera camera, ParameterChange change)
    {
        Camera.Parameters parameters = getParameters(camera);
        if (parameters != null)
        {
            try
            {
                // This edits only a local copy; nothing reaches the camera until setParameters,
                // and a throw from apply skips that call.
                change.apply(parameters);
                camera.setParameters(parameters);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
}
