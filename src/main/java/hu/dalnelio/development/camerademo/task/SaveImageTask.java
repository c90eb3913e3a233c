/*
 * Writes a captured JPEG byte array to a file on the AsyncTask background thread after decoding
 * and rotating it. It then reports success, or the stored errorMessage, to the listener on the
 * main thread.
 */
package hu.dalnelio.development.camerademo.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import hu.dalnelio.development.camerademo.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
    public interface SaveListener {
        void onSaveStarted();

        void onSaved();

        void onSaveFailed(String message);
    }

    private byte[] data;
    private File file;
    private boolean frontCamera;
    private SaveListener listener;
    /**
     * doInBackground sets this before returning false, and onPostExecute, which AsyncTask runs
     * afterwards on the main thread, reads it.
     */
    private String errorMessage;

    public SaveImageTask(boolean frontCamera, File file, byte[] data, SaveListener listener) {
        this.frontCamera = frontCamera;
        this.file = file;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (null == file) {
            errorMessage = "Error creating media file, check storage permissions";
            return Boolean.FALSE;
        }

        // The stream is opened before decoding, so the file is created or emptied even when
        // decoding fails.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(data);
            if (null != bitmap) {
                // Front camera images get 180 and 90 as the second and third angles, and others
                // get 0 and 270. The result is written at JPEG quality 100 and then recycled.
                bitmap = BitmapUtils.rotateBitmap(bitmap, 0.0f,
                        frontCamera ? 180.0f : 0.0f,
                        frontCamera ? 90.0f : 270.0f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                bitmap.recycle();
                return Boolean.TRUE;
            }
            // A null decoded bitmap is reported as out of memory and falls through to the final
            // false.
            errorMessage = "out of memory error";
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            errorMessage = "File not found";
            return Boolean.FALSE;
        }
        catch (IOException e) {
            e.printStackTrace();
            errorMessage = "Error accessing file";
            return Boolean.FALSE;
        }

        return Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (null != listener) {
            if (result) {
                listener.onSaved();
            }
            else {
                listener.onSaveFailed(errorMessage);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != listener) {
            listener.onSaveStarted();
        }
    }
}
