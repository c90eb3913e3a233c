/*
 * Receives SaveImageTask progress for one picture file and updates MainActivity's thumbnail.
 * onSaveStarted swaps the thumbnail for a spinner. onSaved tags the file with the last location
 * when enabled, has the media scanner index it, and loads it as a round thumbnail. onSaveFailed
 * shows any error and restores the thumbnail.
 */
package hu.dalnelio.development.camerademo.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;

import hu.dalnelio.development.camerademo.GlideApp;
import hu.dalnelio.development.camerademo.GlideRequest;
import hu.dalnelio.development.camerademo.location.LocationHelper;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.task.SaveImageTask;
import hu.dalnelio.development.camerademo.util.DialogHelper;
import hu.dalnelio.development.camerademo.util.ExifHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;

class PictureSaveListener implements SaveImageTask.SaveListener {

	final MainActivity activity;
	final File file;

	PictureSaveListener(MainActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onSaved() {
		if (CameraSettings.getInstance(activity).isLocation()) {
			ExifHelper.writeGpsLocation(file, LocationHelper.getInstance().getLastLocation());
		}
		MediaFileHelper.scanMediaFile(activity, file);
		// Glide is touched only while the activity is alive; isDestroyed exists from API 17, so
		// older versions check isFinishing alone. A click on the thumbnail then opens this file.
		if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
			activity.thumbnailProgress.setVisibility(View.GONE);
			activity.thumbnailView.setVisibility(View.VISIBLE);
			GlideRequest<Drawable> glideRequest = GlideApp.with(activity).load(file).thumbnail(0.8f);
			glideRequest.dontAnimate();
			glideRequest.apply(RequestOptions.circleCropTransform()).into(activity.thumbnailView);
			activity.thumbnailView.setOnClickListener(new ThumbnailClickListener(this));
		}
	}

	@Override
	public void onSaveFailed(String error) {
		// An empty error skips the dialog but still restores the thumbnail.
		if (!TextUtils.isEmpty(error)) {
			DialogHelper.showErrorDialog(activity, error);
		}
		activity.thumbnailProgress.setVisibility(View.GONE);
		activity.thumbnailView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveStarted() {
		activity.thumbnailView.setVisibility(View.GONE);
		activity.thumbnailProgress.setVisibility(View.VISIBLE);
	}
}
