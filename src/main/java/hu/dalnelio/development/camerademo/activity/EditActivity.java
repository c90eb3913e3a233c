/*
 * Loads the image named by the "path" intent extra through Glide, lets the user pick a color
 * filter, crop, rotate, flip and change saturation, then writes the result as a JPEG.
 * originalBitmap holds the scaled and possibly cropped source, and editedBitmap holds it with the
 * chosen filter applied. Rotation, flip and saturation live in fields and are only previewed on
 * the ImageView until applyEdits bakes them in just before saving. Controls are wired only after
 * the image loads, and every save passes the storage permission check first.
 */
package hu.dalnelio.development.camerademo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import hu.dalnelio.development.camerademo.GlideApp;
import hu.dalnelio.development.camerademo.GlideRequest;
import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.adapter.FilterAdapter;
import hu.dalnelio.development.camerademo.dialog.CropDialog;
import hu.dalnelio.development.camerademo.dialog.FlipDialog;
import hu.dalnelio.development.camerademo.dialog.RotateDialog;
import hu.dalnelio.development.camerademo.media.ColorFilterOption;
import hu.dalnelio.development.camerademo.util.ActivityLauncher;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.BitmapUtils;
import hu.dalnelio.development.camerademo.util.DialogHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditActivity extends AppCompatActivity {

    private ImageView imageView;
    /**
     * originalBitmap is the loaded image after scaleBitmap, replaced by each crop; editedBitmap is
     * originalBitmap with colorFilter applied, or the same object when no filter is chosen.
     */
    private Bitmap originalBitmap, editedBitmap;
    /**
     * Kept so that a crop can reapply the chosen filter to the new originalBitmap.
     */
    private ColorFilter colorFilter;
    /**
     * Read from the remove_ads extra; it chooses banner visibility and is passed to each edit
     * dialog.
     */
    private boolean removeAds;

    private SeekBar saturationSeekBar;
    /**
     * Seek bar progress divided by 10, so progress 10 gives 1f, meaning unchanged, and progress 4
     * gives 0.4f.
     */
    private float saturation = 1f;

    /**
     * Set from the dialogs; these only turn the ImageView for preview and reach the pixels through
     * applyEdits at save time.
     */
    private int rotation;
    private int flipX;
    private int flipY;

    // Applies the rotation, flip and saturation chosen in the editor to the bitmap.
    private Bitmap applyEdits(Bitmap bmp) {
        // Null passes through. rotateBitmap runs only when some rotation or flip value is nonzero,
        // and desaturate only below 1f, so untouched settings return the input object.
        if (bmp != null) {
            if (flipX != 0 || flipY != 0 || rotation != 0) {
                bmp = BitmapUtils.rotateBitmap(bmp, flipX, flipY, rotation);
            }
            if (saturation < 1f) {
                bmp = BitmapUtils.desaturate(bmp, saturation);
            }
        }
        return bmp;
    }

    private void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndSave();
            }
        });

        SaturationSeekBarListener onSaturationSeekBarListener = new SaturationSeekBarListener();
        saturationSeekBar = findViewById(R.id.saturation_seekbar);
        // Progress 10 matches saturation 1f and is set before the listener is attached.
        saturationSeekBar.setProgress(10);
        saturationSeekBar.setOnSeekBarChangeListener(onSaturationSeekBarListener);

        TextView rotate = findViewById(R.id.rotate);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRotate();
            }
        });

        TextView flip = findViewById(R.id.flip);
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFlip();
            }
        });

        TextView crop = findViewById(R.id.crop);

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCrop();
            }
        });
    }

    private void setupFilters() {
        // Scaled copy handed to the filter list, separate from the full originalBitmap that the
        // chosen filter is applied to.
        Bitmap previewBitmap = BitmapUtils.scaleBitmap(originalBitmap, 100);

        FilterAdapter filterAdapter = new FilterAdapter(this, previewBitmap, new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(ColorFilterOption option) {
                // Choosing a filter resets saturation and the seek bar to 1f, dropping any
                // desaturation preview; rotation and flip are kept.
                saturationSeekBar.setProgress(10);
                saturation = 1f;

                // A null filter from the option means no filter, so editedBitmap becomes
                // originalBitmap itself.
                if (option.createColorFilter() != null) {
                    colorFilter = option.createColorFilter();
                    editedBitmap = BitmapUtils.applyColorFilter(originalBitmap, option.createColorFilter());
                } else {
                    colorFilter = null;
                    editedBitmap = originalBitmap;
                }
                imageView.setImageBitmap(editedBitmap);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
    }

    private void loadImage(Bitmap bitmap) {
        originalBitmap = BitmapUtils.scaleBitmap(bitmap, 2048);
        imageView.setImageBitmap(originalBitmap);
        editedBitmap = originalBitmap;
        // Wiring happens here rather than in onCreate because setupFilters needs originalBitmap,
        // which exists only once Glide delivers the bitmap.
        setupListeners();
        setupFilters();
    }

    private void applyColorFilter() {
        if (colorFilter != null) {
            editedBitmap = BitmapUtils.applyColorFilter(originalBitmap, colorFilter);
        } else {
            editedBitmap = originalBitmap;
        }

        // Saturation is applied only to the displayed bitmap, so editedBitmap stays unsaturated
        // and later saturation changes start from it.
        if (saturation < 1.0f) {
            Bitmap desaturated = BitmapUtils.desaturate(editedBitmap, saturation);
            imageView.setImageBitmap(desaturated);
        } else {
            imageView.setImageBitmap(editedBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        removeAds = getIntent().getBooleanExtra("remove_ads", false);
        if (removeAds) {
            AdBannerHelper.hideBanner(findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(this, findViewById(R.id.banner_container), getString(R.string.banner_edit));
        }

        imageView = findViewById(R.id.image_view);

        String path = getIntent().getStringExtra("path");
        GlideRequest<Bitmap> request = GlideApp.with(this).asBitmap().load(path);
        request.placeholder(R.mipmap.placeholder);

        // A custom target receives the decoded Bitmap so the activity can keep and edit it instead
        // of Glide drawing straight into imageView; onLoadStarted therefore shows the placeholder
        // itself.
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A null bitmap and a failed load end in the same error dialog, and the editing
                // controls stay unwired.
                if (bitmap != null) {
                    loadImage(bitmap);
                } else {
                    DialogHelper.showErrorDialog(EditActivity.this, "image not found");
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                DialogHelper.showErrorDialog(EditActivity.this, "image not found");
            }
        });
    }

    /**
     * Both the back button and the system back key end here: yes goes through the permission check
     * to save, and cancel finishes without saving.
     */
    private void confirmExit() {
        DialogHelper.showExitConfirmation(this, new DialogHelper.ConfirmCallback() {
            @Override
            public void onYes() {
                checkPermissionAndSave();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Only onStopTrackingTouch acts, so the preview updates once when the thumb is released rather
     * than on each progress step.
     */
    private class SaturationSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float progress = seekBar.getProgress();
            saturation = progress / 10f;

            // Always starts from editedBitmap, not the bitmap on screen, so a second adjustment
            // replaces the first rather than compounding it.
            Bitmap desaturated = BitmapUtils.desaturate(editedBitmap, saturation);
            imageView.setImageBitmap(desaturated);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void saveImage() {
        try {
            File imageFile = MediaFileHelper.createImageFile(this);
            Bitmap savedBitmap = editedBitmap;
            if (editedBitmap != null) {
                // Flip, rotation and saturation are baked into a new bitmap here, just before
                // writing. editedBitmap stays as it was, so a save after a failed one bakes them
                // in once only.
                savedBitmap = applyEdits(editedBitmap);
            }

            if (savedBitmap != null && imageFile != null) {
                // try-with-resources closes the stream even when compress or flush throws; the
                // JPEG is written at quality 100.
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }

                // After writing, the file goes to scanMediaFile, the picture screen opens with its
                // absolute path and the remove_ads extra, and this activity finishes.
                MediaFileHelper.scanMediaFile(this, imageFile);
                ActivityLauncher.startPictureActivity(this, imageFile.getAbsolutePath(), getIntent().getBooleanExtra("remove_ads", false));
                Toast.makeText(this, "SAVED", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                DialogHelper.showErrorDialog(this, "Failed to create file");
            }
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(this, e.getMessage());
        }
    }

    private void checkPermissionAndSave() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saves only for request code 1 when the storage permission is first in the result and
        // granted. Any other result, including the empty arrays of an interrupted request, shows a
        // toast and finishes, discarding the edits.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            Toast.makeText(this, "storage permission needed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCrop() {
        // The crop result replaces originalBitmap and the stored filter is reapplied, so cropping
        // takes effect before filtering.
        DialogHelper.showCropDialog(this, originalBitmap, new CropDialog.CropListener() {
            @Override
            public void onCrop(Bitmap croppedImage) {
                originalBitmap = croppedImage;
                applyColorFilter();
            }
        }, removeAds);
    }

    private void openFlip() {
        // Flip values are previewed as X and Y rotations of the ImageView; the bitmap itself is
        // flipped only in applyEdits.
        DialogHelper.showFlipDialog(this, rotation, flipX, flipY, originalBitmap, new FlipDialog.FlipListener() {
            @Override
            public void onFlip(int rFlipX, int rFlipY) {
                flipX = rFlipX;
                flipY = rFlipY;
                imageView.setRotationX(flipX);
                imageView.setRotationY(flipY);
            }
        }, removeAds);
    }


    private void openRotate() {
        DialogHelper.showRotateDialog(this, rotation, flipX, flipY, originalBitmap, new RotateDialog.RotateListener() {
            @Override
            public void onRotate(int rRotation) {
                rotation = rRotation;
                // The view is turned by the negated angle, while applyEdits passes rotation to
                // rotateBitmap unchanged.
                imageView.setRotation(-rotation);
            }
        }, removeAds);
    }

}
