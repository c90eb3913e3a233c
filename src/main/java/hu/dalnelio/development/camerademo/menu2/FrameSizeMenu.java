/*
 * Builds a four-entry submenu for the frame overlay: off, small, medium and large. The choice is
 * stored through CameraSettings' brightness flag and its frame size, which takes the values 1, 2
 * or 3. Check marks are set from the stored settings when the page is built. Each entry's action
 * writes the settings, shows or hides the overlay on the activity, moves the check mark to itself
 * and rewrites the summary of frameSizeItem. That row opened this page, so it shows the choice
 * after going back.
 */
package hu.dalnelio.development.camerademo.menu2;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import java.util.ArrayList;
import java.util.List;

public class FrameSizeMenu {

	/**
	 * frameSizeItem is the row on the parent page whose summary every action here rewrites; parent
	 * becomes this page's parent.
	 */
	public static MenuGroup create(final MainActivity activity, MenuGroup parent, final MenuItem frameSizeItem) {
		MenuGroup menu = new MenuGroup();
		menu.setParent(parent);
		menu.setTitle(activity.getString(R.string.frame_lbl));

		final List<MenuItem> items = new ArrayList<MenuItem>();
		// Read once here: with brightness off only the off entry starts checked, whatever frame
		// size is stored; with brightness on and size 2 only medium is checked.
		final boolean on = CameraSettings.getInstance(activity).isBrightness();

		// All four items exist before any action is attached, because each action clears the check
		// marks of the other three through these captured references.
		final MenuItem offItem = new MenuItem();
		final MenuItem smallItem = new MenuItem();
		final MenuItem mediumItem = new MenuItem();
		final MenuItem largeItem = new MenuItem();

		offItem.setTitle(activity.getString(R.string.off));
		offItem.setChecked(!on);
		offItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setBrightness(false);
				// Turning off hides the overlay but does not change the stored frame size.
				activity.setOverlayVisible(false);
				offItem.setChecked(true);
				smallItem.setChecked(false);
				mediumItem.setChecked(false);
				largeItem.setChecked(false);
				frameSizeItem.setSummary(activity.getString(R.string.off));
			}
		});
		items.add(offItem);
		smallItem.setTitle(activity.getString(R.string.small));
		smallItem.setChecked(on && CameraSettings.getInstance(activity).getFrameSize() == 1);
		smallItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setBrightness(true);
				CameraSettings.getInstance(activity).setFrameSize(1);
				// The overlay is made visible and then refreshed after the new size has been
				// stored.
				activity.setOverlayVisible(true);
				activity.refreshOverlay();
				offItem.setChecked(false);
				smallItem.setChecked(true);
				mediumItem.setChecked(false);
				largeItem.setChecked(false);
				frameSizeItem.setSummary(activity.getString(R.string.small));
			}
		});
		items.add(smallItem);
		mediumItem.setTitle(activity.getString(R.string.medium));
		mediumItem.setChecked(on && CameraSettings.getInstance(activity).getFrameSize() == 2);
		mediumItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setBrightness(true);
				CameraSettings.getInstance(activity).setFrameSize(2);
				activity.setOverlayVisible(true);
				activity.refreshOverlay();
				offItem.setChecked(false);
				smallItem.setChecked(false);
				mediumItem.setChecked(true);
				largeItem.setChecked(false);
				frameSizeItem.setSummary(activity.getString(R.string.medium));
			}
		});
		items.add(mediumItem);
		largeItem.setTitle(activity.getString(R.string.large));
		largeItem.setChecked(on && CameraSettings.getInstance(activity).getFrameSize() == 3);
		largeItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setBrightness(true);
				CameraSettings.getInstance(activity).setFrameSize(3);
				activity.setOverlayVisible(true);
				activity.refreshOverlay();
				offItem.setChecked(false);
				smallItem.setChecked(false);
				mediumItem.setChecked(false);
				largeItem.setChecked(true);
				frameSizeItem.setSummary(activity.getString(R.string.large));
			}
		});
		items.add(largeItem);

		menu.setChildren(items);

		return menu;
	}

}
