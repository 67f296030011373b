/*
 * Pager adapter backed by an in-memory fragment list, where each page position is the list index
 * and addFragments appends a page and tells the pager to refresh.
 */
package solar.com.s9launcherv2.base

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class BaseFragmentPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    internal var mFragmentList: ArrayList<BaseFragment> = ArrayList()

    override fun getItem(position: Int): BaseFragment {
        // Throws for a position outside the list.
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragments(fragment: BaseFragment) {
        mFragmentList.add(fragment)
        notifyDataSetChanged()
    }
}
