/*
 * Lets touch paging of a ViewPager be switched off through lockSwipe. While it is true, touch
 * events are neither intercepted nor handled, and horizontal scrolling is reported as impossible.
 */
package solar.com.s9launcherv2.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class LockSwipeViewPager : ViewPager {

    var lockSwipe = false

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!lockSwipe) {
            return super.onTouchEvent(ev)
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!lockSwipe) {
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }

    /**
     * While locked, callers asking whether the pager can scroll sideways get false, even when
     * there are further pages.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        if (!lockSwipe) {
            return super.canScrollHorizontally(direction)
        }
        return false
    }

}
