/*
 * Implements all three ViewPager page-change callbacks as empty methods, so a subclass can
 * override only the ones it needs.
 */
package solar.com.s9launcherv2.base;

import android.support.v4.view.ViewPager;

public class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
