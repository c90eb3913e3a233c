/*
 * Shows and edits the CameraSettings values that the camera screen has no control for, with a
 * banner unless the remove_ads extra is true. The check boxes write to CameraSettings at once,
 * except that ticking location without permission only asks for it; onRequestPermissionsResult
 * then stores true or unticks the box. The folder row opens the folder picker and onActivityResult
 * refreshes the shown path for request code 5. The two menu rows finish with RESULT_OK and a
 * "menu" extra naming the menu the caller should open.
 */
package hu.dalnelio.development.camerademo.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.location.LocationHelper;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.ActivityLauncher;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

/**
 * The settings that no other screen changes: location tagging, face detection and the picture
 * folder, plus two rows that return to the camera screen with one of its menus open.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * A field so onRequestPermissionsResult can untick it after a refusal.
     */
    private CheckBox locationCheckBox;
    /**
     * A field so onActivityResult can show the newly chosen folder.
     */
    private TextView pictureFolderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        boolean removeAds = getIntent().getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_settings));
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Final so the listeners below can write to the same settings object.
        final CameraSettings settings = CameraSettings.getInstance(this);
        locationCheckBox = (CheckBox) findViewById(R.id.location_checkbox);
        // Set before the listener is attached, so the initial state is not written back to the
        // settings.
        locationCheckBox.setChecked(settings.isLocation());
        locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on without the permission waits for the permission result.
                if (isChecked && !LocationHelper.getInstance().hasPermission(SettingsActivity.this)) {
                    LocationHelper.getInstance().requestPermission(SettingsActivity.this);
                } else {
                    // Unticking never needs permission and is stored at once.
                    settings.setLocation(isChecked);
                }
            }
        });

        CheckBox faceDetectionCheckBox = (CheckBox) findViewById(R.id.face_detection_checkbox);
        // Set before the listener, like the location box, so loading the value does not store it
        // again.
        faceDetectionCheckBox.setChecked(settings.isFaceDetection());
        faceDetectionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setFaceDetection(isChecked);
            }
        });

        pictureFolderText = (TextView) findViewById(R.id.picture_folder);
        // Shows the folder MediaFileHelper currently resolves, the same value onActivityResult
        // re-reads.
        pictureFolderText.setText(MediaFileHelper.getStorageDir(this).getPath());
        pictureFolderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startFolderPicker(SettingsActivity.this);
            }
        });

        findViewById(R.id.side_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnWithMenu("side_menu");
            }
        });
        findViewById(R.id.screen_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnWithMenu("screen_menu");
            }
        });
    }

    private void returnWithMenu(String menu) {
        // For example the side menu row returns the extra menu = "side_menu".
        setResult(RESULT_OK, new Intent().putExtra("menu", menu));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder picker has already stored the chosen folder.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            pictureFolderText.setText(MediaFileHelper.getStorageDir(this).getPath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4 is the request code LocationHelper.requestPermission uses. A refusal leaves it off.
        if (requestCode == 4) {
            // An empty result array, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The box is already ticked, so only the stored value changes.
                CameraSettings.getInstance(this).setLocation(true);
            } else {
                // This fires the check box listener with false, which stores setLocation(false).
                locationCheckBox.setChecked(false);
            }
        }
    }
}
