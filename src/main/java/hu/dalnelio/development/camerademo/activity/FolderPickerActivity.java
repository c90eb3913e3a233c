/*
 * Lets the user browse the directories under external storage and pick one as the picture folder.
 * Every move, whether a row tap reported by FolderAdapter or going up, goes through
 * onFolderClicked. That method records currentFolder, sets the header and gives the adapter the
 * child directories. Selecting stores the path in CameraSettings and returns it to the caller as a
 * file Uri with RESULT_OK. Cancel returns RESULT_CANCELED, and the top back button finishes
 * without setting any result.
 */
package hu.dalnelio.development.camerademo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.adapter.FolderAdapter;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderPickerActivity extends AppCompatActivity implements FolderAdapter.OnFolderClickListener {
    private TextView parentLabel;
    private RecyclerView recyclerView;
    private TextView selectButton;
    private TextView cancelButton;
    private LinearLayout parentLayout;
    private ImageView parentBackButton;
    private FolderAdapter adapter;
    /**
     * Folder now listed. goUp and selectFolder read it, and only onFolderClicked assigns it.
     */
    private File currentFolder;
    /**
     * External storage root. When this folder is listed, the header loses its back arrow and its
     * click handler.
     */
    private File rootFolder;

    /**
     * Finishes without calling setResult, so the caller gets the platform default RESULT_CANCELED
     * with no data.
     */
    protected void close() {
        finish();
    }

    protected void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reuses onFolderClicked with the parent, so the header and the list refresh the same way as a
     * row tap. It does nothing before the first listing or at the filesystem root.
     */
    protected void goUp() {
        if (currentFolder != null && currentFolder.getParentFile() != null) {
            onFolderClicked(currentFolder.getParentFile());
        }
    }

    protected void selectFolder() {
        // The choice is saved to settings before the result is sent, so it is stored even if the
        // caller ignores the returned Uri.
        CameraSettings.getInstance(this).setPictureFolder(currentFolder.getAbsolutePath());

        Intent intent = new Intent();
        intent.setData(Uri.fromFile(currentFolder));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFolderClicked(File folder) {
        // The storage root has no parent to navigate back to
        if (folder.getAbsolutePath().equals(rootFolder.getAbsolutePath())) {
            // Resource id 0 clears the arrow image, and a null listener makes the header ignore
            // taps.
            parentBackButton.setImageResource(0);
            parentLayout.setOnClickListener(null);
        } else {
            parentBackButton.setImageResource(R.drawable.ic_chevron_left_dark);
            // Attached again on each non-root visit, because visiting the root removed it.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goUp();
                }
            });
        }

        currentFolder = folder;
        parentLabel.setText(folder.getName());

        List<File> folders = new ArrayList<>();

        // File.list() returns null when the path cannot be listed, which leaves the list empty.
        if (folder.list() != null) {
            for (int i = 0; i < folder.list().length; ++i) {
                // Each child is rebuilt from the absolute path. Plain files are skipped, so only
                // directories appear, in the order list() returns them.
                String path = folder.getAbsolutePath() + File.separator + folder.list()[i];
                File currentFile = new File(path);
                if (currentFile.isDirectory()) {
                    folders.add(currentFile);
                }
            }
        }

        // Replaces the adapter's whole list instead of merging it into the old one.
        adapter.setFolders(folders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_picker);

        Intent intent = getIntent();
        boolean removeAds = intent.getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_folder_picker));
        }

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        parentLabel = (TextView) findViewById(R.id.parent);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        selectButton = (TextView) findViewById(R.id.select_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        parentBackButton = (ImageView) findViewById(R.id.parent_back);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FolderAdapter(this);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFolder();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Must be set before the first onFolderClicked, which compares against it. Browsing starts
        // at the storage dir, not at this root.
        rootFolder = Environment.getExternalStorageDirectory();
        onFolderClicked(MediaFileHelper.getStorageDir(this));
    }
}
