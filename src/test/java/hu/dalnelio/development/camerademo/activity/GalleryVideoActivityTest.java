/*
 * One Robolectric test runs GalleryVideoActivity on a 64-byte file in the storage directory,
 * passed as an absolute path in the "path" extra. It checks that the VideoView gets that path and
 * a media controller, and that the activity starts playback once the player is prepared. It also
 * checks that share sends the file's share Uri as video/mp4 through a chooser, and that a
 * confirmed delete removes the file and finishes the activity.
 */
package hu.dalnelio.development.camerademo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen: plays "path" with controls, shares it and deletes it after asking. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoActivityTest {

    @Test
    public void playsWithControlsSharesAndDeletes() throws Exception {
        File video = new File(MediaFileHelper.getStorageDir(TestSupport.freshApp()), "VID_20240101_000000.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        Intent intent = new Intent().putExtra("path", video.getAbsolutePath());
        GalleryVideoActivity activity = Robolectric.buildActivity(GalleryVideoActivity.class, intent).setup().get();

        VideoView videoView = activity.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(video.getAbsolutePath(), shadow.getVideoPath());
        // The controller is read from VideoView's private field; null would mean no playback
        // controls were attached.
        assertNotNull(ReflectionHelpers.getField(videoView, "mMediaController"));
        // The bytes are not a real video, so ShadowMediaPlayer is given media info for the path,
        // 1000 ms long with no preparation delay, which lets prepare() succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getAbsolutePath());
        player.prepare();
        // The test prepares its own player and hands it to the activity's prepared listener, and
        // the activity must start it.
        shadow.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The shared Uri must equal the one MediaFileHelper.getShareUri builds for the file.
        assertEquals(MediaFileHelper.getShareUri(activity, video), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.yes).performClick();
        // Only the dialog's yes button deletes the file; the activity then finishes.
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }
}
