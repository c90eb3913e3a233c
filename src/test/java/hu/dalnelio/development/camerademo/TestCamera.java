/*
 * Static fields are shared by every Camera in the test and are restored by reset, which freshApp
 * calls; tests set them to change what the device reports.
 */
package hu.dalnelio.development.camerademo;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera device as the tests play it: takePicture hands over real JPEG bytes (a landscape
 * 640x480 frame unless a test sets others), face detection can be reported, and getParameters
 * returns a copy, so a change reaches the camera only through setParameters.
 */
@Implements(Camera.class)
public class TestCamera extends ShadowCamera {

    public static byte[] pictureBytes;
    public static int maxFaces;
    /**
     * The last listener the app set. A test calls it directly to report faces, because detection
     * itself does nothing.
     */
    public static Camera.FaceDetectionListener faceListener;

    @RealObject
    private Camera realCamera;

    static void reset() {
        pictureBytes = TestSupport.jpeg(640, 480);
        maxFaces = 0;
        faceListener = null;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Only the JPEG callback runs, at once and with the same array every time.
        jpeg.onPictureTaken(pictureBytes, realCamera);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("max-num-detected-faces-hw", maxFaces);
        // Parameters has no public constructor, hence the reflection. Flatten then unflatten
        // copies every value, so edits to the copy stay off the camera.
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, realCamera));
        copy.unflatten(parameters.flatten());
        return copy;
    }

    @Implementation
    protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        faceListener = listener;
    }

    @Implementation
    protected void startFaceDetection() {
    }

    @Implementation
    protected void stopFaceDetection() {
    }
}
