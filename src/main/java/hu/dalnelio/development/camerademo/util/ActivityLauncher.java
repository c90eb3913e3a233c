/*
 * Builds every intent through createIntent, which always sets remove_ads and sets path only when
 * one is given, then starts the screen directly or for a result. Settings and info use the
 * caller's request code, while the folder picker always uses 5 and takes remove_ads from the
 * calling activity's own intent instead of a parameter.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.content.Intent;

import hu.dalnelio.development.camerademo.activity.EditActivity;
import hu.dalnelio.development.camerademo.activity.FolderPickerActivity;
import hu.dalnelio.development.camerademo.activity.GalleryActivity;
import hu.dalnelio.development.camerademo.activity.GalleryPictureActivity;
import hu.dalnelio.development.camerademo.activity.GalleryVideoActivity;
import hu.dalnelio.development.camerademo.activity.InfoActivity;
import hu.dalnelio.development.camerademo.activity.SettingsActivity;

import java.io.File;

/**
 * Starts the app's screens with the extras they read: "path" and "remove_ads".
 */
public class ActivityLauncher
{
    public static void startGalleryActivity(Activity activity, boolean removeAds)
    {
        activity.startActivity(createIntent(activity, GalleryActivity.class, null, removeAds));
    }

    /**
     * The picture viewer matches "path" against bare file names, so only the name is passed on.
     */
    public static void startPictureActivity(Activity activity, String path, boolean removeAds)
    {
        // For example "/storage/DCIM/a.jpg" is passed on as "a.jpg".
        startGalleryPictureActivity(activity, new File(path).getName(), removeAds);
    }

    public static void startGalleryPictureActivity(Activity activity, String name, boolean removeAds)
    {
        activity.startActivity(createIntent(activity, GalleryPictureActivity.class, name, removeAds));
    }

    public static void startGalleryVideoActivity(Activity activity, String path, boolean removeAds)
    {
        // Video and edit screens get the path unchanged.
        activity.startActivity(createIntent(activity, GalleryVideoActivity.class, path, removeAds));
    }

    public static void startEditActivity(Activity activity, String path, boolean removeAds)
    {
        activity.startActivity(createIntent(activity, EditActivity.class, path, removeAds));
    }

    /**
     * The result arrives under request code 5 with the chosen folder.
     */
    public static void startFolderPicker(Activity activity)
    {
        // Forwards the caller's own setting; a caller started without the extra passes false.
        boolean removeAds = activity.getIntent().getBooleanExtra("remove_ads", false);
        // SettingsActivity.onActivityResult matches this 5.
        activity.startActivityForResult(createIntent(activity, FolderPickerActivity.class, null, removeAds), 5);
    }

    public static void startSettingsActivityForResult(Activity activity, int requestCode, boolean removeAds)
    {
        activity.startActivityForResult(createIntent(activity, SettingsActivity.class, null, removeAds), requestCode);
    }

    /**
     * Takes removeAds before requestCode, the reverse of startSettingsActivityForResult.
     */
    public static void startInfoActivityForResult(Activity activity, boolean removeAds, int requestCode)
    {
        activity.startActivityForResult(createIntent(activity, InfoActivity.class, null, removeAds), requestCode);
    }

    private static Intent createIntent(Activity activity, Class<? extends Activity> screen, String path, boolean removeAds)
    {
        Intent intent = new Intent(activity, screen);
        // Without a path no "path" extra is added, so the started screen reads null for it.
        if (path != null)
        {
            intent.putExtra("path", path);
        }
        // Added for every screen so each one can decide on its banner.
        intent.putExtra("remove_ads", removeAds);
        return intent;
    }
}
