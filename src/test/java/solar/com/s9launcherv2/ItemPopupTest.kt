/*
 * Shared finger helpers and tests for the long-press popup on app items. itemsIn and textsIn walk
 * view trees depth first to collect ItemApp or TextView descendants. The other helpers build
 * MotionEvents at an item's icon or along the home window, and advance the paused main looper so
 * that timers fire. The tests open the app list with swipeUp, long-press an item, read the popup's
 * option titles and click one with choose. They check placement on home, the handling of
 * uninstall, and that a cancelled press leaves neither a popup nor an icon filter.
 */
package solar.com.s9launcherv2

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import solar.com.s9launcherv2.screen.AppListFragment
import solar.com.s9launcherv2.screen.home.HomeFragment
import solar.com.s9launcherv2.view.ItemApp

// Finger helpers for the item tests of this package (also used by FolderTest).

internal fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

/**
 * Children are visited in order, so the first item found for a label is the earliest in the tree.
 * Views that are neither items nor groups add nothing.
 */
internal fun itemsIn(view: View): List<ItemApp> = when (view) {
    is ItemApp -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { itemsIn(view.getChildAt(it)) }
    else -> emptyList()
}

internal fun textsIn(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
    else -> emptyList()
}

/** A touch event on the middle of the item's icon (dx to the right of it). */
internal fun touchIcon(item: ItemApp, action: Int, dx: Float = 0f) {
    // The coordinates are in the item's own space: the icon's position plus half its measured size
    // gives its centre, and dx moves the touch to the right.
    val icon = item.iconApp!!
    // Down time and event time are both now, so the event carries no press duration; the time a
    // finger is held comes from idle instead.
    val now = SystemClock.uptimeMillis()
    item.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
            icon.x + icon.measuredWidth / 2f + dx, icon.y + icon.measuredHeight / 2f, 0))
}

/**
 * A finger drawn up the home screen, which opens the app list: HomeView takes it as a fling or,
 * when the move comes later than 110 ms (real time), as a walk released past its threshold.
 */
internal fun swipeUp(home: HomeActivity) {
    val root = home.window.decorView
    val now = SystemClock.uptimeMillis()
    val x = root.width / 2f
    // y runs from 90 % of the window height up to 5 %, with two moves in between, so the finger
    // covers most of the screen.
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.5f,
            MotionEvent.ACTION_MOVE to 0.05f, MotionEvent.ACTION_UP to 0.05f)) {
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, root.height * y, 0))
    }
    // 500 ms lets the opening of the list and its delayed work finish before the state is read.
    idle(500)
}

/** Holds a finger on the item's icon past the 400 ms long-press tick; returns the popup shown. */
internal fun longPress(item: ItemApp): PopupWindow {
    touchIcon(item, MotionEvent.ACTION_DOWN)
    // 450 ms is past the 400 ms tick. No ACTION_UP is sent, so the finger is still down when the
    // popup is read.
    idle(450)
    // This is the most recent popup the shadow saw, which is not necessarily one that is still
    // showing.
    return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
}

internal fun titles(popup: PopupWindow) = textsIn(popup.contentView).map { it.text.toString() }

internal fun choose(popup: PopupWindow, title: String) {
    (textsIn(popup.contentView).first { it.text == title }.parent as View).performClick()
    idle(500)
}

@RunWith(RobolectricTestRunner::class)
class ItemPopupTest {

    /**
     * The drawer fragment's singleton is cleared in each startHome, so its view holds the list
     * built for this test.
     */
    private fun drawerItem(label: String) = itemsIn(AppListFragment.getInstance().view!!).first { it.nameItem == label }

    @Test
    fun longPressInListShowsPopupAndAddToHomePutsAppOnCurrentPage() {
        TestSupport.registerApp("com.example.notes", "Notes")
        val home = TestSupport.startHome().get()
        swipeUp(home)
        // isHomeShow being false confirms that the swipe left home and that the list is showing.
        assertFalse(home.homeView.isHomeShow)
        val popup = longPress(drawerItem("Notes"))
        assertTrue(popup.isShowing)
        assertEquals(listOf("Information", "Add to Home", "Uninstall"), titles(popup))

        choose(popup, "Add to Home")
        assertFalse(popup.isShowing)
        assertTrue(home.homeView.isHomeShow)
        // Only the current cell layout is searched, so the app must be on the page shown, not
        // merely somewhere on home.
        assertEquals(listOf("Notes"), itemsIn(HomeFragment.getInstance().getCurrentCellLayout()).map { it.nameItem })
    }

    @Test
    fun uninstallRefusesTheLauncherItselfAndAsksTheSystemForOtherApps() {
        TestSupport.registerApp("com.example.notes", "Notes")
        TestSupport.registerApp("com.example.clock", "Clock", system = true)
        val home = TestSupport.startHome().get()
        swipeUp(home)
        // A system app offers no Uninstall. The finger lifts and a touch outside closes the popup.
        val clockPopup = longPress(drawerItem("Clock"))
        // The system flag set through registerApp is what leaves Uninstall out of the titles.
        assertEquals(listOf("Information", "Add to Home"), titles(clockPopup))
        touchIcon(drawerItem("Clock"), MotionEvent.ACTION_UP)
        // The popup is closed here, so the next long press starts with none showing.
        clockPopup.dismiss()

        // Launcher is the label of this app's own item in the drawer, and uninstalling it is
        // refused with a toast.
        choose(longPress(drawerItem("Launcher")), "Uninstall")
        assertEquals("You can't remove Launcher", ShadowToast.getTextOfLatestToast())
        choose(longPress(drawerItem("Notes")), "Uninstall")
        // Any other package gets a delete request: ACTION_DELETE with a package: URI naming it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, started.action)
        assertEquals("package:com.example.notes", started.dataString)
    }

    @Test
    fun aPressTakenOverByAParentShowsNoPopupAndLeavesNoHighlight() {
        TestSupport.registerApp("com.example.notes", "Notes")
        swipeUp(TestSupport.startHome().get())
        val notes = drawerItem("Notes")
        // The cancel comes 100 ms after the down, well before the 400 ms tick. The 1500 ms idle
        // then lets any pending long-press timer run out.
        touchIcon(notes, MotionEvent.ACTION_DOWN)
        idle(100)
        touchIcon(notes, MotionEvent.ACTION_CANCEL)
        idle(1500)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        // A null color filter means the pressed highlight on the icon was cleared after the
        // cancel.
        assertEquals(null, notes.iconApp!!.colorFilter)
    }
}
