/*
 * Shows the files of the storage dir as a grid, newest first, with multi-select to delete or
 * share. reloadFolder resolves the folder and builds an ImageAdapter from loadPhotos only when the
 * folder has entries, so adapter can stay null. The adapter's callbacks update the title and the
 * action buttons, and open pictures or videos in their own activities with the remove_ads flag
 * passed on. Tapping the path starts the folder picker, and a RESULT_OK for request code 5
 * reloads. onResume and each delete rebuild the list and leave selection mode, so changes made in
 * other screens show up on return.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.adapter.ImageAdapter;
import hu.dalnelio.development.camerademo.util.ActivityLauncher;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.DisplayUtils;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GalleryActivity extends Activity {
    private TextView pathText;
    private ImageView deleteButton;
    private ImageView shareButton;
    private TextView titleText;
    private ImageAdapter adapter;
    private File folder;
    private RecyclerView recyclerView;
    /**
     * Number of grid columns, computed once in onCreate and handed to each new ImageAdapter.
     */
    private int spanCount;
    private ImageView backButton;

    /**
     * Groups the files by lastModified in an ascending TreeMap, flattens the groups, then reverses
     * the result. Every entry that listPhotoNames returns is included, not only pictures.
     */
    private List<File> loadPhotos() {
        List<File> photos = new ArrayList<>();

        // Files ordered by modification date, newest first after reversing
        TreeMap<Date, List<File>> map = new TreeMap<>();
        String[] names = listPhotoNames();

        if (names != null) {
            for (String name : names) {
                File file = new File(folder, name);
                Date date = new Date(file.lastModified());
                // Files with the same modification time share one key and are all kept, so that
                // after reversing they stay in the listing's descending name order.
                if (!map.containsKey(date)) map.put(date, new ArrayList<File>());
                // Inserting at index 0 reverses the descending name order within a group. The
                // final reverse turns it back.
                map.get(date).add(0, file);
            }
        }

        for (Map.Entry<Date, List<File>> entry : map.entrySet()) {
            photos.addAll(entry.getValue());
        }

        // Example: names a, b, c with times 100, 200, 100 arrive as c, b, a. That gives key 100 =
        // [a, c] and key 200 = [b]. Flattened this is a, c, b, and reversed it is b, c, a: newest
        // first, with the tie kept in descending name order.
        Collections.reverse(photos);
        return photos;
    }

    /**
     * On an empty or unlistable folder it shows a toast and finishes, but it still returns the
     * null or empty array, so loadPhotos yields an empty list. Otherwise the array is sorted, then
     * reversed in place through the backed Arrays.asList view, giving descending name order.
     */
    private String[] listPhotoNames() {
        String[] names = folder.list();
        if (names == null || names.length == 0) {
            Toast.makeText(this, "no photos", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Arrays.sort(names);
            Collections.reverse(Arrays.asList(names));
        }
        return names;
    }

    /**
     * A new adapter is built only when the folder lists at least one entry. Otherwise any earlier
     * adapter stays in place. The path text is updated in both cases.
     */
    private void reloadFolder() {
        folder = MediaFileHelper.getStorageDir(this);
        if (folder.list() != null && folder.list().length > 0) {
            setupAdapter();
        }
        pathText.setText(folder.getPath());
    }

    private void hideActions() {
        deleteButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
    }

    private void setupAdapter() {
        // Each call creates a new adapter. The listener reads the adapter field, which is already
        // assigned by the time a callback can fire.
        adapter = new ImageAdapter(GalleryActivity.this, spanCount, loadPhotos(), new ImageAdapter.ImageSelectionListener() {
            @Override
            public void onItemChecked(int count) {
                // The title and the buttons follow the adapter's current selection size, shown as
                // "<selected_lbl> N" while N > 0.
                int selectedFilesCount = adapter.getSelectedFiles().size();

                if (selectedFilesCount > 0) {
                    titleText.setText(getString(R.string.selected_lbl) + " " + selectedFilesCount);
                    showActions();
                } else {
                    titleText.setText(getString(R.string.select_pictures));
                    hideActions();
                }
            }

            @Override
            public void onVideoOpened(File file) {
                ActivityLauncher.startGalleryVideoActivity(GalleryActivity.this, file.getAbsolutePath(), getIntent().getBooleanExtra("remove_ads", false));
            }

            @Override
            public void onImageOpened(File file) {
                ActivityLauncher.startGalleryPictureActivity(GalleryActivity.this, file.getName(), getIntent().getBooleanExtra("remove_ads", false));
            }

            @Override
            public void onSelectionModeChanged() {
                // Only the title changes here. The delete and share buttons appear once
                // onItemChecked reports a selection.
                setSelectionMode(true);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.this.finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the outcome, the list is reloaded from disk and both the adapter and
                // the screen leave selection mode.
                MediaFileHelper.deleteFiles(GalleryActivity.this, adapter.getSelectedFiles(), new MediaFileHelper.DeleteCallback() {
                    @Override
                    public void onDeleted(boolean wasSuccessful) {
                        if (adapter != null) {
                            adapter.setImages(loadPhotos());
                            adapter.setSelectionMode(false);
                        }
                        setSelectionMode(false);
                    }
                });
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaFileHelper.shareImages(GalleryActivity.this, adapter.getSelectedFiles());
            }
        });
    }

    /**
     * Changes only this screen's title and buttons. Callers that leave selection mode must also
     * reset the adapter's own mode, as onBackPressed does.
     */
    private void setSelectionMode(boolean enabled) {
        if (enabled) {
            titleText.setText(getString(R.string.select_pictures));
        } else {
            titleText.setText(getString(R.string.title_gallery));
            hideActions();
        }
    }

    private void showActions() {
        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leaves the grid unchanged.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            reloadFolder();
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, the first back press only clears selection mode, and a second press
        // finishes.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Intent intent = getIntent();
        boolean removeAds = intent.getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_gallery));
        }

        backButton = (ImageView) findViewById(R.id.button_back);
        shareButton = (ImageView) findViewById(R.id.share);
        titleText = (TextView) findViewById(R.id.title);
        deleteButton = (ImageView) findViewById(R.id.delete);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pathText = (TextView) findViewById(R.id.path_text_view);

        int size = DisplayUtils.dpToPx(this, 90);
        // Integer division of the screen width by the 90 dp cell. For example, a 1080 px screen
        // with a 270 px cell gives 4 columns.
        spanCount = DisplayUtils.getScreenWidth(this) / size;

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        pathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startFolderPicker(GalleryActivity.this);
            }
        });

        // The folder is loaded before the listeners are set. The listeners read adapter only when
        // clicked.
        reloadFolder();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the first list is loaded twice. On return
        // from a picture or video screen, it picks up any deletions made there.
        if (adapter != null) {
            adapter.setImages(loadPhotos());
            adapter.setSelectionMode(false);
        }
        setSelectionMode(false);
    }
}
