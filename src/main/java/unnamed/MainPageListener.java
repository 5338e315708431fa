/*
 * Reacts to swipes between the two editor pages. Page 0 (Java) shows the symbol panel, sets the
 * title to Java and shows the undo, redo and settings items. Any other page hides those, sets the
 * title to Smali and shows the out and MT items.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import cc.binmt.java2smali.MainActivity;

public class MainPageListener implements ViewPager.OnPageChangeListener {

	final MainActivity activity;

	public MainPageListener(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		boolean visible = position == 0;
		MainActivity.getSymbolPanel(activity).setVisibility(visible ? View.VISIBLE : View.GONE);
		MainActivity.getTitleBar(activity).setTitle(visible ? "Java" : "Smali");

		// The menu items are null until the options menu exists. In that case only the panel and
		// the title change.
		if (MainActivity.getUndoItem(activity) != null && MainActivity.getRedoItem(activity) != null) {
			MainActivity.getUndoItem(activity).setVisible(visible);
			MainActivity.getRedoItem(activity).setVisible(visible);
			// The Java page and the Smali page show opposite sets of menu items.
			MainActivity.settings.setVisible(visible);
			MainActivity.out.setVisible(!visible);
			MainActivity.MT.setVisible(!visible);
		}
	}

}
