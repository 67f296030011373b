package solar.com.s9launcherv2.view;

import android.support.v4.view.PagerAdapter;

/**
 * The support PagerAdapter under this project's own name; CenterPagerAdapter builds on it.
 */
public abstract class CopyPagerAdapter extends PagerAdapter {
}
