/*
 * Plays the video named by the "path" extra in a VideoView with the platform MediaController, and
 * offers delete and share for that file. Playback starts by itself once the player is prepared.
 * Delete closes the screen whatever its result. The extra must be present, because new File(null)
 * throws a NullPointerException.
 */
package hu.dalnelio.development.camerademo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;

public class GalleryVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video);

        Intent intent = getIntent();
        boolean removeAds = intent.getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_gallery_video));
        }

        String path = getIntent().getStringExtra("path");
        final File file = new File(path);

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryVideoActivity.this.finish();
            }
        });

        ImageView deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileHelper.deleteFile(GalleryVideoActivity.this, file, new MediaFileHelper.DeleteCallback() {
                    @Override
                    public void onDeleted(boolean wasSuccessful) {
                        GalleryVideoActivity.this.finish();
                    }
                });
            }
        });

        ImageView shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileHelper.shareImage(GalleryVideoActivity.this, file);
            }
        });

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchored to the video container, so the play, pause and seek controls overlay that
        // layout.
        mediaController.setAnchorView(findViewById(R.id.video_layout));
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(path);
        // Starting playback in onPrepared waits until the media has loaded, because starting
        // before preparation is not allowed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }
}
