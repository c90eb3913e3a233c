/*
 * Manages the camera's media files. It picks the storage folder: the picture folder from
 * CameraSettings, else the app's external Pictures directory. It builds timestamped image and
 * video file names there, deletes files after a yes/no question, and shares or media-scans files
 * through Intents. deleteFile wraps deleteFiles, which reports through DeleteCallback only after
 * the user confirms. shareImage and shareImages go through getShareUri, so receiving apps get
 * FileProvider content URIs with read permission when the provider accepts the file.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaFileHelper
{
    public static void deleteFiles(final Activity context, final List<File> files, final DeleteCallback callback)
    {
        // One file uses the fixed message. Any other count, including an empty list, uses the
        // plural format string, so 3 files fill its placeholder with 3.
        String msg = files.size() == 1 ? context.getString(R.string.delete_file_msg) : String.format(context.getString(R.string.delete_files_msg), files.size());

        DialogHelper
                .showQuestionDialog(context, msg, context.getString(R.string.cancel), context.getString(R.string.yes), new DialogHelper.ConfirmCallback()
                {
                    @Override
                    public void onYes()
                    {
                        // Every file is attempted even after a failure. Each failed delete adds
                        // one line to errorFiles, which is then toasted, and the callback gets
                        // true only when no line was added.
                        String errorFiles = "";

                        for (File item : files)
                        {
                            if (!item.delete())
                            {
                                errorFiles += "error deleting file " + item.getName() + "\n";
                            }
                        }

                        if (!TextUtils.isEmpty(errorFiles))
                        {
                            Toast.makeText(context, errorFiles, Toast.LENGTH_SHORT).show();
                        }

                        if (callback != null)
                        {
                            callback.onDeleted(TextUtils.isEmpty(errorFiles));
                        }
                    }

                    // Cancelling deletes nothing and does not call the callback.
                    @Override
                    public void onCancel()
                    {
                    }
                });
    }

    public static void deleteFile(final AppCompatActivity activity, final File file, final DeleteCallback callback)
    {
        final List<File> files = new ArrayList<>();
        files.add(file);

        deleteFiles(activity, files, callback);
    }

    /**
     * Returns null when there is no storage folder or it can't be created. Otherwise it returns a
     * File that is only a path named IMG_<yyyyMMdd_HHmmss>.jpg, not yet created on disk.
     */
    public static File createImageFile(Context context)
    {
        File storageDir = getStorageDir(context);

        if (storageDir == null || !storageDir.exists())
        {
            // The null check here also keeps mkdirs from being called on a null folder; mkdirs
            // only runs when the folder is missing.
            if (storageDir == null || !storageDir.mkdirs())
            {
                // no storage folder, or directory creation failed
                return null;
            }
        }

        String newImageName = storageDir.getPath() + File.separator + "IMG_" + createTimestamp() + ".jpg";

        return new File(newImageName);
    }

    /**
     * Works the same as createImageFile, but uses the VID_ prefix and the .mp4 extension.
     */
    public static File createVideoFile(Context context)
    {
        File storageDir = getStorageDir(context);

        if (storageDir == null || !storageDir.exists())
        {
            if (storageDir == null || !storageDir.mkdirs())
            {
                // no storage folder, or directory creation failed
                return null;
            }
        }

        String newImageName = storageDir.getPath() + File.separator + "VID_" + createTimestamp() + ".mp4";

        return new File(newImageName);
    }

    public static File getStorageDir(Context context)
    {
        // A non-empty picture-folder setting wins. Otherwise getExternalFilesDir is used, which
        // returns null when external storage is unavailable, so callers must check.
        String path = CameraSettings.getInstance(context).getPictureFolder();
        if (!TextUtils.isEmpty(path))
        {
            return new File(path);
        }
        else
        {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
    }

    public static File getTempImageFile(Context context)
    {
        // With a null parent, the File constructor treats "temp" as a relative path. Every call
        // returns the same temp/temp.jpg path.
        File storageDir = new File(getStorageDir(context), "temp");

        if (!storageDir.exists())
        {
            if (!storageDir.mkdirs())
            {
                // directory creation failed
                return null;
            }
        }

        String newImageName = storageDir.getPath() + File.separator + "temp.jpg";

        return new File(newImageName);
    }

    private static String createTimestamp()
    {
        // The timestamp has one-second resolution, so files created within the same second get the
        // same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    public static Uri getShareUri(Context context, File file)
    {
        Uri uri;

        try
        {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    public static void scanMediaFile(Context context, File file)
    {
        // scan new media file

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void shareImage(Activity activity, File file)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        Uri uri = MediaFileHelper.getShareUri(activity, file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(activity.getContentResolver().getType(uri));
        // The read grant lets the chosen app open the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(intent, "#nightselfie"));
    }

    public static void shareImages(Activity activity, List<File> files)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);

        ArrayList<Uri> uriList = new ArrayList<>();
        for (File file : files)
        {
            Uri uri = MediaFileHelper.getShareUri(activity, file);
            uriList.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

        // All files are sent as image/jpeg whatever their extension, unlike shareImage, which asks
        // the content resolver for the type.
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(intent, "#nightselfie"));
    }

    public interface DeleteCallback
    {
        void onDeleted(boolean successful);
    }
}
