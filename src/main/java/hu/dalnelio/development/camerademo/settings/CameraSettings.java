/*
 * Keeps camera and app options in the private "prefs" SharedPreferences file, with a getter and
 * setter per key and separate keys for the back and front camera. Strings, ints, floats and
 * booleans are stored directly, while Camera.Size values are stored as Gson JSON text and parsed
 * back on read. One instance is created on first use by getInstance and then shared. All helpers
 * go through its single preferences object and one editor, and every put calls apply, so the new
 * value can be read back at once while the disk write happens in the background.
 */
package hu.dalnelio.development.camerademo.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.google.gson.Gson;

public class CameraSettings {

    private SharedPreferences preferences;
    /**
     * Created once and reused for every write; each put applies only the change it just made.
     */
    private SharedPreferences.Editor editor;
    private static CameraSettings instance;
    /**
     * Static but assigned in the constructor, which getInstance runs only once.
     */
    private static Gson gson;

    private CameraSettings(Context ctx) {
        preferences = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Only the preferences
     * from the first Context are kept; later calls ignore their ctx argument.
     */
    public synchronized static CameraSettings getInstance(Context ctx) {
        if (instance == null) {
            instance = new CameraSettings(ctx);
        }
        return instance;
    }

    private int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * A key that was never written gives a null string, for which Gson.fromJson returns null, so
     * the Size getters return null until a value is stored. The result is untyped and must be cast
     * by the caller.
     */
    private Object getObject(String key, Class clazz) {
        return gson.fromJson(preferences.getString(key, null), clazz);
    }

    private String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * apply returns nothing and reports no write failure, unlike commit.
     */
    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    private boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * The value is serialized with Gson under the given class and stored as a plain string, which
     * getObject parses with the same class.
     */
    private void putObject(String key, Object value, Class clazz) {
        editor.putString(key, gson.toJson(value, clazz)).apply();
    }

    private float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    private void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Null until a value has been stored; the same holds for every String getter here.
     */
    public String getFrontCameraSceneMode() {
        return getString("front_camera_scene_mode", null);
    }

    public String getFrontCameraWhiteBalance() {
        return getString("front_camera_white_balance", null);
    }

    public boolean isLocation() {
        return getBoolean("location", false);
    }

    public String getPictureFolder() {
        return getString("picture_folder", null);
    }

    /**
     * Defaults to true when never set, as do flash and face detection; location defaults to false.
     */
    public boolean isBrightness() {
        return getBoolean("brightness", true);
    }

    public boolean isFlash() {
        return getBoolean("flash", true);
    }

    public void setBackCameraAntibanding(String value) {
        putString("back_camera_antibanding", value);
    }

    public void setBackCameraColorEffect(String value) {
        putString("back_camera_color_effect", value);
    }

    public void setBackCameraFlash(String value) {
        putString("back_camera_flash", value);
    }

    public void setBackCameraFocusMode(String value) {
        putString("back_camera_focus_mode", value);
    }

    /**
     * Stored as JSON, so the value read back is a new object built by Gson, not the one passed in.
     */
    public void setBackCameraPictureSize(Camera.Size value) {
        putObject("back_camera_picture_size", value, Camera.Size.class);
    }

    public void setBackCameraPreviewFpsMax(int value) {
        putInt("back_camera_preview_fps_max", value);
    }

    public void setBackCameraPreviewFpsMin(int value) {
        putInt("back_camera_preview_fps_min", value);
    }

    public void setBackCameraPreviewSize(Camera.Size value) {
        putObject("back_camera_preview_size", value, Camera.Size.class);
    }

    public void setBackCameraSceneMode(String value) {
        putString("back_camera_scene_mode", value);
    }

    public void setBackCameraWhiteBalance(String value) {
        putString("back_camera_white_balance", value);
    }

    public void setBrightnessValue(float value) {
        putFloat("brightness_value", value);
    }

    public void setColor(int value) {
        putInt("color", value);
    }

    public void setFaceDetection(boolean value) {
        putBoolean("face_detection", value);
    }

    public void setBrightness(boolean value) {
        putBoolean("brightness", value);
    }

    public String getBackCameraAntibanding() {
        return getString("back_camera_antibanding", null);
    }

    public void setFrameSize(int value) {
        putInt("frame_size", value);
    }

    public String getBackCameraColorEffect() {
        return getString("back_camera_color_effect", null);
    }

    public void setFrontCameraAntibanding(String value) {
        putString("front_camera_antibanding", value);
    }

    public int getBackCameraExposure() {
        // -999 is returned when no back-camera exposure has been stored.
        return getInt("back_camera_exposure", -999);
    }

    public void setFrontCameraColorEffect(String value) {
        putString("front_camera_color_effect", value);
    }

    public String getBackCameraFlash() {
        return getString("back_camera_flash", null);
    }

    public void setFrontCameraExposure(int value) {
        putInt("front_camera_exposure", value);
    }

    public void setBackCameraExposure(int value) {
        putInt("back_camera_exposure", value);
    }

    public String getBackCameraFocusMode() {
        return getString("back_camera_focus_mode", null);
    }

    public void setFrontCameraFlash(String value) {
        putString("front_camera_flash", value);
    }

    public Camera.Size getBackCameraPictureSize() {
        return (Camera.Size) getObject("back_camera_picture_size", Camera.Size.class);
    }

    public void setFrontCameraFocusMode(String value) {
        putString("front_camera_focus_mode", value);
    }

    public int getBackCameraPreviewFpsMax() {
        // -1 is returned when no maximum has been stored; the minimum and the front-camera values
        // behave the same way.
        return getInt("back_camera_preview_fps_max", -1);
    }

    public void setFrontCameraPictureSize(Camera.Size value) {
        putObject("front_camera_picture_size", value, Camera.Size.class);
    }

    public int getBackCameraPreviewFpsMin() {
        return getInt("back_camera_preview_fps_min", -1);
    }

    public void setFrontCameraPreviewFpsMax(int value) {
        putInt("front_camera_preview_fps_max", value);
    }

    public Camera.Size getBackCameraPreviewSize() {
        return (Camera.Size) getObject("back_camera_preview_size", Camera.Size.class);
    }

    public void setFrontCameraPreviewFpsMin(int value) {
        putInt("front_camera_preview_fps_min", value);
    }

    public String getBackCameraSceneMode() {
        return getString("back_camera_scene_mode", null);
    }

    public void setFrontCameraPreviewSize(Camera.Size value) {
        putObject("front_camera_preview_size", value, Camera.Size.class);
    }

    public String getBackCameraWhiteBalance() {
        return getString("back_camera_white_balance", null);
    }

    public void setFrontCameraSceneMode(String value) {
        putString("front_camera_scene_mode", value);
    }

    public void setFrontCameraWhiteBalance(String value) {
        putString("front_camera_white_balance", value);
    }

    public float getBrightnessValue() {
        // Defaults to 0.8 when never set.
        return getFloat("brightness_value", 0.8f);
    }

    public int getColor() {
        // Defaults to 1 when never set, as does the frame size.
        return getInt("color", 1);
    }

    public void setLocation(boolean value) {
        putBoolean("location", value);
    }

    public boolean isFaceDetection() {
        return getBoolean("face_detection", true);
    }

    public void setPictureFolder(String value) {
        putString("picture_folder", value);
    }

    public int getFrameSize() {
        return getInt("frame_size", 1);
    }

    public void setFlash(boolean value) {
        putBoolean("flash", value);
    }

    public String getFrontCameraAntibanding() {
        return getString("front_camera_antibanding", null);
    }

    public String getFrontCameraColorEffect() {
        return getString("front_camera_color_effect", null);
    }

    public int getFrontCameraExposure() {
        // Same -999 default as the back camera, under its own key.
        return getInt("front_camera_exposure", -999);
    }

    public String getFrontCameraFlash() {
        return getString("front_camera_flash", null);
    }

    public String getFrontCameraFocusMode() {
        return getString("front_camera_focus_mode", null);
    }

    public Camera.Size getFrontCameraPictureSize() {
        // Null until setFrontCameraPictureSize has stored a value.
        return (Camera.Size) getObject("front_camera_picture_size", Camera.Size.class);
    }

    public int getFrontCameraPreviewFpsMax() {
        return getInt("front_camera_preview_fps_max", -1);
    }

    public int getFrontCameraPreviewFpsMin() {
        return getInt("front_camera_preview_fps_min", -1);
    }

    public Camera.Size getFrontCameraPreviewSize() {
        // Parsed from the front camera's own key, so it is independent of the back camera's
        // preview size.
        return (Camera.Size) getObject("front_camera_preview_size", Camera.Size.class);
    }
}
