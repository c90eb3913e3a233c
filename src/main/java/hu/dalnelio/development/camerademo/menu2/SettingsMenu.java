/*
 * createMenu puts the frame-size and screen-flash rows before the camera rows; createBasicMenu
 * adds only the camera rows. Both return null for a null activity. Three builders make the rows:
 * choiceItem for strings, sizeItem for Camera.Size and fpsRangeItem for int[2] ranges. Each row
 * rebuilds its submenu page every time it is chosen and hands it to the activity. A picked entry
 * first calls a listener that stores and applies the value, then rewrites the row's summary, which
 * the next open uses to place the check mark.
 */
package hu.dalnelio.development.camerademo.menu2;

import android.hardware.Camera;
import android.widget.Toast;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.CameraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the settings menu tree. Each camera row lists the values the active camera reports.
 * Choosing one stores it for the front or back camera. The value is applied to the camera only
 * when it differs from the one the camera uses now.
 */
public class SettingsMenu {

	/**
	 * The camera and its parameters are read when the row is built; the listener applies a later
	 * choice to this same Camera object, re-reading its parameters at that moment for the
	 * comparison.
	 */
	private static MenuItem antibandingItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.antibanding),
				params.getAntibanding(), params.getSupportedAntibanding(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				// Whether the value is stored as front or back is decided when the entry is
				// picked, by asking the activity then.
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraAntibanding(value);
				else CameraSettings.getInstance(activity).setBackCameraAntibanding(value);
				// A null value from the camera's current parameters always leads to applying the
				// choice.
				if (!value.equals(camera.getParameters().getAntibanding()))
					CameraUtils.setAntibandingSafely(camera, value);
			}
		});
	}

	/**
	 * If CameraUtils returns null parameters, no camera rows are added. Otherwise each row is
	 * added only when its supported list is non-null, in this fixed order. The row builders called
	 * here read camera.getParameters() again on their own.
	 */
	private static void addMenuItems(MainActivity activity, MenuGroup parent, List<MenuItem> group) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = CameraUtils.getParameters(camera);
		if (params != null) {
			if (params.getSupportedFlashModes() != null) group.add(flashModeItem(activity, parent));
			if (params.getSupportedColorEffects() != null) group.add(colorEffectsItem(activity, parent));
			if (params.getSupportedSceneModes() != null) group.add(sceneModeItem(activity, parent));
			if (params.getSupportedAntibanding() != null) group.add(antibandingItem(activity, parent));
			if (params.getSupportedFocusModes() != null) group.add(focusModeItem(activity, parent));
			if (params.getSupportedPictureSizes() != null) group.add(pictureSizeItem(activity, parent));
			if (params.getSupportedPreviewFpsRange() != null) group.add(previewFpsRangeItem(activity, parent));
			if (params.getSupportedPreviewSizes() != null) group.add(previewSizeItem(activity, parent));
			if (params.getSupportedWhiteBalance() != null) group.add(whiteBalanceItem(activity, parent));
		}
	}

	/**
	 * The summary is the only record of the selection the row keeps; because the entries are
	 * rebuilt from supported on every open, check marks from an earlier open never carry over.
	 */
	private static MenuItem choiceItem(final MainActivity activity, final MenuGroup parent,
			final String title, final String current, final List<String> supported, final ValueListener listener) {
		final MenuItem item = new MenuItem();
		item.setTitle(title);
		item.setSummary(current);
		item.setAction(new Runnable() {
			@Override
			public void run() {
				MenuGroup menu = new MenuGroup();
				menu.setParent(parent);
				menu.setTitle(title);
				final List<MenuItem> items = new ArrayList<MenuItem>();
				// The entry equal to the row's summary (current, or the value last picked) starts
				// checked. If it is null, no entry is checked.
				for (final String value : supported) {
					final MenuItem valueItem = new MenuItem();
					valueItem.setTitle(value);
					valueItem.setChecked(value.equals(item.getSummary()));
					valueItem.setAction(new Runnable() {
						@Override
						public void run() {
							listener.onValueSelected(value);
							// Clearing every entry before checking this one keeps exactly one
							// entry checked on this page.
							for (MenuItem mi : items) mi.setChecked(false);
							valueItem.setChecked(true);
							// This is what makes the next open check the value just picked, e.g.
							// choosing "sunset" and reopening checks "sunset" even if the camera
							// reported another value when the row was built.
							item.setSummary(value);
						}
					});
					items.add(valueItem);
				}
				menu.setChildren(items);
				activity.showMenuPage(menu);
				// The notice depends on the title matching this literal text exactly. A list that
				// is empty or holds only "none" counts as having no effects.
				if (title.equals("Color Effects")
						&& (supported.isEmpty() || (supported.size() == 1 && supported.get(0).equals("none"))))
					Toast.makeText(activity, "Color effects are not supported on this device.", Toast.LENGTH_SHORT)
					.show();
			}
		});
		return item;
	}

	/**
	 * Same camera rows as createMenu, without the frame-size and screen-flash rows.
	 */
	public static MenuGroup createBasicMenu(MainActivity activity) {
		if (activity != null) {
			MenuGroup menu = new MenuGroup();
			menu.setTitle(activity.getString(R.string.settings));
			ArrayList<MenuItem> items = new ArrayList<MenuItem>();
			addMenuItems(activity, menu, items);
			menu.setChildren(items);
			return menu;
		}
		return null;
	}

	/**
	 * Ranges are matched by their formatted text, because equals on int[] compares references; two
	 * separate arrays holding {15000, 30000} match only through formatFpsRange.
	 */
	private static MenuItem fpsRangeItem(final MainActivity activity, final MenuGroup parent,
			final String title, final int[] current, final List<int[]> supported, final FpsRangeListener listener) {
		final MenuItem item = new MenuItem();
		item.setTitle(title);
		item.setSummary(CameraUtils.formatFpsRange(current));
		item.setAction(new Runnable() {
			@Override
			public void run() {
				MenuGroup menu = new MenuGroup();
				menu.setParent(parent);
				menu.setTitle(title);
				final List<MenuItem> items = new ArrayList<MenuItem>();
				for (final int[] value : supported) {
					final MenuItem valueItem = new MenuItem();
					valueItem.setTitle(CameraUtils.formatFpsRange(value));
					// The entry whose title equals the row's summary (current, or the range last
					// picked) starts checked.
					valueItem.setChecked(CameraUtils.formatFpsRange(value).equals(item.getSummary()));
					valueItem.setAction(new Runnable() {
						@Override
						public void run() {
							listener.onFpsRangeSelected(value);
							for (MenuItem mi : items) mi.setChecked(false);
							valueItem.setChecked(true);
							item.setSummary(CameraUtils.formatFpsRange(value));
						}
					});
					items.add(valueItem);
				}
				menu.setChildren(items);
				activity.showMenuPage(menu);
			}
		});
		return item;
	}

	private static MenuItem colorEffectsItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.color_effects),
				params.getColorEffect(), params.getSupportedColorEffects(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraColorEffect(value);
				else CameraSettings.getInstance(activity).setBackCameraColorEffect(value);
				// The choice is stored first, then applied only when it differs from the effect
				// the camera reports now.
				if (!value.equals(camera.getParameters().getColorEffect()))
					CameraUtils.setColorEffectSafely(camera, value);
				// picking a color effect resets the shown scene mode
				for (MenuItem item : parent.getChildren())
					if (item.getTitle().equals(activity.getString(R.string.scene_modes))) {
						// Only the shown summary changes; the stored scene mode and the camera are
						// left alone. Rows are found by their localized title, which needs
						// parent's children to be set; both create methods set them before
						// returning, so before any action can run.
						item.setSummary("auto");
						break;
					}
			}
		});
	}

	private static MenuItem flashModeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.flash_mode),
				params.getFlashMode(), params.getSupportedFlashModes(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraFlash(value);
				else CameraSettings.getInstance(activity).setBackCameraFlash(value);
				if (!value.equals(camera.getParameters().getFlashMode()))
					CameraUtils.setFlashModeSafely(camera, value);
			}
		});
	}

	private static MenuItem focusModeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.focus_mode),
				params.getFocusMode(), params.getSupportedFocusModes(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraFocusMode(value);
				else CameraSettings.getInstance(activity).setBackCameraFocusMode(value);
				if (!value.equals(camera.getParameters().getFocusMode()))
					CameraUtils.setFocusModeSafely(camera, value);
			}
		});
	}

	/**
	 * The row opens FrameSizeMenu with itself as the row to update, so that page keeps this
	 * summary in step.
	 */
	private static MenuItem frameSizeItem(final MainActivity activity, final MenuGroup parent) {
		final MenuItem item = new MenuItem();
		item.setIcon(0);
		item.setTitle(activity.getString(R.string.frame_lbl));
		item.setAction(new Runnable() {
			@Override
			public void run() {
				activity.showMenuPage(FrameSizeMenu.create(activity, parent, item));
			}
		});
		// With brightness on but a stored frame size outside 1 to 3, no case matches and the
		// summary is left blank.
		String summary = "";
		if (CameraSettings.getInstance(activity).isBrightness())
			switch (CameraSettings.getInstance(activity).getFrameSize()) {
			case 1: summary = activity.getString(R.string.small); break;
			case 2: summary = activity.getString(R.string.medium); break;
			case 3: summary = activity.getString(R.string.large); break;
			}
		else summary = activity.getString(R.string.off);
		item.setSummary(summary);
		return item;
	}

	/**
	 * The frame-size and screen-flash rows get this page as parent, so their submenus lead back to
	 * it.
	 */
	public static MenuGroup createMenu(MainActivity activity) {
		if (activity != null) {
			final MenuGroup menu = new MenuGroup();
			menu.setTitle(activity.getString(R.string.settings));
			List<MenuItem> items = new ArrayList<MenuItem>();
			items.add(frameSizeItem(activity, menu));
			items.add(screenFlashItem(activity, menu));
			addMenuItems(activity, menu, items);
			menu.setChildren(items);
			return menu;
		}
		return null;
	}

	private static MenuItem pictureSizeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return sizeItem(activity, parent, activity.getString(R.string.picture_size),
				params.getPictureSize(), params.getSupportedPictureSizes(), new SizeListener() {
			@Override
			public void onSizeSelected(Camera.Size size) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraPictureSize(size);
				else CameraSettings.getInstance(activity).setBackCameraPictureSize(size);
				// Camera.Size.equals compares width and height, so picking the size already in use
				// stores it but does not apply it again.
				if (!size.equals(camera.getParameters().getPictureSize()))
					CameraUtils.setPictureSizeSafely(camera, size);
			}
		});
	}

	private static MenuItem previewFpsRangeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		// getPreviewFpsRange fills the given array with the minimum at index 0 and the maximum at
		// index 1, both in frames per second times 1000.
		final int[] range = new int[2];
		params.getPreviewFpsRange(range);
		return fpsRangeItem(activity, parent, activity.getString(R.string.preview_fps_range),
				range, params.getSupportedPreviewFpsRange(), new FpsRangeListener() {
			@Override
			public void onFpsRangeSelected(int[] range) {
				if (activity.isFrontCamera()) {
					CameraSettings.getInstance(activity).setFrontCameraPreviewFpsMin(range[0]);
					CameraSettings.getInstance(activity).setFrontCameraPreviewFpsMax(range[1]);
				} else {
					CameraSettings.getInstance(activity).setBackCameraPreviewFpsMin(range[0]);
					CameraSettings.getInstance(activity).setBackCameraPreviewFpsMax(range[1]);
				}
				// The current range comes from the camera's live state.
				int[] currentRange = new int[2];
				camera.getParameters().getPreviewFpsRange(currentRange);
				// Applied when either bound differs: current {15000, 30000} against a picked
				// {30000, 30000} differ in the minimum, so the range is set.
				if (currentRange[0] != range[0] || currentRange[1] != range[1])
					CameraUtils.setPreviewFpsRangeSafely(camera, range);
			}
		});
	}

	private static MenuItem previewSizeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return sizeItem(activity, parent, activity.getString(R.string.preview_size),
				params.getPreviewSize(), params.getSupportedPreviewSizes(), new SizeListener() {
			@Override
			public void onSizeSelected(Camera.Size size) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraPreviewSize(size);
				else CameraSettings.getInstance(activity).setBackCameraPreviewSize(size);
				// The activity gets the new width and height only when the camera's preview size
				// actually changes; a matching size skips both calls.
				if (!size.equals(camera.getParameters().getPreviewSize())) {
					CameraUtils.setPreviewSizeSafely(camera, size);
					activity.setPreviewSize(size.width, size.height);
				}
			}
		});
	}

	private static MenuItem sceneModeItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.scene_modes),
				params.getSceneMode(), params.getSupportedSceneModes(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraSceneMode(value);
				else CameraSettings.getInstance(activity).setBackCameraSceneMode(value);
				if (!value.equals(camera.getParameters().getSceneMode()))
					CameraUtils.setSceneModeSafely(camera, value);
				// picking a scene mode resets the shown color effect
				for (MenuItem item : parent.getChildren())
					if (item.getTitle().equals(activity.getString(R.string.color_effects))) {
						// Mirrors the color-effect case: only the shown color-effect summary
						// becomes "none", the stored effect is not changed.
						item.setSummary("none");
						break;
					}
			}
		});
	}

	private static MenuItem screenFlashItem(final MainActivity activity, final MenuGroup parent) {
		final MenuItem item = new MenuItem();
		item.setTitle(activity.getString(R.string.screen_flash_lbl));
		item.setAction(new Runnable() {
			@Override
			public void run() {
				activity.showMenuPage(ScreenFlashMenu.create(activity, parent, item));
			}
		});
		// The summary follows the stored flag at build time; ScreenFlashMenu updates it
		// afterwards.
		item.setSummary(activity.getString(CameraSettings.getInstance(activity).isFlash() ? R.string.on : R.string.off));
		return item;
	}

	/**
	 * Works like choiceItem, but entries are matched to the summary by their formatSize text.
	 */
	private static MenuItem sizeItem(final MainActivity activity, final MenuGroup parent,
			final String title, final Camera.Size current, final List<Camera.Size> sizes, final SizeListener listener) {
		final MenuItem item = new MenuItem();
		item.setTitle(title);
		item.setSummary(CameraUtils.formatSize(current));
		item.setAction(new Runnable() {
			@Override
			public void run() {
				MenuGroup menu = new MenuGroup();
				menu.setParent(parent);
				menu.setTitle(title);
				final List<MenuItem> items = new ArrayList<MenuItem>();
				for (final Camera.Size size : sizes) {
					final MenuItem sizeItem = new MenuItem();
					sizeItem.setTitle(CameraUtils.formatSize(size));
					sizeItem.setChecked(CameraUtils.formatSize(size).equals(item.getSummary()));
					sizeItem.setAction(new Runnable() {
						@Override
						public void run() {
							listener.onSizeSelected(size);
							for (MenuItem mi : items) mi.setChecked(false);
							sizeItem.setChecked(true);
							item.setSummary(CameraUtils.formatSize(size));
						}
					});
					items.add(sizeItem);
				}
				menu.setChildren(items);
				activity.showMenuPage(menu);
			}
		});
		return item;
	}

	private static MenuItem whiteBalanceItem(final MainActivity activity, final MenuGroup parent) {
		final Camera camera = activity.getActiveCamera();
		final Camera.Parameters params = camera.getParameters();
		return choiceItem(activity, parent, activity.getString(R.string.white_balance),
				params.getWhiteBalance(), params.getSupportedWhiteBalance(), new ValueListener() {
			@Override
			public void onValueSelected(String value) {
				if (activity.isFrontCamera()) CameraSettings.getInstance(activity).setFrontCameraWhiteBalance(value);
				else CameraSettings.getInstance(activity).setBackCameraWhiteBalance(value);
				if (!value.equals(camera.getParameters().getWhiteBalance()))
					CameraUtils.setWhiteBalanceSafely(camera, value);
			}
		});
	}

	/**
	 * The listener is called before the page's check marks and the row's summary change, so a
	 * listener that throws leaves them showing the previous choice.
	 */
	private interface FpsRangeListener {

		void onFpsRangeSelected(int[] range);

	}

	private interface SizeListener {

		void onSizeSelected(Camera.Size size);

	}

	private interface ValueListener {

		void onValueSelected(String value);

	}

}
