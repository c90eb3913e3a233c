/*
 * Opens the picture screen for the file held by a PictureSaveListener, passing the activity's
 * adsRemoved flag.
 */
package hu.dalnelio.development.camerademo.activity;

import android.view.View;

import hu.dalnelio.development.camerademo.util.ActivityLauncher;

class ThumbnailClickListener implements View.OnClickListener {

	final PictureSaveListener listener;

	ThumbnailClickListener(PictureSaveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startPictureActivity(listener.activity, listener.file.getAbsolutePath(), listener.activity.adsRemoved);
	}

}
