/*
 * Runs the listener's openCamera on the AsyncTask background thread and reports the outcome on the
 * main thread: onOpenStarted comes first, then onOpened or onOpenFailed. A null listener makes the
 * task finish as a failure with no callbacks.
 */
package hu.dalnelio.development.camerademo.task;

import android.os.AsyncTask;

public class CameraOpenTask extends AsyncTask<Void, Void, Boolean> {
    public interface CameraOpenListener {
        boolean openCamera();

        void onOpenStarted();

        void onOpened();

        void onOpenFailed(String message);
    }

    private CameraOpenListener listener;

    public CameraOpenTask(CameraOpenListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // openCamera must not return null, because onPostExecute unboxes the result.
        return (null != listener) ? listener.openCamera() : Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (null != listener) {
            if (result) {
                listener.onOpened();
            }
            else {
                listener.onOpenFailed("Failed to open camera");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != listener) {
            listener.onOpenStarted();
        }
    }
}
