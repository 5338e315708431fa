/*
 * Supplies exactly two pages to the ViewPager. Position 0 is the Java editor and position 1 is the
 * Smali editor. Each page is the editor view itself, so it serves as both page key and view.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.binmt.java2smali.MainActivity;

public class MainPagerAdapter extends PagerAdapter {

	final MainActivity activity;

	public MainPagerAdapter(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The current view is recorded for each page the pager builds, so it holds whichever page
		// was built last, not the page on screen.
		MainActivity.setCurrentView(activity, position == 0 ? MainActivity.getJavaEditor(activity) : MainActivity.getSmaliEditor(activity));
		container.addView(MainActivity.getCurrentView(activity));
		return MainActivity.getCurrentView(activity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(position == 0 ? MainActivity.getJavaEditor(activity) : MainActivity.getSmaliEditor(activity));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view it added.
		return view == object;
	}
}
