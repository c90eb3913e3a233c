/*
 * Drives the on-screen camera settings panel: the constructor looks up its views and wires the
 * brightness, colour and zoom-touch handlers once, and show refills everything from the given
 * camera and from CameraSettings each time the panel opens. Auto-focus label, colour list,
 * brightness, exposure and zoom are refreshed in that order. Brightness and colour changes go to
 * CameraSettings and MainActivity, exposure is saved per camera and applied in the background, and
 * zoom is applied straight to the camera. A three-second countdown started by show hides the panel
 * unless the user is holding the zoom bar.
 */
package hu.dalnelio.development.camerademo.menu;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.adapter.ColorAdapter;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.CameraUtils;

public class SettingsPanel {

  private LinearLayout settingsLayout;

  private TextView autoFocusText;

  private TextView colorText;

  private RecyclerView colorRecycler;

  private TextView brightnessLevel;

  private SeekBar brightnessSeekBar;

  private TextView exposureLevel;

  private SeekBar exposureSeekBar;

  private TextView zoomLevel;

  private SeekBar zoomSeekBar;

  /**
   * Runs for 3000 ms; only onFinish acts, hiding the panel, so the tick interval has no effect.
   */
  private CountDownTimer hideTimer;

  private ColorAdapter colorAdapter;

  private boolean visible;

  public SettingsPanel(final Activity activity) {
    settingsLayout = (LinearLayout) activity.findViewById(R.id.screen_settings_layout);
    autoFocusText = (TextView) activity.findViewById(R.id.auto_focus);
    colorText = (TextView) activity.findViewById(R.id.color_text_view);
    colorRecycler = (RecyclerView) activity.findViewById(R.id.color_recycler_view);
    brightnessLevel = (TextView) activity.findViewById(R.id.brightness_level);
    brightnessSeekBar = (SeekBar) activity.findViewById(R.id.brightness_seekbar);
    exposureLevel = (TextView) activity.findViewById(R.id.exposure_level);
    exposureSeekBar = (SeekBar) activity.findViewById(R.id.exposure_seekbar);
    zoomSeekBar = (SeekBar) activity.findViewById(R.id.zoom_seekbar);
    zoomLevel = (TextView) activity.findViewById(R.id.zoom_level);

    hideTimer = new CountDownTimer(3000, 100) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        hide();
      }
    };

    zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Pressing the zoom bar stops the countdown and releasing it restarts the full three
        // seconds, so the panel stays open while zooming; returning false lets the seek bar still
        // handle the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          hideTimer.cancel();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          hideTimer.start();
        }
        return false;
      }
    });

    // setup color recycler
    colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    // Colour taps are forwarded by position to MainActivity, so the activity passed in must be a
    // MainActivity.
    colorAdapter = new ColorAdapter(activity, new ColorAdapter.OnColorSelectedListener() {
      @Override
      public void onColorSelected(int position) {
        ((MainActivity) activity).onColorSelected(position);
      }
    });
    colorRecycler.setAdapter(colorAdapter);

    brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress runs 0 to 10 and is shown as a percentage, so progress 7 reads 70% and is
        // stored as 0.7f; the value is saved and applied on every change, including changes made
        // programmatically by updateBrightness.
        brightnessLevel.setText(activity.getString(R.string.brightness_lbl) + " " + i * 10 + "%");

        float currentBrightness = i / 10f;
        CameraSettings.getInstance(activity).setBrightnessValue(currentBrightness);
        ((MainActivity) activity).setBrightness(currentBrightness);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  private void updateAutoFocusLabel(final Camera camera) {
    if (CameraUtils.isAutoFocus(camera)) {
      autoFocusText.setText("Auto focus is ON");
    } else {
      autoFocusText.setText("Auto focus is OFF");
    }
  }

  /**
   * Converts the stored 0 to 1 brightness back to the bar's 0 to 10 scale, so 0.5 becomes progress
   * 5 and a 50% label; the cast truncates, so 0.35 becomes 3.
   */
  private void updateBrightness(Context context) {
    float brightness = CameraSettings.getInstance(context).getBrightnessValue();
    brightnessLevel.setText(context.getString(R.string.brightness_lbl) + " " + (int) (brightness * 100) + "%");
    brightnessSeekBar.setMax(10);
    brightnessSeekBar.setProgress((int) (brightness * 10));
  }

  private void updateColorVisibility(Context context, boolean isFrontCamera) {
    // The colour choices appear only for the front camera, with the stored colour index marked as
    // selected.
    if (isFrontCamera) {
      colorText.setVisibility(View.VISIBLE);
      colorRecycler.setVisibility(View.VISIBLE);
      int selectedColor = CameraSettings.getInstance(context).getColor();
      colorAdapter.setSelectedPosition(selectedColor);
    } else {
      colorText.setVisibility(View.GONE);
      colorRecycler.setVisibility(View.GONE);
    }
  }

  /**
   * Maps the camera's exposure range onto a seek bar that starts at zero: with a range of -12 to
   * 12 the bar's max is 24, a current compensation of 0 sits at progress 12, and progress 18 means
   * +6. A camera with no parameters, or with a range of 0 to 0, gets the exposure controls hidden.
   */
  private void setupExposure(final MainActivity activity, final Camera camera, final boolean isFrontCamera) {
    final Camera.Parameters parameters = CameraUtils.getParameters(camera);
    if (parameters != null) {
      final int maxExposureCompensation = parameters.getMaxExposureCompensation();
      final int minExposure = parameters.getMinExposureCompensation();
      if (maxExposureCompensation != 0 || minExposure != 0) {
        exposureLevel.setVisibility(View.VISIBLE);
        exposureSeekBar.setVisibility(View.VISIBLE);
        exposureSeekBar.setMax(maxExposureCompensation + Math.abs(minExposure));

        int exposureCompensation = parameters.getExposureCompensation();
        exposureSeekBar.setProgress(Math.abs(minExposure) + exposureCompensation);

        exposureLevel.setText(activity.getString(R.string.exposure_lbl) + " " + exposureCompensation);
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only the label follows the drag; the value is saved and applied when the user
            // releases the bar.
            int exposure = minExposure + seekBar.getProgress();
            exposureLevel.setText(activity.getString(R.string.exposure_lbl) + " " + exposure);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            final int exposure = minExposure + seekBar.getProgress();
            // Stored separately for the front and back cameras so each keeps its own setting.
            if (isFrontCamera) CameraSettings.getInstance(activity).setFrontCameraExposure(exposure);
            else CameraSettings.getInstance(activity).setBackCameraExposure(exposure);
            // The parameter is set off the UI thread, with a progress dialog shown before the work
            // and dismissed after it.
            new AsyncTask<Void, Void, Boolean>() {
              @Override
              protected Boolean doInBackground(Void... voids) {
                CameraUtils.setExposureCompensationSafely(camera, exposure);
                return null;
              }

              @Override
              protected void onPostExecute(Boolean aVoid) {
                super.onPostExecute(aVoid);
                if (activity != null) {
                  activity.dismissProgressDialog();
                }
              }

              @Override
              protected void onPreExecute() {
                super.onPreExecute();
                activity.showProgressDialog();
              }
            }.execute();

          }
        });
        return;
      }
    }

    exposureLevel.setVisibility(View.GONE);
    exposureSeekBar.setVisibility(View.GONE);
  }

  private void setupZoom(final Camera camera) {
    // Both zoom controls start hidden and are shown only when the camera reports zoom or smooth
    // zoom support, so a null camera or missing parameters leaves them hidden.
    zoomSeekBar.setVisibility(View.GONE);
    zoomLevel.setVisibility(View.GONE);
    if (camera != null) {
      final Camera.Parameters parameters = CameraUtils.getParameters(camera);
      if (parameters != null) {
        if (parameters.isZoomSupported() || parameters.isSmoothZoomSupported()) {
          zoomSeekBar.setVisibility(View.VISIBLE);
          zoomLevel.setText("Zoom: " + parameters.getZoom());
          zoomLevel.setVisibility(View.VISIBLE);

          // Bar positions are the camera's zoom indexes from 0 to getMaxZoom, so progress is
          // passed to the camera unchanged.
          zoomSeekBar.setMax(parameters.getMaxZoom());
          zoomSeekBar.setProgress(parameters.getZoom());
          zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // Smooth zoom is preferred when available. Otherwise the camera's current parameters
              // are read, changed and pushed back, so other settings made since show are kept.
              if (parameters.isSmoothZoomSupported()) {
                try {
                  camera.startSmoothZoom(progress);
                } catch (RuntimeException ex) {
                  ex.printStackTrace();
                  return;
                }
              } else if (parameters.isZoomSupported()) {
                try {
                  Camera.Parameters current = camera.getParameters();
                  current.setZoom(progress);
                  camera.setParameters(current);
                } catch (RuntimeException ex) {
                  ex.printStackTrace();
                  return;
                }
              }
              // The label updates only when the camera took the change; a rejected one is printed.
              zoomLevel.setText("Zoom: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
          });
        }
      }
    }
  }

  /**
   * Also stops the countdown so a pending timer can't fire after the panel is hidden by other
   * means; does nothing if the layout view wasn't found.
   */
  public void hide() {
    if (settingsLayout != null) {
      settingsLayout.setVisibility(View.GONE);
      hideTimer.cancel();
      visible = false;
    }
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Starts the countdown before refreshing the controls; visible becomes true only when the layout
   * view exists.
   */
  public void show(MainActivity mainActivity, Camera camera, boolean isFrontCamera) {
    if (settingsLayout != null) {
      settingsLayout.setVisibility(View.VISIBLE);
      hideTimer.start();
      updateAutoFocusLabel(camera);
      updateColorVisibility(mainActivity, isFrontCamera);
      updateBrightness(mainActivity);
      setupExposure(mainActivity, camera, isFrontCamera);
      setupZoom(camera);
      visible = true;
    }
  }
}
