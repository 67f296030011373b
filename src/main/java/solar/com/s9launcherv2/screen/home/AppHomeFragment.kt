/*
 * Sets up a two-page horizontal pager, with the shared ToolFragment on page 0 and the shared
 * HomeFragment on page 1, and opens it on page 1. HomeFragment reports pinch and page-lock changes
 * through a callback that writes the pager's lockSwipe flag. The page listener tells
 * HomeActivity's homeView whether the tool page is showing. A back press first returns from the
 * tool page to the home page, and only after that reaches HomeFragment.
 */
package solar.com.s9launcherv2.screen.home

import android.support.v4.view.ViewPager
import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.base.BaseFragmentPagerAdapter
import solar.com.s9launcherv2.base.ViewPagerPageChangeListener
import solar.com.s9launcherv2.view.LockSwipeViewPager

class AppHomeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_app_home

    override fun onPrepareLayout() {
        // The order of addFragments sets the page index, so ToolFragment becomes 0 and
        // HomeFragment becomes 1; the position checks below and in backPress depend on it.
        val adapter = BaseFragmentPagerAdapter(childFragmentManager)
        adapter.addFragments(ToolFragment.getInstance())
        adapter.addFragments(HomeFragment.getInstance().setPinchChangeAction(object : HomeFragment.OnPinchModeChange {
            override fun onLockByPage(lock: Boolean) {
                view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).lockSwipe = lock
            }

            override fun onHomeScreenPinch(isPinch: Boolean) {
                view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).lockSwipe = isPinch
            }
        }))
        view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).adapter = adapter
        view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).addOnPageChangeListener(object :
            ViewPagerPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // lockEvent gets true only on the tool page and false on page 1.
                if (position == 0) {
                    HomeActivity.instance.homeView.lockEvent(true)
                } else {
                    HomeActivity.instance.homeView.lockEvent(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Only the start of a drag is handled; when it begins on page 1,
                    // HomeFragment's items on its current page are reset before the pager moves.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        if (view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).currentItem == 1) {
                            HomeFragment.getInstance().resetAllItemInCurrentPage()
                        }
                    }
                }
            }
        })
        view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).setCurrentItem(1, true)
    }

    companion object {
        private var instance: AppHomeFragment? = null

        fun getInstance(): AppHomeFragment {
            if (null == instance) {
                instance = AppHomeFragment()
            }

            return instance!!
        }
    }

    public fun backPress() {
        if (view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).currentItem == 0) {
            view!!.findViewById<LockSwipeViewPager>(R.id.pagerHome).setCurrentItem(1, true)
        } else {
            HomeFragment.getInstance().backPress()
        }
    }
}
