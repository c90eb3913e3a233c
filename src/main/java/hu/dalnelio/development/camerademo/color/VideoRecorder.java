/*
 * Singleton that records camera video to a new file through MediaRecorder. start builds a recorder
 * if none exists, unlocking the camera for it, then prepares and starts it. stop ends the
 * recording, and release frees the recorder so the next start builds a fresh one with a new file.
 * Errors from creation, prepare, start and the recorder's own error callback all go to the
 * listener given on first use.
 */
package hu.dalnelio.development.camerademo.color;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import hu.dalnelio.development.camerademo.util.CameraUtils;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;
import java.util.List;

public class VideoRecorder implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {
    private static VideoRecorder instance;

    private MediaRecorder recorder;
    private boolean recording;
    private RecorderErrorListener listener;
    private File outputFile;

    public interface RecorderErrorListener {
        void onRecorderError(String message);
    }

    /**
     * The listener is taken only when the instance is first created; later calls return the same
     * instance and ignore their argument.
     */
    public static synchronized VideoRecorder getInstance(RecorderErrorListener listener) {
        if (null == instance) {
            instance = new VideoRecorder(listener);
        }
        return instance;
    }

    private VideoRecorder(RecorderErrorListener listener) {
        this.listener = listener;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Also forgets the output file, so getOutputFile returns null afterwards; read the file
     * reference before calling this.
     */
    public void release() {
        if (null != recorder) {
            recorder.reset();
            recorder.release();

            recorder = null;
            outputFile = null;
        }
    }

    public void start(Context context, Camera camera, boolean lookingForward) {
        // An existing recorder is reused rather than rebuilt, so getting a new file for each
        // recording requires release between recordings.
        if (null == recorder) {
            recorder = createRecorder(context, camera, lookingForward);
        }

        if (null != recorder) {
            try {
                recorder.prepare();
            } catch (Exception e) {
                release();
                try {
                    camera.lock();
                } catch (RuntimeException lockException) {
                    lockException.printStackTrace();
                }
                listener.onRecorderError("Failed to prepare media recorder");
                return;
            }

            try {
                recorder.start();
                recording = true;
            } catch (Exception e) {
                // A start failure keeps the recorder and leaves recording false, so stop will not
                // try to stop it.
                listener.onRecorderError("Failed to start media recorder");
            }
        } else {
            listener.onRecorderError("Failed to create media recorder");
        }
    }

    /**
     * Stops only after a successful start. If stopping throws, as MediaRecorder does when no valid
     * data was recorded, the partial output file is deleted.
     */
    public void stop() {
        if (null != recorder) {
            if (recording) {
                try {
                    recorder.stop();
                } catch (RuntimeException stopException) {
                    stopException.printStackTrace();
                    // Otherwise leave the file behind...
                    outputFile.delete();
                }
                recording = false;
            }
        }
    }

    /**
     * Creates the output file first, then picks the largest supported video size and applies it
     * through CameraUtils before unlocking the camera for the recorder. The setters follow
     * MediaRecorder's required order: camera and sources, then output format, then file and size,
     * then encoders. Without supported sizes it falls back to the current preview size, and
     * without parameters no size is set.
     */
    private MediaRecorder createRecorder(Context context, Camera camera, boolean lookingForward) {
        outputFile = MediaFileHelper.createVideoFile(context);
        if (null == outputFile) {
            listener.onRecorderError("failed to create file");
            return null;
        }

        Camera.Parameters parameters = null;
        if (null == camera) {
            return null;
        } else {
            try {
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                // Parameters may be missing/empty
                Log.d("ERROR", "getParameters failed (empty parameters");
            }
        }
        Camera.Size size = null;
        if (null != parameters) {
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
            if (null != sizes) {
                size = CameraUtils.findLargestSize(sizes);
                CameraUtils.setPreviewSizeSafely(camera, size);
            }
        }
        try {
            camera.unlock();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        MediaRecorder recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        if (null != size) {
            recorder.setVideoSize(size.width, size.height);
        } else if (null != parameters) {
            Camera.Size previewSize = CameraUtils.getPreviewSize(camera);
            if (null != previewSize) {
                recorder.setVideoSize(previewSize.width, previewSize.height);
            }
        }
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        // The orientation hint is 270 degrees when lookingForward is true and 90 otherwise.
        recorder.setOrientationHint(lookingForward ? 270 : 90);
        recorder.setOnErrorListener(this);
        recorder.setOnInfoListener(this);
        return recorder;
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        if (null != listener) {
            listener.onRecorderError("Media Recorder Error " + what + " " + extra);
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        Log.d("Media Recorder Info", "info " + what + " " + extra);
    }
}
