/*
 * Builds a two-entry on/off submenu for the screen flash flag kept in CameraSettings. The entries
 * start checked according to the stored flag. Each action stores its value, checks itself,
 * unchecks the other entry and rewrites the summary of screenFlashItem, the row that opened this
 * page.
 */
package hu.dalnelio.development.camerademo.menu2;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import java.util.ArrayList;
import java.util.List;

public class ScreenFlashMenu {

	public static MenuGroup create(final MainActivity activity, MenuGroup parent, final MenuItem screenFlashItem) {
		MenuGroup menu = new MenuGroup();
		menu.setParent(parent);
		menu.setTitle(activity.getString(R.string.screen_flash_lbl));

		List<MenuItem> items = new ArrayList<MenuItem>();
		final boolean on = CameraSettings.getInstance(activity).isFlash();

		// Both items exist before either action is attached, since each action unchecks the other
		// one.
		final MenuItem onItem = new MenuItem();
		final MenuItem offItem = new MenuItem();

		onItem.setTitle(activity.getString(R.string.on));
		onItem.setChecked(on);
		onItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setFlash(true);
				onItem.setChecked(true);
				offItem.setChecked(false);
				screenFlashItem.setSummary(activity.getString(R.string.on));
			}
		});
		items.add(onItem);
		offItem.setTitle(activity.getString(R.string.off));
		offItem.setChecked(!on);
		offItem.setAction(new Runnable() {
			@Override
			public void run() {
				CameraSettings.getInstance(activity).setFlash(false);
				offItem.setChecked(true);
				onItem.setChecked(false);
				screenFlashItem.setSummary(activity.getString(R.string.off));
			}
		});
		items.add(offItem);

		menu.setChildren(items);

		return menu;
	}

}
