/*
 * Runs a camera screen on the legacy android.hardware.Camera API. It keeps either the front or the
 * back camera open, shows its preview in a container, and takes pictures, timed pictures and
 * videos. The lifecycle drives the camera: onResume checks permissions and opens the selected
 * camera through CameraOpenTask, and the inner CameraPreview surface then applies settings and
 * starts the preview. onPause releases both cameras. The previewReady, countingDown and recording
 * flags gate capture so only one picture or recording runs at a time. A saved color tints an
 * overlay and a full-screen flash view, which the front camera can show at full brightness just
 * before a capture.
 */
package hu.dalnelio.development.camerademo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.ads.BillingManager;
import hu.dalnelio.development.camerademo.adapter.SideMenuAdapter;
import hu.dalnelio.development.camerademo.color.BarsOverlay;
import hu.dalnelio.development.camerademo.color.ColorScale;
import hu.dalnelio.development.camerademo.color.VideoRecorder;
import hu.dalnelio.development.camerademo.dialog.TimerDialog;
import hu.dalnelio.development.camerademo.location.LocationHelper;
import hu.dalnelio.development.camerademo.menu.SettingsPanel;
import hu.dalnelio.development.camerademo.menu2.MenuGroup;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.task.CameraOpenTask;
import hu.dalnelio.development.camerademo.task.SaveImageTask;
import hu.dalnelio.development.camerademo.util.ActivityLauncher;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.BrightnessHelper;
import hu.dalnelio.development.camerademo.util.CameraUtils;
import hu.dalnelio.development.camerademo.util.DialogHelper;
import hu.dalnelio.development.camerademo.util.DisplayUtils;
import hu.dalnelio.development.camerademo.util.FocusHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;
import hu.dalnelio.development.camerademo.util.ViewAnimations;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements RecorderErrorListener so that a VideoRecorder failure ends the recording through the
 * same path as the stop button.
 */
public class MainActivity extends AppCompatActivity implements VideoRecorder.RecorderErrorListener {

    /**
     * Set by the billing check or by an OK result from the info screen, and passed to every
     * activity launched from here, including through ThumbnailClickListener.
     */
    boolean adsRemoved;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to the billing helper before the request codes below are checked.
		if (adHelper != null) {
			adHelper.onActivityResult(requestCode, resultCode, data);
		}

		// Code 3 is the one given when the info screen is launched; an OK result from it marks ads
		// as removed and hides the banner.
		if (requestCode == 3 && (resultCode == RESULT_OK)) {
			adsRemoved = true;
			AdBannerHelper.hideBanner((RelativeLayout) findViewById(R.id.banner_container));
		} else if (requestCode == 4 && (resultCode == RESULT_OK)) {
			// Code 4 comes from the settings screen. Its "menu" extra only sets a request flag,
			// because the menus need an open camera; onOpened acts on the flag after onResume
			// reopens the camera.
			if (null != data) {
				String menuToOpen = data.getStringExtra("menu");
				if (null != menuToOpen) {
					if (menuToOpen.equals("side_menu")) {
						sideMenuRequested = true;
					} else if (menuToOpen.equals("screen_menu")) {
						screenMenuRequested = true;
					}
				}
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adHelper = new BillingManager(this);
        adHelper.setAdsRemovedListener(new BillingManager.AdsRemovedListener() {
            @Override
            public void onAdsRemovedChecked(boolean adsRemoved) {
                // The banner is shown with the main banner id only when the check reports that ads
                // are not removed.
                if (adsRemoved) {
                    MainActivity.this.adsRemoved = true;
                    AdBannerHelper.hideBanner((RelativeLayout) findViewById(R.id.banner_container));
                } else {
                    MainActivity.this.adsRemoved = false;
                    AdBannerHelper.showBanner(MainActivity.this, (RelativeLayout) findViewById(R.id.banner_container), getString(R.string.banner_main));
                }
            }
        });
		timerCounter = (TextView) findViewById(R.id.timer_counter);
		// The countdown label starts fully transparent and is faded in by startCountdown.
		timerCounter.setAlpha(0f);
		previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
		flashScreen = findViewById(R.id.flash_screen);
		flashScreen.setVisibility(View.GONE);
		videoTimer = (TextView) findViewById(R.id.video_timer);
		videoTimer.setVisibility(View.GONE);
		DisplayUtils.keepScreenOn(this);
		DisplayUtils.hideSystemUi(this);
		// Must run after previewContainer is assigned, because bindButtons installs the preview's
		// click and touch listeners.
		bindButtons();
		initSideMenu();
		screenMenu = new SettingsPanel(this);
		thumbnailView = (ImageView) findViewById(R.id.picture_thumbnail);
		thumbnailProgress = (ProgressBar) findViewById(R.id.picture_progress_bar);
		thumbnailView.setVisibility(View.GONE);
		thumbnailProgress.setVisibility(View.GONE);
		// The overlay has to exist before applySavedColor, which sets its color.
		colorOverlay = new BarsOverlay(this, (RelativeLayout) findViewById(R.id.layout), previewContainer);
		// Restores the user's saved screen brightness; showFlashScreen raises it to 1 and
		// restoreBrightness sets it back to this value.
		BrightnessHelper.setScreenBrightness(this, CameraSettings.getInstance(this).getBrightnessValue());
		applySavedColor();

		// Fires on every layout pass, so the overlay follows the preview container whenever it is
		// resized, for example by resizePreview.
		previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (colorOverlay != null) {
					colorOverlay.updatePosition(previewContainer);
				}
			}
		});
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; each pause undoes exactly one resume.
        unregisterReceiver(cameraReceiver);
        LocationHelper.getInstance().stopLocationUpdates();
		// An active recording is stopped and its recorder released before the cameras are freed,
		// since the recorder was started on the active camera.
		if (recording) {
			recording = false;
			VideoRecorder.getInstance(this).stop();
			VideoRecorder.getInstance(this).release();
		}
		// Both camera and preview pairs are released and nulled, so ensureCameraOpen and
		// addPreviewView create fresh ones on the next resume.
		previewReady = false;
		CameraUtils.releaseCamera(frontCamera, frontPreview);
		CameraUtils.releaseCamera(backCamera, backPreview);
		frontCamera = null;
		frontPreview = null;
		backCamera = null;
		backPreview = null;
		dismissProgressDialog();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		// The location helper sees every permission result first, whatever the request code.
		LocationHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSIONS_CAMERA) {
			// A denied camera or storage entry shows a toast and finishes the activity, while a
			// granted one lets the loop continue. Only a loop that ends without returning reaches
			// startCameraIfPermitted, which checks both permissions again. For example, camera
			// granted but storage denied ends at the storage entry with finish().
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults.length > i) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						continue;
					} else {
						Toast.makeText(this, "camera permission needed", Toast.LENGTH_SHORT).show();
						finish();
					}
					return;
				} else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults.length > i) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						continue;
					} else {
						Toast.makeText(this, "storage permission needed", Toast.LENGTH_SHORT).show();
						finish();
					}
					return;
				}
			}
			startCameraIfPermitted();
		} else if (requestCode == REQUEST_CODE_PERMISSIONS_AUDIO) {
			// Audio is needed only for video: a grant enters video mode, and an empty or denied
			// result shows an error and stays in photo mode.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startVideoMode();
			} else {
				DialogHelper.showErrorDialog(this, "audio recording permission is needed");
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
		// Location updates start only when the setting is on, but onPause always stops them.
		if (CameraSettings.getInstance(this).isLocation()) {
			LocationHelper.getInstance().startLocationUpdates(this);
		}
		// This runs before the camera opens, and after onPause both cameras are null. Turning
		// detection on therefore does nothing here, and it starts later from startPreview; turning
		// it off still clears the overlay and the active flag.
		setFaceDetectionEnabled(CameraSettings.getInstance(this).isFaceDetection());
		closeSideMenu();
		// When permissions are missing they are requested here, and the camera is opened from
		// onRequestPermissionsResult instead.
		if (requestPermissionsIfNeeded()) {
			openCameraAsync();
		}
		registerReceiver(cameraReceiver, new IntentFilter("com.miband2.action.CAMERA"));
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// intentionally does not save any state
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			// Both volume keys act as a shutter. The picture fires on key down only, and both down
			// and up are consumed so the system volume never changes.
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_DOWN) {
					takePicture();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					takePicture();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Back first closes a visible screen menu; only when none is shown does it reach
				// the normal back handling.
				if (action == KeyEvent.ACTION_DOWN) {
					if (screenMenu != null && screenMenu.isVisible()) {
						screenMenu.hide();
					} else {
						super.onBackPressed();
					}
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * A single request code covers both the camera and the storage permission.
	 */
	public static final int REQUEST_CODE_PERMISSIONS_CAMERA = 1;
    private static final int REQUEST_CODE_PERMISSIONS_AUDIO = 2;
    private BillingManager adHelper;
    private RelativeLayout sideMenuTitleLayout;
    private ImageView backButton;
	private TextView titleView;
	private RecyclerView colorEffectsRecycler;
	private ImageView colorEffectButton;
	private RelativeLayout colorEffectLayout;
	private ImageView timerButton;
	private ImageView recordButton;
	private ImageView exitVideoButton;
	private ImageView stopButton;
	private ImageView videoButton;
	private ImageView cameraSwitchButton;
	private ImageView captureButton;
	private ImageView galleryButton;
	private ImageView infoButton;
	private ImageView settingsButton;
	ImageView thumbnailView;
    ProgressBar thumbnailProgress;

    private TextView videoTimer;


    /**
     * True from startCountdown until the timer's onFinish; takePicture ignores every call in
     * between.
     */
    private boolean countingDown;
    /**
     * videoMode spans from startVideoMode until the exit or stop button, and recording spans the
     * VideoRecorder run. cameraReceiver reads both to decide between a picture and a recording
     * toggle.
     */
    private boolean videoMode;
    private boolean recording;

    private SideMenuAdapter sideMenuAdapter;

    private BarsOverlay colorOverlay;

    /**
     * The screen starts on the front camera, and switchCamera flips this flag before reopening.
     */
    private boolean useFrontCamera = true;
    private boolean sideMenuOpen;

    private SimpleDateFormat timeFormat;
    private long videoStartTime;
    private SettingsPanel screenMenu;
    /**
     * Set from the settings result and consumed at most once in onOpened.
     */
    private boolean sideMenuRequested;
    private boolean screenMenuRequested;

    /**
     * Guards startFaceDetection against starting detection twice; it is cleared on stop and after
     * each capture.
     */
    private boolean faceDetectionActive;
    /**
     * True only between a successful preview start and the next capture or pause; takePicture
     * refuses to run while it is false.
     */
    private boolean previewReady;

    private TextView timerCounter;


	private View flashScreen;

    private Dialog progressDialog;
	/**
	 * Cameras and previews come in pairs, and releaseCameras keeps only the selected pair open.
	 */
	private Camera frontCamera;
    private Camera backCamera;
    private CameraPreview backPreview;
    private CameraPreview frontPreview;
    private FrameLayout previewContainer;
    /**
     * Created on the first detected face and removed when no face is reported or detection stops.
     */
    private View faceOverlay;

    /**
     * The dialog is created lazily on first use, and any exception thrown by show() is printed and
     * ignored.
     */
    public void showProgressDialog() {
		if (progressDialog == null) {
			createProgressDialog();
		}
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

    @Override
    public void onRecorderError(String message) {
        stopVideoRecording();
        DialogHelper.showErrorDialog(this, message);
    }

    public boolean isFrontCamera() {
		return useFrontCamera;
	}

    public void setBrightness(float brightnessValue) {
		BrightnessHelper.setScreenBrightness(this, brightnessValue);
	}

    public void onColorSelected(int index) {
		applyColor(index);
	}

    /**
     * Acts only on the currently selected camera.
     */
    public void setFaceDetectionEnabled(boolean active) {
		if (active) {
			startFaceDetection(getActiveCamera());
		} else {
			stopFaceDetection(getActiveCamera());
		}
	}

    private void bindButtons() {
		timerButton = (ImageView) findViewById(R.id.timer);
		timerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTimerPicker();
			}
		});
		videoButton = (ImageView) findViewById(R.id.video);
		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkAudioAndStartVideo();
			}
		});
		exitVideoButton = (ImageView) findViewById(R.id.exit_video);
		exitVideoButton.setVisibility(View.GONE);
		exitVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitVideoMode();
			}
		});
		recordButton = (ImageView) findViewById(R.id.record);
		recordButton.setVisibility(View.GONE);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startVideoRecording();
			}
		});
		stopButton = (ImageView) findViewById(R.id.stop);
		stopButton.setVisibility(View.GONE);
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopVideoRecording();
			}
		});
		cameraSwitchButton = (ImageView) findViewById(R.id.camera);
		cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCamera();
			}
		});
		settingsButton = (ImageView) findViewById(R.id.settings);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSideMenu();
				hideScreenMenu();
				// Code 4 ties this launch to the menu-reopening branch in onActivityResult.
				ActivityLauncher.startSettingsActivityForResult(MainActivity.this, 4, adsRemoved);
			}
		});
		captureButton = (ImageView) findViewById(R.id.button_capture);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				takePicture();
			}
		});
		galleryButton = (ImageView) findViewById(R.id.gallery);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openGallery();
			}
		});
		infoButton = (ImageView) findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLauncher.startInfoActivityForResult(MainActivity.this, adsRemoved, 3);
			}
		});
		previewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sideMenuOpen) {
					closeSideMenu();
				}
			}
		});
		previewContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down closes an open side menu; otherwise it focuses at the touch point
				// and opens the screen menu. Returning true consumes the down event.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					if (sideMenuOpen) {
						closeSideMenu();
					} else {
						focusAt(event);
						showScreenMenu();
					}
					return true;
				}
				return false;
			}
		});
	}

    private void showTimerPicker() {
        closeSideMenu();
		DialogHelper.showTimerDialog(this, new TimerDialog.TimerListener() {
			@Override
			public void onTimeSelected(int time) {
				// The chosen delay, in seconds, goes straight to startCountdown.
				startCountdown(time);
			}
		});
    }

    private void initSideMenu() {
        backButton = (ImageView) findViewById(R.id.side_menu_navigate_back);
        backButton.setVisibility(View.GONE);
        sideMenuTitleLayout = (RelativeLayout) findViewById(R.id.side_menu_title_layout);

		colorEffectLayout = (RelativeLayout) findViewById(R.id.color_effect_layout);
		colorEffectsRecycler = (RecyclerView) findViewById(R.id.color_effects_recycler_view);
		colorEffectsRecycler.setLayoutManager(new LinearLayoutManager(this));
		colorEffectButton = (ImageView) findViewById(R.id.color_effect_button);
		titleView = (TextView) findViewById(R.id.side_menu_title);
		titleView.setText(getString(R.string.settings));
		sideMenuTitleLayout.setOnClickListener(null);
		backButton.setVisibility(View.GONE);

		colorEffectButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The side menu toggles on touch-down rather than on click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					toggleSideMenu();
					return true;
				}
				return false;
			}
		});
		// The panel starts slid off-screen to the left by the recycler's declared width. getWidth
		// would still be 0 here, because nothing has been measured during onCreate.
		colorEffectLayout.setX(-colorEffectsRecycler.getLayoutParams().width);
		sideMenuAdapter = new SideMenuAdapter(this);
		colorEffectsRecycler.setAdapter(sideMenuAdapter);
	}

	private void hideScreenMenu() {
		if (screenMenu != null) {
			screenMenu.hide();
		}
	}

    private void showScreenMenu() {
        if (screenMenu != null) {
			// The screen menu receives the current camera, so its controls apply to whichever
			// camera is selected.
			screenMenu.show(this, getActiveCamera(), useFrontCamera);
		}
    }

    public void setOverlayVisible(boolean visible) {
		if (visible) {
			colorOverlay.show();
		} else {
			colorOverlay.hide();
		}
	}

	public void refreshOverlay() {
		colorOverlay.relayout(this);
	}

    public void moveFaceOverlay(Rect rect) {
        int containerWidth = previewContainer.getWidth();
        int containerHeight = previewContainer.getHeight();

		Rect scaled = new Rect();
		// Face coordinates run from -1000 to 1000 on each axis, so adding 1000 and multiplying by
		// size/2000 maps them to pixels. The face's top/bottom axis is scaled by the container
		// width and its left/right axis by the height. In a 1080 by 1920 container, top -200 and
		// bottom 200 become 432 and 648.
		scaled.bottom = (int) ((rect.bottom + 1000) * (containerWidth / 2000f));
		scaled.left = (int) ((rect.left + 1000) * (containerHeight / 2000f));
		scaled.top = (int) ((rect.top + 1000) * (containerWidth / 2000f));
		scaled.right = (int) ((rect.right + 1000) * (containerHeight / 2000f));

		if (faceOverlay == null) {
			createFaceOverlay();
		}
		// Width comes from the top/bottom span and height from the left/right span, so in the
		// example the overlay is 648 - 432 = 216 pixels wide.
		int width = scaled.bottom - scaled.top;
		int height = scaled.right - scaled.left;
		faceOverlay.getLayoutParams().width = width;
		faceOverlay.getLayoutParams().height = height;
		faceOverlay.requestLayout();
		// X is mirrored from the right edge for both cameras (1080 - 648 = 432 in the example). Y
		// is mirrored from the bottom only for the front camera.
		if (useFrontCamera) {
			faceOverlay.setX(containerWidth - scaled.bottom);
			faceOverlay.setY(containerHeight - scaled.right);
		} else {
			faceOverlay.setX(containerWidth - scaled.bottom);
			faceOverlay.setY(scaled.left);
		}
	}

    /**
     * Preview surface for one camera, driven by its surface callbacks. surfaceCreated attaches the
     * camera, applies settings and sizes the container, and surfaceChanged then starts the preview
     * asynchronously. surfaceDestroyed only logs; the activity releases the cameras.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private Camera camera;
		private SurfaceHolder holder;

		public CameraPreview(Context context, Camera camera) {
			super(context);
			// A null camera toasts and finishes the activity, but construction still continues and
			// stores the null.
			if (camera == null) {
				showErrorAndFinish("error creating camera preview");
			}
            long time = System.currentTimeMillis();
			this.camera = camera;
			holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            Log.d("TIME***", "CameraPreview constructor: " + (System.currentTimeMillis() - time));

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.d("CAMERA ****", "surfaceChanged");
            long time = System.currentTimeMillis();
			startPreview(camera);
            Log.d("TIME***", "- startPreview: " + (System.currentTimeMillis() - time));
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            long total = System.currentTimeMillis();
            holder = surfaceHolder;
			Log.d("CAMERA ****", "surfaceCreated");
			try {
                long time = System.currentTimeMillis();
				// Failures from setPreviewDisplay are only logged, and setup goes on.
				camera.setPreviewDisplay(holder);
                Log.d("TIME***", "- setPreviewDisplay: " + (System.currentTimeMillis() - time));
            } catch (IOException e) {
				Log.d("CAMERA ****", "Error setting camera preview: " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
                long time = System.currentTimeMillis();
				// A settings failure finishes the activity, but the method still goes on to
				// resizePreview.
				CameraUtils.applySettings(MainActivity.this, camera, useFrontCamera);
                Log.d("TIME***", "- initital settings: " + (System.currentTimeMillis() - time));
            } catch (RuntimeException e) {
				showErrorAndFinish("initial settings failed");
			}

            long time2 = System.currentTimeMillis();
            resizePreview(camera);
            Log.d("TIME***", "- resizeCameraPreviewFragment: " + (System.currentTimeMillis() - time2));
			Log.d("TIME***", "SURFACE CREATION: " + (System.currentTimeMillis() - total));
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d("CAMERA ****", "surfaceDestroyed");
        }
    }

    public void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void openGallery() {
        ActivityLauncher.startGalleryActivity(this, adsRemoved);
    }

    /**
     * External trigger registered in onResume for a fixed broadcast action. In video mode it
     * toggles recording, otherwise it takes a picture, under the same guards as the on-screen
     * buttons.
     */
    private final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (videoMode) {
                if (recording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
            } else {
                takePicture();
            }
        }
    };

    private void toggleSideMenu() {
        if (sideMenuOpen) {
            closeSideMenu();
        } else {
            openSideMenu();
        }
    }

    private void openSideMenu() {
		// Opening always resets the menu to its root page and reloads the items for the current
		// camera before sliding the panel in.
		if (!sideMenuOpen) {
			titleView.setText(getString(R.string.settings));
			sideMenuTitleLayout.setOnClickListener(null);
			backButton.setVisibility(View.GONE);
			sideMenuAdapter.reload(MainActivity.this, useFrontCamera);
			ViewAnimations.animateTranslationX(colorEffectLayout, 0);
			colorEffectButton.setImageResource(R.drawable.ic_nav_left);
			sideMenuOpen = true;
		}
	}

    public void showMenuPage(final MenuGroup group) {
        // Shows one page of the nested menu. A sub-page gets a visible back arrow and makes the
        // whole title bar go to its parent page, so deep pages unwind one level per tap; the root
        // page clears both.
        titleView.setText(group.getTitle());
        if (group.getParent() != null) {
            backButton.setVisibility(View.VISIBLE);
            sideMenuTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuPage(group.getParent());
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
            sideMenuTitleLayout.setOnClickListener(null);
        }
        sideMenuAdapter.setItems(group.getChildren());
    }

    private void startCameraIfPermitted() {
        // Rechecks both permissions, because the result loop can end normally without having seen
        // an entry for each.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			openCameraAsync();
		}
    }

    private boolean requestPermissionsIfNeeded() {
    	// Returns true when camera and storage are both granted. Otherwise it asks only for the
    	// missing ones under REQUEST_CODE_PERMISSIONS_CAMERA and returns false, leaving the camera
    	// to be opened from onRequestPermissionsResult.
    	List<String> permissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (permissions.isEmpty()) {
			return true;
		} else {
			String[] perms = new String[permissions.size()];
			permissions.toArray(perms);
			ActivityCompat.requestPermissions(MainActivity.this, perms, REQUEST_CODE_PERMISSIONS_CAMERA);
			return false;
		}
	}

    public Camera getActiveCamera() {
		return useFrontCamera ? frontCamera : backCamera;
	}

    private boolean ensureCameraOpen() {
		// Opens only the selected camera, and only if it is not open yet; an already open camera
		// is kept. Returns false when CameraUtils.openCamera yields null.
		if (useFrontCamera) {
			if (frontCamera == null) {
				frontCamera = CameraUtils.openCamera(MainActivity.this, true);
				if (frontCamera == null) {
					return false;
				}
			}
		} else {
			if (backCamera == null) {
				backCamera = CameraUtils.openCamera(MainActivity.this, false);
				if (backCamera == null) {
					return false;
				}
			}
		}
		return true;
	}

    private void addPreviewView() {
		// An existing preview for the selected camera is left as it is. A new one replaces every
		// child of the container, face overlay included, and its surface callbacks then start the
		// preview.
		if (useFrontCamera) {
			if (frontPreview != null) {
                return;
            }
            frontPreview = new CameraPreview(MainActivity.this, frontCamera);
            previewContainer.removeAllViews();
            previewContainer.addView(frontPreview);
        } else {
            if (backPreview != null) {
                return;
            }
            backPreview = new CameraPreview(MainActivity.this, backCamera);
            previewContainer.removeAllViews();
            previewContainer.addView(backPreview);
        }
    }

    private void startVideoMode() {
        videoMode = true;
        ViewAnimations.fadeOut(timerButton);
        ViewAnimations.fadeOut(captureButton);
		ViewAnimations.fadeOut(videoButton);
        closeSideMenu();
        // The record and exit buttons fade in 300 ms after the photo buttons start fading out.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showVideoExitButtons();
			}
		}, 300);
    }

    private void checkAudioAndStartVideo() {
    	// Without audio permission the request goes out under REQUEST_CODE_PERMISSIONS_AUDIO, and
    	// video mode is entered from onRequestPermissionsResult.
    	if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PERMISSIONS_AUDIO);
		} else {
			startVideoMode();
		}
	}

    private void createProgressDialog() {
		progressDialog = new Dialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.dialog_progress);
		// The dialog cannot be cancelled by the user; only onOpened, onOpenFailed and onPause
		// dismiss it.
		progressDialog.setCancelable(false);

		ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
		Drawable progressDrawable = progressBar.getIndeterminateDrawable();
		if (progressDrawable != null) {
			progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		if (progressDialog.getWindow() != null) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

    private void createFaceOverlay() {
		faceOverlay = new View(this);
		// Starts at zero size until moveFaceOverlay gives it the face's dimensions.
		faceOverlay.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			faceOverlay.setBackground(ContextCompat.getDrawable(this, R.drawable.face_detector));
		} else {
			faceOverlay.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.face_detector));
		}
		previewContainer.addView(faceOverlay);
	}

    private void applySavedColor() {
        // Reads the saved color index; applyColor below also stores a new index, while this method
        // only applies the stored one.
        int index = CameraSettings.getInstance(this).getColor();
        int color = ColorScale.getInstance(this).getColor(index);
        colorOverlay.setColor(color);
        flashScreen.setBackgroundColor(color);
    }

    private void applyColor(int index) {
		int color = ColorScale.getInstance(this).getColor(index);
		colorOverlay.setColor(color);
		flashScreen.setBackgroundColor(color);
		CameraSettings.getInstance(this).setColor(index);
	}

    private void startPreview(final Camera camera) {
        // Starts the preview off the UI thread. previewReady is cleared beforehand and set only on
        // success, so takePicture is refused until the preview runs. A RuntimeException finishes
        // the activity, and face detection is started from the background thread when the setting
        // is on.
        if (camera != null) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    previewReady = false;
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        camera.startPreview();
						if (CameraSettings.getInstance(MainActivity.this).isFaceDetection()) {
							startFaceDetection(camera);
						}
						return true;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        previewReady = true;
                    } else {
                        showErrorAndFinish("starting preview failed");
                    }
                }
            }.execute();
        }
    }

    private void openCameraAsync() {
		new CameraOpenTask(new CameraOpenTask.CameraOpenListener() {
			@Override
			public void onOpenStarted() {
				showProgressDialog();
				// Detection is stopped on the camera that is not selected, which after
				// switchCamera is the one just left, because useFrontCamera is flipped before this
				// call.
				stopFaceDetection(useFrontCamera ? backCamera : frontCamera);
			}

			@Override
			public boolean openCamera() {
				// Releases the unselected camera first and then opens the selected one, so at most
				// one camera stays open.
				releaseCameras();
				return ensureCameraOpen();
			}

			@Override
			public void onOpened() {
				dismissProgressDialog();
				addPreviewView();
				// A menu requested through the settings result opens once the camera is back. The
				// screen menu wins if both flags are set, and the flags are cleared so this
				// happens only once.
				if (screenMenuRequested) {
					showScreenMenu();
					screenMenuRequested = false;
				} else if (sideMenuRequested) {
					openSideMenu();
					sideMenuRequested = false;
				}
			}

			@Override
			public void onOpenFailed(String error) {
				dismissProgressDialog();
				showErrorAndFinish("Failed to open camera");
			}
		}).execute();
	}

    private void switchCamera() {
		closeSideMenu();
		hideScreenMenu();
		// The selection flips before reopening. The color overlay shows for the front camera only
		// when the brightness setting is on, and it is always hidden for the back camera.
		useFrontCamera = !useFrontCamera;
        if (useFrontCamera) {
			cameraSwitchButton.setImageResource(R.drawable.ic_camera_front);
			if (CameraSettings.getInstance(this).isBrightness()) {
				colorOverlay.show();
			}
		} else {
			colorOverlay.hide();
			cameraSwitchButton.setImageResource(R.drawable.ic_camera_rear);
		}
		openCameraAsync();
    }

    private void releaseCameras() {
		// Frees only the camera and preview that are not selected.
		if (useFrontCamera) {
			CameraUtils.releaseCamera(backCamera, backPreview);
			backCamera = null;
			backPreview = null;
		} else {
			CameraUtils.releaseCamera(frontCamera, frontPreview);
			frontCamera = null;
			frontPreview = null;
		}
	}

    private void startFaceDetection(Camera camera) {
		// Starts only with a non-null camera, detection not marked active, and CameraUtils
		// reporting support. The listener goes on the selected camera, and an exception leaves
		// faceDetectionActive false.
		if (camera != null && !faceDetectionActive && CameraUtils.hasFaceDetection(camera)) {
			try {
				setFaceDetectionListener(getActiveCamera());
				camera.startFaceDetection();
				faceDetectionActive = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    private void stopFaceDetection(Camera camera) {
		// Clears the listener and stops detection, ignoring exceptions. Any overlay is removed
		// through the container's message queue rather than immediately, and the active flag is
		// cleared even for a null camera.
		if (camera != null) {
			try {
				camera.setFaceDetectionListener(null);
				camera.stopFaceDetection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (faceOverlay != null) {
			previewContainer.post(new Runnable() {
				@Override
				public void run() {
					previewContainer.removeView(faceOverlay);
					faceOverlay = null;
				}
			});
		}
		faceDetectionActive = false;
	}

    private void setFaceDetectionListener(Camera camera) {
		// The listener is installed only while the face setting is on, and it tracks only the
		// first face reported.
		if (camera != null && CameraSettings.getInstance(this).isFaceDetection()) {
			camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
				@Override
				public void onFaceDetection(Camera.Face[] faces, Camera camera) {
					if (faces != null && faces.length > 0) {
						moveFaceOverlay(faces[0].rect);
					} else {
						removeFaceOverlay();
					}
				}
			});
		}
	}

    public void removeFaceOverlay() {
		if (faceOverlay != null) {
			previewContainer.removeView(faceOverlay);
			faceOverlay = null;
		}
	}

    private void resizePreview(Camera camera) {
		// Sizes the container from the camera's preview size with width and height swapped; for
		// example, a 1920x1080 preview gives a container 1080 wide and 1920 tall. It only edits
		// the existing layout params and does nothing when no size is returned.
		Camera.Size previewSize = CameraUtils.getPreviewSize(camera);
		if (previewSize != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
			lp.width = previewSize.height;
			lp.height = previewSize.width;
		}
	}

    private void showFlashScreen() {
		// Full brightness with the colored view covering the screen lights the subject for a
		// front-camera picture.
		BrightnessHelper.setScreenBrightness(this, 1f);
        flashScreen.setVisibility(View.VISIBLE);
    }

	public void setPreviewSize(int width, int height) {
		// Width and height are swapped only in portrait; in landscape the current params are
		// simply reapplied.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = height;
			lp.height = width;
		}
		previewContainer.setLayoutParams(lp);
	}

    private void takePicture() {
		// Ignored while a countdown or a recording runs. Otherwise it refuses with a toast when
		// the preview is not ready or the selected camera is null.
		if (countingDown || recording) {
			return;
		}
        String error = null;
		if (!previewReady) {
			error = "error taking picture - camera not ready";
		} else if (useFrontCamera && frontCamera == null) {
			error = "error taking picture - front camera is null";
		} else if (!useFrontCamera && backCamera == null) {
			error = "error taking picture - back camera is null";
		} else {
			if (useFrontCamera && CameraSettings.getInstance(this).isFlash()) {
				// Clearing previewReady at once makes further presses refuse while the flash
				// screen is up.
				previewReady = false;
				takePictureAfterFlashScreen();
			} else {
				takePictureWith(getActiveCamera());
			}
			return;
		}
		Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    private void takePictureAfterFlashScreen() {
        // The capture is scheduled from the first layout pass after the flash view becomes
        // visible, then delayed by 1000 ms. The listener removes itself, so only one capture is
        // scheduled, and it must be registered before showFlashScreen triggers that layout.
        flashScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						takePictureWith(getActiveCamera());
					}
				}, 1000);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					flashScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					flashScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
        showFlashScreen();
    }

    private void takePictureWith(Camera camera) {
        // Stays false while the capture runs, so a second capture cannot start.
        previewReady = false;
        try {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					try {
						// The preview stops after a capture and is restarted here.
						// faceDetectionActive is reset first so startFaceDetection passes its
						// guard. Even when the restart fails, previewReady returns to true and the
						// data is saved.
						camera.startPreview();
						faceDetectionActive = false;
						if (CameraSettings.getInstance(MainActivity.this).isFaceDetection()) {
							startFaceDetection(camera);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
						DialogHelper.showErrorDialog(MainActivity.this, "Failed to start preview");
					}
					previewReady = true;
					savePicture(data);
				}
			});
        } catch (RuntimeException e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(this, "Failed to take picture");
            // With the flash setting on, a failed capture still undoes the flash screen's
            // brightness.
            if (CameraSettings.getInstance(this).isFlash()) {
                restoreBrightness();
            }
        }
    }

    private void savePicture(byte[] data) {
        // Brightness and the flash view are restored first, on every path. Null data, or a null
        // file from MediaFileHelper.createImageFile, ends here silently; otherwise SaveImageTask
        // writes the bytes and reports to a PictureSaveListener for this file.
        restoreBrightness();
        if (data != null) {
            File imageFile = MediaFileHelper.createImageFile(this);
            if (imageFile != null) {
                new SaveImageTask(useFrontCamera, imageFile, data, new PictureSaveListener(this, imageFile)).execute();
            }
        }
    }

    private void restoreBrightness() {
		BrightnessHelper.setScreenBrightness(this, CameraSettings.getInstance(this).getBrightnessValue());
		flashScreen.setVisibility(View.GONE);
    }

    private void startCountdown(int time) {
        // Hides the controls and shows the starting number, then after a 1300 ms pause runs a
        // CountDownTimer that ticks every second.
        countingDown = true;
        hideCaptureButtons();
        thumbnailView.setVisibility(View.GONE);
		thumbnailProgress.setVisibility(View.GONE);
        colorEffectButton.setVisibility(View.GONE);
        ViewAnimations.fadeIn(timerCounter);
        timerCounter.setText("" + time);
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                new CountDownTimer(time * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so 2999 ms left shows 2.
						timerCounter.setText("" + (millisUntilFinished/1000));
					}

					@Override
					public void onFinish() {
						// countingDown must be cleared before takePicture, which returns early
						// while it is set.
						countingDown = false;
						takePicture();
                        timerCounter.setText("0");
                        ViewAnimations.fadeOut(timerCounter);
                        showCaptureButtons();
                        colorEffectButton.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        }, 1300);
	}

    private void showCaptureButtons() {
        ViewAnimations.fadeIn(cameraSwitchButton);
        ViewAnimations.fadeIn(settingsButton);
        ViewAnimations.fadeIn(galleryButton);
		ViewAnimations.fadeIn(infoButton);
        ViewAnimations.fadeIn(timerButton);
        ViewAnimations.fadeIn(captureButton);
        ViewAnimations.fadeIn(videoButton);
        ViewAnimations.fadeIn(colorEffectButton);
    }

    private void hideCaptureButtons() {
        ViewAnimations.fadeOut(cameraSwitchButton);
        ViewAnimations.fadeOut(settingsButton);
        ViewAnimations.fadeOut(galleryButton);
		ViewAnimations.fadeOut(infoButton);
        ViewAnimations.fadeOut(timerButton);
        ViewAnimations.fadeOut(captureButton);
        ViewAnimations.fadeOut(videoButton);
        ViewAnimations.fadeOut(colorEffectButton);
        // The side menu is closed before its button disappears, so it does not stay open with no
        // way to toggle it.
        closeSideMenu();
        colorEffectButton.setVisibility(View.GONE);
    }

    private void startVideoRecording() {
        recording = true;
		hideCaptureButtons();
		thumbnailView.setVisibility(View.GONE);
		thumbnailProgress.setVisibility(View.GONE);
        hideVideoButtons();
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showStopButton();
			}
		}, 300);
		// The recorder runs on the selected camera, and any error comes back through
		// onRecorderError.
		VideoRecorder.getInstance(this).start(this, getActiveCamera(), useFrontCamera);
		videoStartTime = System.currentTimeMillis();
		// Elapsed milliseconds are formatted as a Date in UTC, so no time zone offset is added;
		// 65000 ms reads 01:05. The pattern has no hour field, so after an hour the display wraps
		// to 00:00.
		timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		videoTimer.setText("00:00");
		ViewAnimations.fadeIn(videoTimer);
		updateVideoTimer();
    }

    private void updateVideoTimer() {
        // Reschedules itself once a second, and the chain ends on the first tick after recording
        // turns false.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recording) {
					videoTimer.setText(timeFormat.format(new Date(System.currentTimeMillis() - videoStartTime)));
					updateVideoTimer();
				}
			}
		}, 1000);
    }

    private void stopVideoRecording() {
        recording = false;
		videoMode = false;
		ViewAnimations.fadeOut(videoTimer);
		// The output file is read before release. When it is non-null, the gallery video screen
		// opens on its path.
		VideoRecorder.getInstance(this).stop();
		File videoFile = VideoRecorder.getInstance(this).getOutputFile();
        if (videoFile != null) {
            ActivityLauncher.startGalleryVideoActivity(this, videoFile.getAbsolutePath(), adsRemoved);
        }
		VideoRecorder.getInstance(this).release();
		hideStopButton();
        showCaptureButtons();
    }

    private void exitVideoMode() {
        videoMode = false;
        hideVideoButtons();
        // Recording is cleared together with the capture buttons returning, 300 ms after the video
        // buttons start fading.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showCaptureButtons();
				recording = false;
			}
		}, 300);
    }

    private void hideVideoButtons() {
        ViewAnimations.fadeOut(recordButton);
        ViewAnimations.fadeOut(exitVideoButton);
    }

    private void showVideoExitButtons() {
        ViewAnimations.fadeIn(recordButton);
        ViewAnimations.fadeIn(exitVideoButton);
    }

    private void showStopButton() {
        ViewAnimations.fadeIn(stopButton);
    }

    private void hideStopButton() {
        ViewAnimations.fadeOut(stopButton);
    }

    private void closeSideMenu() {
		if (sideMenuOpen) {
			// Slides the panel out by the recycler's measured width, which is known by the time
			// the menu has been opened.
			ViewAnimations.animateTranslationX(colorEffectLayout, -colorEffectsRecycler.getWidth());
			colorEffectButton.setImageResource(R.drawable.ic_nav_right);
			sideMenuOpen = false;
		}
	}

    private void focusAt(MotionEvent event) {
        // Focus is attempted only when the selected camera supports autofocus; the callback is
        // empty.
        if (CameraUtils.isAutoFocus(getActiveCamera())) {
			FocusHelper.focusAt(getActiveCamera(), event, previewContainer, new FocusHelper.FocusCallback() {
            });
        }
    }
}
