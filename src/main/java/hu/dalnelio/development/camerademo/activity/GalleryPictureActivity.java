/*
 * Shows the storage dir's IMG_ files in a full-screen pager, newest name first, with previous and
 * next arrows, a counter, and the date and location of the current file. photoNames and pictures
 * are parallel: the fragment at index i shows the name at index i. position holds the shown index
 * and is updated through onPageSelected. Share, delete, edit and details all resolve their file as
 * folder plus photoNames[position]. The start page is the name that matches the "path" extra. The
 * toolbar and the details bar slide out 2 s after the first layout. Any user interaction shows
 * them again and restarts a 3 s hide timer.
 */
package hu.dalnelio.development.camerademo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.adapter.PicturePagerAdapter;
import hu.dalnelio.development.camerademo.dialog.PictureShareDialog;
import hu.dalnelio.development.camerademo.gallery.ImageFragment;
import hu.dalnelio.development.camerademo.util.ActivityLauncher;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.DialogHelper;
import hu.dalnelio.development.camerademo.util.ExifHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;
import hu.dalnelio.development.camerademo.util.ViewAnimations;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GalleryPictureActivity extends AppCompatActivity {
    /**
     * IMG_ names in descending order. Null when the folder could not be listed.
     */
    String[] photoNames;
    /**
     * One fragment per entry of photoNames, in the same order. Stays null when there is nothing to
     * show, which skips the pager setup.
     */
    List<ImageFragment> pictures;
    private PicturePagerAdapter pagerAdapter;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView counterText;
    private ImageView shareButton;
    private ImageView backButton;
    private View toolbar;
    private View detailsLayout;
    private ImageView deleteButton;
    private ViewPager viewPager;
    private int position;
    /**
     * Replaced on every interaction, so only the latest timer hides the bars.
     */
    private CountDownTimer hideTimer;
    private File folder;

    private void slideOutBars() {
        // Moves each bar off-screen by its own height: the toolbar upward, the details bar
        // downward. showBars restores both with translation 0.
        ViewAnimations.animateTranslationY(toolbar, -toolbar.getHeight());
        ViewAnimations.animateTranslationY(detailsLayout, detailsLayout.getHeight());
    }

    private void showDate(File f) {
        Date date = new Date(f.lastModified());
        TextView dateText = (TextView) findViewById(R.id.date);
        // DateFormat.getInstance formats in the device locale's short date and time style.
        dateText.setText(SimpleDateFormat.getInstance().format(date));
    }

    private void showLocation(File f) {
        String locationName = ExifHelper.readLocationName(this, f);
        TextView locationText = (TextView) findViewById(R.id.location);
        locationText.setText(locationName);
    }

    /**
     * Clamps at the first page. The pager's listener then runs onPageSelected, which writes
     * position again.
     */
    private void showPrevious() {
        position--;
        if (position < 0) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
    }

    private void onPageSelected(int position) {
        // The parameter shadows the field, so the field is set explicitly.
        this.position = position;
        updateCounter();

        // The left arrow is hidden on the first page and the right arrow on the last, so each
        // arrow only shows where a move is possible.
        if (position == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

        if (pictures != null && position == pictures.size() - 1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }

        File f = new File(folder, photoNames[position]);
        showDate(f);
        showLocation(f);
    }

    /**
     * Moves one page toward the end. The right arrow that calls this is hidden on the last page.
     */
    private void showNext() {
        position++;
        if (photoNames != null && position == photoNames.length - 1) {
            position = photoNames.length - 1;
        }
        viewPager.setCurrentItem(position);
    }

    private void showBars() {
        ViewAnimations.animateTranslationY(toolbar, 0);
        ViewAnimations.animateTranslationY(detailsLayout, 0);
    }

    private void updateCounter() {
        // One-based display: index 0 of 12 names shows "1 / 12".
        counterText.setText((position + 1) + " / " + photoNames.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_picture);

        Intent intent = getIntent();
        boolean removeAds = intent.getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_gallery_picture));
        }

        shareButton = (ImageView) findViewById(R.id.share);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryPictureActivity.this.finish();
            }
        });
        leftButton = (ImageButton) findViewById(R.id.left);
        rightButton = (ImageButton) findViewById(R.id.right);
        deleteButton = (ImageView) findViewById(R.id.delete);
        counterText = (TextView) findViewById(R.id.counter);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImageView moreButton = findViewById(R.id.more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAds is captured from onCreate, so the dialog gets the same flag as the
                // banner.
                File imageFile = new File(folder, photoNames[position]);
                DialogHelper.showPictureDetails(GalleryPictureActivity.this, imageFile, removeAds);
            }
        });

        folder = MediaFileHelper.getStorageDir(this);

        if (folder.list() != null && folder.list().length > 0) {
            String[] fileNames = folder.list();

            if (fileNames != null && fileNames.length > 0) {
                List<String> list = new ArrayList<>();

                for (String fileName : fileNames) {
                    // Only names with the IMG_ prefix become pages. Other entries in the folder
                    // are left out.
                    if (fileName.startsWith("IMG_")) {
                        list.add(fileName);
                    }
                }

                photoNames = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    photoNames[i] = list.get(i);
                }
            }

            if (photoNames != null && photoNames.length != 0) {
                // Sort, then reverse in place through the array-backed list, giving descending
                // string order. For example, IMG_1, IMG_10, IMG_2 becomes IMG_2, IMG_10, IMG_1.
                Arrays.sort(photoNames);
                Collections.reverse(Arrays.asList(photoNames));
                pictures = new ArrayList<>();

                for (String name : photoNames) {
                    ImageFragment imageFragment = ImageFragment.newInstance(name);
                    pictures.add(imageFragment);
                }
            } else {
                // finish() does not stop onCreate. The rest still runs with pictures null, so the
                // pager block is skipped.
                Toast.makeText(this, "no photos", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "pictures are not found", Toast.LENGTH_SHORT).show();
            finish();
        }

        if (pictures != null) {
            pagerAdapter = new PicturePagerAdapter(getSupportFragmentManager());
            pagerAdapter.setPages(pictures);

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int value) {
                }

                @Override
                public void onPageSelected(int position) {
                    GalleryPictureActivity.this.onPageSelected(position);
                }
            });

            String path = getIntent().getStringExtra("path");

            // When no name matches the extra, position stays 0, the newest name.
            for (int i = 0; i < photoNames.length; i++) {
                if (photoNames[i].equals(path)) {
                    position = i;
                }
            }

            viewPager.setCurrentItem(position);
            // Called directly so the counter, arrows, date and location are filled even when the
            // pager reports no page change, as when the start page is already 0.
            onPageSelected(position);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(folder, photoNames[position]);
                PictureShareDialog.newInstance(file.getAbsolutePath(), getIntent().getBooleanExtra("remove_ads", false))
                        .show(getFragmentManager(), "picture_share");
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File f = new File(folder, photoNames[position]);
                MediaFileHelper.deleteFile(GalleryPictureActivity.this, f, new MediaFileHelper.DeleteCallback() {
                    @Override
                    public void onDeleted(boolean wasSuccessful) {
                        // The screen closes whether or not the delete succeeded. The gallery
                        // reloads its list in onResume.
                        finish();
                    }
                });
            }
        });

        ImageView editButton = (ImageView) findViewById(R.id.edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(folder, photoNames[position]);
                ActivityLauncher.startEditActivity(GalleryPictureActivity.this, f.getAbsolutePath(), getIntent().getBooleanExtra("remove_ads", false));
                // Finishes after starting the editor, so leaving the editor returns to the
                // gallery, not to this pager.
                GalleryPictureActivity.this.finish();
            }
        });

        toolbar = findViewById(R.id.toolbar);
        detailsLayout = findViewById(R.id.details_layout);

        // Hide the bars a while after the first layout pass
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The Handler is bound to the main looper, so slideOutBars runs on the UI thread
                // 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        slideOutBars();
                    }
                }, 2000);

                // The listener removes itself so the delayed hide is scheduled only once. Before
                // API 16, only the older method name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Runs on every touch or key event. The previous timer is cancelled first so the bars are not
     * hidden in the middle of an interaction.
     */
    public void onUserInteraction() {
        super.onUserInteraction();
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        showBars();
        // 3000 ms until the bars hide. The 100 ms ticks do nothing.
        hideTimer = new CountDownTimer(3000, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                slideOutBars();
            }
        };

        hideTimer.start();
    }
}
